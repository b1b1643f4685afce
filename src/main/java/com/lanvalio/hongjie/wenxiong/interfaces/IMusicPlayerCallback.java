package com.lanvalio.hongjie.wenxiong.interfaces;

/**
 * Receives track info, errors and progress from the music player service.
 */
public interface IMusicPlayerCallback {

    /**
     * 系统音乐播放器底边相关参数
     * @param duration 音乐总时长
     * @param name
     * @param singer
     */
    void onMusicInfo(int duration, String name, String singer);

    /**
     * 音乐播放的异常回调
     */
    void onMusicError(String e);


    /**
     * 每500ms返回音乐播放的进度回调
     */
    void onMusicProgress(int currentPotion);

}
