/*
 * Signs a user in with phone number and password; on success it keeps the returned user as
 * Constant.userInfo, saves the entered account and password in the user_info preferences, and
 * closes. checkInput validates both fields, then passes uiHandler to UserAction.doLogin and queues
 * 1001 to show the progress dialog. UIHandler treats 1002 as a plain hide, 1003 as success with a
 * UserInfoVo in msg.obj, and 1004 as failure. The forgot-password and register links open their
 * screens for a result, and the fields are refilled from preferences when those return. A QQ login
 * entry through the Tencent SDK only logs its callbacks.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.LogUtils;
import com.valrabex.master.vo.user.UserInfoVo;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

//登录 界面
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText mAccountEditText, mPasswordEditText;
    private Button mLoginButton;
    private TextView mRegisterNow, mForgetPasswrod;
    /**
     * Message 1001 creates this only while it is null; 1004 resets it, so the next attempt after a
     * failure shows a new dialog.
     */
    private CustomProgressDialog mCustomProgressDialog;


    private UserAction mUserAction;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Mode 0 is MODE_PRIVATE; the same file holds the saved userName and password.
        sp = getSharedPreferences("user_info", 0);
        mUserAction = new UserAction(this);
        mMineAlert = new MineAlert(this);
        initView();

    }

    private void initView() {
        mAccountEditText = (EditText) findViewById(R.id.login_account);
        mPasswordEditText = (EditText) findViewById(R.id.login_password);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mForgetPasswrod = (TextView) findViewById(R.id.login_seek_password);
        mRegisterNow = (TextView) findViewById(R.id.login_register_quickly);
        mLoginButton.setOnClickListener(this);
        mForgetPasswrod.setOnClickListener(this);
        mRegisterNow.setOnClickListener(this);
        // Phone input type, since the account is a phone number.
        mAccountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Prefills the account saved by the last successful login, or leaves the field empty.
        mAccountEditText.setText(sp.getString("userName", ""));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_head_img_back:
                finish();
                break;
            case R.id.login_button:
                checkInput();
                break;
            case R.id.login_seek_password:
                Intent seekIntent = new Intent();
                seekIntent.setClass(this, SeekPasswordActivity.class);
                // The request codes 1001 and 1000 are never checked; onActivityResult refills the
                // fields for either.
                startActivityForResult(seekIntent, 1001);
                break;
            case R.id.login_register_quickly:
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, RegisterActivity.class);
                startActivityForResult(loginIntent, 1000);
                break;
            default:
                break;
        }
    }
    //QQ登录
    private Tencent mTencent;


    public void login() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        // Starts QQ login only when the SDK has no valid session.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "LoginActivity", new LoginListener());//LoginActivity 作用域
        }
    }

    /**
     * Each callback only writes a debug log; the response object is not read.
     */
    private class LoginListener implements IUiListener {
        @Override
        public void onComplete(Object responseObj) {
            LogUtils.d("onComplete");
        }

        @Override
        public void onError(UiError errorCode) {
            LogUtils.d("onError");
        }

        @Override
        public void onCancel() {
            LogUtils.d("onCancel");
        }
    }
    //QQ登录结束

    private void checkInput() {
        String tel = mAccountEditText.getText().toString();
        String pwd = mPasswordEditText.getText().toString();
        // The phone is checked before the password, so only the first empty field is reported.
        if (StringUtils.isEmpty(tel)) {
            showMessage("手机号码不能为空!");
        } else if (StringUtils.isEmpty(pwd)) {
            showMessage("密码不能为空!");
        } else {
            // The handler is passed along so the login outcome comes back as a message on the main
            // thread.
            mUserAction.doLogin(tel, pwd, uiHandler);
            uiHandler.sendEmptyMessage(1001);
        }
    }                                      //判断输入并登录

    /**
     * Created together with the activity on the main thread, so its messages are handled there.
     */
    private Handler uiHandler = new UIHandler();

    private void initLoginedUserData(Message msg) {
        // Casts msg.obj to the UserInfoVo carried by message 1003; it becomes the app-wide
        // logged-in user.
        Constant.userInfo = (UserInfoVo) msg.obj;
        // The trimmed account is what initView and onActivityResult later prefill.
        sp.edit().putString("userName", mAccountEditText.getText().toString().trim()).apply();
        sp.edit().putString("password", mPasswordEditText.getText().toString().trim()).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, reloading whatever the screen that just closed
        // left in preferences.
        mAccountEditText.setText(sp.getString("userName", ""));
        mPasswordEditText.setText(sp.getString("password", ""));
    }

    class UIHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (mCustomProgressDialog == null) {
                        mCustomProgressDialog = CustomProgressDialog.createDialog(LoginActivity.this);
                        mCustomProgressDialog.show();
                    }
                    break;
                case 1002:
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.hideProgressDialog();
                    }
                    break;
                case 1003:
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.hideProgressDialog();
                    }
                    // The data is saved before finish, so the stored account is in place once the
                    // activity closes.
                    initLoginedUserData(msg);
                    finish();
                    break;
                case 1004:
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.hideProgressDialog();
                        mCustomProgressDialog = null;
                    }
                    // Errors are shown with the MineAlert built in onCreate.
                    showMessage("登录失败!");
                    break;
            }
        }
    }

    private MineAlert mMineAlert;

    private void showMessage(String message) {
        mMineAlert.show(message);
    }

}
