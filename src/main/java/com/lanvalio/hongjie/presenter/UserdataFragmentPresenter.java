/*
 * Keeps the profile screen and the local user row in step. setUserData with views fills the screen
 * from the database and the saved avatar file. The change methods show a date picker or a
 * single-choice list and pass only the picked value to setUserData with values. That method merges
 * the value into the row, sends the full profile, and stores and re-displays it only when the
 * server replies with code 200. The avatar travels from TakePhoto's compressed image through
 * uoloadPhoto as Base64 text.
 */
package com.lanvalio.hongjie.presenter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.adapters.MaritalStatusAdapter;
import com.lanvalio.hongjie.adapters.WheelAdapter;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.ui.CircleImageView;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.wenxiong.fragments.UserdataFragment;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料:显示数据库里的用户信息,修改生日(年龄)、婚姻状况、身高、体重和昵称后上传服务器并保存,
 * 头像拍照或从相册选择,压缩后上传
 */
public class UserdataFragmentPresenter {
    /**
     * Supplies the activity, the string resources and the public view fields that refresh reads
     * back.
     */
    private UserdataFragment mFragment;
    /**
     * Set in setttingTakePhoto, which must be called before takephoto or choosephoto.
     */
    private TakePhoto mTakePhoto;

    public UserdataFragmentPresenter(UserdataFragment fragment) {
        mFragment = fragment;
    }

    /**
     * The avatar is shown from the saved file path even when there is no user row; the text fields
     * are filled only when a row exists.
     */
    public void setUserData(CircleImageView userPic, TextView nickname, TextView age, TextView marital,
                            TextView stature, TextView weight) {
        UserData userData = GreenDaoManager.getInstance().loadUserData();
        String photoPath = ShareUtil.getPhotoPath(mFragment.getActivity());
        if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
            userPic.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        }
        if (userData == null) {
            return;
        }
        nickname.setText(userData.getNickName());
        // Age is worked out again from the stored birth seconds rather than read from the stored
        // age, so it stays correct as time passes.
        age.setText(mFragment.getString(R.string.menu_age_format, getAge(userData.getBirth())));
        // Emotion is 1-based with 0 meaning unset. Emotion 2 shows list item 1, and both 0 and 1
        // show item 0.
        marital.setText(new MaritalStatusAdapter().getItem(Math.max(0, userData.getEmotion() - 1)));
        stature.setText(mFragment.getString(R.string.menu_height_format, userData.getHeight()));
        weight.setText(mFragment.getString(R.string.menu_weight_format, userData.getWeight()));
    }

    /**
     * 开启压缩,拍照和相册返回的都是压缩后的图片
     */
    public void setttingTakePhoto(TakePhoto takePhoto) {
        mTakePhoto = takePhoto;
        // Images are capped at 800 pixels and 100 * 1024 = 102400 bytes.
        mTakePhoto.onEnableCompress(new CompressConfig.Builder().setMaxPixel(800).setMaxSize(100 * 1024).create(), false);
    }

    public void takephoto() {
        mTakePhoto.onPickFromCapture();
    }

    public void choosephoto() {
        mTakePhoto.onPickFromGallery();
    }

    public void changeAge() {
        // The picker opens on the stored birth date (seconds times 1000 gives milliseconds), or on
        // today when there is no row.
        final Calendar calendar = Calendar.getInstance();
        UserData userData = GreenDaoManager.getInstance().loadUserData();
        if (userData != null) {
            calendar.setTimeInMillis(userData.getBirth() * 1000);
        }
        new DatePickerDialog(mFragment.getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date changes; the time of day carried over from the previous value
                // stays in the result, which is then divided by 1000 to get back to seconds.
                calendar.set(year, month, dayOfMonth);
                setUserData(null, calendar.getTimeInMillis() / 1000, 0, 0, 0);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void changeMarriage() {
        UserData userData = GreenDaoManager.getInstance().loadUserData();
        // With an emotion of 0 the checked index is -1, which Android's single-choice list treats
        // as no item checked.
        showPicker(R.string.menu_marital, new MaritalStatusAdapter(), userData == null ? 0 : userData.getEmotion() - 1,
                new OnPick() {
                    @Override
                    public void onPick(int index) {
                        // 婚姻状况从1开始,0表示未设置
                        setUserData(null, 0L, index + 1, 0, 0);
                    }
                });
    }

    public void changeHeight() {
        UserData userData = GreenDaoManager.getInstance().loadUserData();
        // Covers 140 to 200 cm inclusive, which is 61 items. With no row, 160 is checked, which is
        // index 20.
        final RangeAdapter adapter = new RangeAdapter(140, 200, "cm");
        showPicker(R.string.menu_height, adapter, adapter.indexOf(userData == null ? 160 : userData.getHeight()),
                new OnPick() {
                    @Override
                    public void onPick(int index) {
                        setUserData(null, 0L, 0, adapter.valueAt(index), 0);
                    }
                });
    }

    public void changeWeight() {
        UserData userData = GreenDaoManager.getInstance().loadUserData();
        // Covers 35 to 100 kg, which is 66 items. With no row, 50 is checked, which is index 15.
        final RangeAdapter adapter = new RangeAdapter(35, 100, "kg");
        showPicker(R.string.menu_weight, adapter, adapter.indexOf(userData == null ? 50 : userData.getWeight()),
                new OnPick() {
                    @Override
                    public void onPick(int index) {
                        setUserData(null, 0L, 0, 0, adapter.valueAt(index));
                    }
                });
    }

    /**
     * 修改资料,参数为null或0的项不变;服务器保存成功后写入数据库并刷新页面
     */
    public void setUserData(String nickname, long birth, int emotion, int height, int weight) {
        // Without a local row nothing is sent and nothing is reported.
        final UserData userData = GreenDaoManager.getInstance().loadUserData();
        if (userData == null) {
            return;
        }
        if (!TextUtils.isEmpty(nickname)) userData.setNickName(nickname);
        // A new birth also sets the age, so the two are sent together and stay consistent.
        if (birth != 0) {
            userData.setBirth(birth);
            userData.setAge(getAge(birth));
        }
        if (emotion != 0) userData.setEmotion(emotion);
        if (height != 0) userData.setHeight(height);
        if (weight != 0) userData.setWeight(weight);
        // Every profile field is sent using the merged values, not only the field that changed, so
        // the server gets a complete profile.
        Map<String, String> params = new HashMap<>();
        params.put("nickname", userData.getNickName());
        params.put("birth", String.valueOf(userData.getBirth()));
        params.put("age", String.valueOf(userData.getAge()));
        params.put("emotion", String.valueOf(userData.getEmotion()));
        params.put("height", String.valueOf(userData.getHeight()));
        params.put("weight", String.valueOf(userData.getWeight()));
        MyHttp.updateUserInfo(params, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Only the envelope code is checked. For any other code, or on a network error,
                // the changed row is not written to the database.
                if (new Gson().fromJson(response, BaseModel.class).getCode() == 200) {
                    GreenDaoManager.getInstance().insetUserData(userData);
                    refresh();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mFragment.getActivity(), R.string.login_network_exp);
            }
        });
    }

    /**
     * 上传压缩后的头像,成功后保存头像地址和本地路径
     */
    public void uoloadPhoto(final String path) {
        // Reads the whole file into memory, into an array sized to the file's length.
        byte[] bytes;
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            file.close();
        } catch (IOException e) {
            ToastUtil.showToast(mFragment.getActivity(), R.string.menu_photo_fail);
            return;
        }
        // NO_WRAP gives one Base64 line with no line breaks inside the parameter.
        MyHttp.uploadAvatar(Base64.encodeToString(bytes, Base64.NO_WRAP), new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = new Gson().fromJson(response, BaseModel.class);
                if (baseModel.getCode() == 200) {
                    UserData userData = GreenDaoManager.getInstance().loadUserData();
                    if (userData != null) {
                        // The reply's data field holds the avatar address and is stored as text.
                        userData.setAvatar(String.valueOf(baseModel.getData()));
                        GreenDaoManager.getInstance().insetUserData(userData);
                    }
                    // The local path is saved even when there is no row, so the screen can show
                    // the picture from the file.
                    ShareUtil.savaPhotoPath(mFragment.getActivity(), path);
                    refresh();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mFragment.getActivity(), R.string.login_network_exp);
            }
        });
    }

    private void refresh() {
        // Skips the view refresh when the fragment is no longer attached, because replies can
        // arrive after it leaves.
        if (mFragment.getActivity() != null) {
            setUserData(mFragment.mUserPic, mFragment.mTvNickname, mFragment.mTvAge, mFragment.mTvMarital,
                    mFragment.mTvStature, mFragment.mTvWeight);
        }
    }

    /**
     * Takes the difference in years and subtracts one when today's day of the year comes before
     * the birth day of the year. Born on day 167 some 24 years ago, with today on day 61, gives 24
     * - 1 = 23. A future birth is clamped to 0.
     */
    private static int getAge(long birth) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birth * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(0, age);
    }

    /**
     * Copies the adapter's labels into an array for a single-choice dialog with the given item
     * pre-checked.
     */
    private void showPicker(int title, final WheelAdapter adapter, int checked, final OnPick onPick) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        new AlertDialog.Builder(mFragment.getActivity()).setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on any tap, and the tapped index is then passed to the
                        // callback.
                        dialog.dismiss();
                        onPick.onPick(which);
                    }
                }).show();
    }

    private interface OnPick {
        void onPick(int index);
    }

    /**
     * 身高、体重选择:min到max的整数,带单位
     */
    private static class RangeAdapter implements WheelAdapter {
        /**
         * Integer range from min to max, both inclusive; each label is the number followed by its
         * unit.
         */
        private final int min;
        private final int max;
        private final String unit;

        RangeAdapter(int min, int max, String unit) {
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        /**
         * Does no bounds check; indexes come from the dialog built from this same range.
         */
        int valueAt(int index) {
            return min + index;
        }

        /**
         * The value is capped at max, then shifted by min and floored at 0. In 140 to 200, 250
         * gives index 60 and 120 gives index 0.
         */
        int indexOf(int value) {
            return Math.max(0, Math.min(max, value) - min);
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return (min + index) + unit;
        }

        @Override
        public int getMaximumLength() {
            // Fixed width; the longest label, "200cm", is 5 characters.
            return 5;
        }
    }
}
