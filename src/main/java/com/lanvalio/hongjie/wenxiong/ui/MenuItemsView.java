/*
 * Builds a sliding menu panel with two lists. Both lists take their rows from the same constant
 * tag and image arrays, split so that the last four entries form the second list. A click on
 * either list maps the row back to its index in the tag array and passes that tag to the
 * registered listener, if one is set. Each list is sized to its full content height once its
 * adapter is set, and refresh and reload are turned off on the pull layout.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.conf.Constants;
import com.lanvalio.hongjie.ui.PullToRefreshLayout;
import com.lanvalio.hongjie.utils.ViewUtil;
import com.lanvalio.hongjie.wenxiong.adapter.MenuItemAdapter;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;

import java.util.ArrayList;
import java.util.List;

public class MenuItemsView extends RelativeLayout{
	OnMenuItemClickListener onMenuItemClickListener;
	ListView listView1;
	ListView listView2;
	
	public MenuItemsView(Context context) {
		super(context);
		// setContentView must run before init, because init uses the two list fields that it
		// fills.
		setContentView();
		init(context);
	}

	private void setContentView() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View view = mInflater.inflate(R.layout.sliding_menu,this);
		PullToRefreshLayout pullLayout = (PullToRefreshLayout) view.findViewById(R.id.id_main_menu_pull_Layout);
		pullLayout.setIsEnabledRefreshAndReload(false);
		listView1 = (ListView) view.findViewById(R.id.id_main_menu_list_1);
		listView2 = (ListView) view.findViewById(R.id.id_main_menu_list_2);
	}
	
	private void init(final Context context){
		int length = Constants.MenuItem.IMGS.length;
		final List<String> column1 = new ArrayList<String>();
		final List<String> column2 = new ArrayList<String>();
		List<Integer> imgs1 = new ArrayList<Integer>();
		List<Integer> imgs2 = new ArrayList<Integer>();
		// Each index is read from both arrays, so the tag array needs at least as many entries as
		// the image array.
		for(int i = 0;i<length;i++){
			int res_id = Constants.MenuItem.TAGS[i].getStrId();
			Integer img_res_id = Constants.MenuItem.IMGS[i];
			// Entries where length - i > 4 go to the first list, so the last four go to the
			// second. For length 10, i from 0 to 5 lands in column1 and i from 6 to 9 lands in
			// column2. With four or fewer entries the first list is empty.
			if(length-i>4){
				column1.add(context.getString(res_id));
				imgs1.add(img_res_id);
			}else{
				column2.add(context.getString(res_id));
				imgs2.add(img_res_id);
			}
		}
		listView1.setAdapter(new MenuItemAdapter(getContext(), false, column1, imgs1));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onMenuItemClickListener!=null){
				FragmentTag tag = Constants.MenuItem.TAGS[position];
				onMenuItemClickListener.onItem(tag);
				}
			}
		});
		ViewUtil.setListViewHeightBasedOnChildren(listView1);
		listView2.setAdapter(new MenuItemAdapter(getContext(),true, column2, imgs2));
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onMenuItemClickListener!=null){
				// Positions in the second list are offset by the first list's size. With six
				// entries in column1, row 0 here maps to TAGS[6].
				FragmentTag tag = Constants.MenuItem.TAGS[position+column1.size()];
				onMenuItemClickListener.onItem(tag);
				}
			}
		});
		ViewUtil.setListViewHeightBasedOnChildren(listView2);
	}
	
	public void  setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener){
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public interface  OnMenuItemClickListener{
		void onItem(FragmentTag tag);
	}

}
