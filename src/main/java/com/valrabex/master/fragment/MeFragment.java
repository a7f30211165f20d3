/*
 * Shows the signed-in user's page: a greeting, the avatar, and badge counts, with taps opening the
 * related screens. An avatar change is a chain of activity results. The dialog starts the gallery
 * (request 1) or the camera (request 2), and both go through cropPhoto (request 3). The cropped
 * bitmap is saved under path, GetHeadIcon uploads it on a pool thread, and UIhandler message 1002
 * shows it. A refresh follows the same shape: onRefresh runs GetUserInfo, which stores
 * Constant.userInfo and sends 1001, so the handler posts the data on EventBus and redraws the
 * badges. The fragment listens on EventBus between onCreateView and onDestroy.
 */
package com.valrabex.master.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.MainActivity;
import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.user.MyCheckCodeActivity;
import com.valrabex.master.activity.user.MyClassmateListActivity;
import com.valrabex.master.activity.user.MyCourseActivity;
import com.valrabex.master.activity.user.MyFavoriteActivity;
import com.valrabex.master.activity.user.MyInviteActivity;
import com.valrabex.master.activity.user.MyOrderListActivity;
import com.valrabex.master.activity.user.MyTeacherListActivity;
import com.valrabex.master.activity.user.MyWalletActivity;
import com.valrabex.master.activity.user.SettingActivity;
import com.valrabex.master.activity.user.UpdateUserDataActivity;
import com.valrabex.master.activity.user.UserCommentActivity;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.vo.user.UserInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的fragment类
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    private UserAction mUserAction;
    private CircularImage mefragment_top_image_icon;
    private TextView mefragment_top_username;
    private LinearLayout layout_me_fragment_set;
    private RelativeLayout me_fragment_code;
    private RelativeLayout mCourseImageView;
    private RelativeLayout mOrderImageView;
    private RelativeLayout mTeacherImageView;
    private RelativeLayout mClassmatesImageView;
    private RelativeLayout mWalletImageView;
    private RelativeLayout mCollectImageView;
    private RelativeLayout mEvaluateImageView;
    private RelativeLayout mSetImageView;
    private RelativeLayout mInviteImageView;
    private TextView me_fragment_number;
    private TextView me_fragment_order_number;
    private View mView;
    private RelativeLayout rel_upload;
    private RelativeLayout rel_choose;
    private Button rel_cancel;
    /**
     * One dialog is reused across showDialog calls and dismissed from onActivityResult and from
     * the 1002 handler branch.
     */
    private AlertDialog builder;
    /**
     * Holds the cropped bitmap between the request 3 result and message 1002, so the handler can
     * save and show the same image that was uploaded.
     */
    private Bitmap head;
    private LayoutInflater mInflater;
    /**
     * The folder on external storage where setPicToView writes head.jpg.
     */
    private String path = Environment.getExternalStorageDirectory() + "/myHead/";
    /**
     * This request code differs from 1, 2 and 3 used by the avatar flow, so onActivityResult can
     * tell a return from SettingActivity apart from the avatar steps.
     */
    private int GO_TO_SETTING = 1000;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that constructs the fragment; results from pool threads come back through it.
     */
    private UIhandler mUihandler = new UIhandler();
    /**
     * The file GetHeadIcon uploads. Request 2 sets it to the camera file, and setPicToView then
     * overwrites it with path plus head.jpg when storage is mounted. After a gallery pick with
     * unmounted storage, it keeps whatever value it had before, initially the empty string.
     */
    private String fileName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.me_fragment, container, false);

        // Paired with unregister in onDestroy; while registered, onEventMainThread receives every
        // UserInfoVo posted, including the one this fragment's own handler posts.
        EventBus.getDefault().register(this);

        // The views must be found before the block below, which writes to mefragment_top_username.
        initAfterLoginView();

        // onRefresh does nothing until this is set, so a refresh requested before the view exists
        // is ignored.
        mUserAction = new UserAction(getActivity());

        mInflater = LayoutInflater.from(getActivity());

        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory of
        // each decoded avatar.
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.user_icon)
                .showImageForEmptyUri(R.drawable.user_icon).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .decodingOptions(mOptions).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)

                .build();

        // The header is filled here only if user info is already loaded; otherwise it waits for a
        // UserInfoVo event.
        if (Constant.userInfo != null) {


            // TextUtils.isEmpty treats null and "" alike, so a missing nickname falls back to the
            // mobile number.
            if (!TextUtils.isEmpty(Constant.userInfo.getNickname())) {
                mefragment_top_username.setText(Constant.userInfo
                        .getNickname() + ",您好");
            } else {
                mefragment_top_username.setText(Constant.userInfo
                        .getMobile() + ",您好");
            }
            ImageLoader.getInstance().displayImage(
                    Constant.userInfo.getAvatar_url(),
                    mefragment_top_image_icon, options);
        }

        return mView;
    }

    /**
     * 加载控件
     */
    private void initAfterLoginView() {
        me_fragment_number = (TextView) mView
                .findViewById(R.id.me_fragment_number);
        me_fragment_order_number = (TextView) mView
                .findViewById(R.id.me_fragment_order_number);

        mCourseImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_course);
        mOrderImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_order);
        mTeacherImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_teacher);
        mClassmatesImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_classmate);
        mWalletImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_wallet);
        mCollectImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_collect);
        mEvaluateImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_evaluate);
        mSetImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_setting);
        mInviteImageView = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_invite);
        me_fragment_code = (RelativeLayout) mView
                .findViewById(R.id.me_fragment_code);
        mefragment_top_image_icon = (CircularImage) mView.findViewById(R.id.mefragment_top_image_icon);
        mefragment_top_username = (TextView) mView.findViewById(R.id.mefragment_top_username);
        // Each view below that gets this listener is dispatched by id in onClick.
        mefragment_top_username.setOnClickListener(this);
        layout_me_fragment_set = (LinearLayout) mView.findViewById(R.id.layout_me_fragment_set);
        layout_me_fragment_set.setOnClickListener(this);

        mCourseImageView.setOnClickListener(this);
        mOrderImageView.setOnClickListener(this);
        mTeacherImageView.setOnClickListener(this);
        mClassmatesImageView.setOnClickListener(this);
        mWalletImageView.setOnClickListener(this);
        mCollectImageView.setOnClickListener(this);
        mEvaluateImageView.setOnClickListener(this);
        mSetImageView.setOnClickListener(this);
        mInviteImageView.setOnClickListener(this);
        mefragment_top_image_icon.setOnClickListener(this);
        me_fragment_code.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics times this page from resume to pause.
        MobclickAgent.onPageStart("我");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // layout_me_fragment_set and me_fragment_setting both open SettingActivity with
        // GO_TO_SETTING, so either one leads to the same result branch in onActivityResult.
        switch (id) {
            case R.id.layout_me_fragment_set:
                //个人资料
                Intent lay_set = new Intent();
                lay_set.setClass(getActivity(), SettingActivity.class);
                startActivityForResult(lay_set, GO_TO_SETTING);
                // The slide transition is applied after starting the activity; the nickname and
                // check-code cases skip it and use the default animation.
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.mefragment_top_image_icon://我的头像更换
                showDialog();
                break;

            case R.id.mefragment_top_username://我的昵称

                startActivity(new Intent(getActivity(),
                        UpdateUserDataActivity.class));

                break;
            case R.id.me_fragment_code:
                //我的签到码
                startActivity(new Intent(getActivity(), MyCheckCodeActivity.class));
                break;

            case R.id.me_fragment_course:
                //我的课程
                startActivity(new Intent(getActivity(),
                        MyCourseActivity.class));


                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_order:
                //我的订单
                Intent order = new Intent();
                order.setClass(getActivity(), MyOrderListActivity.class);
                startActivity(order);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_teacher:
                //我的教师帖
                Intent teacher = new Intent();
                teacher.setClass(getActivity(), MyTeacherListActivity.class);
                startActivity(teacher);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_classmate:
                //我的同学帖
                Intent classmate = new Intent();
                classmate.setClass(getActivity(), MyClassmateListActivity.class);
                startActivity(classmate);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_wallet:
                //账单
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_setting:
                //个人资料
                Intent set = new Intent();
                set.setClass(getActivity(), SettingActivity.class);
                startActivityForResult(set, GO_TO_SETTING);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_evaluate:
                startActivity(new Intent(getActivity(),
                        UserCommentActivity.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_collect:
                //我的收藏
                startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.me_fragment_invite:
                //邀请
                Intent invite = new Intent();
                invite.setClass(getActivity(), MyInviteActivity.class);
                startActivity(invite);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * 上传头部图片
     */
    public void showDialog() {
        // The dialog is created lazily once; later calls only show it again.
        if (builder == null) {
            builder = new AlertDialog.Builder(mInflater.getContext()).create();
        }
        builder.show();
        Window window = builder.getWindow();

        // A fresh layout is inflated and set on every call, so the three listeners below are
        // attached to the new views each time.
        View addView = mInflater.inflate(R.layout.update_head_icon, null);
        window.setContentView(addView);

        rel_upload = (RelativeLayout) addView.findViewById(R.id.rel_upload);
        rel_choose = (RelativeLayout) addView.findViewById(R.id.rel_choose);
        rel_cancel = (Button) addView.findViewById(R.id.btn_cancel);

        rel_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 利用系统自带的相机应用:拍照
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 这里使用了uri，在下面保存时能看到对它的应用
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                        .fromFile(new File(Environment
                                .getExternalStorageDirectory(), "head.jpg")));
                startActivityForResult(intent2, 2);
            }
        });

        rel_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 选择一张图片
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, 1);
            }
        });

        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.cancel();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == GO_TO_SETTING) {
            // Returning OK from settings requires the host to be MainActivity, which is then
            // switched to the home tab. Request code 1000 matches no case in the switch below.
            if (resultCode == getActivity().RESULT_OK) {//返回成功后切换到首页
                ((MainActivity) getActivity()).setSelectedFragment(R.id.activity_main_home_relativeLayout);
            }
        }

        switch (requestCode) {


            case 1:// 返回数据
                // Only a successful pick moves on to cropping; a cancel closes the dialog.
                if (resultCode == getActivity().RESULT_OK) {// 返回成功开始截取

                    // The dialog stays open on success until the crop result arrives.
                    cropPhoto(data.getData());// 截取
                    Log.e("data.getData()", data.getData() + "相册选择");
                } else {
                    builder.dismiss();
                }
                break;
            case 2:// 返回数据
                if (resultCode == getActivity().RESULT_OK) {// 返回成功开始截取
                    // 拍照保存的图片文件
                    File temp = new File(Environment.getExternalStorageDirectory()
                            + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));// 截取

                    Log.e("File temp", temp + "拍照上传");
                    // This is replaced by setPicToView later in the chain when storage is mounted;
                    // otherwise the upload sends the uncropped camera file.
                    fileName = temp.toString();
                } else {
                    builder.dismiss();
                }
                break;
            case 3:// 返回数据
                // A null intent, such as a cancelled crop, skips the save and upload and leaves
                // the dialog open.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The cropped bitmap arrives in the "data" extra because cropPhoto sets
                    // return-data to true.
                    head = extras.getParcelable("data");
                    if (head != null) {
                        // Saving before the upload points fileName at the cropped copy that
                        // GetHeadIcon will send.
                        setPicToView(head);// 保存在SD卡中

                        // 上传到服务器，然后再本地显示
                        new GetHeadIcon().startRun();
                        // The handler's 1002 branch dismisses the dialog again once the upload
                        // result returns.
                        builder.dismiss();
                    }
                }
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 截取相册数据/相机数据
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // The result comes back under request code 3, which onActivityResult turns into a save and
        // upload.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");
        // The 1:1 aspect ratio with a 150 by 150 output gives a square 22,500-pixel image that
        // travels inside the result intent instead of a file.
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);// 启动系统自带的应用

    }

    /**
     * 保存图片方法
     *
     * @param picdata
     */
    private void setPicToView(Bitmap picdata) {

        // Nothing is written unless external storage is mounted, and fileName keeps its old value
        // in that case.
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {
            File file = new File(path);
            // mkdirs also succeeds when the folder already exists, so repeated saves overwrite
            // path plus head.jpg.
            file.mkdirs();// 创建文件夹
            // fileName changes before the write is tried, so it points at this path even if
            // opening the stream fails.
            fileName = path + "head.jpg";//图片名字
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(fileName);

                // 保存图片
                picdata.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // flush and close run in finally whenever the stream opened, including after a
                // compress error.
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 接收EventBus发送的用户信息
    public void onEventMainThread(UserInfoVo event) {
        // An empty nickname falls back to the mobile number from Constant.userInfo, not from the
        // event itself.
        if (event.getNickname().equals("")) {
            mefragment_top_username.setText(Constant.userInfo.getMobile() + ",您好");
        } else {
            mefragment_top_username.setText(event.getNickname() + ",您好");
        }

        // Reuses the same display options as onCreateView, so an empty or failed avatar URL shows
        // user_icon.
        ImageLoader.getInstance().displayImage(event.getAvatar_url(),
                mefragment_top_image_icon, options);

    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so super.dispatchMessage runs first and
     * the switch below runs for every message.
     */
    class UIhandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {

                case 1001:// User信息
                    // Posting goes to every subscriber, including this fragment's
                    // onEventMainThread, which redraws the greeting and avatar before the badges
                    // are reset.
                    EventBus.getDefault().post(Constant.userInfo);

                    resetNotification();// 重置一下信息

                    break;


                case 1002:// 设置头像
                    // msg.obj is what setHeadIcon returned. Only the string "1" saves the bitmap
                    // again and shows it locally, and any other value leaves the old avatar.
                    if ("1".equals(msg.obj)) {
                        setPicToView(head);// 保存在SD卡中
                        mefragment_top_image_icon.setImageBitmap(head);// 用ImageView显示出来

                    }

                    // The dialog is dismissed whatever the upload result was.
                    builder.dismiss();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 网络图片
     */
    DisplayImageOptions options;

    class GetUserInfo implements Runnable {

        @Override
        public void run() {
            // Runs on a pool thread and overwrites the shared Constant.userInfo, even with null;
            // only a non-null result reaches the handler.
            Constant.userInfo = mUserAction.getUserInfo();

            if (Constant.userInfo != null) {
                mUihandler.sendEmptyMessage(1001);

            }

        }

        public void startRun() {
            CacheThreadPoolUtils.postAsyncTask(this);
        }

    }

    class GetHeadIcon implements Runnable {

        @Override
        public void run() {
            Message msg = Message.obtain();
            // Uploads whatever fileName holds when run starts, and the handler reads the returned
            // value from msg.obj.
            msg.obj = mUserAction.setHeadIcon(fileName);
            msg.what = 1002;

            mUihandler.sendMessage(msg);
        }

        public void startRun() {
            CacheThreadPoolUtils.postAsyncTask(this);
        }

    }

    /**
     * A nonzero count is shown as its number and zero hides the badge. For example, a
     * today_period_count of 3 shows "3", while 0 sets the view to GONE.
     */
    private void resetNotification() {
        if (Constant.userInfo != null) {
            if (Constant.userInfo.getToday_period_count() != 0) {
                me_fragment_number.setText(String
                        .valueOf(Constant.userInfo.getToday_period_count()));
                me_fragment_number.setVisibility(View.VISIBLE);
            } else {
                me_fragment_number.setVisibility(View.GONE);
            }
            if (Constant.userInfo.getUncomment_count() != 0) {
                me_fragment_order_number
                        .setText(String
                                .valueOf(Constant.userInfo.getUncomment_count()));
                me_fragment_order_number.setVisibility(View.VISIBLE);
            } else {

                me_fragment_order_number.setVisibility(View.GONE);
            }
        }

    }

    /**
     * mUserAction is only set in onCreateView, so a call before the view exists does nothing.
     */
    public void onRefresh() {
        if (mUserAction != null) {
            new GetUserInfo().startRun();
        }
    }

}
