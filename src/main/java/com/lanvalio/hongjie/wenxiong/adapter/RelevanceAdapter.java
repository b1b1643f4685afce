/*
 * Shows a list of bound devices behind one fixed leading row. Row 0 uses grideview_default_item,
 * and every later row n shows list entry n-1 with its row number, a display name, and edit and
 * delete buttons. Clicks on those buttons go to the two OnAdapterViewClickListener callbacks with
 * the list index rather than the row position. refresh swaps in a new list and redraws. Names come
 * from processIsBindDevice, which builds a name while the nickname still equals the MAC.
 */
package com.lanvalio.hongjie.wenxiong.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.interfaces.OnAdapterViewClickListener;

import java.util.List;

public class RelevanceAdapter extends BaseAdapter{




    private Activity activity;
    private List<BindDeviceData> bindProList;
    private OnAdapterViewClickListener editListener;
    private OnAdapterViewClickListener deleteListener;


    LayoutInflater  layoutInflater;

    public RelevanceAdapter(Activity activity, List<BindDeviceData> bindProList,OnAdapterViewClickListener editListener,OnAdapterViewClickListener deleteListener) {
        this.activity = activity;
        this.bindProList = bindProList;
        this.editListener = editListener;
        this.deleteListener=deleteListener;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
            // Adds one row for the default item, so 3 devices give 4 rows; bindProList must be
            // non-null here.
            return bindProList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0, the default item, returns null; row n is list entry n-1, as in getView.
        if(position==0)
            return null;
        return bindProList.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Row 0 has its own layout, so the list recycles its view only for row 0.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position==0 ? 0 : 1;
    }


    /**
     * Replaces the list reference rather than copying entries, then asks the list to redraw.
     */
    public void refresh(List<BindDeviceData> bindProList) {
        this.bindProList=bindProList;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            // Row 0 uses a different layout with no ViewHolder tag; its own view type keeps a
            // recycled row-0 view from reaching another position.
            if (position==0){
                convertView=layoutInflater.inflate(R.layout.grideview_default_item,null);
            }else{
                viewHolder=new ViewHolder();
                convertView=layoutInflater.inflate(R.layout.relevance_item,null);
                viewHolder.relevance_item=(RelativeLayout) convertView.findViewById(R.id.relevance_item);
                viewHolder.pro_no=(TextView)convertView.findViewById(R.id.pro_no);
                viewHolder.pro_name=(TextView)convertView.findViewById(R.id.pro_name);
                viewHolder.delete =(ImageView)convertView.findViewById(R.id.delete);
                viewHolder.edit =(ImageView)convertView.findViewById(R.id.edit);
                convertView.setTag(viewHolder);
            }
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Row numbers start at 1 and equal the position: position 3 shows "3" and binds
        // bindProList entry 2.
        if (position!=0&&bindProList!=null){
                viewHolder.pro_no.setText(position+"");
                BindDeviceData bindDevice = bindProList.get(position-1);
                viewHolder.pro_name.setText(processIsBindDevice(bindDevice));
                //删除按钮的监听
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports position-1, the list index that matches getItem. Both listeners
                        // are set again on each bind because recycled views move between
                        // positions.
                        deleteListener.onAdapterViewClick(v,position-1);
                    }
                });
                //修改名称的监听
                viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editListener.onAdapterViewClick(v,position-1);
                    }
                });

        }
        return convertView;
    }
    /**
     * 处理设置别名
     * @param device
     * @return
     */
    private String processIsBindDevice(BindDeviceData device) {
        //设备的mac
        String devMac = device.getDeviceMAC();
        String result = "";
        // In that case the name is the factory part, a dash and Utils.getId of the MAC. Factory
        // MoLi_WX takes the fixed H001MF prefix and the true flag; any other factory uses its own
        // id and the false flag. The MAC must be non-null, as equals is called on it.
        if (devMac.equals(device.getNickName())) {//昵称仍为mac时生成默认名称
            String factoryId = device.getFactory();
            if ("MoLi_WX".equals(factoryId))
                result = "H001MF" + "-" + Utils.getId(devMac, true);
            else
                result = factoryId + "-" + Utils.getId(devMac, false);
        } else {
            result = device.getNickName();//名称
        }
        return result;
    }

    public static class ViewHolder{
        RelativeLayout add_item;
        RelativeLayout relevance_item;
        TextView  pro_no;
        TextView  pro_name;
        ImageView edit;
        ImageView delete;
    }
}
