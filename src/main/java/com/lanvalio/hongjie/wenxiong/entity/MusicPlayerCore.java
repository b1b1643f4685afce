/*
 * Plays a MusicInfo list through one MediaPlayer and mirrors playback to a connected device as
 * shake commands. MPInit must come first: it reads the connection and factory flags, creates the
 * player and prepares the track at the shared static index. The select, next and previous methods
 * move that index and reload through setDataSource, and track completion calls next. While
 * playing, each LoopTimer tick posts to the handler, which reports progress and starts the shake
 * loop. Commands are built on Command and written through BleUtils, and MPDeinit releases the
 * player and timers.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.utils.DebugLog;
import com.lanvalio.hongjie.wenxiong.adapter.MusicAdapter;
import com.lanvalio.hongjie.wenxiong.enums.Mode;
import com.lanvalio.hongjie.wenxiong.interfaces.ILoopTimerListener;
import com.lanvalio.hongjie.wenxiong.interfaces.IMusicPlayerCallback;
import com.lanvalio.hongjie.wenxiong.interfaces.IMusicPlayerManager;
import com.lanvalio.hongjie.wenxiong.ui.MusicVisualizeView;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class MusicPlayerCore implements IMusicPlayerManager, MediaPlayer.OnCompletionListener, ILoopTimerListener {

    public enum PlayMode {
        ORDER, RANDOM, SINGLE
    }

    public MediaPlayer mediaPlayer;//媒体播放器
    LoopTimer mLoopTimer;
    /**
     * Never assigned, so it holds 0; the index is static, so every instance shares it and it
     * survives later MPInit calls.
     */
    private static int DEFAULT_MUSIC_INDEX;
    public static int current_music_index = DEFAULT_MUSIC_INDEX;
    /**
     * Static and set only by startPlay and stopPlay, so it tracks the session rather than the
     * MediaPlayer's own state.
     */
    public static boolean isPlaying;
    List<MusicInfo> mMusicInfoList;
    PlayMode mPlayMode = PlayMode.ORDER;
    IMusicPlayerCallback musicPlayerCallback;
    Context context;
    Command command;
    MusicAdapter musicAdapter;
    MusicVisualizeView musicVisualizeView;
    /**
     * Read once in MPInit; writeData sends only when it is true, so a later connection goes unseen
     * until the next MPInit.
     */
    private boolean isConnect;
    private BleUtils mBleUtils;
    private boolean mIsFactory;
    private Command mCommand;
    private boolean isConnected;


    /**
     * An empty list still gets a player: the error callback fires, setDataSource returns false and
     * nothing is prepared. The LoopTimer is created here but runs only from startPlay until
     * stopPlay or exit.
     */
    @Override
    public void MPInit(Context context, List<MusicInfo> musicInfoList, MusicVisualizeView view, MusicAdapter musicAdapter, IMusicPlayerCallback musicPlayerCallback) {
        mBleUtils = BleUtils.getInstance();
        mCommand = Command.getInstance();
        isConnect = ShareUtil.getConnectState(context);
        mIsFactory = ShareUtil.getFactory(context);
        this.musicPlayerCallback = musicPlayerCallback;
        if (musicInfoList == null) {
            DebugLog.e("music list is null");
        } else if (musicInfoList.size() == 0) {
            DebugLog.e("no anything");
            setException(context.getResources().getString(R.string.music_list_is_null));

        }
        this.context = context;
        this.musicVisualizeView = view;
        this.musicAdapter = musicAdapter;
        this.mMusicInfoList = musicInfoList;
        // The static index may come from an earlier, longer list.
        if (musicInfoList != null && current_music_index >= musicInfoList.size()) {
            current_music_index = DEFAULT_MUSIC_INDEX;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        command = Command.getInstance();
        setDataSource();
        mLoopTimer = new LoopTimer(this, 500);
    }


    @Override
    public void MPDeinit() {
        exit();
    }

    /**
     * Maps the seek-bar fraction onto the track length: total 100, progress 25 and a 200000 ms
     * duration seek to 50000 ms. Ignored while the session is stopped.
     */
    @Override
    public void setPlayProgress(int total, int progress) {
        if (isPlaying) {

            mediaPlayer.seekTo((int) (progress / (float) total * mediaPlayer.getDuration()));
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * A stopped session goes through startPlay so the timers start too; a running one only
     * restarts the player, as its timers are already going.
     */
    private void exchangeSong() {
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

        if (!isPlaying) {
            startPlay();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * 开始播放音乐
     */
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
        mediaPlayer.start();
        musicVisualizeView.startTimer();

        mLoopTimer.startTimer();
        isPlaying = true;
    }

    /**
     * 停止音乐播放
     */
    @Override
    public void stopPlay() {
        // Pausing keeps the position, so startPlay resumes there. Clearing shaking ends the
        // factory shake loop at its next run, and NC is then sent to the device.
        isPlaying = false;
        if (musicVisualizeView != null)
            musicVisualizeView.stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (mLoopTimer != null) {
            mLoopTimer.stopTimer();
        }
        shaking = false;
        updateCommand(Command.NC);
    }

    /**
     * 退出音乐播放器
     */
    private void exit() {

        // stopPlay runs first so the device gets NC while the player exists; afterwards
        // setDataSource returns false and startPlay only logs.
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

    /**
     * 设置播放模式
     */
    @Override
    public void setPlayMode(PlayMode playMode) {
        this.mPlayMode = playMode;
    }

    /**
     * 选择音乐
     *
     * @param index 选择第几首歌
     */
    @Override
    public void select(int index) {
        // The index is used as given; exchangeSong loads it and starts playback if the session was
        // stopped.
        current_music_index = index;
        exchangeSong();
    }

    /**
     * 获得播放曲目对应下标
     */
    public int getCurrMusicIndex() {
        return current_music_index;
    }

    /**
     * 根据播放模式，播放上一首音乐
     */
    @Override
    public void previous() {
        // ORDER stops at the first track instead of wrapping; SINGLE leaves the index alone, so
        // the current track reloads.
        switch (mPlayMode) {
            case ORDER:   //顺序播放
                if (current_music_index <= 0) {
                    current_music_index = 0;
                } else {
                    current_music_index--;
                }
                break;

            case RANDOM:    //随机播放
                // An empty list keeps index 0, as nextInt throws on size 0.
                current_music_index = mMusicInfoList.isEmpty() ? 0 : new Random().nextInt(mMusicInfoList.size());
                break;
        }
        exchangeSong();
    }

    /**
     * 根据播放模式，播放下一首音乐
     */
    @Override
    public void next() {
        switch (mPlayMode) {
            case ORDER:   //顺序播放
                // ORDER wraps from the last track to the first: with 5 songs, index 4 becomes 0.
                // An empty list gives size - 1 = -1, which also yields 0.
                if (current_music_index >= mMusicInfoList.size() - 1) {
                    current_music_index = 0;
                } else {
                    current_music_index++;
                }
                musicAdapter.notifyDataSetChanged();
                break;
            case RANDOM:    //随机播放
                current_music_index = mMusicInfoList.isEmpty() ? 0 : new Random().nextInt(mMusicInfoList.size());
                musicAdapter.notifyDataSetChanged();
                break;
        }
        exchangeSong();
    }

    /**
     * 单曲播放
     */
    public void single() {
        exchangeSong();
    }

    /**
     * 上一首音乐
     */
    public void loadPrevious() {
        // Steps the index like previous but only loads the track: setDataSource resets the player,
        // nothing calls start, and isPlaying keeps its value.
        switch (mPlayMode) {
            case ORDER:   //顺序播放
                if (current_music_index <= 0) {
                    current_music_index = 0;
                } else {
                    current_music_index--;
                }
                musicAdapter.notifyDataSetChanged();
                break;

            case RANDOM:    //随机播放
                current_music_index = mMusicInfoList.isEmpty() ? 0 : new Random().nextInt(mMusicInfoList.size());
                musicAdapter.notifyDataSetChanged();
                break;
        }
        setDataSource();

    }

    //下一首音乐
    public void loadNext() {
        switch (mPlayMode) {
            case ORDER:   //顺序播放
                if (current_music_index >= mMusicInfoList.size() - 1) {
                    current_music_index = 0;
                } else {
                    current_music_index++;
                }

                break;
            case RANDOM:    //随机播放
                current_music_index = mMusicInfoList.isEmpty() ? 0 : new Random().nextInt(mMusicInfoList.size());
                break;
        }

        setDataSource();
    }

    /**
     * 音乐播源路径
     */
    private boolean setDataSource() {
        // False means nothing was loaded; true means the track is prepared and its info reported.
        // reset returns the player to its idle state, the only state that takes a new source.
        if (mediaPlayer == null) {
            return false;
        }
        if (mMusicInfoList == null) {
            return false;
        }
        if (mMusicInfoList.size() <= 0) {
            return false;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(mMusicInfoList.get(current_music_index).getPath()));
            // Synchronous prepare; an IOException goes to the error callback and no track info
            // is reported.
            mediaPlayer.prepare();
        } catch (IOException e) {
            setException(context.getResources().getString(R.string.music_play_error));
            return false;
        }
        setMusicInfo(current_music_index, mMusicInfoList.get(current_music_index));
        return true;
    }


    private void setException(String infomation) {
        if (musicPlayerCallback == null) {
            DebugLog.e("\u6ca1\u6709\u6dfb\u52a0\u5f02\u5e38\u56de\u8c03\u63a5\u53e3");
        } else {
            musicPlayerCallback.onMusicError(infomation);

        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * Reports the prepared track's duration, name and artist to the callback; a null entry is only
     * logged with its index.
     */
    private void setMusicInfo(int index, MusicInfo musicInfo) {
        if (musicInfo == null) {
            DebugLog.e("\u6ca1\u6709\u8be5\u9996\u97f3\u4e50: " + index);
        } else {
            if (musicPlayerCallback != null)
                musicPlayerCallback.onMusicInfo(mediaPlayer.getDuration(), musicInfo.getName(), musicInfo.getArtist());
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so it
     * must be created on such a thread.
     */
    Handler handler = new Handler();

    @Override
    public void onLoopTimer() {
        // Posted to the handler's thread so the shake and the callback do not run on the timer
        // thread, and a pause in between is seen before a shake is sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    startShake();
                }
                if (mediaPlayer != null && musicPlayerCallback != null)
                    musicPlayerCallback.onMusicProgress(mediaPlayer.getCurrentPosition());
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Track completion moves on by the play mode; SINGLE replays the same index.
        next();
    }

    /**
     * True from the first playing tick until stopPlay; it keeps each later tick from starting
     * another loop and ends the factory loop.
     */
    public boolean shaking;
    private Handler mHandler = new Handler();

    /**
     * Factory mode puts the shock value on mCommand and, for NC, also sets the control style to
     * Mode.sync; otherwise the value goes into command as a base action.
     */
    private void updateCommand(byte value) {
        if (mIsFactory) {
            mCommand.buildCommandByType(Command.CommandType.SHOCK_FUNCION, value);
            if (value == Command.NC) {
                mCommand.buildCommandByType(Command.CommandType.CONTROL_STYLE, (byte) Mode.sync.getValue());
            }
        } else {
            command.buildCommandByType(Command.CommandType.BASE_ACTION, value);
        }
        writeData();
    }

    /**
     * Factory mode repeats every 3000 ms with a random value from 1 to 99 (nextInt(99) gives
     * 0..98) until shaking clears; otherwise the fixed value 6 is sent once per session.
     */
    private void startShake() {
        if (!shaking) {
            shaking = true;
            if (mIsFactory) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!shaking) return;
                        updateCommand((byte) (new Random().nextInt(99) + 1));
                        mHandler.postDelayed(this, 3000);
                    }
                });
            } else {
                updateCommand((byte) 6);
            }
        }
    }

    /**
     * Runs on mHandler, in turn with the factory shake runnable. It sends only if isConnect was
     * true at MPInit, and saves a false factory state before each write.
     */
    public void writeData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isConnect) {
                    ShareUtil.SaveFactoryState(context, false);
                    mBleUtils.writeDevice(mCommand.getData());
                }
            }
        });
    }
}
