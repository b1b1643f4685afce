/*
 * Plays songs found by MusicLoader, driving MusicPlayerCore from the play box, the previous and
 * next buttons, the seek bar and a slide-up song list. It also logs listening time while a device
 * link is up. initView builds the views and the list adapter, then onActivityCreated hands the
 * songs, visualizer, adapter and mCallback to MPInit, and the callback keeps the song name, times
 * and bar current. Starting playback while connected opens a session by storing the start time and
 * clearing isUpdate. A pause, a ConnectionInfo disconnect or onDestroy closes it through
 * AddProStatistics, which adds minutes to a saved total and passes start and end seconds to the
 * activity presenter's history.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.adapter.MusicAdapter;
import com.lanvalio.hongjie.wenxiong.entity.MusicLoader;
import com.lanvalio.hongjie.wenxiong.entity.MusicPlayerCore;
import com.lanvalio.hongjie.wenxiong.interfaces.IMusicPlayerCallback;
import com.lanvalio.hongjie.wenxiong.ui.MusicVisualizeView;
import com.lanvalio.hongjie.wenxiong.utils.ActivityToFragmentEvent;
import com.lanvalio.hongjie.wenxiong.utils.ConnectionInfo;
import com.lanvalio.hongjie.wenxiong.utils.FormatUtil;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class MusicFollowerFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private static final String mPageName = "MusicFollowerFragment";
    
    private TextView mTVMusicName;
    private TextView mTVArticleName;
    private TextView mTVTimeTotal;
    private SeekBar mMusicSeekbar;
    private TextView mTVTimeUsed;
    private MusicVisualizeView mMusicVisualizeView;

    Activity activity;

    private CheckBox mStart;
    private ListView musicList;

    private TextView mTvClose;
    /**
     * Session bounds, in milliseconds while open. AddProStatistics turns them into seconds for the
     * history and sets startTime back to 0.
     */
    private long startTime, endTime;
    LinearLayout ll_music_list;
    ImageView turn_up;

    /**
     * Press and release positions on turn_up, compared to spot an upward swipe.
     */
    float y1 = 0, y2 = 0;

    /**
     * isConnect is null until initView reads the saved link state. isPlay marks playback begun
     * from this screen, which a disconnect or onDestroy must stop and record.
     */
    Boolean isConnect,isPlay= false;

    MusicAdapter musicAdapter;
    MusicPlayerCore mMusicPlayerManager;
    /**
     * Set on every start or idle pick and cleared on pause and disconnect.
     */
    boolean Playing = false;

    Calendar calendar = Calendar.getInstance();
    int hour;

    /**
     * Number of starts since the last close. The list and event handlers open a session only at 0,
     * so picking songs while one is open keeps its start time.
     */
    int count = 0;

    /**
     * Running total of listened minutes, read from and written back to ShareUtil.
     */
    long starTime = 0L;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered for the ConnectionInfo and ActivityToFragmentEvent handlers and unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);

        //初始化音乐播放器
        mMusicPlayerManager = new MusicPlayerCore();
        // MPInit takes the visualizer and adapter that initView assigned, so both must already
        // exist when this runs.
        mMusicPlayerManager.MPInit(getActivity(), MusicLoader.getMp3Infos(getActivity()), mMusicVisualizeView, musicAdapter, mCallback);
    }

    /**
     * True when no session is waiting to be recorded. It is cleared when a session opens, so
     * AddProStatistics records each session once.
     */
    private boolean isUpdate = true;
    IMusicPlayerCallback mCallback = new IMusicPlayerCallback() {
        @Override
        public void onMusicError(String error) {
            // Shows player errors on this fragment's root view.
            Snackbar.make(getView(), error, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }

        @Override
        public void onMusicInfo(int duration, String musicName, String articleName) {
            // A new song resets the elapsed time and the bar to 0.
            mTVMusicName.setText(musicName);
            mTVArticleName.setText(articleName);
            mTVTimeTotal.setText(FormatUtil.formatTime(duration));
            mTVTimeUsed.setText(FormatUtil.formatTime(0));
            mMusicSeekbar.setProgress(0);
        }

        @Override
        public void onMusicProgress(int totalTime) {
            // Elapsed time over duration, scaled to the bar's max: 30000 ms of 120000 with a max
            // of 100 gives 25. A value of exactly 100 is taken as the song's end and moves on to
            // the next song.
            int progress = (int) (((float) totalTime / mMusicPlayerManager.getDuration()) * mMusicSeekbar.getMax());
            mMusicSeekbar.setProgress(progress);
            mTVTimeUsed.setText(FormatUtil.formatTime(totalTime));
            if (progress == 100) {
                changeSong(true);
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_follower, container, false);

        // Saved link state, so the first play knows whether to time a session before any
        // ConnectionInfo event arrives.
        isConnect=ShareUtil.getConnectState(getActivity());

        mMusicVisualizeView = (MusicVisualizeView) view.findViewById(R.id.id_music_player_visualizer_view);
        mTVArticleName = (TextView) view.findViewById(R.id.id_music_player_article_name);
        mTVMusicName = (TextView) view.findViewById(R.id.id_music_player_music_name);
        mTVTimeTotal = (TextView) view.findViewById(R.id.id_music_player_time_total);
        mTVTimeUsed = (TextView) view.findViewById(R.id.id_music_player_time_use);
        mMusicSeekbar = (SeekBar) view.findViewById(R.id.id_music_player_seekbar);
        mMusicSeekbar.setOnSeekBarChangeListener(this);

        ImageView ivPre = (ImageView) view.findViewById(R.id.id_music_pre);
        ivPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSong(false);
            }
        });

        ll_music_list = (LinearLayout) view.findViewById(R.id.ll_music_list);

        mTvClose = (TextView) view.findViewById(R.id.close);
        // Hides the list, shows the turn_up handle again and tells the activity the list is
        // closed.
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_music_list.setVisibility(View.GONE);
                turn_up.setVisibility(View.VISIBLE);
                ((MainControlActivity) getActivity()).setMusicListViewState(false);
            }
        });

        ImageView ivNext = (ImageView) view.findViewById(R.id.ic_music_next);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSong(true);
            }
        });

        turn_up = (ImageView) view.findViewById(R.id.turn_up);
        turn_up.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    y1 = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    y2 = event.getY();
                    // Screen y grows downward, so press minus release above 50 pixels is an upward
                    // swipe. Returning true then keeps the view's own handling from seeing the
                    // release, so the click listener does not fire as well. Shorter moves return
                    // false and count as a tap, which opens the list too.
                    if ((y1 - y2) > 50) {
                        ll_music_list.setVisibility(View.VISIBLE);
                        turn_up.setVisibility(View.GONE);
                        ((MainControlActivity) getActivity()).setMusicListViewState(true);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        turn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_music_list.setVisibility(View.VISIBLE);
                turn_up.setVisibility(View.GONE);
                ((MainControlActivity) getActivity()).setMusicListViewState(true);
            }
        });

        musicList = (ListView) view.findViewById(R.id.music_list);
        // This adapter is also passed to MPInit and is refreshed after each select, start and
        // pause.
        musicAdapter = new MusicAdapter(getActivity(), MusicLoader.getMp3Infos(getActivity()));
        musicList.setAdapter(musicAdapter);
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a song while idle starts playback. A session opens only when connected
                // and when none is open yet.
                if (!mMusicPlayerManager.isPlaying()) {
                    Playing = true;
                    mStart.setChecked(true);
                    isPlay=true;
                    if (count == 0 && isConnect) {
                        isUpdate=false;
                        ShareUtil.SaveTimeState(getActivity(),true);
                        startTime = System.currentTimeMillis();
                        count++;
                    }
                }
                // Picking the song already playing pauses it; any other pick switches to that
                // song.
                if (mMusicPlayerManager.isPlaying() && mMusicPlayerManager.getCurrMusicIndex() == position) {
                    pause();
                } else {
                    mMusicPlayerManager.select(position);
                    musicAdapter.notifyDataSetChanged();

                }
            }
        });

        // This is a click listener, not a check listener, so the setChecked calls elsewhere do not
        // run start() or pause().
        mStart = (CheckBox) view.findViewById(R.id.id_music_player_start);
        mStart.setOnClickListener(listener);

        ((MainControlActivity) getActivity()).setMusicListViewState(false);
        return view;
    }

    /**
     * Uses next()/previous() while playing and loadNext()/loadPrevious() otherwise, based on the
     * Playing flag.
     */
    private void changeSong(boolean isNext) {
        if (isNext) {
            if (Playing) {
                mMusicPlayerManager.next();
            } else {
                mMusicPlayerManager.loadNext();
            }
        } else {
            if (Playing) {
                mMusicPlayerManager.previous();
            } else {
                mMusicPlayerManager.loadPrevious();
            }
        }
    }

    public void onEventMainThread(ConnectionInfo event) {

        // A disconnect stops playback and closes the session only if this screen started it; a
        // connect just sets the flag.
        if (event == null) {
            return;
        }
        if (event.isDisconnected()) {
            Playing = false;
            isConnect = false;
            if(isPlay) {
                isPlay = false;
                mMusicPlayerManager.stopPlay();
                mStart.setChecked(false);
                musicAdapter.notifyDataSetChanged();
                ShareUtil.SaveTimeState(getActivity(), true);
                // count goes back to 0 so the next connected start opens a new session.
                count = 0;
                AddProStatistics();
                ShareUtil.SaveDeviceState(getActivity(), false);
            }
        } else {
            isConnect = true;
        }
    }

    /**
     * Plays the song. Only when connected does it also open a session: it bumps count, sets
     * startTime, clears isUpdate and saves both flags as true.
     */
    private void start() {
        Playing = true;
        mMusicPlayerManager.startPlay();
        musicAdapter.notifyDataSetChanged();
        if (isConnect) {
            isUpdate=false;
            isPlay=true;
            count++;
            startTime = System.currentTimeMillis();
            ShareUtil.SaveTimeState(getActivity(), true);
            ShareUtil.SaveDeviceState(getActivity(),true);
        }
    }

    /**
     * Stops the song. When connected, it also closes the session and saves the device flag as
     * false; while disconnected nothing is recorded.
     */
    private void pause() {
        Playing = false;
        mMusicPlayerManager.stopPlay();
        musicAdapter.notifyDataSetChanged();
        if (isConnect) {
            ShareUtil.SaveTimeState(getActivity(), true);
            isPlay=false;
            count = 0;
            AddProStatistics();
            ShareUtil.SaveDeviceState(getActivity(),false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags seek; progress set from onMusicProgress arrives with fromUser false
            // and is ignored.
            mMusicPlayerManager.setPlayProgress(seekBar.getMax(), progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the ShareUtil calls in AddProStatistics.
        this.activity = activity;
    }

    /**
     * Records an open session once: isUpdate guards against repeats, and only sessions over a
     * minute with a start time set are counted. For whole seconds the minutes round up: 150000 ms
     * gives (150000 + 59000) / 60000 = 3, and 61000 ms gives 2.
     */
    public void AddProStatistics() {
        if (!isUpdate) {
            isUpdate=true;
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            endTime = System.currentTimeMillis();
            if ((endTime - startTime) > 60000 && startTime > 0) {
                bindDevice();
                int counts = (int) (endTime + 59000 - startTime) / 60000;
                starTime = ShareUtil.GetStarTime(activity) + counts;
                ShareUtil.SaveStarTime(activity, starTime);
                // Seconds are used for the history call. startTime then goes to 0, so the
                // startTime > 0 check rejects a stale start.
                startTime = startTime / 1000;
                endTime = endTime / 1000;

                ((MainControlActivity) getActivity()).mActivityPresenter.addHistory(
                        startTime,
                        endTime);
                startTime = 0;
            }
        }
    }

    /**
     * Hands the connected BLE device to the activity presenter, and does nothing when BleUtils
     * reports no link.
     */
    private void bindDevice() {
        if (BleUtils.getInstance().deviceIsConnected()) {
            BluetoothDevice device = BleUtils.getInstance().getBleDevice().getDevice();
            ((MainControlActivity) getActivity()).mActivityPresenter.bindDevice(device);
        }
    }

    /**
     * Plays when idle and pauses when playing, deciding by the player's state rather than by the
     * box.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mMusicPlayerManager.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    };

    public void onEventMainThread(ActivityToFragmentEvent event) {
        // A song picked in the list screen while idle starts a session as a pick here does.
        if (!mMusicPlayerManager.isPlaying()) {
            Playing = true;
            mStart.setChecked(true);
            isPlay=true;
            if (count == 0 && isConnect) {
                isUpdate=false;
                ShareUtil.SaveTimeState(getActivity(),true);
                startTime = System.currentTimeMillis();
                count++;
            }
        }
        // The event's object must hold an Integer position, which is unboxed here.
        mMusicPlayerManager.select((int) event.getObject());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before teardown so no further events reach the handlers.
        EventBus.getDefault().unregister(this);
        // A session still open while connected is recorded before the player is released.
        if(isConnect && isPlay) {
            isPlay = false;
            AddProStatistics();
        }
        if (mMusicPlayerManager != null) {
            mMusicPlayerManager.MPDeinit();
        }
        // The saved device flag always ends as false when this screen is destroyed.
        ShareUtil.SaveDeviceState(getActivity(),false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing is opened here and closed in onPause under mPageName.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Left empty; link changes reach this screen as ConnectionInfo events.
     */
    @Override
    public void onDisconnect(boolean isConnected) {}
}
