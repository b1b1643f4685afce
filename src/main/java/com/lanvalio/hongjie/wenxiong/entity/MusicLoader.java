/*
 * Builds the list of songs on the device from the MediaStore, and seeds the device with bundled
 * tracks when none qualify. getMp3Infos reads every external audio row ordered by title key, keeps
 * those longer than one minute and formats their duration and size through FormatUtil. If nothing
 * qualifies, it calls copyAssetsMusic, which copies each file in the assets folder "music" into
 * musicPath and asks the media scanner to index it. The list returned from that call stays empty,
 * so the copies can only appear in a later query.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanvalio.hongjie.wenxiong.utils.FormatUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取手机音乐
 */
public class MusicLoader {

    public static List<MusicInfo> getMp3Infos(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        MusicInfo musicInfo = null;
        // The cursor starts before the first row, so each pass first moves to the next row and
        // then reads it; a MusicInfo is built for every row but added only if it qualifies.
        for (int i = 0; i < cursor.getCount(); i++) {
            musicInfo = new MusicInfo();
            cursor.moveToNext();
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));   //音乐id
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));    //音乐标题
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));   //艺术家
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)); //时长
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE)); //文件大小
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));   //文件路径
            int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC)); //是否为音乐
            // Only tracks over 60000 ms are kept, so a 59-second clip is skipped.
            if (duration > 60000) {
                musicInfo.setName(name);
                musicInfo.setArtist(artist);
                musicInfo.setTime(FormatUtil.formatTime((int) duration));
                musicInfo.setSize(FormatUtil.formatSize(size));
                musicInfo.setPath(path);
                list.add(musicInfo);
            }
        }
        cursor.close();
        if (list.size() == 0) {
            copyAssetsMusic(context);
        }

        return list;
    }

    /**
     * Fixed folder directly under the external storage root; it is computed once, when the class
     * loads.
     */
    static public String musicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/musicChe";

    public static void copyAssetsMusic(Context context) {
        AssetManager assetManager = context.getAssets();
        int num = 3;
        InputStream[] in = new InputStream[num];
        String path;
        BufferedOutputStream[] bos = new BufferedOutputStream[num];
        File[] file = new File[num];
        File dir = new File(musicPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            String[] musicNames = assetManager.list("music");
            for (int i = 0; i < musicNames.length; i++) {
                in[i] = assetManager.open("music/" + musicNames[i]);
                path = musicPath + "/" + musicNames[i];
                file[i] = new File(path);
                // Opening the FileOutputStream creates or truncates the target, so each call
                // overwrites earlier copies.
                bos[i] = new BufferedOutputStream(new FileOutputStream(file[i]));
                int size = in[i].available();
                if (!file[i].exists()) {
                    file[i].createNewFile();
                }

                // available() serves as the size estimate. Assets above 1 MiB are copied in 1 MiB
                // chunks until read returns -1, and smaller ones go through a single buffer of
                // that size.
                if (size > 1024 * 1024) {
                    byte[] buffer = new byte[1024 * 1024];
                    int byteCount;
                    while ((byteCount = in[i].read(buffer)) != -1)//循环从输入流读取
                    {
                        //将读取的输入流写入到输出流
                        bos[i].write(buffer, 0, byteCount);
                    }
                } else {
                    byte[] buffer = new byte[size];
                    in[i].read(buffer);
                    bos[i].write(buffer);
                }
                in[i].close();
                bos[i].close();
                // The scan broadcast lets the MediaStore index the new file so a later getMp3Infos
                // query can list it.
                Uri uri = Uri.parse("file://" + path);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);

            }
        } catch (IOException e) {
            // An IOException ends the whole loop at the failing asset; files copied before it stay
            // in place.
            e.printStackTrace();
        }
    }


}
