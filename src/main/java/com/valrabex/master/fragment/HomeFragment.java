/*
 * Builds the home screen as a ListView whose header holds the search box, the city label, the
 * category shortcuts, an auto-rotating ad ViewPager and a middle ad image. The list body shows
 * either teachers or recommended courses, taken from the HomeIndexVo that HomeAction supplies. A
 * Baidu LocationClient feeds ControlAction's city lookup. ControlAction results come back through
 * MyHandler into handleMessage, which stores the city and reloads the home data. On a LoginEvent
 * the fragment logs into the chat service on a worker thread; UIHandler message 102 then registers
 * three chat broadcast receivers and starts the message service. A static ScrollHandler advances
 * the banner every 4000 ms between onStart and onStop.
 */
package com.valrabex.master.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.valrabex.master.MainActivity;
import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.action.HomeAction;
import com.valrabex.master.activity.CityActivity;
import com.valrabex.master.activity.SearchActivity;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.activity.WebActivity;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.course.CourseListActivity;
import com.valrabex.master.activity.institution.InstitutionDetailActivity;
import com.valrabex.master.activity.institution.InstitutionListActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.teacher.TeacherListActivity;
import com.valrabex.master.adapter.course.CourseRecommendAdapter;
import com.valrabex.master.adapter.teacher.TeacherListAdapter;
import com.valrabex.master.im.EMChatDomService;
import com.valrabex.master.im.MsbaoHXSDKHelper;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.utils.AutoUpdate;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.LogUtils;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.vo.HomeAdsVo;
import com.valrabex.master.vo.HomeIndexVo;
import com.valrabex.master.vo.SortModel;
import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.event.LoginEvent;
import com.valrabex.master.vo.teacher.TeacherListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 主页,首页对应的页面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Registering with EventBus here is what makes onEventMainThread(LoginEvent) fire; onDestroy
     * undoes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows the stub image while loading and default_ad when the URL is empty or fails. Images
        // are cached in memory and on disk and decoded as ALPHA_8. The options are used for the
        // banner pages in AdsPageAdapter.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.default_ad).showImageOnFail(R.drawable.default_ad).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ALPHA_8).build();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Passed to ControlAction in initBaiduMapConfig, so every ControlAction result arrives at this
     * fragment's handleMessage.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep it
     * reachable. A message that arrives after the fragment has been collected is dropped silently.
     */
    public static class MyHandler extends Handler {
        WeakReference<HomeFragment> mFragment;

        public MyHandler(HomeFragment fragment) {
            mFragment = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragment != null) {
                if (mFragment.get() != null) {
                    mFragment.get().handleMessage(msg);
                }
            }
        }
    }

    private HomeAction mHomeAction;
    /**
     * The banner list, the pager and the page index are static so that the static scrollOnce and
     * ScrollHandler can reach them without a fragment reference. As a result they are shared by
     * every HomeFragment instance.
     */
    private static ArrayList<HomeAdsVo> mImageUrl = null;
    private static ViewPager mViewPager;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Index of the banner page to show next. It is written by scrollOnce and by
     * MyPageChangeListener.onPageSelected.
     */
    private static int currentItem = 0;
    private DisplayImageOptions mOptions;
    private HomeIndexVo mVo;
    private List<View> dots;
    private LinearLayout.LayoutParams layoutParams;
    private static final int SCROLL_WHAT = 1;
    /**
     * The one static handler that drives auto-scrolling. sendScrollMessage keeps at most one
     * SCROLL_WHAT pending on it.
     */
    private static Handler handler = new ScrollHandler();
    private View mView;
    private LinearLayout llcourse, llfreecourse, llnearorg, llnearteacher, llorg, llteacher;
    private ListView lv;
    private TextView mSearchTextView;
    private TextView mCityTextView;
    /**
     * A non-null list means the list body is in teacher mode; onItemClick depends on this to
     * choose between teacher and course details.
     */
    private List<TeacherListVo> list;
    private List<CourseVo> courseVoList;
    private CourseRecommendAdapter courseListAdapter;
    private TeacherListAdapter teacherAdapter;
    /**
     * Raw screen X of the last ACTION_DOWN on the banner, compared with the ACTION_UP position to
     * measure a swipe.
     */
    private float startX;
    /**
     * Receives what 1 with a HomeIndexVo from HomeAction, and what 102 once the chat login has
     * succeeded.
     */
    private UIHandler uiHandler = new UIHandler();

    /**
     * Overrides dispatchMessage rather than handleMessage, so the default dispatch runs first and
     * the switch below runs after it for every message.
     */
    class UIHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Each receiver is created once and reused if the message arrives again. Each one
                // is registered with priority 3, which lets its abortBroadcast calls keep ordered
                // broadcasts from reaching lower-priority receivers.
                case 102:
                    if (msgReceiver == null) {
                        msgReceiver = new NewMessageBroadcastReceiver();
                    }

                    IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
                            .getNewMessageBroadcastAction());
                    intentFilter.setPriority(3);
                    getActivity().registerReceiver(msgReceiver, intentFilter);

                    if (ackMessageReceiver == null) {
                        ackMessageReceiver = new AckMessageReceiver();
                    }
                    IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                            .getAckMessageBroadcastAction());
                    ackMessageIntentFilter.setPriority(3);
                    getActivity().registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

                    if (cmdMessageReceiver == null) {
                        cmdMessageReceiver = new CmdMessageReceiver();
                    }
                    IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                            .getCmdMessageBroadcastAction());
                    cmdMessageIntentFilter.setPriority(3);
                    getActivity().registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
                    // Called only after all three receivers are registered, so the chat SDK is
                    // told the app is ready once its broadcasts have listeners.
                    EMChat.getInstance().setAppInited();

                    // 启动消息服务
                    Intent intent = new Intent(getActivity(), EMChatDomService.class);
                    getActivity().startService(intent);

                    // 异步加载用户头像名字
                    CacheThreadPoolUtils.postAsyncTask(new Runnable() {

                        @Override
                        public void run() {
                            // Walks the keys of every stored conversation and asks ControlAction
                            // for each peer's user info, passing an empty string as the first
                            // argument. Running on a pooled thread keeps this loop off the UI
                            // thread.
                            Hashtable<String, EMConversation> allConversations = EMChatManager.getInstance()
                                    .getAllConversations();
                            Iterator<String> iterator = allConversations.keySet().iterator();
                            while (iterator.hasNext()) {
                                String next = iterator.next();
                                control.getUserinfobyIdorphoneid("", next);
                            }
                        }
                    });
                    break;
                case 1:
                    // Replaces mVo with whatever HomeAction delivered and redraws. Unlike
                    // handleMessage and refreshData, it does not first compare the new data with
                    // the old.
                    mVo = (HomeIndexVo) msg.obj;
                    initHomeData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化百度控件
     */
    private void initBaiduMapConfig() {
        // Binds ControlAction to myHandler. This must happen before fillData runs, because
        // fillData calls control.getcity().
        control = ControlAction.getInstance(getActivity(), myHandler);
        mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
        mListenner = new MyLocationListenner();
        mLocationClient.registerLocationListener(mListenner); // 注册监听函数
        mGeofenceClient = new GeofenceClient(getActivity());
        // mLocClient and mLocationClient point to the same client. Start-up goes through
        // mLocClient, while onStop checks and stops it through mLocationClient.
        this.mLocClient = mLocationClient;
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("gcj02"); // 设置返回的坐标类型
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Starts the client and asks for a fix at once; the result is delivered to
        // MyLocationListenner.onReceiveLocation.
        mLocClient.requestLocation();

        SetSharePreferencesUtil sp = new SetSharePreferencesUtil(getActivity());
        // If a city code was saved earlier, it shows the saved city name and switches the server
        // to that city straight away, without waiting for a location fix. This depends on
        // mCityTextView already being looked up in initView.
        if (!TextUtils.isEmpty(sp.getSharePreValueString("citycode"))) {
            mCityTextView.setText(sp.getSharePreValueString("city"));
            control.gocity(sp.getSharePreValueString("citycode"));
        }
    }

    /**
     * Clearing before sending means that repeated calls from onStart, touch release or the handler
     * itself reset the timer instead of stacking extra scrolls.
     */
    private static void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * Handles ControlAction result codes. The first chain stores the full and hot city lists in
     * the application and reacts to the located city. The separate ifs after it reload home data
     * after a city switch, report a switch failure, or store the invite code.
     */
    public void handleMessage(Message msg) {
        if (msg.what == ControlAction.STATE_GET_CITY_SUCCESS) {
            if (msg.obj != null)
                MasterApplication.getInstance().setCitys((ArrayList) msg.obj);
        } else if (msg.what == ControlAction.STATE_GET_HOTCITY_SUCCESS) {
            if (msg.obj != null)
                MasterApplication.getInstance().setHotcitys((ArrayList) msg.obj);
        } else if (msg.what == ControlAction.STATE_GET_CURTEMCITY_SUCCESS) {
            if (msg.obj != null) {
                SortModel loc = (SortModel) msg.obj;
                // Adopts the located city only when no locale is stored, or when both its id and
                // its name differ from the stored one. For example, stored {id a, name X} and
                // located {id b, name X} match on name, so nothing changes.
                if (UIUtils.getLocale() == null || (!loc.getId().equals(UIUtils.getLocale().getId())
                        && !loc.getName().equals(UIUtils.getLocale().getName()))) {
                    mCityTextView.setText(loc.getName());
                    SetSharePreferencesUtil sp = new SetSharePreferencesUtil(getActivity());
                    sp.setSharePre("city", loc.getName());
                    sp.setSharePre("citycode", loc.getId());
                    MasterApplication.getInstance().setLocal(loc);
                    // Asks the server to switch city; the reply comes back as
                    // STATE_SET_CITY_SUCCESS or STATE_SET_CITY_ERROR below.
                    control.gocity(loc.getId());
                }
            }
        }
        if (msg.what == ControlAction.STATE_SET_CITY_SUCCESS) {
            // Re-reads the home data and redraws only when HomeIndexVo.equals reports a change,
            // which avoids rebuilding the banner and list for identical data.
            HomeIndexVo homeIndexVo = mHomeAction.loadData();
            if (homeIndexVo != null) {
                if (!homeIndexVo.equals(mVo)) {
                    mVo = homeIndexVo;
                    initHomeData();
                }
            }
        }
        if (msg.what == ControlAction.STATE_SET_CITY_ERROR) {
            ToastUtil.showToast(getActivity(), "网络异常,加载失败!");
        } else if (msg.what == ControlAction.STATE_GETINVITECODE_SUCCESS) {
            // The invite code requested in onEventMainThread arrives here as a String.
            MasterApplication.getInstance().setInvitecode((String) msg.obj);
        }
    }

    @Override
    public View initView() {
        // The root is the ListView layout, and home_fragment is added as its header so the whole
        // page scrolls as one. Because the header takes list position 0, onItemClick shifts
        // positions by one.
        View allview = UIUtils.inflate(R.layout.home_fragmentlistview);
        lv = (ListView) allview.findViewById(R.id.lv_home);
        lv.setOnItemClickListener(this);
        mView = UIUtils.inflate(R.layout.home_fragment);
        lv.addHeaderView(mView);
        list = new ArrayList<TeacherListVo>();
        // Tapping the search field opens SearchActivity and passes along the city currently shown.
        mView.findViewById(R.id.home_fragment_editext).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                intent.putExtra("city", mCityTextView.getText().toString());
                startActivity(intent);
            }
        });

        llcourse = (LinearLayout) mView.findViewById(R.id.ll_course);
        llfreecourse = (LinearLayout) mView.findViewById(R.id.ll_freecourse);
        llnearorg = (LinearLayout) mView.findViewById(R.id.ll_nearorg);
        llnearteacher = (LinearLayout) mView.findViewById(R.id.ll_nearteacher);
        llorg = (LinearLayout) mView.findViewById(R.id.ll_org);
        llteacher = (LinearLayout) mView.findViewById(R.id.ll_teacher);
        ivmiddle = (ImageView) mView.findViewById(R.id.iv_ads);
        ivmiddle.setOnClickListener(this);
        llcourse.setOnClickListener(this);
        llfreecourse.setOnClickListener(this);
        llnearorg.setOnClickListener(this);
        llnearteacher.setOnClickListener(this);
        llorg.setOnClickListener(this);
        llteacher.setOnClickListener(this);
        mSearchTextView = (TextView) mView.findViewById(R.id.home_fragment_editext);
        mCityTextView = (TextView) mView.findViewById(R.id.home_fragment_city_textview);
        mCityTextView.setOnClickListener(this);
        mViewPager = (ViewPager) mView.findViewById(R.id.home_fragment_viewpager);
        // HomeAction reports to uiHandler. Creating it and calling initBaiduMapConfig last ensures
        // mCityTextView and the header views already exist when initBaiduMapConfig uses them.
        mHomeAction = new HomeAction(getActivity(), uiHandler);
        initBaiduMapConfig();
        return allview;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void fillData() {
        // Requests the city list, then fetches HomeIndexVo from HomeAction and draws it at once.
        // initHomeData ignores a null result.
        control.getcity();
        mVo = mHomeAction.loadData();
        initHomeData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the update check once the host activity exists.
        AutoUpdate autoUpdate = new AutoUpdate(getActivity());
        autoUpdate.checkUpdate();
    }

    private void initHomeData() {
        // Does nothing when mVo is null. The banner is rebuilt only when the ad list is non-null.
        // A non-null teacher list wins over courses; when it is null, courses are shown and list
        // stays null, which switches onItemClick to course mode.
        if (mVo != null) {
            mImageUrl = (ArrayList<HomeAdsVo>) mVo.getListAds();
            if (mImageUrl != null)
                initViewPager();
            list = mVo.getListTeacherVO();
            if (list != null) {
                // The teacher adapter is created once with layout type 3 and then reused. Later
                // refreshes only reattach it, swap the list and notify.
                if (teacherAdapter == null) {
                    teacherAdapter = new TeacherListAdapter(getActivity(), 3);
                }
                lv.setAdapter(teacherAdapter);
                teacherAdapter.setList(list);
                teacherAdapter.notifyDataSetChanged();
            } else {
                courseVoList = mVo.getCourseVoList();
                // The course adapter is built with the first list and is then refreshed with set()
                // on later calls.
                if (courseListAdapter == null) {
                    courseListAdapter = new CourseRecommendAdapter(getActivity(), courseVoList);
                } else {
                    courseListAdapter.set(courseVoList);
                }
                lv.setAdapter(courseListAdapter);
            }
            // The middle ad is loaded without mOptions, so the stub and fallback images above do
            // not apply to it.
            if (mVo.getMidlead() != null)
                ImageLoader.getInstance().displayImage(mVo.getMidlead().getPic(), ivmiddle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Opens the city picker for a result; onActivityResult handles request code 598.
            case R.id.home_fragment_city_textview:
                Intent intent = new Intent();
                intent.putExtra("city", mCityTextView.getText().toString());
                intent.setClass(getActivity(), CityActivity.class);
                startActivityForResult(intent, 598);
                break;
            case R.id.ll_course:
                startActivity(new Intent(getActivity(), CourseListActivity.class));
                break;
            case R.id.ll_teacher:
                Intent teacherIntent = new Intent();
                teacherIntent.setClass(getActivity(), TeacherListActivity.class);
                startActivity(teacherIntent);
                break;
            case R.id.ll_org:
                Intent orgIntent = new Intent();
                orgIntent.setClass(getActivity(), InstitutionListActivity.class);
                startActivity(orgIntent);
                break;
            // Opens the same course list as ll_course, but with the int extra type set to 2.
            case R.id.ll_freecourse:
                Intent freeIntent = new Intent();
                freeIntent.setClass(getActivity(), CourseListActivity.class);
                freeIntent.putExtra("type", 2);
                startActivity(freeIntent);
                break;
            case R.id.ll_nearteacher:
                // Opens TeacherListActivity with no extras, the same as the ll_teacher shortcut.
                Intent it = new Intent(getActivity(), TeacherListActivity.class);
                startActivity(it);
                break;
            case R.id.ll_nearorg:
                Intent it2 = new Intent(getActivity(), InstitutionListActivity.class);
                // Unlike the free-course shortcut, type is passed here as the String "1".
                it2.putExtra("type", "1");
                startActivity(it2);
                break;
            case R.id.iv_ads:
                // Chooses the target by adv_type. org, course and teacher use go_id, sent under
                // the keys institutionId, id and uid. web and player use url. An empty id or url,
                // an unknown type, or missing data does nothing. The mapping matches
                // AdsPageAdapter.showImageAdDetail.
                HomeAdsVo vo = mVo != null ? mVo.getMidlead() : null;
                if (vo != null) {
                    if ("org".equals(vo.getAdv_type())) {
                        String adid = vo.getGo_id();
                        if (!TextUtils.isEmpty(adid)) {
                            Intent intentOrg = new Intent();
                            intentOrg.setClass(getActivity(), InstitutionDetailActivity.class);
                            intentOrg.putExtra("institutionId", adid);
                            startActivity(intentOrg);
                        }
                    } else if ("course".equals(vo.getAdv_type())) {
                        String adid = vo.getGo_id();
                        if (!TextUtils.isEmpty(adid)) {
                            Intent intentOrg = new Intent();
                            intentOrg.setClass(getActivity(), CourseDetailActivity.class);
                            intentOrg.putExtra("id", adid);
                            startActivity(intentOrg);
                        }
                    } else if ("teacher".equals(vo.getAdv_type())) {
                        String adid = vo.getGo_id();
                        if (!TextUtils.isEmpty(adid)) {
                            Intent intentOrg = new Intent();
                            intentOrg.setClass(getActivity(), TeacherDetailActivity.class);
                            intentOrg.putExtra("uid", adid);
                            startActivity(intentOrg);
                        }
                    } else if ("web".equals(vo.getAdv_type())) {
                        String url = vo.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Intent intentOrg = new Intent();
                            intentOrg.setClass(getActivity(), WebActivity.class);
                            intentOrg.putExtra("url", url);
                            startActivity(intentOrg);
                        }
                    } else if ("player".equals(vo.getAdv_type())) {
                        String url = vo.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Intent intentOrg = new Intent();
                            intentOrg.setClass(getActivity(), VideoWebActivity.class);
                            intentOrg.putExtra("url", url);
                            startActivity(intentOrg);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session opened in onResume under the same page name.
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    public void onStop() {
        // 停止滚动
        handler.removeMessages(SCROLL_WHAT);
        // Stops location updates only if the client was started, and detaches the listener first
        // so no fix is delivered after the stop.
        if (mLocationClient.isStarted()) {
            if (mListenner != null) {
                mLocationClient.unRegisterLocationListener(mListenner);
            }
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 每隔4秒发一次消息
        sendScrollMessage(4000);
    }

    private static void scrollOnce() {
        // Wraps at the end. With 3 ads and currentItem 2, (2 + 1) % 3 gives 0. With no ads the
        // index stays unchanged but is still set on the pager.
        if (mImageUrl != null && mImageUrl.size() > 0)
            currentItem = (currentItem + 1) % mImageUrl.size();
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * Static, so it holds no fragment reference. Each SCROLL_WHAT scrolls once and schedules the
     * next step, forming a loop that runs until the message is removed in onStop or on touch down.
     */
    private static class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    scrollOnce();
                    sendScrollMessage(4000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化viewpager
     **/
    private void initViewPager() {
        // Creates one indicator dot per ad, with the first one focused. The container is cleared
        // first so a refresh does not duplicate dots. The 15x15 params with 5-pixel side margins
        // are created once and shared by all dots.
        dots = new ArrayList<View>();
        LinearLayout containerView = (LinearLayout) mView.findViewById(R.id.home_fragment_container_view);
        containerView.removeAllViews();
        containerView.setBackgroundResource(0);
        for (int i = 0; i < mImageUrl.size(); i++) {
            View view = new View(getActivity());
            if (i == 0) {
                view.setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                view.setBackgroundResource(R.drawable.banner_dian_blur);
            }
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(15, 15);
                layoutParams.setMargins(5, 0, 5, 0);
            }

            containerView.addView(view, layoutParams);
            dots.add(view);
        }
        // A new adapter is created for each rebuild; the touch listener below reads adsPageAdapter
        // at the time of the touch, so it always sees the current one.
        adsPageAdapter = new AdsPageAdapter(mImageUrl);
        mViewPager.setAdapter(adsPageAdapter);

        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            private long startTime;
            public float distance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent ListView from intercepting touches while the finger is on the
                // banner, so horizontal drags stay with the pager; ACTION_UP releases this.
                mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 停止滚动
                        handler.removeMessages(SCROLL_WHAT);
                        startTime = System.currentTimeMillis();
                        startX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                        distance = event.getRawX() - startX;
                        int position = mViewPager.getCurrentItem();
                        // Treats more than 40 raw pixels of movement as a swipe. For example, down
                        // at 300 and up at 250 gives -50, so the pager moves to the next page if
                        // there is one. A right swipe from page 1 lands on 0, because 0 > 0 is
                        // false and the else branch also gives 0.
                        if (Math.abs(distance) > 40) {
                            // 手指向右滑动,显示上一张
                            if (distance > 0) {
                                if ((position - 1) > 0) {
                                    position = position - 1;
                                } else {
                                    position = 0;
                                }
                            } else {// 手指向左滑动,显示下一张
                                if (position + 1 < adsPageAdapter.getCount()) {
                                    position = position + 1;
                                }
                            }
                            mViewPager.setCurrentItem(position);
                            // 4秒后恢复自动滚动
                            handler.sendEmptyMessageDelayed(SCROLL_WHAT, 4000);
                        } else {
                            // 按下时间不超过200毫秒视为点击了ViewPager中的图片
                            if (System.currentTimeMillis() - startTime <= 200) {
                                adsPageAdapter.showImageAdDetail();
                            }
                            sendScrollMessage(4000);
                        }
                        break;
                }
                // Consuming every event means ViewPager never handles these touches itself, so all
                // paging on touch is done by the setCurrentItem call above.
                return true;
            }
        });
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the dot that initViewPager focuses. Each rebuild installs a new
         * listener, so this index resets along with the new dots.
         */
        private int oldPosition = 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Syncing currentItem makes auto-scrolling continue from the page the user picked
            // instead of jumping back.
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.banner_dian_blur);
            dots.get(position).setBackgroundResource(R.drawable.banner_dian_focus);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Creates one ImageView per ad and stores the HomeAdsVo in its tag, so a tap can find the ad
     * without tracking positions separately.
     */
    private class AdsPageAdapter extends PagerAdapter {
        private ArrayList<HomeAdsVo> images;
        private View mCurrentView;

        public AdsPageAdapter(ArrayList<HomeAdsVo> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the ImageView itself, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            HomeAdsVo homeAdsVo = images.get(position);
            mImageLoader.displayImage(homeAdsVo.getPic(), imageView, mOptions);
            // The tag is read back by showImageAdDetail.
            imageView.setTag(homeAdsVo);
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page ViewPager treats as current; showImageAdDetail reads its tag.
            mCurrentView = (View) object;
        }

        public void showImageAdDetail() {
            // Uses the same adv_type dispatch as the middle ad in onClick. An empty id or url, or
            // an unknown type, starts nothing.
            HomeAdsVo vo = (HomeAdsVo) mCurrentView.getTag();
            if ("org".equals(vo.getAdv_type())) {
                String id = vo.getGo_id();
                if (!TextUtils.isEmpty(id)) {
                    Intent intentOrg = new Intent();
                    intentOrg.setClass(getActivity(), InstitutionDetailActivity.class);
                    intentOrg.putExtra("institutionId", id);
                    startActivity(intentOrg);
                }
            } else if ("course".equals(vo.getAdv_type())) {
                String id = vo.getGo_id();
                if (!TextUtils.isEmpty(id)) {
                    Intent intentOrg = new Intent();
                    intentOrg.setClass(getActivity(), CourseDetailActivity.class);
                    intentOrg.putExtra("id", id);
                    startActivity(intentOrg);
                }
            } else if ("teacher".equals(vo.getAdv_type())) {
                String id = vo.getGo_id();
                if (!TextUtils.isEmpty(id)) {
                    Intent intentOrg = new Intent();
                    intentOrg.setClass(getActivity(), TeacherDetailActivity.class);
                    intentOrg.putExtra("uid", id);
                    startActivity(intentOrg);
                }
            } else if ("web".equals(vo.getAdv_type())) {
                String url = vo.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intentOrg = new Intent();
                    intentOrg.setClass(getActivity(), WebActivity.class);
                    intentOrg.putExtra("url", url);
                    startActivity(intentOrg);
                }
            } else if ("player".equals(vo.getAdv_type())) {
                String url = vo.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intentOrg = new Intent();
                    intentOrg.setClass(getActivity(), VideoWebActivity.class);
                    intentOrg.putExtra("url", url);
                    startActivity(intentOrg);
                }
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that ViewPager no longer keeps, balancing the addView in
            // instantiateItem.
            container.removeView((View) object);
        }

    }

    /**
     * Replaced on each initViewPager.
     */
    private AdsPageAdapter adsPageAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Makes up for the header row. For example, list row 1 becomes item index 0.
        position = position > 0 ? position - 1 : position;
        Intent intent = new Intent();
        // A non-null list matches initHomeData's teacher mode; otherwise the course list is used.
        if (list != null) {
            intent.setClass(getActivity(), TeacherDetailActivity.class);
            intent.putExtra("uid", list.get(position).getUid());
        } else {
            intent.setClass(getActivity(), CourseDetailActivity.class);
            intent.putExtra("id", courseVoList.get(position).getId());
        }
        startActivity(intent);
    }

    private BroadcastReceiver cmdMessageReceiver;
    private ImageView ivmiddle;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (msgReceiver != null) {
            getActivity().unregisterReceiver(msgReceiver);
        }
        if (ackMessageReceiver != null) {
            getActivity().unregisterReceiver(ackMessageReceiver);
        }
        if (cmdMessageReceiver != null) {
            getActivity().unregisterReceiver(cmdMessageReceiver);
        }
    }

    private NewMessageBroadcastReceiver msgReceiver;

    /**
     * EventBus calls this on the main thread. It requests the invite code, then logs into the chat
     * service on a worker thread, using the user's mobile number as both username and password.
     * Each success path ends in message 102, which registers the receivers.
     */
    public void onEventMainThread(LoginEvent event) {
        control.getinvitecode();
        CacheThreadPoolUtils.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                if (!MsbaoHXSDKHelper.getInstance().isLogined()) {
                    try {
                        // Tries to create the account first. If that throws, the catch below
                        // decides whether to log in anyway.
                        EMChatManager.getInstance().createAccountOnServer(Constant.userInfo.getMobile(), Constant.userInfo.getMobile());
                        EMChatManager.getInstance().login(Constant.userInfo.getMobile(), Constant.userInfo.getMobile(), new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                // Hands off to uiHandler so that receiver registration and service
                                // start-up run on the handler's thread rather than inside the SDK
                                // callback.
                                uiHandler.sendEmptyMessage(102);
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }

                            @Override
                            public void onError(int code, String message) {
                            }
                        });
                    } catch (EaseMobException e) {
                        // Any error code other than -1015 leaves the user logged out of chat, with
                        // no message to the UI.
                        if (e.getErrorCode() == -1001) {
                            // 网络异常时不处理
                        } else {
                            // 账号已存在时直接登录
                            if (e.getErrorCode() == -1015) {
                                EMChatManager.getInstance().login(Constant.userInfo.getMobile(), Constant.userInfo.getMobile(), new EMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        uiHandler.sendEmptyMessage(102);
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                    }
                                });
                            }
                        }
                    }
                }else{
                    // When already logged in, it still sends 102 so the receivers get registered
                    // for this fragment.
                    uiHandler.sendEmptyMessage(102);
                }
            }
        });

    }

    private BroadcastReceiver ackMessageReceiver;

    /**
     * Saves each fix's latitude and longitude to preferences as floats, narrowed from doubles.
     * Only while no city has been saved does it ask ControlAction to check the located city name.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                SetSharePreferencesUtil sp = new SetSharePreferencesUtil(getActivity());
                sp.setSharePre("latitude", (float) location.getLatitude());
                sp.setSharePre("longtitude", (float) location.getLongitude());
                if (TextUtils.isEmpty(sp.getSharePreValueString("city"))) {
                    control.iscityin(location.getCity());
                }
            }
        }
    }

    private ControlAction control;
    public LocationClient mLocationClient = null;
    private MyLocationListenner mListenner;
    public GeofenceClient mGeofenceClient;
    private LocationClient mLocClient;

    /**
     * Handles the city picker result only for request 598 with result 1298. The city name is
     * always saved. The code is saved and the server switched only when the new id is non-empty
     * and differs from the saved citycode. For example, picking the already saved id updates the
     * name but does not reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 598 && resultCode == 1298) {
            SortModel vo = (SortModel) data.getSerializableExtra("cityresult");
            mCityTextView.setText(vo.getName());
            SetSharePreferencesUtil sp = new SetSharePreferencesUtil(getActivity());
            sp.setSharePre("city", vo.getName());
            if (!TextUtils.isEmpty(vo.getId())) {
                if (!sp.getSharePreValueString("citycode").equals(vo.getId())) {
                    LogUtils.d("onActivityResult");
                    sp.setSharePre("citycode",vo.getId());
                    control.gocity(vo.getId());
                }
            }
        }
    }

    /**
     * 透传消息
     */
    private class CmdMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborting first keeps lower-priority receivers from getting the ordered broadcast.
            // The receiver then shows a toast made of the receive_the_passthrough string and the
            // command's action.
            abortBroadcast();
            String msgid = intent.getStringExtra("msgid");
            EMMessage message = intent.getParcelableExtra("message");
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;// 获取自定义action
            String str = getResources().getString(R.string.receive_the_passthrough);
            Toast.makeText(getActivity(), str + action, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 消息回执
     */
    private class AckMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Consumes the ack broadcast. It then marks the message as acked unless the chat
            // screen is open on a one-to-one chat with the sender.
            abortBroadcast();
            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation != null) {
                // 把message设为已读
                EMMessage msg = conversation.getMessage(msgid);
                if (msg != null) {
                    // For example, an ack from user A is marked when no ChatActivity exists, when
                    // the message is not a single chat, or when the open chat is with someone
                    // other than A.
                    if (ChatActivity.activityInstance == null
                            || msg.getChatType() != EMMessage.ChatType.Chat
                            || !from.equals(ChatActivity.activityInstance.getToChatUsername())) {
                        msg.isAcked = true;
                    }
                }
            }
        }
    }

    /**
     * 收到新消息
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For group messages the open chat is compared with message.getTo(); otherwise it is
            // compared with the sender.
            String from = intent.getStringExtra("from");
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if (ChatActivity.activityInstance == null
                    || (message.getChatType() == EMMessage.ChatType.GroupChat ? !message.getTo()
                    .equals(ChatActivity.activityInstance.getToChatUsername()) : !from.equals(ChatActivity.activityInstance
                    .getToChatUsername()))) {
                // Consumes the broadcast and has MainActivity post a notification and refresh the
                // unread badge. When the matching chat is open, the broadcast is left to reach
                // lower-priority receivers.
                abortBroadcast();
                ((MainActivity) getActivity()).notifyNewMessage(message);
                ((MainActivity) getActivity()).updateUnreadLabel();
            }

        }
    }

    /**
     * Does the same reload as the STATE_SET_CITY_SUCCESS branch. It does nothing before initView
     * has created mHomeAction, and redraws only when the data has changed.
     */
    public void refreshData() {
        if (mHomeAction != null) {
            HomeIndexVo homeIndexVo = mHomeAction.loadData();
            if (homeIndexVo != null) {
                if (!homeIndexVo.equals(mVo)) {
                    mVo = homeIndexVo;
                    initHomeData();
                }
            }
        }
    }
}
