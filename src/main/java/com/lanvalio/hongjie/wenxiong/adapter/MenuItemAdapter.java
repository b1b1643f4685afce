/*
 * Feeds a ListView with menu rows built from two parallel lists, one of texts and one of drawable
 * resources, each row inflated from sliding_menu_item and bound through MenuViewHolder. getView
 * first resets the row's update dot, version label and arrow. Then, for the lower list only, row 1
 * shows the connection and firmware state read from ShareUtil and MainControlActivity. The last
 * row hides its divider.
 */
package com.lanvalio.hongjie.wenxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.solvefen.ble.fregments.VersionName;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

    Context context;
    List<String> items;
    List<Integer> imgs;
    //是否为创建下边的listview
    boolean isUnderList = false;

    /**
     * items and imgs are read at the same index in getView, so imgs needs at least as many entries
     * as items; both lists are kept by reference, not copied.
     */
    public MenuItemAdapter(Context context,Boolean isUnder, List<String> items, List<Integer> imgs) {
        super();
        this.context = context;
        this.isUnderList = isUnder;
        this.items = items;
        this.imgs = imgs;
        this.versionName = VersionName.cur_verionName;
    }
    String versionName;

    @Override
    public int getCount() {
        // The row count comes from items alone.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder vh = null;
        if (convertView == null) {
            // A view is inflated and its holder attached only when the list has none to recycle;
            // later binds take the holder back from the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.sliding_menu_item, null);
            vh = new MenuViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (MenuViewHolder) convertView.getTag();
        }

        vh.tv.setText(items.get(position).toString());
        vh.iv.setImageResource(imgs.get(position));
        // A recycled or redrawn view starts from the layout's defaults: no update dot or version,
        // and the arrow.
        vh.update.setVisibility(View.GONE);
        vh.version.setVisibility(View.GONE);
        vh.arrow.setVisibility(View.VISIBLE);
        // In the lower list, row 1 shows the version label when connected and the arrow otherwise;
        // the update dot shows there while the firmware is not current.
        if(isUnderList){
            if(position==1){
                if(ShareUtil.getConnectState(context)){
                    if(!MainControlActivity.isNewFirmware()) {
                        //显示更新的点点
                        vh.update.setVisibility(View.VISIBLE);
                    }
                    vh.version.setText("v1.0.0");
                    vh.version.setVisibility(View.VISIBLE);
                    vh.arrow.setVisibility(View.GONE);
                }
                else{
                    vh.version.setVisibility(View.GONE);
                    vh.arrow.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only the last row drops its divider: with 4 items, position 3 hides it and positions 0
        // to 2 show it. The else branch is needed because a recycled former last row would
        // otherwise keep it hidden.
        if(position==items.size()-1){
            vh.mDivider.setVisibility(View.GONE);
        }else{
            vh.mDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 提高复用相同类型的view
     *
     */
    class MenuViewHolder {
        TextView tv;
        TextView version;
        ImageView iv;
        ImageView arrow;
        ImageView update;
        View mDivider;
        /**
         * Looks up the row's child views once per inflated view, so binds avoid repeated
         * findViewById calls.
         */
        public MenuViewHolder(View base) {
            this.tv = (TextView) base.findViewById(R.id.id_main_menu_item_name);
            this.iv = (ImageView) base.findViewById(R.id.item_img);
            this.version = (TextView) base.findViewById(R.id.id_main_menu_item_version);
            this.arrow = (ImageView) base.findViewById(R.id.id_main_menu_item_arrow);
            this.update = (ImageView)base.findViewById(R.id.update);
            mDivider = base.findViewById(R.id.view_divider);
        }
    }
}
