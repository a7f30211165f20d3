/*
 * Shows a map that locates the user once, then asks ControlAction for the teachers or institutions
 * inside the visible area and draws them as bubble markers. Tapping a marker opens a detail screen
 * or a list screen. The first location fix recentres the map and fires the first request through
 * onClick. Results come back through MyHandler into handleMessage, which wipes the old markers
 * with clearmark and redraws with initMapMark. The screen corners used as request bounds are
 * measured after layout and turned into coordinates with the map projection at request time.
 */
package com.valrabex.master.activity.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.activity.institution.InstitutionDetailActivity;
import com.valrabex.master.activity.institution.OrgListActivity;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.vo.institution.InsitutionSummryVo;
import com.valrabex.master.vo.institution.MapInsitutionSummryVo;
import com.valrabex.master.vo.teacher.MapTeacherListVo;
import com.valrabex.master.vo.teacher.TeacherListVo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeacherMapListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the type field, also passed as initMapMark's type argument; 1 selects institutions
     * and 2 selects teachers.
     */
    public static final int TYPE_ORG = 1;
    public static final int TYPE_TEACHER = 2;
    private CustomProgressDialog dialog;

    MapView mMapView;
    private LinearLayout ll_menu;

    private ImageView mCursor;
    /**
     * Width of the comment_line drawable, used only to centre the cursor image in
     * initAnimImageView.
     */
    private int mBmpW;// 动画图片宽度
    private int mScreenW;// 屏幕宽度
    private Button btnCenter, btnGetlist;
    private TextView tvTeacher, tvOrg;

    BaiduMap mBaiduMap;
    MapStatusUpdate uCenter;
    private Projection mProjection;
    /**
     * Set whenever a map move or zoom finishes.
     */
    private LatLng lLeft, lCenter;

    private ControlAction control;

    /**
     * Latest institution results, replaced on each successful institution reply.
     */
    private List<MapInsitutionSummryVo> list;
    /**
     * Every BitmapDescriptor created for a marker, kept so clearmark and onDestroy can recycle
     * them.
     */
    List<BitmapDescriptor> listMap;
    List<MapTeacherListVo> listTeaher;


    private String typeName;
    private TextView tvTitle;

    /**
     * One MarkerOptions object reused for every marker; addOverlay reads its current position and
     * icon, so it is reconfigured before each add.
     */
    OverlayOptions ooA;

    // UI相关
    private static long lasttime;
    /**
     * Screen corners of the map view: mPleft is bottom-left and mPboom is top-right. They are
     * projected to coordinates to bound each request.
     */
    private Point mPleft, mPboom;
    private int maph, mapw;

    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;

    LatLng loc;

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Only the first location fix recentres the map and starts loading.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyHandler handler=new MyHandler(this);

    List<Marker> markers = new ArrayList<Marker>();
    List<LatLng> listlng = new ArrayList<LatLng>();
    List<LatLng> listmorelng = new ArrayList<LatLng>();
    SparseArray<List<TeacherListVo>> moreteacher = new SparseArray<List<TeacherListVo>>();
    SparseArray<List<InsitutionSummryVo>> moreinsitution = new SparseArray<List<InsitutionSummryVo>>();
    /**
     * Offset that centres the cursor image inside its half-width slot.
     */
    private int mOldIndex;
    private int mOffset = 0;
    private int[] mapPosition = new int[2];

    /**
     * Current tab. The onClick handlers only fetch when the tapped tab differs from this value.
     */
    private int type = TYPE_TEACHER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before the layout is set. A non-empty typeName hides the tab menu in
        // initView.
        type = getIntent().getIntExtra("type", TYPE_TEACHER);
        typeName = getIntent().getStringExtra("typeName");
        setContentView(R.layout.activity_map_teachers);
        super.onCreate(savedInstanceState);
        dialog = CustomProgressDialog.createDialog(this);
        // Needs mCursor, which initView looks up, so it must run after the view lookups.
        initAnimImageView();
    }

    @Override
    protected void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        btnCenter = (Button) findViewById(R.id.ivbtn);
        btnGetlist = (Button) findViewById(R.id.btn_getlist);
        tvTeacher = (TextView) findViewById(R.id.tv_teacher);
        tvOrg = (TextView) findViewById(R.id.tv_org);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        mCursor = (ImageView) findViewById(R.id.cursor);
        btnCenter.setOnClickListener(this);
        tvOrg.setOnClickListener(this);
        btnGetlist.setOnClickListener(this);
        tvTeacher.setOnClickListener(this);
        findViewById(R.id.title_head_img_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // With a typeName the screen is fixed to one category, so the tab bar and its cursor are
        // hidden.
        if (!TextUtils.isEmpty(typeName)) {
            tvTitle.setText(typeName);
            ll_menu.setVisibility(View.GONE);
            mCursor.setVisibility(View.GONE);
        } else {
            tvTitle.setText("地图模式");
        }
    }

    @Override
    protected void loadData() {
        // Posted so it runs after layout, when the measured size is known. Example: a map at
        // (0,150) sized 1080x1500 gives mPleft (0,1650) and mPboom (1080,150).
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapView.getLocationOnScreen(mapPosition);
                maph = mMapView.getMeasuredHeight();
                mapw = mMapView.getMeasuredWidth();
                mPleft = new Point(mapPosition[0], mapPosition[1] + maph);
                mPboom = new Point(mapPosition[0] + mapw, mapPosition[1]);
            }
        });
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // Starts at zoom 13. The list button only forces a zoom when the map is below 11.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(13.0f);      //  设置缩放比例
        //              设置底图的显示状态  动画显示更新底图状态
        mBaiduMap.animateMapStatus(u);
        mProjection = mBaiduMap.getProjection();

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.m_pre);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Asks for GPS fixes in bd09ll coordinates, which the Baidu map uses, every 1000 ms. The
        // listener stops the client after its first non-null fix.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); 	   //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();

        mBaiduMap.setOnMarkerClickListener(new MarkerClickListener());
        mBaiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener());

        // Replies to requests made through control arrive on handler and are passed to
        // handleMessage.
        control = ControlAction.getInstance(this,handler);
        timestart = System.currentTimeMillis();
    }

    /**
     * 定位SDK监听函数,每次定位都会返回位置信息
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix returns before mLocClient.stop(), so the client keeps scanning until a
            // real fix arrives.
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                loc = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // Kept in uCenter so the centre button can return to this first fix.
                uCenter = MapStatusUpdateFactory.newLatLng(loc);
                mBaiduMap.animateMapStatus(uCenter);
                dialog.showProgressDialog(TeacherMapListActivity.this, getString(R.string.is_loading));
                timestartrequest = System.currentTimeMillis();
                mProjection = mBaiduMap.getProjection();

                // 先切换 type，使随后的 onClick 能触发首次请求
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == TYPE_TEACHER) {
                            type = TYPE_ORG;
                            onClick(tvTeacher);
                        } else if (type == TYPE_ORG) {
                            type = TYPE_TEACHER;
                            if (typeName == null) {
                                onClick(tvOrg);
                            } else {
                                onClick(tvOrg);
                            }
                        }
                    }
                }, 310);
            }
            // Stopping after the first usable fix means the map follows the user only once and
            // does not keep polling.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private long timestart, timestartrequest, timestopinitmarp, timestartinitmarp, timestartinirmap, timestopinirmap, timestoprequest;

    @Override
    protected void onDestroy() {
        // Drops pending delayed runnables, such as the 310 ms requests, so they cannot touch the
        // map after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        // Clears the weak reference, so a reply that arrives later is ignored.
        handler.destroy();
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mMapView.removeAllViews();
        mMapView.onDestroy();
        mMapView = null;
        // Frees the marker bitmaps still owned by this screen.
        if(listMap!=null){
            for(BitmapDescriptor bit:listMap){
                bit.recycle();
            }
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == ControlAction.STATE_GETMAPORG_SUCCESS) {
            clearmark();
            list = (List<MapInsitutionSummryVo>) msg.obj;
            initMapMark(TYPE_ORG);
        } else if (msg.what == ControlAction.STATE_GETMAPTEACHER_SUCCESS) {
            timestoprequest = System.currentTimeMillis();
            clearmark();
            listTeaher = (List<MapTeacherListVo>) msg.obj;
            // The literal 2 matches TYPE_TEACHER, which is the list initMapMark reads for type 2.
            initMapMark(2);
        } else if(msg.what == ControlAction.STATE_GETMAPORG_ERROR
                || msg.what == ControlAction.STATE_GETMAPTEACHER_ERROR){
        	if (dialog != null) dialog.dismiss();
            clearmark();
            ToastUtil.showToast(this,"查无数据");
        }
    }

    /**
     * Draws one count bubble per teacher group from a SparseArrayCompat of lists. Each bubble sits
     * at its group's first teacher and stores the group list for the click handler. Only
     * TYPE_TEACHER is drawn, and this version does not close the progress dialog.
     */
    public void initMapMark(int type, Object marks) {
        timestartinirmap = System.currentTimeMillis();
        if (type == TYPE_TEACHER) {
            SparseArrayCompat<List<TeacherListVo>> array = (SparseArrayCompat<List<TeacherListVo>>) marks;
            int size = array.size();
            for (int i = 0; i < size; i++) {
                int index = array.indexOfKey(i);
                ArrayList<TeacherListVo> templist = (ArrayList<TeacherListVo>) array.get(index);
                View view = getLayoutInflater().inflate(R.layout.btn_map_descri, null);
                Button btn_titel = (Button) view.findViewById(R.id.tv_title);
                btn_titel.setText(templist.size() + "个");
                ((TextView) view.findViewById(R.id.tv_content)).setText("老师");
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(createViewBitmap(view));
                LatLng llA = new LatLng(templist.get(0).getLatitude(), templist.get(0).getLongitude());
                listlng.add(llA);
                if (ooA == null) {
                    ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(i).perspective(true);
                } else {
                    ((MarkerOptions) ooA).position(llA).icon(bdA).zIndex(i).perspective(true);
                }
                Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                markers.add(mMarkerA);

                Bundle b = new Bundle();
                // An ArrayList here makes MarkerClickListener open the list screen.
                b.putSerializable("key", templist);
                mMarkerA.setExtraInfo(b);
                if (listMap == null) {
                    listMap = new ArrayList<BitmapDescriptor>();
                }
                listMap.add(bdA);
            }
        }
        timestopinirmap = System.currentTimeMillis();
    }

    /**
     * 初始化地图上的标记
     */
    public void initMapMark(int type) {
        timestartinitmarp = System.currentTimeMillis();
        List list = null;
        if (type == 1) list = this.list;
        else if (type == 2) list = listTeaher;
        if (list != null) {
            int size = list.size();
            MapTeacherListVo teacher = null;
            MapInsitutionSummryVo orgVo = null;
            for (int i = 0; i < size; i++) {
                View view = getLayoutInflater().inflate(R.layout.btn_map_descri, null);
                Button btn_titel = (Button) view.findViewById(R.id.tv_title);
                // One teacher shows the name as the title and the course below it. Several show,
                // for example, "3个" with the label "老师".
                if (type == 2) {//老师
                    if (list.get(i) != null) {
                        teacher = (MapTeacherListVo) list.get(i);
                        if (teacher.getTeachers() != null && teacher.getTeachers().size() == 1) {
                            ((TextView) view.findViewById(R.id.tv_content)).setText(teacher.getTeachers().get(0).getCourse());
                            btn_titel.setText(teacher.getTeachers().get(0).getName());
                        } else if (teacher.getTeachers() != null && teacher.getTeachers().size() > 1) {
                            btn_titel.setText(teacher.getTeachers().size() + "个");
                            ((TextView) view.findViewById(R.id.tv_content)).setText("老师");
                        }
                    }
                } else if (type == 1 && typeName != null && list.get(i) != null) {//机构
                    orgVo = (MapInsitutionSummryVo) list.get(i);
                    if (orgVo.getList() != null && orgVo.getList().size() == 1) {
                        btn_titel.setText(orgVo.getList().get(0).getName());
                        view.findViewById(R.id.tv_content).setVisibility(View.GONE);
                    } else if (orgVo.getList() != null && orgVo.getList().size() > 1) {
                        btn_titel.setText(orgVo.getList().size() + "个");
                        view.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tv_content)).setText("机构");
                    }
                }
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(createViewBitmap(view));
                // The position comes from the entry's own lat and mlong fields, not from the items
                // inside it.
                LatLng llA = new LatLng(type == 1 ? orgVo.getLat() : teacher.getLat(), type == 1 ? orgVo.getMlong() : teacher.getMlong());
                listlng.add(llA);

                if (ooA == null) {
                    // zIndex follows the list order, so later entries draw above earlier ones.
                    ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(i).perspective(true);
                } else {
                    ((MarkerOptions) ooA).position(llA).icon(bdA).zIndex(i).perspective(true);
                }

                Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                markers.add(mMarkerA);

                Bundle b = new Bundle();
                // A lone item is stored as itself and a group is stored as its list.
                // MarkerClickListener tells the two apart with instanceof.
                b.putSerializable("key", type == 1 ? orgVo.getList().size() > 1 ? orgVo.getList() : (Serializable) orgVo.getList().get(0) : teacher.getTeachers().size() > 1 ? teacher.getTeachers() : (Serializable) teacher.getTeachers().get(0));
                mMarkerA.setExtraInfo(b);
                if (listMap == null) {
                    listMap = new ArrayList<BitmapDescriptor>();
                }
                listMap.add(bdA);
            }
        }
        if (dialog != null) dialog.dismiss();
        timestopinitmarp = System.currentTimeMillis();
    }

    /**
     * Renders a detached, freshly inflated view into a bitmap for a marker icon. It measures with
     * UNSPECIFIED specs so the view takes its natural size, lays it out at the origin, and reads
     * the drawing cache.
     */
    public Bitmap createViewBitmap(View view) {
        // Discards any earlier cache, so the bitmap reflects the current text.
        view.destroyDrawingCache();
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(measureWidth, measureHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    private class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        /**
         * Records the finish time, the coordinate under the map view's on-screen origin and the
         * new map centre.
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            lasttime = System.currentTimeMillis();
            Point p = new Point(mapPosition[0], mapPosition[1]);
            mProjection = mBaiduMap.getProjection();
            if (mProjection != null) {
                lLeft = mProjection.fromScreenLocation(p);
                lLeft = mProjection.fromScreenLocation(p);
                lCenter = mapStatus.target;
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

    }

    class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            // Brings the tapped marker above overlapping ones before handling it.
            marker.setToTop();
            Bundle bundle = marker.getExtraInfo();
            Intent intent = new Intent();
            // A single institution opens its detail screen with its uid, its distance as a string
            // and the whole object.
            if (bundle.getSerializable("key") instanceof InsitutionSummryVo) {
                InsitutionSummryVo vo = (InsitutionSummryVo) bundle.getSerializable("key");
                intent.setClass(TeacherMapListActivity.this, InstitutionDetailActivity.class);
                intent.putExtra("institutionId", vo.getUid());
                intent.putExtra("institutionDis", String.valueOf(vo.getDistance()));
                intent.putExtra("instituionSum",vo);
                startActivity(intent);
            } else if (bundle.getSerializable("key") instanceof TeacherListVo) {
                TeacherListVo vo = (TeacherListVo) bundle.getSerializable("key");
                intent.setClass(TeacherMapListActivity.this, TeacherDetailActivity.class);
                intent.putExtra("uid", vo.getUid());
                startActivity(intent);
            }else if (bundle.getSerializable("key") instanceof ArrayList) {
                ArrayList bundleList = (ArrayList)bundle.getSerializable("key");
                if(bundleList!=null&&bundleList.size()>0){
                    Intent intentlist = new Intent();
                    intentlist.setClass(TeacherMapListActivity.this, OrgListActivity.class);
                    if (TextUtils.isEmpty(typeName))
                        intentlist.putExtra("type", 2);
                    else intentlist.putExtra("type", type);
                    intentlist.putExtra("list",bundleList);
                    startActivity(intentlist);
                }

            }

            // Returning true marks the tap as handled by this listener.
            return true;
        }

    }

    /**
     * Clears all overlays and the marker handles, recycles every marker bitmap, and empties the
     * per-result lists. It must run before a redraw, or old bitmaps and markers pile up.
     */
    private void clearmark() {
        mBaiduMap.clear();
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if(listMap!=null){
            for(BitmapDescriptor bit:listMap){
                bit.recycle();
            }
            listMap.clear();
        }
        listlng.clear();
        listmorelng.clear();
        moreinsitution.clear();
        moreteacher.clear();
        System.gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_head_img_back:
                onBackPressed();
                break;
            // Acts only when switching tabs. It requests teachers with flag "0" inside the current
            // screen bounds and slides the cursor from the right half to the left.
            case R.id.tv_teacher:
                if (type != TYPE_TEACHER) {
                    type = TYPE_TEACHER;
                    this.dialog.showProgressDialog(this, getString(R.string.is_loading));
                    mProjection = mBaiduMap.getProjection();
                    // The bounds come from projecting the bottom-left and top-right screen corners
                    // with the map's current projection.
                    control.getMapteacher(mProjection.fromScreenLocation(mPleft), mProjection.fromScreenLocation(mPboom), "0");
                    int w = mScreenW / 2;
                    Animation animation = new TranslateAnimation(w, 0, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    mCursor.startAnimation(animation);

                }
                break;
            case R.id.tv_org:
                if (type != TYPE_ORG) {
                    type = TYPE_ORG;
                    this.dialog.showProgressDialog(this, getString(R.string.is_loading));
                    mProjection = mBaiduMap.getProjection();
                    // With no typeName the org tab uses getMapteacher with flag "1"; with one it
                    // calls getMaporg.
                    if (typeName == null) {
                        control.getMapteacher(mProjection.fromScreenLocation(mPleft), mProjection.fromScreenLocation(mPboom), "1");
                    } else {
                        control.getMaporg(mProjection.fromScreenLocation(mPleft), mProjection.fromScreenLocation(mPboom));
                    }
                    int w = mScreenW / 2;
                    // Slides the cursor from the left half to the right half, the reverse of the
                    // teacher tab.
                    Animation animation = new TranslateAnimation(0, w, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    mCursor.startAnimation(animation);

                }
                break;
            case R.id.ivbtn:
                // uCenter is null until the first location fix, so the button does nothing before
                // then.
                if (uCenter != null) {
                    mBaiduMap.animateMapStatus(uCenter);
                }
                break;
            case R.id.btn_getlist:
                // Below zoom 11 the map first zooms to 11. The request is sent 310 ms later with a
                // fresh projection, so its bounds match the zoomed view. Otherwise it is sent at
                // once for the current view.
                if (mBaiduMap.getMapStatus().zoom < 11) {
                    MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(11f);
                    mBaiduMap.animateMapStatus(u);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProjection = mBaiduMap.getProjection();
                            LatLng ll = mProjection.fromScreenLocation(mPleft);
                            LatLng lb = mProjection.fromScreenLocation(mPboom);
                            if (type == TYPE_TEACHER) {
                                control.getMapteacher(ll, lb, "0");
                            } else if (type == TYPE_ORG) {
                                if (typeName == null) {
                                    control.getMapteacher(ll, lb, "1");
                                } else {
                                    control.getMaporg(ll, lb);
                                }
                            }
                        }
                    }, 310);
                } else {
                    mProjection = mBaiduMap.getProjection();
                    LatLng ll = mProjection.fromScreenLocation(mPleft);
                    LatLng lb = mProjection.fromScreenLocation(mPboom);
                    if (type == TYPE_TEACHER) {
                        control.getMapteacher(ll, lb, "0");
                    } else if (type == TYPE_ORG) {
                        if (typeName == null) {
                            control.getMapteacher(ll, lb, "1");
                        } else {
                            control.getMaporg(ll, lb);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 初始化动画，包括宽度
     */
    private void initAnimImageView() {
        // The decoded bitmap is used only for its width.
        mBmpW = BitmapFactory.decodeResource(getResources(), R.drawable.comment_line).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenW = dm.widthPixels;
        int w = mScreenW / 2;
        // Centres the cursor image in half the screen. Example: a 1080 px screen and a 200 px
        // bitmap give mOffset (1080 - 200) / 2 = 440 and a slot width of 540.
        mOffset = (mScreenW - mBmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(mOffset, 0);
        mCursor.setImageMatrix(matrix);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        lp.width = w;
        mCursor.setLayoutParams(lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Rebuilds the handler and re-registers it with ControlAction only when handler is null.
        if (handler == null) {
            handler = new MyHandler(this);
            control = ControlAction.getInstance(this,handler);
        }
    }

    /**
     * Static, holding the activity only weakly, so queued replies do not keep a finished activity
     * in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TeacherMapListActivity> mActivity;

        public MyHandler(TeacherMapListActivity mActivity) {
            this.mActivity = new WeakReference<TeacherMapListActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once destroy has cleared the reference or the activity has been
            // collected.
            if(mActivity!=null&&mActivity.get()!=null)
                mActivity.get().handleMessage(msg);
        }

        public void destroy(){
            mActivity.clear();
            mActivity=null;
        }
    }

}
