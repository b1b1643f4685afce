package com.jph.takephoto.app;

import android.content.Intent;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

/**
 * Stand-in for TakePhoto (com.jph.takephoto, not served by any registry here): picks a photo from
 * the camera or the gallery and hands back a compressed copy. Only the members the app calls.
 */
public interface TakePhoto {

    void onPickFromCapture();

    void onPickFromGallery();

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
