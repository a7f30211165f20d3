/*
 * Lets the user edit their profile on a local working copy of the global Constant.userInfo, so the
 * shared object changes only once the server confirms. Each field is edited through a dialog or a
 * child screen that updates both its label and the working copy, and the update text or the submit
 * button sends the copy through ControlAction.updateInfo. Results come back as messages on
 * MyHandler, which forwards them to handleMessage; on success the edited fields are copied into
 * Constant.userInfo and posted on EventBus. The avatar follows its own chain of request codes:
 * camera (2) or gallery (1), then crop (3), then a local save and an upload through saveUserhead.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.LogUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.view.SmartDatePickDialog;
import com.valrabex.master.vo.user.UserInfoVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePickDialog;

/**
 * 修改个人信息
 *
 */
public class UpdateUserDataActivity extends Activity implements View.OnClickListener {
    private TextView tv_name, user_nickname;
    public static final String KEY_NICK = "nickname";
    public static final String KEY_NAME = "name";
    /**
     * Folder on external storage where setPicToView writes the cropped avatar as head.jpg.
     */
    private String path = Environment.getExternalStorageDirectory() + "/myHead/";
    private CircularImage ivHead;
    private EditText userNameValue;
    private RelativeLayout rel_upload, rel_choose;
    private Button rel_cancel;
    private RelativeLayout rel_userName, rel_name, rel_sex, rel_address, rel_datetime, rel_period;
    private TextView edit_user_period, user_datetime, user_sex_txt, tvAddress;
    private Bitmap head;
    /**
     * Path handed to saveUserhead: the camera branch sets it to the raw photo, and setPicToView
     * replaces it with the cropped file whenever storage is mounted.
     */
    private String fileName = "";
    private UserInfoVo userinfo;
    private ControlAction control;
    /**
     * Built at field initialisation so it already exists when onCreate passes it to ControlAction;
     * it refers to the activity only weakly.
     */
    private MyHandler handler = new MyHandler(this);
    private Button btnSubmit, saveUserNameBtn;
    private LayoutInflater mInflater;
    private Intent intent;
    /**
     * builder is the avatar source dialog, kept and reused across calls; sexDialog is rebuilt on
     * each showSexDialog call and closed by resetSex.
     */
    private AlertDialog builder, sexDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_user_personal_data);
        // Passing handler here is what routes server results back to handleMessage.
        control = ControlAction.getInstance(this, handler);
        mInflater = LayoutInflater.from(this);
        initView();
        userinfo = new UserInfoVo();
        // The listed fields are copied one by one, so edits on userinfo leave the shared object
        // alone until handleMessage copies them back after success; with no logged-in user the
        // copy stays blank.
        if (Constant.userInfo != null) {
            userinfo.setUid(Constant.userInfo.getUid());
            userinfo.setUsername(Constant.userInfo.getUsername());
            userinfo.setName(Constant.userInfo.getName());
            userinfo.setNickname(Constant.userInfo.getNickname());
            userinfo.setAddress(Constant.userInfo.getAddress());
            userinfo.setAvatar_url(Constant.userInfo.getAvatar_url());
            userinfo.setBirthday(Constant.userInfo.getBirthday());
            userinfo.setSex(Constant.userInfo.getSex());
            userinfo.setDegree(Constant.userInfo.getDegree());
        }
        tv_name.setText(userinfo.getName());
        user_nickname.setText(userinfo.getNickname());
        // Sex "0" shows male; every other value, null included, shows female.
        if ("0".equals(userinfo.getSex())) {
            user_sex_txt.setText("男");
        } else {
            user_sex_txt.setText("女");
        }
        String birth = userinfo.getBirthday();
        // An empty birthday falls back to a fixed date before it is parsed with the yyyy-MM-dd
        // pattern.
        if (TextUtils.isEmpty(birth)) {
            birth = "2010-3-12";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date mBirth = null;
        try {
            mBirth = format.parse(birth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mBirth);
        if (!TextUtils.isEmpty(userinfo.getAvatar_url())) {
            ImageLoader.getInstance().displayImage(userinfo.getAvatar_url(), ivHead);
        }
        tvAddress.setText(userinfo.getAddress());
        // The label shows the stored string as is, not the fallback, so an empty birthday leaves
        // it blank; showBirthDayDialog later reads this label to seed its picker.
        user_datetime.setText(userinfo.getBirthday());
        edit_user_period.setText(userinfo.getDegree());
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        user_nickname = (TextView) findViewById(R.id.user_nickname);
        ivHead = (CircularImage) findViewById(R.id.user_icon_img);
        btnSubmit = (Button) findViewById(R.id.submit_update_user);
        tvAddress = (TextView) findViewById(R.id.edit_add);
        rel_userName = (RelativeLayout) findViewById(R.id.rel_userName);
        rel_name = (RelativeLayout) findViewById(R.id.rel_name);
        rel_sex = (RelativeLayout) findViewById(R.id.rel_sex);
        rel_datetime = (RelativeLayout) findViewById(R.id.rel_datetime);
        rel_period = (RelativeLayout) findViewById(R.id.rel_period);
        rel_address = (RelativeLayout) findViewById(R.id.rel_address);
        user_sex_txt = (TextView) findViewById(R.id.user_sex_txt);
        edit_user_period = (TextView) findViewById(R.id.edit_user_period);
        user_datetime = (TextView) findViewById(R.id.user_datetime);
        TextView updateText = (TextView) findViewById(R.id.update_user_txt);
        updateText.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        rel_userName.setOnClickListener(this);
        rel_name.setOnClickListener(this);
        rel_sex.setOnClickListener(this);
        rel_datetime.setOnClickListener(this);
        rel_period.setOnClickListener(this);
        rel_address.setOnClickListener(this);
    }

    /**
     * One dialog instance is reused, but its view is inflated and its three rows are bound again
     * on every call. The content view is set after show() so it replaces the layout AlertDialog
     * installs when it is first shown.
     */
    public void showDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(mInflater.getContext()).create();
        }
        builder.show();
        Window window = builder.getWindow();
        View addView = mInflater.inflate(R.layout.update_head_icon, null);
        window.setContentView(addView);
        rel_upload = (RelativeLayout) addView.findViewById(R.id.rel_upload);
        rel_choose = (RelativeLayout) addView.findViewById(R.id.rel_choose);
        rel_cancel = (Button) addView.findViewById(R.id.btn_cancel);
        rel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拍照
                //意图：跳转到系统相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //设置保存头像
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "head.jpg")));
                // The camera writes the full photo to head.jpg at the storage root; case 2 of
                // onActivityResult reads it back from that same path.
                startActivityForResult(intent, 2);
            }
        });
        rel_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // A gallery pick returns the image URI in the result data, which case 1 hands to
                // the crop step.
                startActivityForResult(intent1, 1);
            }
        });
        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 gallery, 2 camera, 3 crop, 4 address or degree picker. A cancelled
        // gallery pick or photo closes the avatar chooser.
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());// 裁剪图片
                } else {
                    builder.dismiss();
                }
                break;
            // 如果是调用相机拍照时
            case 2:
                if (resultCode == RESULT_OK) {
                    //拍照后设置图片,需要先声明一个File
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));// 裁剪图片
                    Log.e("File temp", temp + "拍照上传");
                    // Records the raw photo path; the upload in case 3 uses it only when external
                    // storage is not mounted, because setPicToView otherwise overwrites it.
                    fileName = temp.toString();
                } else {
                    builder.dismiss();
                }
                break;
            // 取得裁剪后的图片
            case 3:
                // 放弃裁剪时 data 为空
                if (data != null) {
                    // The cropped bitmap comes back inline under "data" because cropPhoto asked
                    // for return-data.
                    head = data.getExtras().getParcelable("data");
                    if (head != null) {
                        // 保存并上传头像
                        setPicToView(head);
                        // setPicToView has to run first: it writes the file and sets fileName,
                        // which the upload then reads.
                        control.saveUserhead(fileName);
                        ivHead.setImageBitmap(head);
                        builder.dismiss();
                    }
                }
                break;
            // The address and the degree screens both reply under request code 4, and the result
            // code tells them apart: 1 for an address, 5 for a degree. Each inner branch calls
            // super and returns, so none falls into the default case.
            case 4:
                switch (resultCode) {
                    case 1:
                        String areaId = data.getStringExtra("areaId");
                        Log.e("areaId",areaId);
                        String address = data.getStringExtra("address");
                        tvAddress.setText(address);
                        userinfo.setAddress(address);
                        // Only the working copy changes here; the server receives the new region
                        // on the next updateInfo.
                        userinfo.setRegion_id(areaId);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    case 5:
                        String periodId = data.getStringExtra("dgressId");
                        String periodName = data.getStringExtra("dgressName");
                        Log.e("dgressName", periodName  + "periodId" + periodId);
                        edit_user_period.setText(periodName);
                        userinfo.setDegree(periodName);
                        userinfo.setDegreeId(periodId);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Asks the system crop action for a 1:1 crop scaled to 150 by 150 pixels and returned as a
     * bitmap in the result extras, under request code 3.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Bitmap mBitmap) {
        // Returns without writing when external storage is not mounted, leaving fileName as it
        // was.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream b = null;
        File file = new File(path);
        // mkdirs also creates missing parents; when the folder already exists it just returns
        // false.
        file.mkdirs();// 创建文件夹
        fileName = path + "head.jpg";// 图片名字
        try {
            b = new FileOutputStream(fileName);
            // Written as JPEG at quality 100; the finally block flushes and closes the stream
            // whether or not compress ran, and skips this when the file could not be opened.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Several ids share a handler: the update text and the submit button both send updateInfo,
        // and the two name rows share one dialog told apart by id. sex_boy and sex_girl come from
        // the sex dialog, whose items use this activity as their listener.
        switch (v.getId()) {
            case R.id.title_head_img_back:
                finish();
                break;
            case R.id.update_user_txt:
                control.updateInfo(userinfo);
                break;
            case R.id.rel_userName:
            case R.id.rel_name:
                showResetUserNameDialog(v);
                break;
            case R.id.user_icon_img:
                showDialog();
                break;
            case R.id.rel_sex:
                showSexDialog();
                break;
            case R.id.rel_datetime:
                showBirthDayDialog();
                break;

            case R.id.rel_address:
                // Address and degree both open UserSelectAddressActivity; only the extra key
                // differs, and onActivityResult tells the replies apart by result code.
                intent = new Intent();
                intent.setClass(this, UserSelectAddressActivity.class);
                intent.putExtra("userAddress", "中国");
                startActivityForResult(intent, 4);
                break;
            case R.id.rel_period:
                intent = new Intent();
                intent.setClass(this, UserSelectAddressActivity.class);
                intent.putExtra("userPeriod", "高中");
                startActivityForResult(intent, 4);
                break;


            case R.id.submit_update_user:
                // Submit first pulls the shown address and names back into the working copy; the
                // update text sends userinfo as it stands.
                userinfo.setAddress(tvAddress.getText().toString());
                userinfo.setName(tv_name.getText().toString());
                userinfo.setNickname(user_nickname.getText().toString());
                control.updateInfo(userinfo);
                break;
            case R.id.sex_boy:
                resetSex(v.getId());
                break;
            case R.id.sex_girl:
                resetSex(v.getId());
                break;
        }
    }

    /**
     * Relies on sexDialog having been created by showSexDialog, whose items are what send these
     * ids.
     */
    private void resetSex(int viewId) {
        // Male is stored as "0" and anything else as "1", matching the check in onCreate.
        if (viewId == R.id.sex_boy) {
            userinfo.setSex("0");
            user_sex_txt.setText("男");
        } else {
            userinfo.setSex("1");
            user_sex_txt.setText("女");
        }
        sexDialog.dismiss();
    }

    /**
     * 显示设置用户名（修改昵称和真实姓名）的Dialog
     */
    private void showResetUserNameDialog(final View nameView) {
        // The rel_userName row edits the nickname and the rel_name row the real name; the dialog
        // starts filled with the current label text.
        final Dialog userNameDialog = new Dialog(this, R.style.dialog);
        final View userNameView = UIUtils.inflate(R.layout.set_user_name_dialog);
        saveUserNameBtn = (Button) userNameView.findViewById(R.id.btn_save_user_name);
        userNameValue = (EditText) userNameView.findViewById(R.id.new_user_name_txt);
        TextView infoView = (TextView) userNameView.findViewById(R.id.user_name_info);
        UIUtils.showKeyboard(userNameValue);
        if (nameView.getId() == R.id.rel_userName) {
            userNameValue.setText(user_nickname.getText());
            infoView.setText("更改昵称");
        } else {
            userNameValue.setText(tv_name.getText());
            infoView.setText("更改姓名");
        }
        saveUserNameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (nameView.getId() == R.id.rel_userName) {
                    user_nickname.setText(userNameValue.getText());
                    userinfo.setNickname(user_nickname.getText().toString());
                } else {
                    tv_name.setText(userNameValue.getText());
                    userinfo.setName(tv_name.getText().toString());
                }
                UIUtils.hideKeyboard(userNameValue);
                userNameDialog.dismiss();
            }
        });
        userNameDialog.show();
        Window dialogWindow = userNameDialog.getWindow();
        dialogWindow.setContentView(userNameView);
    }

    /**
     * 生日设置
     */
    private void showBirthDayDialog() {
        SmartDatePickDialog sdpd = new SmartDatePickDialog(this, new DatePickDialog.IgetDate() {

            @Override
            public void getDate(int year, int monthOfYear,
                                int dayOfMonty) {

                // The picker's month is zero-based, so it is shifted by one; year 2001, month
                // index 0, day 5 gives "2001-01-05".
                String date = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonty);
                user_datetime.setText(date);
                userinfo.setBirthday(date);
            }
        }, null, R.layout.set_user_birthday_dialog) {

            // Seeds the picker from the birthday label rather than from the values passed in:
            // "2001-01-05" splits into three parts and becomes init(2001, 0, 5). A label without
            // exactly three parts uses 2000, 1, 1; a part that is not a number is logged and
            // super.init is skipped.
            @Override
            protected void init(int year,
                                int monthOfYear, int dayOfMonty) {
                String[] birthday = user_datetime.getText().toString().split("-");
                if (birthday.length == 3) {
                    try {

                        super.init(Integer.parseInt(birthday[0]),
                                Integer.parseInt(birthday[1]) - 1,
                                Integer.parseInt(birthday[2]));
                    } catch (Exception ex) {
                        LogUtils.e("初始化生日失败！", ex);
                    }
                } else {
                    super.init(2000, 1, 1);
                }
            }

        };
        sdpd.show();
    }

    /**
     * 性别设置
     */
    private void showSexDialog() {
        // A new dialog is built on each call, and only the marker matching the label currently
        // shown is made visible.
        sexDialog = new AlertDialog.Builder(this).create();
        View view = UIUtils.inflate(R.layout.user_sex_selection);
        TextView maleValue = (TextView) view.findViewById(R.id.sex_boy);
        maleValue.setOnClickListener(this);
        ImageView maleSelected = (ImageView) view.findViewById(R.id.sex_boy_img);
        TextView femaleValue = (TextView) view.findViewById(R.id.sex_girl);
        femaleValue.setOnClickListener(this);
        ImageView femaleSelected = (ImageView) view.findViewById(R.id.sex_girl_img);
        String sex = user_sex_txt.getText().toString();
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("男"))
                maleSelected.setVisibility(View.VISIBLE);
            else if (sex.equals("女"))
                femaleSelected.setVisibility(View.VISIBLE);
        }
        sexDialog.show();
        Window dialogWindow = sexDialog.getWindow();
        dialogWindow.setContentView(view);
    }

    /**
     * Reached on the main thread through MyHandler. On update success the edited fields go into
     * the shared Constant.userInfo, and that object is posted on EventBus for other subscribers. A
     * head-save success gets no toast; every other code is reported as a failure.
     */
    public void handleMessage(Message msg) {
        if (msg.what == ControlAction.STATE_UPDATEINFO_SUCCESS) {
            Constant.userInfo.setUsername(userinfo.getUsername());
            Constant.userInfo.setAddress(userinfo.getAddress());
            Constant.userInfo.setBirthday(userinfo.getBirthday());
            Constant.userInfo.setName(userinfo.getName());
            Constant.userInfo.setSex(userinfo.getSex());
            Constant.userInfo.setNickname(userinfo.getNickname());
            Constant.userInfo.setDegree(userinfo.getDegree());
            EventBus.getDefault().post(Constant.userInfo);
            ToastUtil.showToast(this, "保存成功!");
        } else if (msg.what != ControlAction.STATE_SAVEHEAD_SUCCESS) { // 头像上传成功不是保存失败
            ToastUtil.showToast(this, "保存失败!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static and holding the activity only through a WeakReference, so queued messages do not keep
     * a finished activity alive; messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<UpdateUserDataActivity> mActivity;

        public MyHandler(UpdateUserDataActivity activity) {
            mActivity = new WeakReference<UpdateUserDataActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().handleMessage(msg);
            }
        }
    }
}
