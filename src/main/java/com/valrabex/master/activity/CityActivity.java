/*
 * Shows a city picker: a header with a current-city button and a grid of hot cities sits above an
 * alphabetical city list with a letter side bar. City data comes from the application-wide cache
 * when present. Otherwise ControlAction fetches it on a background thread and posts results back
 * through MyHandler, whose messages reach handleMessage and rebuild the adapters. Every selection
 * path ends the same way: the chosen SortModel goes under "cityresult", is returned with result
 * code 1298, and the activity finishes. initViews must run before anything touches btn or gv,
 * because both live in the inflated header.
 */
package com.valrabex.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.adapter.CityAdapter;
import com.valrabex.master.adapter.SortAdapter;
import com.valrabex.master.im.video.util.AsyncTask;
import com.valrabex.master.ui.SideBar;
import com.valrabex.master.utils.PinyinComparator;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.vo.SortModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市页面
 */
public class CityActivity extends Activity {

    private SortAdapter adapter;
    private CityAdapter hotadapter;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private ControlAction control;
    /**
     * Full city list backing the sorted ListView; it is null until loaded, and setCityList
     * replaces a null with an empty list.
     */
    private List<SortModel> SourceDateList;
    /**
     * Hot cities shown in the header grid, filled the same way as SourceDateList.
     */
    private List<SortModel> hostlist;
    private PinyinComparator pinyinComparator;
    /**
     * Handler passed to ControlAction so fetch results arrive on the main thread; it holds this
     * activity only weakly.
     */
    private MyHandler hander = new MyHandler(this);
    View head;
    private Button btn;
    String city;
    private GridView gv;
    SortModel vo;

    /**
     * Receives the two result messages forwarded by MyHandler; each carries an ArrayList of
     * SortModel in obj, which replaces the matching list before its adapter is rebuilt. Any other
     * message code is ignored.
     */
    public void handleMessage(Message msg) {
        if (msg.what == ControlAction.STATE_GET_CITY_SUCCESS) {
            SourceDateList = (ArrayList<SortModel>) msg.obj;
            setCityList();
        } else if (msg.what == ControlAction.STATE_GET_HOTCITY_SUCCESS) {
            hostlist = (ArrayList<SortModel>) msg.obj;
            setHotcityList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_city);
        //找到相应控件
        initViews();
        /**
         * 头部添加见city有设置城市  没有获取城市
         */
        city = getIntent().getStringExtra("city");
        // A city passed by the caller wins; when it is empty, the city saved in preferences under
        // "city" is shown, and if both are empty the button keeps its layout text.
        if (!TextUtils.isEmpty(city)) {
            btn.setText(city);
        } else {
            SetSharePreferencesUtil sp = new SetSharePreferencesUtil(this);
            city = sp.getSharePreValueString("city");
            if (!TextUtils.isEmpty(city)) {
                btn.setText(city);
            }
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button always returns the city stored in preferences, not the intent extra:
                // the id comes from "citycode" and the name from "city".
                SetSharePreferencesUtil sp = new SetSharePreferencesUtil(CityActivity.this);
                vo = new SortModel();
                vo.setId(sp.getSharePreValueString("citycode"));
                vo.setName(sp.getSharePreValueString("city"));
                Intent intent = new Intent();
                intent.putExtra("cityresult", vo);
                setResult(1298, intent);
                finish();
            }
        });
        control = ControlAction.getInstance(this, hander);
        // 首先检查内存中是否有城市缓存
        SourceDateList = MasterApplication.getInstance().getCitys();
        // Cached lists skip the fetch; hot cities are read from the cache only on this branch,
        // because the fetch path delivers them as a separate message.
        if (SourceDateList != null) {
            hostlist = MasterApplication.getInstance().getHotcitys();
            setCityList();
            setHotcityList();
        } else {
            // getcity runs off the main thread and its results reach handleMessage via hander, so
            // the list stays unset until the first message arrives.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    control.getcity();
                }
            });
        }
    }

    private void initViews() {
        // 拼音排序比较器
        pinyinComparator = new PinyinComparator();
        //找到相应的组件
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        findViewById(R.id.title_head_img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter == null) {
                    return;
                }
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }
            }
        });
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        //城市单击事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Row 0 is the header view added below, so a tap on list position 3 maps to
                // adapter item 2.
                SortModel vo = (SortModel) adapter.getItem(position - 1);
                intent.putExtra("cityresult", vo);
                setResult(1298, intent);
                finish();
            }
        });
        head = getLayoutInflater().inflate(R.layout.ac_city_head, null);
        // The header is added here, before setCityList calls setAdapter, and shifts every list
        // position by one.
        sortListView.addHeaderView(head);
        btn = (Button) head.findViewById(R.id.btn_city);
        gv = (GridView) head.findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so its position indexes hotadapter directly.
                SortModel vo = (SortModel) hotadapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("cityresult", vo);
                setResult(1298, intent);
                finish();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setCityList() {
        // A fresh adapter is built on every call, so a later message simply replaces the previous
        // data; a null list becomes empty so the adapter never receives null.
        if (SourceDateList == null) {
            SourceDateList = new ArrayList<SortModel>();
        }
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    private void setHotcityList() {
        // Same null guard and adapter rebuild as setCityList, for the header grid.
        if (hostlist == null) {
            hostlist = new ArrayList<SortModel>();
        }

        hotadapter = new CityAdapter(this, hostlist);
        gv.setAdapter(hotadapter);

    }

    /**
     * Static so it holds no implicit reference to the activity; the WeakReference lets a finished
     * activity be collected while a fetch is still running, and messages arriving after that are
     * dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<CityActivity> mActivity;

        public MyHandler(CityActivity activity) {
            mActivity = new WeakReference<CityActivity>(activity);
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
