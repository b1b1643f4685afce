/*
 * Shows a phone-and-password login screen that either logs in automatically from stored
 * credentials or checks typed input before passing it to LoginActivityPresenter. onCreate binds
 * the views, prefers the GreenDao LoginData record, falls back once to the older
 * "cookieName"/"cookiePassword" preferences, and otherwise only prefills a remembered username.
 * Two TextWatchers restrict input as it is typed: the phone must start with 1 and is cut to 11
 * characters, and the password loses spaces and is cut to 20. The public methods turnOtherView,
 * noRegister, passwordError, networkError and loginError handle login outcomes, and each closes
 * the wait dialog shown before the login call.
 */
package com.lanvalio.hongjie.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.LoginData;
import com.lanvalio.hongjie.presenter.LoginActivityPresenter;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.lanvalio.hongjie.utils.DialogUtil;
import com.lanvalio.hongjie.utils.SharedUtil;
import com.lanvalio.hongjie.utils.StatusbarUtils;
import com.lanvalio.hongjie.utils.StrUtils;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.wenxiong.utils.NetUtil;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends SystemStatusBarActivity {

    private EditText mETPhone = null;//提示输入手机号码
    private EditText mETPassWord = null;//输入密码
    /**
     * Filled with the trimmed field text on each login button click, just before validation.
     */
    private String mStrName = null;
    private String mStrPwd = null;
    private Button loginBtn = null;//登陆按钮
    private LoginActivityPresenter mPresenter;
    private ImageView clean;
    /**
     * Separator the password watcher splits on, so every space is removed from the password.
     */
    private static final String SPACE = " ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, R.color.login_title, false);
        StatusbarUtils.setNavigationBarColor(this);
        mPresenter = new LoginActivityPresenter(this);
        //初始化连接状态
        ShareUtil.updateConnectStatus(this, false);
        //获取输入手机号
        mETPhone = (EditText) findViewById(R.id.id_login_username);
        // Prefills the phone from the intent, but saved login data further down overwrites this
        // value.
        String username = getIntent().getStringExtra(MyApplication.USERNAME);
        if (username != null) {
            mETPhone.setText(username);
        }
        //获取输入密码
        mETPassWord = (EditText) findViewById(R.id.id_login_pw);
        CheckBox visible = (CheckBox) findViewById(R.id.id_login_visible);
        TextView forgetPw = (TextView) findViewById(R.id.id_login_forget_pw);
        //清空按钮
        clean = (ImageView) findViewById(R.id.id_clean);
        clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone watcher's afterTextChanged sees the empty text and hides this clear
                // icon again.
                mETPhone.setText("");
            }
        });
        //登陆按钮
        loginBtn = (Button) findViewById(R.id.id_login);
        //注册按钮
        Button registerTxt = (Button) findViewById(R.id.id_register);
        loginBtn.setOnClickListener(new LoginOnClickListener());
        //跳转到忘记密码界面
        forgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivitySwitcher.getInstance().goToFwdActivity(LoginActivity.this, true);
            }
        });
        //跳转到注册界面
        registerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.getInstance().goToRegisterActivity(LoginActivity.this, true);
            }
        });

        //从SharedPreferences中读取username和password
        String cookiePhone = SharedUtil.getString(this, "cookieName");
        // Older credentials in SharedPreferences are read only to migrate them when GreenDao has
        // no LoginData.
        String cookiePwd = SharedUtil.getString(this, "cookiePassword");
        LoginData loginData = GreenDaoManager.getInstance().loadLoginData();
        // Example: both preference values set and no stored record gives a LoginData built from
        // them; if a record already exists, the preference values are ignored.
        if (!TextUtils.isEmpty(cookiePhone) && !TextUtils.isEmpty(cookiePwd) && loginData == null) {
            loginData = new LoginData();
            loginData.setMUsername(cookiePhone);
            loginData.setMPassword(cookiePwd);

            // Blanking both keys means this migration branch can run only once.
            SharedUtil.putString(this, "cookieName", "");
            SharedUtil.putString(this, "cookiePassword", "");
        }

        if (loginData != null) {
            String login_phone = loginData.getMUsername();
            String login_pwd = loginData.getMPassword();

            mETPhone.setText(login_phone);
            mETPassWord.setText(login_pwd);

            // Without a network the fields stay filled and no wait dialog is shown, so the user
            // can press login later.
            if (!NetUtil.isNetworkConnected(this)) {
                ToastUtil.showToast(this, getString(R.string.login_network_exp));
            } else {
                DialogUtil.WaitDialog(this, getResources().getString(R.string.login_logining));

                login(login_phone, login_pwd);
            }

        } else {
            // The clear icon is shown and the cursor moved by hand here because the phone watcher
            // that normally does this is attached only at the end of onCreate.
            String userName = SPUtils.getInstance().getString("username");
            if (!TextUtils.isEmpty(userName)) {
                mETPhone.setText(userName);
                mETPhone.setSelection(userName.length());
                clean.setVisibility(View.VISIBLE);
            }
        }

        // Only the display changes between plain and masked; the password text itself stays the
        // same.
        visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    mETPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    mETPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Watchers are added once here, so each edit runs one copy of each.
        monitorPhoneET();//实现编辑状态监听
        // Because the watchers are attached after all the prefilling above, text set earlier in
        // onCreate is not checked for the leading 1, the length limits or spaces.
        monitorPwdET();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics can track the time this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /*
     * 功能：实现编辑状态监听
     */
    private void monitorPhoneET() {
        mETPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    char first = s.charAt(0);
                    // Any first character other than 1 wipes the whole field, so only input
                    // starting with 1 can be typed.
                    if (first != '1') {
                        // setText runs this watcher again, but with empty text the length check
                        // fails, so the re-entry stops there. Example: pasting "8613800138000"
                        // clears the field.
                        mETPhone.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = mETPhone.getText();
                // Lengths are taken after trimming, so surrounding spaces neither show the clear
                // icon nor count toward the 11-character limit.
                String newStr = editable.toString().trim();
                int len = newStr.length();
                if (len == 0) {
                    clean.setVisibility(View.INVISIBLE);
                } else {
                    clean.setVisibility(View.VISIBLE);
                }
                // Example: typing a twelfth digit after "13800138000" gives len 12; the text is
                // cut back to "13800138000" and the cursor is restored, clamped to 11.
                if (len > 11) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = newStr.substring(0, 11);
                    mETPhone.setText(str);
                    // setText installs a new Editable, so it is fetched again before the selection
                    // is set on it; the nested watcher call sees 11 characters and does nothing.
                    editable = mETPhone.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });
    }

    private void monitorPwdET() {
        mETPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Example: "ab c" splits into "ab" and "c" and is rewritten as "abc"; runs of
                // spaces give empty pieces that add nothing. The cursor goes to start, where the
                // edit began.
                if (s.toString().contains(SPACE)) {
                    String[] tempStr = s.toString().split(SPACE);
                    String str = "";
                    for (int i = 0; i < tempStr.length; i++) {
                        str += tempStr[i];
                    }
                    // The nested callback finds no space in the rewritten text, so it does not
                    // rewrite it again.
                    mETPassWord.setText(str);
                    mETPassWord.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = mETPassWord.getText();
                String newStr = editable.toString().trim();
                int len = newStr.length();
                // More than 20 characters keeps only the first 20 and shows a toast, with the same
                // clamped cursor restore as the phone field.
                if (len > 20) {
                    Toast.makeText(LoginActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = newStr.substring(0, 20);
                    mETPassWord.setText(str);
                    editable = mETPassWord.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });

    }

    /**
     * 功能：登陆按钮监听
     */
    public class LoginOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks run in this order: network, empty phone, under 11 digits,
            // StrUtils.isMobileNo, empty password, password under 6 characters. Each failure shows
            // a toast, focuses the field and returns before the wait dialog appears.
            if (v == loginBtn) {
                mStrName = mETPhone.getText().toString().trim();
                mStrPwd = mETPassWord.getText().toString().trim();
                if (!NetUtil.isNetworkConnected(LoginActivity.this)) {
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.login_network_exp));
                    return;
                }
                if (TextUtils.isEmpty(mStrName)) {
                    Toast.makeText(LoginActivity.this, "手机号码为空", Toast.LENGTH_SHORT).show();
                    mETPhone.setFocusable(true);
                    mETPhone.requestFocus();
                    return;
                }

                if (mStrName.length() < 11) {
                    ToastUtil.showToast(LoginActivity.this, "手机号码格式不正确");
                    mETPhone.setFocusable(true);
                    mETPhone.requestFocus();
                    return;
                }

                if (!StrUtils.isMobileNo(mStrName)) {
                    ToastUtil.showToast(LoginActivity.this, "手机号码不存在");
                    mETPhone.setFocusable(true);
                    mETPhone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(mStrPwd)) {
                    Toast.makeText(LoginActivity.this, "密码为空", Toast.LENGTH_SHORT).show();
                    mETPassWord.setFocusable(true);
                    mETPassWord.requestFocus();
                    return;
                }

                if (mStrPwd.length() < 6) {
                    Toast.makeText(LoginActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    mETPassWord.setFocusable(true);
                    mETPassWord.requestFocus();
                    return;
                }
                // The dialog stays open until one of the outcome methods below calls
                // DialogUtil.dimss.
                DialogUtil.WaitDialog(LoginActivity.this, getResources().getString(R.string.login_logining));

                login(mStrName, mStrPwd);
            }

        }
    }


    private void login(String username, String pwd) {
        mPresenter.login(username, pwd);
    }

    /**
     * Never reset, so only the first back press shows the hint; every later press finishes the
     * activity, however much time has passed.
     */
    int press_count = 0;

    /**
     * Success path: closes the wait dialog and opens the main control screen.
     */
    public void turnOtherView() {
        DialogUtil.dimss();
        ActivitySwitcher.getInstance().goToMainControlActivity(this, true);
    }

    @Override
    public void onBackPressed() {
        if (press_count == 0) {
            Toast.makeText(LoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            press_count++;
        } else {
            finish();
        }
    }

    /**
     * Offers to register the phone number; the positive button passes it to RegisterActivity under
     * the "phone" extra.
     */
    public void noRegister(final String username) {
        DialogUtil.dimss();
        new AlertDialog.Builder(this)
                .setMessage("该手机号未注册")
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("phone", username);
                        ActivitySwitcher.getInstance().goToRegisterActivity(intent, LoginActivity.this, true);
                    }
                })
                .show();
    }

    /**
     * Moves focus to the password field so the user can retype it after the error toast.
     */
    public void passwordError() {
        DialogUtil.dimss();
        ToastUtil.showToast(this, "手机号或者密码错误");
        mETPassWord.setFocusable(true);
        mETPassWord.requestFocus();
    }

    public void networkError() {
        ToastUtil.showToast(this, R.string.login_network_exp);
        DialogUtil.dimss();
    }

    /**
     * Shows msg as given, then closes the wait dialog.
     */
    public void loginError(String msg) {
        ToastUtil.showToast(this, msg);
        DialogUtil.dimss();
    }
}
