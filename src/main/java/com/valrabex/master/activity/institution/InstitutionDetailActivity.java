/*
 * Shows one institution's detail page: it reads the institution id from the launching Intent, asks
 * ControlAction for the detail, and receives the result as a message on a Handler that forwards it
 * to handleMessage, which calls updateViewmsg to fill the header, text sections, the teacher,
 * course and video grids and the latest comment. Scrolling fades in the title bar and shows a
 * back-to-top button. The section shortcut buttons jump to scroll offsets that saveViewposion
 * caches in mapposition, so every change that alters the layout height calls it again. The loaded
 * detail is saved in the instance state and restored, so a recreated screen skips the network
 * request.
 */
package com.valrabex.master.activity.institution;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.user.AllCommentOneActivity;
import com.valrabex.master.adapter.institution.InstitutionCourseAdapter;
import com.valrabex.master.adapter.institution.InstitutionTeacherAdapter;
import com.valrabex.master.adapter.institution.InstitutionVideoAdapter;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MyScrollowView;
import com.valrabex.master.ui.MyScrollowView.OnScrollListener;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.ShareUtil;
import com.valrabex.master.utils.StringUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.comment.ShareInfoVo;
import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.event.CollenctEvent;
import com.valrabex.master.vo.institution.InsitutionDetailVo;
import com.valrabex.master.vo.institution.InsitutionSummryVo;
import com.valrabex.master.vo.institution.Video;
import com.valrabex.master.vo.teacher.AllCommentVo;
import com.valrabex.master.vo.teacher.TeacherListVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构详情
 */
public class InstitutionDetailActivity extends BaseActivity implements OnScrollListener, OnClickListener,
        OnItemClickListener {
    private ImageView ivIsfavorite, ivBack, ivHead;
    private CircularImage ivAvd;
    private RatingBar rbMark;
    private RelativeLayout rlEmpty, rlContect, rlDescri;
    private LinearLayout rlTeachers;
    private RelativeLayout rlCours;
    private RelativeLayout rl_comments;
    private TextView tvName, tvDistance, tvBooktime, tvPhone, tvAddress, tvMoreTeacher, tv_morecourse, tvMoreVideo,
            tvCommentName, tvComment, tvCommentTime, tvCommentCourse;
    private RelativeLayout rlClickDescri, rlClickAdd, rlClickTeachers, rlClickTeacherspic;
    private GridView gvTeacher, gvCouse, gvVideo;
    private TextView tvDscri, tvMore;
    private TextView tvTeacherDscri;
    private RelativeLayout rlTeacherDescri;
    private RelativeLayout rlTitle;
    private MyScrollowView sv;
    private InstitutionTeacherAdapter teacherAdapter;
    private InstitutionCourseAdapter courseAdapter;
    private InstitutionVideoAdapter videoAdapter;
    /**
     * Maps the id of each section shortcut button to the scroll offset of its section; onClick
     * reads these entries and saveViewposion fills them.
     */
    private Map<Integer, Integer> mapposition;
    private Intent intent;
    private String institutionId = null;
    private ControlAction control;
    /**
     * The loaded detail; it stays null until a success message arrives or it is restored from the
     * saved state, and the call, chat and share actions read it.
     */
    private InsitutionDetailVo insitution;
    /**
     * These three lists back the grids, and the item click handlers index into them with the
     * clicked position, so they must stay in step with the adapters' lists.
     */
    List<CourseVo> courses;
    List<TeacherListVo> teachers;
    List<Video> videos;
    private ImageView ivToTop, org_share;
    private CustomProgressDialog dialog;
    /**
     * Summary passed in by the launching screen; only its avatar URL is used, and it may be null.
     */
    private InsitutionSummryVo insitutionsum;
    /**
     * Phone-number dialog, created on the first tap and shown again on later taps, so the text
     * typed before stays in it.
     */
    private AlertDialog dialogInput;
    private TextView dialView;
    private TextView onlineServiceView;
    private ImageView eventAdImage;

    /**
     * Forwards each message to the activity through a weak reference, so queued results from
     * ControlAction do not keep a finished activity in memory.
     */
    private static class MyHander extends Handler {
        private final WeakReference<InstitutionDetailActivity> mActivity;

        public MyHander(InstitutionDetailActivity context) {
            mActivity = new WeakReference<InstitutionDetailActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected the message is dropped.
            if (mActivity.get() != null) {
                mActivity.get().handleMessage(msg);
            }
        }
    }

    /**
     * msg处理
     */

    private MyHander hander = new MyHander(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist by the time they are looked
        // up; the grids used below are assigned in initView, so they must already be bound when
        // super.onCreate returns.
        setContentView(R.layout.activity_institution_detail);
        super.onCreate(savedInstanceState);
        mapposition = new HashMap<Integer, Integer>();
        getParams_2();
        // This first pass runs before any data has loaded, so its offsets are redone later by
        // updateViewmsg.
        saveViewposion();
        // Passing the handler means every result of the requests below comes back through
        // handleMessage.
        control = ControlAction.getInstance(this, hander);
        teacherAdapter = new InstitutionTeacherAdapter(this);
        gvTeacher.setAdapter(teacherAdapter);
        gvTeacher.setOnItemClickListener(this);
        courseAdapter = new InstitutionCourseAdapter(this);
        gvCouse.setAdapter(courseAdapter);
        gvCouse.setOnItemClickListener(this);
        videoAdapter = new InstitutionVideoAdapter(this);
        gvVideo.setAdapter(videoAdapter);
        // The key "date" matches the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            insitution = (InsitutionDetailVo) savedInstanceState.get("date");
        }
        // Only a fresh start sends the detail request; a restored detail is drawn at once and the
        // loading dialog opened in initView is closed here, because no result message will arrive
        // to close it.
        if (insitution == null) {
            control.getOrgDetail(institutionId);
        } else {
            updateViewmsg();
            if (dialog != null) {
                dialog.hideProgressDialog();
            }
        }
    }

    /**
     * The id is needed by every request, the comment screen and the share link; the summary is
     * optional.
     */
    private void getParams_2() {
        institutionId = getIntent().getStringExtra("institutionId");
        insitutionsum = (InsitutionSummryVo) getIntent().getSerializableExtra("instituionSum");
    }

    @Override
    protected void initView() {
        ivIsfavorite = (ImageView) findViewById(R.id.activity_institution_detail_ivcollect);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        dialog = CustomProgressDialog.createDialog(this);
        ivHead = (ImageView) findViewById(R.id.activity_institution_detail_ivhead);
        rlDescri = (RelativeLayout) findViewById(R.id.rl_descri);
        rlContect = (RelativeLayout) findViewById(R.id.rl_content);
        rlTeacherDescri = (RelativeLayout) findViewById(R.id.rl_teacherdescri);
        rlTeachers = (LinearLayout) findViewById(R.id.rl_teachers);
        rlCours = (RelativeLayout) findViewById(R.id.rl_cours);
        rlTitle = (RelativeLayout) findViewById(R.id.activity_institution_detail_rltitle);
        ivToTop = (ImageView) findViewById(R.id.iv_top);
        sv = (MyScrollowView) findViewById(R.id.activity_institution_detail_sv);
        rlClickDescri = (RelativeLayout) findViewById(R.id.activity_institution_rldiscr);
        rlClickAdd = (RelativeLayout) findViewById(R.id.activity_institution_rladd);
        rlClickTeachers = (RelativeLayout) findViewById(R.id.activity_institution_rlteacher);
        rlClickTeacherspic = (RelativeLayout) findViewById(R.id.activity_institution_rlteacherpic);
        ivBack = (ImageView) findViewById(R.id.activity_institution_detail_ivback);
        tvDscri = (TextView) findViewById(R.id.activity_institution_tvdescri);
        tvMore = (TextView) findViewById(R.id.activity_institution_tvmore);
        tvName = (TextView) findViewById(R.id.activity_institution_tvname);
        tvDistance = (TextView) findViewById(R.id.activity_institution_tvdisc);
        tvBooktime = (TextView) findViewById(R.id.activity_institution_tvtime);
        tvPhone = (TextView) findViewById(R.id.activity_institution_tvphone);
        tvAddress = (TextView) findViewById(R.id.activity_institution_tvadd);
        tvTeacherDscri = (TextView) findViewById(R.id.activity_institution_tvteacherdescri);
        rbMark = (RatingBar) findViewById(R.id.activity_institution_ratingbar_Indicator);
        ivAvd = (CircularImage) findViewById(R.id.activity_institution_ivcri);
        gvTeacher = (GridView) findViewById(R.id.gv_teacher);
        gvCouse = (GridView) findViewById(R.id.gv_course);
        tvMoreTeacher = (TextView) findViewById(R.id.tv_moreteacher);
        tvMoreTeacher.setOnClickListener(this);
        tv_morecourse = (TextView) findViewById(R.id.tv_morecourse);
        tv_morecourse.setOnClickListener(this);
        tvMoreVideo = (TextView) findViewById(R.id.tv_morevideo);
        tvMoreVideo.setOnClickListener(this);
        gvVideo = (GridView) findViewById(R.id.gv_video);
        tvCommentName = (TextView) findViewById(R.id.tv_comment_name);
        tvComment = (TextView) findViewById(R.id.tv_comment_content);
        tvCommentTime = (TextView) findViewById(R.id.tv_comment_time);
        tvCommentCourse = (TextView) findViewById(R.id.tv_comment_course);
        rl_comments = (RelativeLayout) findViewById(R.id.rl_comments);
        rl_comments.setOnClickListener(this);
        ivIsfavorite.setOnClickListener(this);
        eventAdImage = (ImageView) findViewById(R.id.event_ad_img);
        org_share = (ImageView) findViewById(R.id.org_share);
        org_share.setOnClickListener(this);

        // The video grid gets its own listener, which opens the clicked video's URL in a web page;
        // the null check ignores taps made before the detail has loaded.
        gvVideo.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (videos != null) {
                    Intent intent = new Intent();
                    intent.setClass(InstitutionDetailActivity.this, VideoWebActivity.class);
                    intent.putExtra("url", videos.get(position).getUrl());
                    startActivity(intent);
                }
            }
        });
        rlClickDescri.setOnClickListener(this);
        rlClickAdd.setOnClickListener(this);
        rlClickTeachers.setOnClickListener(this);
        rlClickTeacherspic.setOnClickListener(this);
        ivToTop.setOnClickListener(this);
        sv.setOnScrollListener(this);
        ivBack.setOnClickListener(this);
        tvDscri.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        // The title bar starts fully transparent over the header image, and onScroll raises its
        // alpha.
        rlTitle.getBackground().setAlpha(0);
        // 处理渐变
        ivHead.post(new Runnable() {

            @Override
            public void run() {
                // Posted so it runs after the header image has been measured; until then
                // headHeight and headY stay 0.
                headHeight = ivHead.getMeasuredHeight();
                headY = headHeight;
            }
        });
        dialog.showProgressDialog(this, getString(R.string.is_loading));
        // Asks for a phone number so that ControlAction.sendSms can send the institution's details
        // to it by SMS; the result returns as STATE_SENDESMS_SUCCESS or STATE_SENDESMS_ERROR.
        findViewById(R.id.tv_sendtophoe).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogInput != null) {
                    dialogInput.show();
                } else {
                    final EditText inputServer = new EditText(
                            InstitutionDetailActivity.this);
                    inputServer.setFocusable(true);
                    Builder builder = new AlertDialog.Builder(InstitutionDetailActivity.this);
                    builder.setTitle("请输入手机号码").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideInput(inputServer.getWindowToken());
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String inputName = inputServer.getText().toString();
                            hideInput(inputServer.getWindowToken());
                            // Only numbers accepted by Util.isMobileNO are sent; anything else
                            // just shows a prompt, and the dialog still closes.
                            if (Util.isMobileNO(inputName)) {
                                control.sendSms(institutionId, inputName);
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                            }
                        }
                    });
                    // builder.show() returns the created dialog, which is kept so later taps reuse
                    // it.
                    dialogInput = builder.show();
                }
            }
        });
        dialView = (TextView) findViewById(R.id.dial_view);
        dialView.setOnClickListener(this);
        onlineServiceView = (TextView) findViewById(R.id.online_service);
        onlineServiceView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    /**
     * Hides the soft keyboard for the window that owns the given token, here the dialog's
     * EditText; it does nothing if the service is missing.
     */
    public void hideInput(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Measured height of the header image; onScroll divides by it to scale the title alpha.
     */
    private int headHeight; // 大头照高度
    /**
     * Scroll position past which the title is opaque and the back-to-top button shows; it equals
     * headHeight.
     */
    private int headY; // 滑动临界点
    /**
     * Title bar height, subtracted from each section offset so a jump leaves the section just
     * below the title bar.
     */
    private int titleHeight;// 标题高度

    /**
     * Before the header has been measured headY is 0, so any positive scroll takes the opaque
     * branch and the division by the zero headHeight below is never reached.
     */
    @Override
    public void onScroll(int scrollY) {
        // 渐变处理
        if (scrollY > headY) {
            // 当滑过临界点，那么我们将改变背景透明度的值为最大值255，即不透明
            if (!ivToTop.isShown()) {
                ivToTop.setVisibility(View.VISIBLE);
            }
            rlTitle.getBackground().setAlpha(255);
        } else {
            if (ivToTop.isShown()) {
                ivToTop.setVisibility(View.GONE);
            }
            // The alpha grows in proportion to the distance scrolled: with headHeight 400, scrollY
            // 200 gives 200/400*255, cast to 127; at 5 pixels or less the title stays fully clear.
            if (scrollY > 5) {// 小于临界点相应改变背景的透明度
                rlTitle.getBackground().setAlpha((int) ((float) scrollY / headHeight * 255));
            } else {
                rlTitle.getBackground().setAlpha(0);
            }
        }
    }

    /**
     * Handles taps on the favourite button, the section shortcuts, the description, the three
     * more/collapse toggles, the comment row, dialling, chat, back, share and back-to-top.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_institution_detail_ivcollect:
            // The tag is set only by updateViewmsg and by the favourite result messages, so it is
            // null until the detail loads and a tap before that sends nothing.
            if (ivIsfavorite.getTag() != null && (Boolean) ivIsfavorite.getTag()) {
                control.delFavoriteOrg(institutionId, 0);
            } else if (ivIsfavorite.getTag() != null && !(Boolean) ivIsfavorite.getTag()) {
                control.addOrgFavorite(institutionId);
            }
            break;
        case R.id.activity_institution_rldiscr:
        case R.id.activity_institution_rlteacher:
        case R.id.activity_institution_rlteacherpic:
        case R.id.activity_institution_rladd:
            // Scrolls to the offset cached by saveViewposion for the tapped shortcut.
            sv.smoothScrollTo(0, mapposition.get(v.getId()));
            break;
        case R.id.activity_institution_tvdescri:
        case R.id.activity_institution_tvmore:
            // A true tag means the description is expanded: that tap collapses it to five lines
            // ending in an ellipsis, and any other tag, including the first null one, expands it
            // by clearing the ellipsis; offsets are then recomputed because sections below move.
            if (tvDscri.getTag() != null && (Boolean) tvDscri.getTag()) {
                tvDscri.setTag(false);
                tvDscri.setMaxLines(5);
                tvDscri.setEllipsize(TruncateAt.END);
            } else {
                tvDscri.setSingleLine(false);
                tvDscri.setEllipsize(null);
                tvDscri.setTag(true);
            }
            saveViewposion();
            break;
        case R.id.tv_moreteacher:
            // A null tag means the grid is collapsed: the tap resizes it with flag 0 and shows the
            // collapse label, and the next tap resizes it with flag 1 as updateViewmsg does and
            // restores "show more"; the two grid toggles below follow the same pattern.
            if (v.getTag() == null) {
                Util.setGridViewHeightBasedOnChildren(gvTeacher, 0);
                v.setTag(1);
                tvMoreTeacher.setText("收起");
            } else {
                Util.setGridViewHeightBasedOnChildren(gvTeacher, 1);
                v.setTag(null);
                tvMoreTeacher.setText("显示更多");
            }
            saveViewposion();
            break;
        case R.id.tv_morecourse:
            if (v.getTag() == null) {
                Util.setGridViewHeightBasedOnChildren(gvCouse, 0);
                v.setTag(1);
                tv_morecourse.setText("收起");
            } else {
                Util.setGridViewHeightBasedOnChildren(gvCouse, 1);
                v.setTag(null);
                tv_morecourse.setText("显示更多");
            }
            saveViewposion();
            break;
        case R.id.tv_morevideo:
            if (v.getTag() == null) {
                Util.setGridViewHeightBasedOnChildren(gvVideo, 0);
                v.setTag(1);
                tvMoreVideo.setText("收起");
            } else {
                Util.setGridViewHeightBasedOnChildren(gvVideo, 1);
                v.setTag(null);
                tvMoreVideo.setText("显示更多");
            }
            saveViewposion();
            break;
        // Opens the full comment list for this institution and passes the comment API path it
        // should query.
        case R.id.rl_comments:
            Intent intent = new Intent();
            intent.setClass(this, AllCommentOneActivity.class);
            intent.putExtra("mId", institutionId);
            intent.putExtra("teacherComment", "/api/org/comment");
            startActivity(intent);
            break;
        case R.id.dial_view:
            String phoneNumber = insitution != null ? insitution.getPhone() : null;
            if (!TextUtils.isEmpty(phoneNumber)) {
                // ACTION_CALL dials at once without a dialer screen, which needs the CALL_PHONE
                // permission; a missing or empty phone number shows a toast instead.
                Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                startActivity(telIntent);
            } else {
                ToastUtil.showToast(this, "暂时无法联系老师");
            }
            break;
        case R.id.online_service:
            // The institution's mobile number serves as the chat user id, so chat is offered only
            // when it is present.
            String number = insitution != null ? insitution.getMobile() : null;
            if (!TextUtils.isEmpty(number)) {
                Intent intenteacher = new Intent();
                intenteacher.setClass(this, ChatActivity.class);
                intenteacher.putExtra("userId", number);
                intenteacher.putExtra("userName", insitution.getName());
                startActivity(intenteacher);
            } else {
                ToastUtil.showToast(this, "暂无法咨询");
            }
            break;
        case R.id.activity_institution_detail_ivback:
            onBackPressed();
            break;
        case R.id.org_share:
            showDialog();
            break;
        case R.id.iv_top:
            sv.smoothScrollTo(0, 0);
            break;
        }
    }

    /**
     * Builds the share payload from the loaded detail and opens the share UI through ShareUtil
     * after initialising ShareSDK.
     */
    private void showDialog() {
        ShareSDK.initSDK(this);
        ShareUtil share = new ShareUtil();
        ShareInfoVo sharevo = new ShareInfoVo();
        // The share link carries the institution id and, when the user has an invite code, that
        // code too.
        if (!TextUtils.isEmpty(MasterApplication.getInstance().getInvitecode())) {
            sharevo.setUrl("http://m.share-host.example/mobile/org/info?uid=" + institutionId + "&code="
                    + MasterApplication.getInstance().getInvitecode());
        } else {
            sharevo.setUrl("http://m.share-host.example/mobile/org/info?uid=" + institutionId);
        }
        sharevo.setTitle(insitution.getName());
        sharevo.setContent(insitution.getIntroduce());
        // The share image is given both as the local disc-cache file of the first show picture and
        // as its URL.
        sharevo.setImgFilePath(ImageLoader.getInstance().getDiscCache()
                .get(insitution.getShow_picture_first()).getAbsolutePath());
        sharevo.setImgurl(insitution.getShow_picture_first());
        share.share(sharevo, this);

    }

    /**
     * Reports whether the text was cut off: it is true only when the last laid-out line has
     * ellipsized characters, for example a long description capped at five lines, and false when
     * the view has no layout yet.
     */
    public boolean isshowmore(TextView v) {
        boolean isshow = false;
        Layout l = v.getLayout();
        if (l != null) {
            int lines = l.getLineCount();
            if (lines > 0)
                if (l.getEllipsisCount(lines - 1) > 0)
                    isshow = true;
        }
        return isshow;
    }

    /**
     * Posted so it runs after the pending layout pass and sees the new sizes.
     */
    public void saveViewposion() {
        sv.post(new Runnable() {

            @Override
            public void run() {
                // The "more" link shows only when the description is truncated; INVISIBLE keeps
                // its space so nothing below shifts.
                if (isshowmore(tvDscri)) {
                    tvMore.setVisibility(View.VISIBLE);
                } else {
                    tvMore.setVisibility(View.INVISIBLE);
                }
                int[] loc = new int[2];
                int[] lochead = new int[2];
                titleHeight = rlTitle.getMeasuredHeight();
                ivHead.getLocationOnScreen(lochead);
                rlDescri.getLocationOnScreen(loc);
                // Each offset is the section's screen Y minus the header image's screen Y minus
                // the title height; both move together while scrolling, so the value does not
                // depend on the current scroll, e.g. header at -100, section at 500, title 120
                // gives 480.
                mapposition.put(R.id.activity_institution_rldiscr, loc[1] - lochead[1] - titleHeight);
                rlContect.getLocationOnScreen(loc);
                mapposition.put(R.id.activity_institution_rladd, loc[1] - lochead[1] - titleHeight);
                rlTeacherDescri.getLocationOnScreen(loc);
                mapposition.put(R.id.activity_institution_rlteacher, loc[1] - lochead[1] - titleHeight);
                rlTeachers.getLocationOnScreen(loc);
                mapposition.put(R.id.activity_institution_rlteacherpic, loc[1] - lochead[1] - titleHeight);
            }
        });
    }

    /**
     * Dispatches ControlAction results by message code; every path, including unmatched codes,
     * ends by hiding the loading dialog.
     */
    public void handleMessage(Message msg) {
        // A failed detail load shows the empty view over the page.
        if (msg.what == ControlAction.STATE_GET_ORGDETAIL_ERROR) {
            ToastUtil.showToast(this, "网络连接异常");
            rlEmpty.setVisibility(View.VISIBLE);
        } else if (msg.what == ControlAction.STATE_GET_ORGDETAIL_SUCCESS) {
            insitution = (InsitutionDetailVo) msg.obj;
            updateViewmsg();
        } else if (msg.what == ControlAction.STATE_SENDESMS_SUCCESS) {
            ToastUtil.showToast(getApplicationContext(), "发送成功");
        } else if (msg.what == ControlAction.STATE_SENDESMS_ERROR) {
            // On an SMS failure msg.obj carries the text to show.
            ToastUtil.showToast(getApplicationContext(), msg.obj.toString());
        } else if (msg.what == ControlAction.STATE_ADDFAVORITE_SUCCESS) {
            ivIsfavorite.setImageResource(R.drawable.teacher_detail_select_love);
            ivIsfavorite.setTag(true);
            // After a change in favourite state, the tag and icon are updated and a CollenctEvent
            // with type 2 is posted on the EventBus so other screens can refresh; isCollect is 1
            // for an add and 2 for a removal.
            CollenctEvent event = new CollenctEvent();
            event.setCollentType(2);
            event.setId(institutionId);
            event.setIsCollect(1);
            EventBus.getDefault().post(event);
        } else if (msg.what == ControlAction.STATE_ADDFAVORITE_ERROR) {
            ToastUtil.showToast(this, "收藏失败");
        } else if (msg.what == ControlAction.STATE_CANCLE_SUCCESS) {
            ivIsfavorite.setImageResource(R.drawable.teacher_detail_love);
            ivIsfavorite.setTag(false);
            CollenctEvent event = new CollenctEvent();
            event.setCollentType(2);
            event.setId(institutionId);
            event.setIsCollect(2);
            EventBus.getDefault().post(event);
        } else if (msg.what == ControlAction.STATE_CANCLE_ERROR) {
            ToastUtil.showToast(this, "取消收藏失败");
        }
        if (dialog != null) {
            dialog.hideProgressDialog();
        }
    }

    /**
     * Copies the loaded detail into every view and adapter; with no detail it only shows the empty
     * view.
     */
    public void updateViewmsg() {
        if (insitution != null) {
            String imgurl = insitution.getShow_picture_first();
            org_share.setVisibility(View.VISIBLE);
            // The round avatar comes from the summary passed in by the launching screen, not from
            // the detail, so it stays blank when no summary was given.
            if (insitutionsum != null) {
                ImageLoader.getInstance().displayImage(insitutionsum.getAvatar_url(), ivAvd);
            }
            ImageLoader.getInstance().displayImage(imgurl, ivHead);
            tvName.setText(insitution.getName());// 机构名称
            double latitude = insitution.getLatitude();// 获取维度
            double longitude = insitution.getLongitude();// 经度
            SetSharePreferencesUtil sp = new SetSharePreferencesUtil(MasterApplication.getInstance());
            // The user's saved location is stored as floats and widened to double before
            // Util.distance computes the distance that is formatted into R.string.org_dis.
            double mLatitude = (double) sp.getSharePreValueFloat("latitude");
            double mLongitude = (double) sp.getSharePreValueFloat("longtitude");
            double distance = Util.distance(latitude, longitude, mLatitude, mLongitude);
            tvDistance.setText(Html.fromHtml(getResources().getString(R.string.org_dis, distance)));
            tvDscri.setText(insitution.getIntroduce());
            tvBooktime.setText(Html.fromHtml(getResources().getString(R.string.orgdetail_booktime,
                    insitution.getBook_time())));
            tvPhone.setText(Html
                    .fromHtml(getResources().getString(R.string.orgdetail_phone, insitution.getPhone())));
            tvAddress
                    .setText(Html.fromHtml(getResources().getString(
                            R.string.org_add,
                            insitution.getRegion() + insitution.getAddress())));
            tvTeacherDscri.setText(insitution.getFaculty());
            rbMark.setRating(insitution.getMark_avg());
            teachers = insitution.getTeachers();
            courses = insitution.getCourse();
            videos = insitution.getVideo();
            teacherAdapter.setList(teachers);
            teacherAdapter.notifyDataSetChanged();
            // The event banner is loaded only when the detail flags it with "1" and cached ad info
            // with an image exists; otherwise it is hidden.
            if (insitution.getRecommend_act().equals("1")) {
                if (Constant.eventAdInfo != null
                        && !TextUtils.isEmpty(Constant.eventAdInfo.getAct_img_org_src())) {
                    ImageLoader.getInstance().displayImage(
                            Constant.eventAdInfo.getAct_img_org_src(), eventAdImage);
                }
            } else {
                eventAdImage.setVisibility(View.GONE);
            }
            courseAdapter.setList(courses);
            courseAdapter.notifyDataSetChanged();
            videoAdapter.setList(videos);
            videoAdapter.notifyDataSetChanged();
            // Sets the favourite icon and the Boolean tag that onClick reads to choose between
            // adding and removing.
            if (insitution.isIs_favotite()) {
                ivIsfavorite.setImageResource(R.drawable.teacher_detail_select_love);
                ivIsfavorite.setTag(true);
            } else {
                ivIsfavorite.setImageResource(R.drawable.teacher_detail_love);
                ivIsfavorite.setTag(false);
            }
            // Posted so the scroll to the top happens after the refilled grids have laid out; the
            // direct scrollTo at the end covers the current layout.
            gvVideo.post(new Runnable() {

                @Override
                public void run() {
                    sv.scrollTo(0, 0);
                }
            });
            // Empty lists hide the more link; lists of more than three items start collapsed with
            // the link shown; one to three items leave the grid and link as they were, and the
            // same rules apply to courses and videos.
            if (teachers == null || teachers.size() < 1) {
                tvMoreTeacher.setVisibility(View.GONE);
            } else if (teachers.size() > 3) {
                Util.setGridViewHeightBasedOnChildren(gvTeacher, 1);
                tvMoreTeacher.setVisibility(View.VISIBLE);
            }
            if (courses == null || courses.size() < 1) {
                tv_morecourse.setVisibility(View.GONE);
            } else if (courses.size() > 3) {
                Util.setGridViewHeightBasedOnChildren(gvCouse, 1);
                tv_morecourse.setVisibility(View.VISIBLE);
            }
            if (videos == null || videos.size() < 1) {
                tvMoreVideo.setVisibility(View.GONE);
            } else if (videos.size() > 3) {
                Util.setGridViewHeightBasedOnChildren(gvVideo, 1);
                tvMoreVideo.setVisibility(View.VISIBLE);
            }
            // Only the single comment included in the detail is shown; the name is built by
            // StringUtils.getFinalUserName from the accepted name and mobile.
            AllCommentVo comment = insitution.getComment();
            if (comment != null) {
                tvCommentName.setText(StringUtils.getFinalUserName(comment.getAccept_name(),
                        comment.getAccept_mobile()));
                tvComment.setText(comment.getContent());
                tvCommentTime.setText(comment.getComment_time());
                tvCommentCourse.setText(getResources().getString(R.string.mycourse_name,
                        comment.getCourse_period_name()));
            }
            // Section offsets are recomputed once the new content is laid out.
            saveViewposion();
            sv.scrollTo(0, 0);
            rlEmpty.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Saves the detail under "date" so onCreate can restore it without a new request.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("date", insitution);
    }

    /**
     * Closes the loading dialog if it is still showing and drops the dialog references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.hideProgressDialog();
            dialog = null;
        }
        dialogInput = null;
        System.gc();
    }

    /**
     * Opens a teacher or course detail for the tapped grid item; video taps are handled by the
     * listener set in initView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.gv_teacher:
            intent = new Intent();
            intent.setClass(this, TeacherDetailActivity.class);
            intent.putExtra("uid", teachers.get(position).getUid());
            startActivity(intent);
            break;
        case R.id.gv_course:
            intent = new Intent();
            intent.setClass(this, CourseDetailActivity.class);
            intent.putExtra("id", courses.get(position).getId());
            startActivity(intent);
            break;
        }
    }
}
