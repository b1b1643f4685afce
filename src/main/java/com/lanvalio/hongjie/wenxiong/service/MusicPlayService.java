/*
 * Plays a list of audio tracks with one MediaPlayer in a bound service. While a track plays, it
 * sends a random-strength SHOCK_FUNCION command to the Bluetooth device every 500 ms. Clients bind
 * to get the single MusicBind, call MPInit with the track list, view, adapter and callback, then
 * drive playback through startPlay, stopPlay, next, previous and select. The isPlaying flag, the
 * static current_music_index, mediaPlayer and the shared Command instance are common state between
 * the binder, the timer tick and writeData. stopPlay sends one final Command.NC command, and
 * MPDeinit or onDestroy releases the player.
 */
package com.lanvalio.hongjie.wenxiong.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.utils.DebugLog;
import com.lanvalio.hongjie.wenxiong.adapter.MusicAdapter;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.entity.LoopTimer;
import com.lanvalio.hongjie.wenxiong.entity.MusicInfo;
import com.lanvalio.hongjie.wenxiong.entity.MusicPlayerCore;
import com.lanvalio.hongjie.wenxiong.interfaces.ILoopTimerListener;
import com.lanvalio.hongjie.wenxiong.interfaces.IMusicPlayerCallback;
import com.lanvalio.hongjie.wenxiong.interfaces.IMusicPlayerManager;
import com.lanvalio.hongjie.wenxiong.ui.MusicVisualizeView;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class MusicPlayService extends Service {
    public enum PlayMode {
        ORDER,
        RANDOM,
        SINGLE
    }

    private static int DEFAULT_MUSIC_INDEX = 0;
    private boolean isPlaying = false;
    /**
     * Static and public, so the chosen track index persists across service instances and binds;
     * MPInit resets it to 0 when it falls outside a newly supplied list.
     */
    public static int current_music_index = DEFAULT_MUSIC_INDEX;

    /**
     * Created in onCreate; set to null after release by exit (MPDeinit) or onDestroy, and never
     * recreated until onCreate runs again.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Built by MPInit with a 500 ms period and started only by startPlay; null before MPInit and
     * after exit.
     */
    LoopTimer mLoopTimer;
    /**
     * Read by next and previous; SINGLE matches neither switch case there, so the index stays and
     * the same track is reloaded.
     */
    MusicPlayerCore.PlayMode mPlayMode = MusicPlayerCore.PlayMode.ORDER;

    /**
     * One binder instance is returned to every client, so all bound clients share the same player
     * and state.
     */
    private Binder musicBind = new MusicBind();
    private BleUtils mBleUtils;
    /**
     * Read once in onCreate; writeData only writes to the device while this is true.
     */
    private boolean isConnect;

    /**
     * Constructed on the thread that creates the service, the main thread, so posted timer ticks
     * run alongside binder calls made from the UI.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    /**
     * Shared Command singleton: each caller builds a command into it and then writeData sends
     * getData, so a build and its write must stay together on one thread.
     */
    Command command;

    @Override
    public void onCreate() {
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        command = Command.getInstance();
        mBleUtils = BleUtils.getInstance();


        isConnect = ShareUtil.getConnectState(this);
    }

    @Override
    public void onDestroy() {
        // A session still playing is stopped first: its timer would go on sending shocks.
        if (isPlaying) {
            ((MusicBind) musicBind).stopPlay();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * 获取音乐总时长
     */
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * Binder given to clients; it also auto-advances on track completion and handles the 500 ms
     * timer ticks.
     */
    public class MusicBind extends Binder implements IMusicPlayerManager, MediaPlayer.OnCompletionListener, ILoopTimerListener {

        IMusicPlayerCallback musicPlayerCallback;
        List<MusicInfo> mMusicInfoList;
        Context context;
        MusicVisualizeView musicVisualizeView;

        MusicAdapter musicAdapter;

        /**
         * Runs every 500 ms; the device write and the progress callback are posted to the main
         * handler, where stopPlay runs, so a pause is seen before a shock is sent.
         */
        @Override
        public void onLoopTimer() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying) {
                        // nextInt(99) + 1 gives a strength from 1 to 99, e.g. nextInt returning 0
                        // sends 1.
                        command.buildCommandByType(Command.CommandType.SHOCK_FUNCION, (byte) (new Random().nextInt(99) + 1));
                        writeData();
                    }
                    if (mediaPlayer != null && musicPlayerCallback != null) {
                        musicPlayerCallback.onMusicProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            });
        }

        /**
         * Sends an error text to the client callback, or only logs it when no callback was set.
         */
        private void setException(String log) {
            if (musicPlayerCallback == null) {
                DebugLog.e("没有添加异常回调接口");
                return;
            }
            musicPlayerCallback.onMusicError(log);
        }

        @Override
        public void MPInit(Context context, List<MusicInfo> musicInfoList, MusicVisualizeView musicVisualizeView, MusicAdapter adapter, IMusicPlayerCallback musicPlayerCallback) {
            // Stored before the list checks so that an empty list can still be reported through
            // setException.
            this.musicPlayerCallback = musicPlayerCallback;

            if (musicInfoList == null) {
                DebugLog.e("music list is null");
                return;
            }
            if (musicInfoList.size() == 0) {
                DebugLog.e("no anything");
                setException(context.getResources().getString(R.string.music_list_is_null));
                return;
            }

            this.context = context;
            this.musicAdapter = adapter;
            this.mMusicInfoList = musicInfoList;
            this.musicVisualizeView = musicVisualizeView;
            // The static index may come from an earlier, longer list.
            if (current_music_index >= musicInfoList.size()) {
                current_music_index = DEFAULT_MUSIC_INDEX;
            }

            // Track completion calls next(), so playback advances according to mPlayMode.
            mediaPlayer.setOnCompletionListener(this);
            // Prepares the current track and reports its info, but does not start playback.
            setDataSource();


            /**
             * 初始化循环定时器
             */
            mLoopTimer = new LoopTimer(this, 500);
        }




        @Override
        public void MPDeinit() {
            exit();
        }

        @Override
        public void setPlayProgress(int total, int progress) {
            if (isPlaying) {
                // Seeks only while playing; progress is taken as a fraction of total, e.g. total
                // 100, progress 25 and a 200000 ms track seek to 50000 ms.
                mediaPlayer.seekTo((int) (progress * 1.0f / total * mediaPlayer.getDuration()));
            }
        }

        @Override
        public boolean isPlaying() {
            return isPlaying;
        }

        @Override
        public void startPlay() {
            if (mediaPlayer == null) {
                DebugLog.e("uninit MediaPlayer.");
                return;
            }
            if (musicVisualizeView == null) {
                DebugLog.e("musicVisualizeView == null");
                return;
            }
            // The player and both timers start before isPlaying is set, and the first timer tick
            // then sees it true.
            mediaPlayer.start();
            musicVisualizeView.startTimer();
            mLoopTimer.startTimer();
            isPlaying = true;
        }

        @Override
        public void stopPlay() {
            if (musicVisualizeView != null) {
                musicVisualizeView.stopTimer();
            }
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            // Cleared before the final write, so ticks already posted to the handler skip the
            // random shock.
            isPlaying = false;
            if (mLoopTimer != null) {
                /**
                 * 暂停停止发送消息
                 */
                mLoopTimer.stopTimer();
            }
            // After pausing, one Command.NC command is sent so the device gets a stop value rather
            // than the last random strength.
            command.buildCommandByType(Command.CommandType.SHOCK_FUNCION, Command.NC);

            writeData();
        }

        /**
         * Stops any running session first so the final NC command is sent, then releases the
         * player and drops the timer and view.
         */
        private void exit() {
            if (isPlaying) {
                stopPlay();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (mLoopTimer != null) {
                mLoopTimer.stopTimer();
                mLoopTimer = null;
            }

            if (musicVisualizeView != null) {
                musicVisualizeView.stopTimer();
                musicVisualizeView = null;
            }
        }

        @Override
        public void previous() {

            switch (mPlayMode) {
                case ORDER:
                    // ORDER does not wrap backwards: at index 0 it stays on the first track.
                    // RANDOM may pick the current index again.
                    if (current_music_index <= 0) {
                        current_music_index = 0;
                    } else {
                        current_music_index--;
                    }
                    break;
                case RANDOM:
                    current_music_index = new Random().nextInt(mMusicInfoList.size());
                    break;
            }
            exchangeSong();
        }

        @Override
        public void next() {

            switch (mPlayMode) {
                case ORDER:
                    // ORDER wraps forwards, e.g. with 3 tracks, index 2 goes to 0.
                    if (current_music_index >= mMusicInfoList.size() - 1) {
                        current_music_index = 0;
                    } else {
                        current_music_index++;
                    }
                    break;
                case RANDOM:
                    current_music_index = new Random().nextInt(mMusicInfoList.size());
                    break;
            }
            exchangeSong();
        }


        private boolean setDataSource() {
            if (mediaPlayer == null) {
                DebugLog.e("uninit MediaPlayer.");
                return false;
            }
            if (mMusicInfoList == null) {
                DebugLog.e("music list is null");
                return false;
            }
            try {
                // reset returns a used player to the idle state that setDataSource needs; prepare
                // is synchronous and blocks the caller until the track is loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, Uri.parse(mMusicInfoList.get(current_music_index).getPath()));
                mediaPlayer.prepare();
            } catch (IOException e) {
                DebugLog.e("ioexception :" + e.getMessage());
                setException(context.getResources().getString(R.string.music_play_error));
                return false;
            }
            // Reached only after a successful prepare, so the reported duration belongs to the new
            // track.
            setMusicInfo(current_music_index, mMusicInfoList.get(current_music_index));
            return true;
        }

        @Override
        public int getDuration() {
            return mediaPlayer.getDuration();
        }

        @Override
        public void select(int _current_music_index) {
            // Precondition: the index must be within the list, because setDataSource reads it
            // without a range check.
            current_music_index = _current_music_index;

            exchangeSong();
        }

        @Override
        public void setPlayMode(MusicPlayerCore.PlayMode mode) {
            mPlayMode = mode;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            next();
        }

        private void exchangeSong() {
            // Stops the current track before setDataSource resets the player.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // A track that cannot be loaded is not started, and a running session stops with it.
            if (!setDataSource()) {
                if (isPlaying) {
                    stopPlay();
                }
                return;
            }
            // When idle, startPlay also starts both timers; when already playing, the timers are
            // running and only the player needs starting.
            if (!isPlaying) {
                startPlay();
            } else {
                mediaPlayer.start();
            }
        }


        private void setMusicInfo(int index, MusicInfo musicInfo) {
            if (musicInfo == null) {
                return;
            }
            if (musicPlayerCallback != null) {
                // The duration comes from the player just prepared by setDataSource.
                musicPlayerCallback.onMusicInfo(mediaPlayer.getDuration(), musicInfo.getName(), musicInfo.getArtist());
            }
        }
    }


    /**
     * Sends whatever command was last built into the shared instance; when not connected, nothing
     * is written, although the command has still been built.
     */
    private void writeData() {
        if (isConnect) {
            BleUtils.getInstance().writeDevice(command.getData());
        }
    }


}
