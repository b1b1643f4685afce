package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for TakePhoto's implementation: the camera returns its picture in the "data" extra,
 * the gallery a content Uri; the picture is copied to the cache, scaled to the config's maximum
 * pixels and saved as JPEG at the highest quality that stays under the maximum size.
 */
public class TakePhotoImpl implements TakePhoto {
    static final int PICK_FROM_CAPTURE = 1001;
    static final int PICK_FROM_GALLERY = 1002;

    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture() {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    /**
     * The showCompressDialog flag is ignored here, while the library's TakePhotoImpl shows a
     * progress dialog during compression when it is true.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_CAPTURE && requestCode != PICK_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.takeCancel();
            return;
        }
        File dir = new File(fragment.getActivity().getCacheDir(), "takephoto");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        TImage image = new TImage();
        try {
            File original = new File(dir, "origin_" + now + ".jpg");
            if (requestCode == PICK_FROM_CAPTURE) {
                Bitmap bitmap = data.getParcelableExtra("data");
                OutputStream out = new FileOutputStream(original);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } else {
                InputStream in = fragment.getActivity().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(original);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            }
            if (compressConfig != null) {
                File compressed = new File(dir, "compress_" + now + ".jpg");
                // This stub compresses on the calling thread before it reports success, whereas
                // the library does the compression work on a background thread.
                compress(original, compressed);
                image.setCompressPath(compressed.getPath());
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(new TResult(image), String.valueOf(e.getMessage()));
            return;
        }
        listener.takeSuccess(new TResult(image));
    }

    private void compress(File original, File compressed) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath());
        if (bitmap == null) {
            throw new IOException("not an image: " + original);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > compressConfig.getMaxPixel()) {
            float scale = (float) compressConfig.getMaxPixel() / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > compressConfig.getMaxSize() && quality > 0);
        OutputStream out = new FileOutputStream(compressed);
        bytes.writeTo(out);
        out.close();
    }
}
