/*
 * Playback controls that a music service hands to its clients. MPInit must come first, with the
 * track list, visualizer view, adapter and callback. After that, start/stop, previous/next,
 * select, seeking and play mode drive the session, and MPDeinit tears it down.
 */
package com.lanvalio.hongjie.wenxiong.interfaces;

import android.content.Context;

import com.lanvalio.hongjie.wenxiong.adapter.MusicAdapter;
import com.lanvalio.hongjie.wenxiong.entity.MusicInfo;
import com.lanvalio.hongjie.wenxiong.entity.MusicPlayerCore;
import com.lanvalio.hongjie.wenxiong.ui.MusicVisualizeView;

import java.util.List;

public interface IMusicPlayerManager {

    /**
     * 初始化播放器信息
     */
    void MPInit(Context context, List<MusicInfo> musicInfoList, MusicVisualizeView musicVisualizeView, MusicAdapter adapter,IMusicPlayerCallback musicPlayerCallback);

    void MPDeinit();

    void setPlayProgress(int total, int progress);

    boolean isPlaying();

    void startPlay();

    void stopPlay();

    void previous();

    void next();

    int getDuration();

    void select(int _current_music_index);

    void setPlayMode(MusicPlayerCore.PlayMode mode);
}
