/*
 * Lists the bound devices loaded from the local GreenDao store in a grid and lets the user rename
 * or unbind a device, or tap the cell at position 0 to open the scanner. Renaming goes to
 * NickNameActivity and comes back through onActivityResult, which asks the server and, on code
 * 200, updates the record, the store and the adapter. Unbinding is refused for the connected
 * device. Otherwise it asks for confirmation and, on server success, removes the record from the
 * store and from mBindDeviceDatas.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.lanvalio.hongjie.utils.DialogUtil;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.wenxiong.activity.NickNameActivity;
import com.lanvalio.hongjie.wenxiong.adapter.RelevanceAdapter;
import com.lanvalio.hongjie.wenxiong.interfaces.OnAdapterViewClickListener;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联设备
 * 
 */
public class RelevanceFragment extends BaseFragment {

	private GridView gv_relevance;
	/**
	 * Loaded once in initView and passed to the adapter; the edit, delete and unbind code index it
	 * directly with the positions the adapter reports.
	 */
	private List<BindDeviceData> mBindDeviceDatas;
	private boolean mIsConnect;
	private RelevanceAdapter relevanceAdapter;
	@Override
	protected View initView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_relevance, container,false);
		 mIsConnect = ShareUtil.getConnectState(getContext());
		gv_relevance = (GridView) view.findViewById(R.id.gv_relevance);
		// A ColorDrawable of 0 is fully transparent, so pressed cells show no selector highlight.
		gv_relevance.setSelector(new ColorDrawable(0));
		mBindDeviceDatas = GreenDaoManager.getInstance().loadBindDevice();
		relevanceAdapter = new RelevanceAdapter(getActivity(), mBindDeviceDatas,editListener,deleteListener);
		gv_relevance.setAdapter(relevanceAdapter);
		gv_relevance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position != 0) return; // 如果点击的是已经绑定的设备直接返回
				// The connection state is read again at the tap, so a connect or disconnect after
				// the view is built counts.
				mIsConnect = ShareUtil.getConnectState(getContext());
				if (mIsConnect){ // 如果当前连接了设备 就需要弹出对话框提示
					// When connected, the user must confirm: "是" disconnects the current device
					// before opening the scanner, while "否" only closes the dialog.
					new AlertDialog.Builder(getActivity()).setMessage("确定要切换设备?").
							setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							BleUtils.getInstance().disconnectDevice();
							gotoScanner();
						}
					}).show();
				} else {
					gotoScanner();
				}
			}
		});
		return view;
	}

	private void gotoScanner(){
		ActivitySwitcher.getInstance().goToScannerActivity(getActivity(),true);
	}

	OnAdapterViewClickListener editListener = new OnAdapterViewClickListener() {
		
		@Override
		public void onAdapterViewClick(View v, final int position) {
			// The position and the current nickname travel as extras, so the result can point back
			// at the same record.
			final String nickName = mBindDeviceDatas.get(position).getNickName();
			Intent intent = new Intent(getActivity(), NickNameActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("fuckName", nickName);
			// Request code 100 is matched in onActivityResult together with result code 101.
			startActivityForResult(intent, 100);
		}
	};

	OnAdapterViewClickListener deleteListener = new OnAdapterViewClickListener() {

		@Override
		public void onAdapterViewClick(View v, final int position) {
			// Colons are stripped from the saved MAC so that a colon-separated value can match the
			// record's MAC stored without separators.
			String mac = ShareUtil.GetMac(RelevanceFragment.this.getActivity()).replace(":","");
			String macClick = mBindDeviceDatas.get(position).getDeviceMAC();
			// A toast is shown only when a connection is reported and the tapped MAC matches it; a
			// different device, or any device while disconnected, goes to the confirmation dialog.
			if (ShareUtil.getConnectState(RelevanceFragment.this.getActivity()) && macClick.equals(mac)){
				Toast.makeText(RelevanceFragment.this.getActivity(),getString(R.string.connected_no_bond),Toast.LENGTH_SHORT).show();
			}else {
				unbondHint(position);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 101) { // 修改昵称
			// If the extra is missing the position falls back to 0, so the first record would be
			// renamed.
			int position = data.getIntExtra("position", 0);
			String nickName = data.getStringExtra("nike_name");
			changeName(position, nickName);
		}
		
	}

	private void changeName(final int position, final String name) {
		final BindDeviceData bindDeviceData = mBindDeviceDatas.get(position);
		// The server is asked first; the local record changes only on a code-200 response, and any
		// other code leaves the name unchanged with no message.
		MyHttp.setDeviceAlias(bindDeviceData.getDeviceMAC(), name, new MyHttpCallback() {
			
			@Override
			public void onSuccess(String bean) {
				Gson gson = new Gson();
				BaseModel baseModel = gson.fromJson(bean, BaseModel.class);
				if (baseModel.getCode() == 200) {
					bindDeviceData.setNickName(name);
					// Writes the changed record to the local store, then refreshes the grid from
					// the same list.
					GreenDaoManager.getInstance().updateBindDevice(bindDeviceData);
					relevanceAdapter.refresh(mBindDeviceDatas);
				}
			}
			
			@Override
			public void onError(String bean) {
				ToastUtil.showToast(getActivity(), R.string.login_network_exp);
			}
		 
		 });
	}
	
	
	private void unbondHint(final int position) {
		new AlertDialog.Builder(getActivity()).setMessage("是否需要解绑").setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				unBind(position);
			}
		}).show();
	}
	
	
	
	public void unBind(final int position) {
		// The record is captured before the request, so the success callback removes that object
		// rather than whatever sits at the index when the response arrives.
		final BindDeviceData bindDeviceData = mBindDeviceDatas.get(position);
		String deviceMAC = bindDeviceData.getDeviceMAC();
		String factory = bindDeviceData.getFactory();
		Map<String, String> params = new HashMap<String, String>(16);
		params.put("mac", deviceMAC);
		params.put("factory", factory);
		MyHttp.unBindDevice(params, new MyHttpCallback() {
			
			@Override
			public void onSuccess(String bean) {
				// DialogUtil.dimss is called on both the success and the error path, before the
				// response is examined.
				DialogUtil.dimss();
				Gson gson = new Gson();
				BaseModel baseModel = gson.fromJson(bean, BaseModel.class);
				if (baseModel.getCode() == 200) {
					GreenDaoManager.getInstance().deleteBindDevice(bindDeviceData.getId());
					// Deletes by the record's id in the store, removes the same object from the
					// in-memory list, then notifies the adapter.
					mBindDeviceDatas.remove(bindDeviceData);
					relevanceAdapter.notifyDataSetChanged();
				}else {
					Toast.makeText(getActivity(), "解绑失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(String bean) {
				DialogUtil.dimss();
				Toast.makeText(getActivity(), "解绑失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}
	private static final String mPageName = "RelevanceFragment";
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page timing starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

}
