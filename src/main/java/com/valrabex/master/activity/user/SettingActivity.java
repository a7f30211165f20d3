/*
 * Shows the settings screen: it fills in a version label and the size of the app cache directory,
 * then sends row clicks to the about and feedback screens, to cache clearing, to an update check
 * through AutoUpdate, or to logout. Logout resets the global login state in Constant, blanks the
 * stored credentials, drops the session cookie from the shared HttpClientUtils cookie store, logs
 * out of the EMChatManager chat session and finishes with RESULT_OK. Cache size comes from a
 * recursive walk of getCacheDir() and is shown in 1024-based units.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.valrabex.master.R;
import com.valrabex.master.network.HttpClientUtils;
import com.valrabex.master.utils.AutoUpdate;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 设置
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    private Button mQuitButton;
    private RelativeLayout mAboutUsRelativeLayout;
    private RelativeLayout mFeedBackRelativeLayout;
    private RelativeLayout mRel_cleac_chace;
    private RelativeLayout mCheckUpdateRelativeLayout;
    private TextView       version_code, cache_size;
    /**
     * Created in onCreate before initView registers any click listener, so it exists by the time
     * onClick asks it for an update check.
     */
    private AutoUpdate     autoUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);//禁用窗口背景
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        autoUpdate = new AutoUpdate(this);
        initView();
        version_code.setText("V1.5.0");
    }


    /**
     * Binds each row and registers this activity as its click listener; the cache label is
     * computed right here by walking the whole cache directory on the calling thread.
     */
    private void initView() {
        mQuitButton = (Button) findViewById(R.id.setting_button);
        mQuitButton.setOnClickListener(this);
        version_code = (TextView) findViewById(R.id.version_code);
        mAboutUsRelativeLayout = (RelativeLayout) findViewById(R.id.setting_about_us_relativelayout);
        mAboutUsRelativeLayout.setOnClickListener(this);
        mFeedBackRelativeLayout = (RelativeLayout) findViewById(R.id.setting_feed_back_relativelayout);
        mFeedBackRelativeLayout.setOnClickListener(this);
        mRel_cleac_chace = (RelativeLayout) findViewById(R.id.rel_cleac_chace);
        mRel_cleac_chace.setOnClickListener(this);
        mCheckUpdateRelativeLayout = (RelativeLayout) findViewById(R.id.setting_check_update_relativelayout);
        mCheckUpdateRelativeLayout.setOnClickListener(this);
        cache_size = (TextView) findViewById(R.id.cache_size);
        cache_size.setText(getFormatSize(getFolderSize(getCacheDir())));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_head_img_back:
                finish();
                break;
            case R.id.setting_about_us_relativelayout:
                Intent about = new Intent();
                about.setClass(SettingActivity.this, AboutUsActivity.class);
                startActivity(about);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.setting_feed_back_relativelayout:
                Intent feedBack = new Intent();
                feedBack.setClass(SettingActivity.this, ReturnBackActivity.class);
                startActivity(feedBack);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.rel_cleac_chace:
                // The image loader's disc cache is cleared first, then getCacheDir() is emptied;
                // the label is set to zero by hand rather than measured again.
                ImageLoader.getInstance().clearDiscCache();
                deleteFilesByDirectory(getCacheDir());
                cache_size.setText("0.00B");
                ToastUtil.showToast(this, "清除成功");
                break;
            case R.id.setting_check_update_relativelayout:


                autoUpdate.checkUpdate();

                break;
            case R.id.setting_button:
                Constant.isLogin = false;
                Constant.userInfo = null;

                // Both credentials are overwritten with empty strings rather than removed, each
                // through its own apply().
                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                sp.edit().putString("userName","").apply();
                sp.edit().putString("password","").apply();
                // 结束服务器会话：去掉会话 Cookie
                List<Cookie> cookies = new ArrayList<Cookie>(HttpClientUtils.getCookieStore().getCookies());
                // The cookies were copied into a list before clear(), because the loop below
                // rebuilds the store from that snapshot, re-adding every cookie except the session
                // one.
                HttpClientUtils.getCookieStore().clear();
                for (Cookie cookie : cookies) {
                    if (!"PHPSESSID".equals(cookie.getName())) {
                        HttpClientUtils.getCookieStore().addCookie(cookie);
                    }
                }

                EMChatManager.getInstance().logout();
                // RESULT_OK tells whichever screen started this one for a result that the user has
                // logged out.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Recurses depth first so each subdirectory is emptied before its own delete(); the directory
     * passed in is kept and only its contents go. Anything that is not an existing directory is
     * left alone.
     */
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                System.out.println("chc----file" + item.getName() + ":::" + item.getPath());
                deleteFilesByDirectory(item);
                item.delete();
            }
        }
    }

    /**
     * Returns the byte length of a plain file, or for a directory the sum over its whole subtree;
     * a folder holding files of 1000 and 536 bytes gives 1536.
     */
    private long getFolderSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File item : file.listFiles()) {
            size += getFolderSize(item);
        }
        return size;
    }

    /**
     * Divides by 1024 step by step and stops at the first unit where the value is below 1024.
     * Example: 1536 gives 1.5 KB, rounded half up to two places as "1.50KB"; 500 stays in bytes
     * and prints as "500.0Byte" because size is a double.
     */
    private String getFormatSize(double size) {

        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the decimal text of the value,
            // so 1.005 becomes 1.01 instead of being pulled down by its binary form.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Shows the "already latest version" toast for message code 1004, after the normal dispatch
     * has run.
     */
    class UIHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1004://一键检测
                    ToastUtil.showToast(SettingActivity.this, "已是最新版本!");
                    break;
            }
        }
    }

}
