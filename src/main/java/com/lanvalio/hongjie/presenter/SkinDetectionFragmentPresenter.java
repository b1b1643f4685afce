/*
 * Feeds the skin-detection screen. It fills the user header from the UserData held by
 * MyApplication and asks the device for a reading by writing a BASE_ACTION command. It uploads a
 * water and oil reading tagged with the device's MAC and model string, then stores the record
 * returned by the server locally. After the header is set and after each successful upload,
 * filtListData recounts the stored records and refreshes the count and the shown time.
 */
package com.lanvalio.hongjie.presenter;

import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.SkinData;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.model.SkinDataModel;
import com.lanvalio.hongjie.utils.DateUtil;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.fragments.SkinDetectionFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class SkinDetectionFragmentPresenter {

    private SkinDetectionFragment mFragment;
    private UserData mUser;
    private BleUtils mBleUtils;
    private Command mCommand;
    private final long mMonthFirstDayTime;

    public SkinDetectionFragmentPresenter(SkinDetectionFragment fragment){
        this.mFragment = fragment;
        // The fragment must already be attached, because getActivity is called during
        // construction.
        mUser = ((MyApplication)fragment.getActivity().getApplication()).getUserData();
        mBleUtils = BleUtils.getInstance();
        mCommand = Command.getInstance();
        mMonthFirstDayTime = DateUtil.getDateByFormat(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"), "yyyy-MM-dd").getTime() / 1000;
    }

    public void setHeadInfo(){
        String avatar = mUser.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            mFragment.mUserImage.setImageResource(R.mipmap.sliding_portrait);
        }else{
            // Both caches are bypassed, so a changed avatar at the same URL is fetched again. The
            // default portrait shows while loading and on error.
            Picasso.with(mFragment.getActivity()).load(avatar)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.mipmap.sliding_portrait)
                    .error(R.mipmap.sliding_portrait)
                    .into(mFragment.mUserImage);
        }
        mFragment.mTvUserName.setText(StringEscapeUtils.unescapeJava(mUser.getNickName()));
        String date = DateUtil.getCurrentDate("MM-dd");
        String hour = DateUtil.getCurrentDate("HH:mm");
        mFragment.mDetectionTime.setText(date + " " + hour);
        filtListData();
    }

    public void loadBleData(){
        updateCommand((byte) 0x07);
    }

    private void updateCommand(byte type){
        // The built frame is written first, then the base action is set back to 0x00, so later
        // frames read from the same Command instance no longer carry 0x07.
        mCommand.buildCommandByType(Command.CommandType.BASE_ACTION, type);
        byte[] data = mCommand.getData();
        mBleUtils.writeDevice(data);
        mCommand.buildCommandByType(Command.CommandType.BASE_ACTION, (byte) 0x00);
    }

    /**
     * 上传皮肤检测数据
     */
    public void uploadData(byte water, byte oil){
        BleDevice bleDevice = BleUtils.getInstance().getBleDevice();
        String macAddress = "";
        String factory = "";
        // Without a device, the upload still goes out with an empty MAC and factory string.
        if (bleDevice != null) {
            macAddress = bleDevice.getMac().replace(":",""); 
            factory = bleDevice.getName();
            // "MoLi_WX" is sent as is and a name containing "H001ML" is sent as "H001MF". Anything
            // else is cut at the first dash, so "H002-1A2B" becomes "H002".
            if (!"MoLi_WX".equals(factory)) {
                if (factory.contains("H001ML")) {
                    factory = "H001MF";
                }else{
                    factory = factory.split("-")[0];
                }
            }
        }
        MyHttp.addWetAndOilData(water, oil, macAddress, factory, new MyHttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Parsing with SkinDataModel as the data type is what makes the cast below hold. A
                // non-200 code stores nothing and shows nothing.
                BaseModel model = Utils.fromJsonObject(data,SkinDataModel.class);
                if (model.getCode() == 200) {
                    SkinDataModel skinDataModel = (SkinDataModel) model.getData();
                    SkinData skinData = new SkinData();
                    skinData.setId(skinDataModel.getId());
                    skinData.setUsername(skinDataModel.getUsername());
                    skinData.setTime(skinDataModel.getTime());
                    skinData.setWet(skinDataModel.getWater());
                    skinData.setOil(skinDataModel.getOil());
                    // The stored row takes the server's id, user and time, so it mirrors the
                    // server's record and not the raw bytes that were sent.
                    GreenDaoManager.getInstance().insertSkinData(skinData);
                    filtListData();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mFragment.getContext(),"上传数据失败,请检查当前网络");
            }
        });
    }

    /**
     * 读取本地皮肤检测数据
     * @return
     */
    public List<SkinData> loadSql(){
        return GreenDaoManager.getInstance().loadSkinData();
    }

    /**
     * 更新检测次数与检测时间
     */
    private void filtListData(){
        List<SkinData> skinData = loadSql();
        // The count is the size of whatever loadSkinData returns.
        int skinCount = skinData.size();
        String strCount = String.format(mFragment.getResources().getString(R.string.skin_count_text),skinCount);
        mFragment.setSkinCount(strCount);
        // The time shown is the current clock, not the time of the latest record.
        String date = DateUtil.getCurrentDate("MM-dd");
        String time = DateUtil.getCurrentDate("HH:mm");
        mFragment.mDetectionTime.setText(date + " " + time);
    }



}
