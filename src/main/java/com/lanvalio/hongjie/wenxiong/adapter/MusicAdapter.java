/*
 * Lists MusicInfo entries as rows showing title, artist and duration, reusing row views through a
 * ViewHolder stored in each view's tag. The row whose position equals
 * MusicPlayerCore.current_music_index gets highlight colors, and its MusicView animation runs only
 * while MusicPlayerCore.isPlaying is true. Every other row gets the normal colors and a stopped,
 * hidden MusicView. That shared player state is read only at bind time, so the list has to be
 * redrawn when it changes.
 */
package com.lanvalio.hongjie.wenxiong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.wenxiong.entity.MusicInfo;
import com.lanvalio.hongjie.wenxiong.entity.MusicPlayerCore;
import com.lanvalio.hongjie.wenxiong.ui.MusicView;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so a null list passed to the constructor gives zero rows instead of
     * failing in getCount.
     */
    private List<MusicInfo> infos=new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private boolean isPlaying;
    /**
     * 构造函数
     *
     * @param mContext
     *            上下文对象
     * @param infos
     *            音乐信息集合
     */
    public MusicAdapter(Context mContext,List<MusicInfo> infos) {
        this.context = mContext;
        // A non-null list is kept by reference, so later changes to it show up after
        // notifyDataSetChanged.
        if(infos!=null)
            this.infos=infos;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View itemView;
        if (convertView == null) {
            vh=new ViewHolder();
            itemView = this.mInflater.inflate(R.layout.music_list_item, null);
            vh.tv_music_title = (TextView) itemView.findViewById(R.id.id_music_list_title);
            vh.tv_music_author = (TextView) itemView.findViewById(R.id.id_music_list_author);
            vh.music_line = itemView.findViewById(R.id.music_line);
            vh.tv_music_time = (TextView) itemView.findViewById(R.id.id_music_list_time);
            vh.musicView=(MusicView) itemView.findViewById(R.id.music_view);
            itemView.setTag(vh);
        } else {
            vh=(ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        vh.tv_music_title.setText(infos.get(position).getName());
        vh.tv_music_author.setText(infos.get(position).getArtist());
        vh.tv_music_time.setText(infos.get(position).getTime());
        //改变正在播放的那一个的颜色标识
        if (position == MusicPlayerCore.current_music_index) {
            vh.tv_music_title.setTextColor(context.getResources().getColor(R.color.music_name));
            vh.tv_music_author.setTextColor(context.getResources().getColor(R.color.music_art));
            vh.music_line.setBackgroundColor(context.getResources().getColor(R.color.music_art));
            vh.tv_music_time.setTextColor(context.getResources().getColor(R.color.music_name));
            // The animation timer is started or stopped on every bind of the current row,
            // following the shared isPlaying flag.
            if(MusicPlayerCore.isPlaying){
                vh.musicView.setVisibility(View.VISIBLE);
                vh.musicView.startTimer();
            }else{
                vh.musicView.setVisibility(View.GONE);
                vh.musicView.stopTimer();
            }
        } else {
            // Every non-current row resets its colors and stops its MusicView, since a recycled
            // view may have been the highlighted row.
            vh.tv_music_title.setTextColor(Color.argb(180, 0, 0, 0));
            vh.tv_music_author.setTextColor(context.getResources().getColor(R.color.music_font));
            vh.music_line.setBackgroundColor(context.getResources().getColor(R.color.music_font));
            vh.tv_music_time.setTextColor(context.getResources().getColor(R.color.music_font));
            vh.musicView.setVisibility(View.GONE);
            vh.musicView.stopTimer();
        }
        return itemView;
    }



    /**
     * Holds the row's child views, filled once when the row is inflated.
     */
    class ViewHolder {
        TextView tv_music_title;// 歌曲标题
        TextView tv_music_author; // 歌曲作者
        TextView tv_music_time; // 歌曲时长
        View music_line;
        MusicView musicView;
    }
}
