/*
 * Lets the user pick either an address (a province, city and area cascade read from a bundled JSON
 * asset, plus free-text detail) or an education period (a degree and its sub-level fetched off the
 * main thread), and hands the choice back to the caller through setResult. Which one is shown
 * depends on whether the "userPeriod" or "userAddress" intent extra is non-empty. onCreate binds
 * views, showView chooses and fills the layout, and setListeners wires the spinners. Each
 * spinner's selection handler clears and refills the shared list fields for the next level and
 * records the chosen id and name, which the save button later packages into the result Intent.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.vo.CityVo;
import com.valrabex.master.vo.user.ChildPeriodVo;
import com.valrabex.master.vo.user.UserInfoVo;
import com.valrabex.master.vo.user.UserPeriodVo;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class UserSelectAddressActivity extends Activity {

    private Spinner spinner_01, spinner_02, spinner_03, spinner_04, spinner_05;
    private LinearLayout layout_address, layout_period;
    private ArrayAdapter<String> adapter01, adapter02, adapter03, adapter04, adapter05;
    private TextView save_btn;
    private EditText edit_address;
    /**
     * Province, city and area lists are appended to by the getXData methods and never replaced, so
     * a list must be cleared before it is reloaded or old entries remain.
     */
    private List<CityVo> mListProvinces = new ArrayList<CityVo>();
    private List<CityVo> mListCity = new ArrayList<CityVo>();
    private List<CityVo> mListArea = new ArrayList<CityVo>();
    /**
     * JSON key of the selected province, whose value array holds that province's cities; it starts
     * as "2", so the first showCity lists the cities under key "2" before any province is picked.
     */
    private String id = "2";
    private String cityId = "city";
    /**
     * Stays empty until an area is chosen; the save button returns an address only when it is
     * non-empty.
     */
    private String areaId = "";
    private UserAction mUserAction;
    private Uihandler mUihandler;
    private Intent intent;
    private String userPeriod;
    private String userAddress;
    /**
     * Result codes the caller receives: 1 for an address, 5 for a period.
     */
    private final int RESULT_ADDRESS = 1;
    private final int RESULT_PERIOD = 5;
    /**
     * The period text returned is dgressName followed by dgressChildName, so the child name starts
     * empty in order to add nothing when no sub-level is chosen.
     */
    private String dgressChildName = "", dgressId, dgressName;
    private List<UserPeriodVo> list = new ArrayList<UserPeriodVo>();
    private List<ChildPeriodVo> listChild = new ArrayList<ChildPeriodVo>();
    private String provinces, city, area;
    private ControlAction control;
    private UserInfoVo userInfo;
    /**
     * Passed to ControlAction so that its messages reach handleMessage below through a weak
     * reference.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_select_address_spinner);
        mUserAction = new UserAction(this);
        mUihandler = new Uihandler();
        userInfo = new UserInfoVo();
        control = ControlAction.getInstance(this, handler);
        spinner_01 = (Spinner) findViewById(R.id.spinner_01);
        spinner_02 = (Spinner) findViewById(R.id.spinner_02);
        spinner_03 = (Spinner) findViewById(R.id.spinner_03);
        spinner_04 = (Spinner) findViewById(R.id.spinner_04);
        spinner_05 = (Spinner) findViewById(R.id.spinner_05);
        edit_address = (EditText) findViewById(R.id.edit_address);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        layout_period = (LinearLayout) findViewById(R.id.layout_period);
        save_btn = (TextView) findViewById(R.id.save_btn);

        // At most one of these extras is expected to be non-empty; showView uses them to decide
        // which picker appears.
        userPeriod = getIntent().getStringExtra("userPeriod");
        userAddress = getIntent().getStringExtra("userAddress");
        showView();
        setListeners();
    }

    /**
     * Closes the screen without calling setResult, so the caller gets the default canceled result.
     */
    public void onClick(View view) {
        finish();
    }

    /**
     * Receives ControlAction messages forwarded by MyHandler. On a successful info update it
     * copies only the non-null fields of the local userInfo into the global Constant.userInfo, so
     * unset fields keep their old values. It then posts that object on the default EventBus and
     * closes the screen.
     */
    public void handleMessage(Message msg) {
        if (msg.what == ControlAction.STATE_UPDATEINFO_SUCCESS) {
            if (null != userInfo.getName()) {
                Constant.userInfo.setName(userInfo.getName());
            }
            if (null != userInfo.getNickname()) {
                Constant.userInfo.setNickname(userInfo.getNickname());
            }
            if (null != userInfo.getAddress()) {
                Constant.userInfo.setAddress(userInfo.getAddress());
            }
            if (null != userInfo.getBirthday()) {
                Constant.userInfo.setBirthday(userInfo.getBirthday());
            }
            if (null != userInfo.getSex()) {
                Constant.userInfo.setSex(userInfo.getSex());
            }
            if (null != userInfo.getDegree()) {
                Constant.userInfo.setDegree(userInfo.getDegree());
            }
            EventBus.getDefault().post(Constant.userInfo);
            finish();
        }
        if (msg.what == ControlAction.STATE_SAVEHEAD_ERROR) {
        }
    }

    //省
    private void showProvinces() {
        // Fills mListProvinces from the asset; the adapter is then built from that field, not from
        // the return value, so a read or parse failure just yields an empty spinner.
        getProvincesData();
        adapter01 = new ArrayAdapter<String>(this, R.layout.spinner_item_adapter);
        for (int i = 0; i < mListProvinces.size(); i++) {
            adapter01.add(mListProvinces.get(i).getName());
        }
        spinner_01.setAdapter(adapter01);
    }

    //市
    private void showCity() {
        // Appends the cities stored under the current province key; callers other than the first
        // load clear mListCity beforehand so that entries do not pile up.
        getCityData(id);
        adapter02 = new ArrayAdapter<String>(this, R.layout.spinner_item_adapter);
        for (int i = 0; i < mListCity.size(); i++) {
            adapter02.add(mListCity.get(i).getName());
        }
        spinner_02.setAdapter(adapter02);

    }

    //区
    private void showArea() {
        // Looks up areas under the cityId field, which the spinner_02 handler sets to the chosen
        // city's id just before calling this.
        getAreaData(cityId);
        adapter03 = new ArrayAdapter<String>(this, R.layout.spinner_item_adapter);
        for (int i = 0; i < mListArea.size(); i++) {
            adapter03.add(mListArea.get(i).getName());
        }
        spinner_03.setAdapter(adapter03);
    }

    /**
     * Hides both pickers so that showView can reveal only the one it needs.
     */
    private void GoneView() {
        layout_address.setVisibility(View.GONE);
        layout_period.setVisibility(View.GONE);
    }

    private void showView() {

        // The period layout stays hidden here and is shown by Uihandler once the background fetch
        // delivers data.
        if (!TextUtils.isEmpty(userPeriod)) {
            new GetPeriod().startRun();
            GoneView();
        }
        if (!TextUtils.isEmpty(userAddress)) {
            GoneView();
            layout_address.setVisibility(View.VISIBLE);
            // Provinces load first, then the default city list, and setting the adapters makes the
            // spinners fire their first selection, which starts the cascade.
            showProvinces();
            showCity();
        }
    }

    private void setListeners() {
        spinner_01.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // A province change records its id and name, empties the city list and reloads it,
                // so the city spinner always matches the province; for example, picking position 3
                // sets id to that province's id, and showCity reads that key's array.
                id = mListProvinces.get(arg2).getId();
                provinces = mListProvinces.get(arg2).getName();
                if (mListCity.size() > 0) {
                    mListCity.clear();
                }
                showCity();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinner_02.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Runs only when cities exist. It clears the old areas, loads those of the chosen
                // city and preselects the first area, so a valid areaId exists even if the user
                // never touches the area spinner.
                if (mListCity.size() > 0) {
                    if (mListArea.size() > 0) {
                        mListArea.clear();
                    }
                    cityId = mListCity.get(arg2).getId();
                    city = mListCity.get(arg2).getName();
                    showArea();
                    if (mListArea.size() > 0) {
                        areaId = mListArea.get(0).getId();
                        area = mListArea.get(0).getName();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinner_03.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Picks the area at the tapped position, replacing the first-area default that the
                // city handler set.
                if (arg2 <= mListArea.size()) {
                    areaId = mListArea.get(arg2).getId();
                    area = mListArea.get(arg2).getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Sets position 0 without animating before any adapter is attached.
        spinner_04.setSelection(0, false);
        spinner_04.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Selecting a degree records its id and name, switches listChild to that degree's
                // sub-levels and rebuilds the sub-level spinner from them.
                if (list.size() > 0 && arg2 <= list.size()) {
                    dgressId = list.get(arg2).getId();
                    dgressName = list.get(arg2).getName();
                    listChild = list.get(arg2).getChild_list();
                    Log.e("当我点击学位的时候  当前年级的集合大小", listChild.size() + "");
                    adapter05 = new ArrayAdapter<String>(UserSelectAddressActivity.this, R.layout.spinner_item_adapter);
                    for (int i = 0; i < listChild.size(); i++) {
                        adapter05.add(listChild.get(i).getName());
                    }
                    spinner_05.setAdapter(adapter05);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinner_05.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                if (listChild.size() > 0 && arg2 <= listChild.size()) {
                    // A chosen sub-level overwrites dgressId with its own id, so the result
                    // carries the most specific level picked.
                    dgressId = listChild.get(arg2).getId();
                    dgressChildName = listChild.get(arg2).getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both checks run in turn: an empty areaId skips the address result, and an empty
                // or null dgressId skips the period result. The address is the province, city and
                // area names joined directly with the typed detail.
                if (!TextUtils.isEmpty(areaId)) {
                    userInfo.setAddress(provinces + city + area + edit_address.getText().toString());
                    intent = new Intent();
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("address", provinces + city + area + edit_address.getText().toString());
                    setResult(RESULT_ADDRESS, intent);
                    finish();
                }
                if (!TextUtils.isEmpty(dgressId)) {
                    intent = new Intent();
                    intent.putExtra("dgressId", dgressId);
                    intent.putExtra("dgressName", dgressName + dgressChildName);
                    setResult(RESULT_PERIOD, intent);
                    // Records the degree on the local userInfo, which handleMessage would copy
                    // into the global user on an update-success message.
                    userInfo.setDegree(dgressName + dgressChildName);
                    userInfo.setDegreeId(dgressId);
                    finish();
                }
            }
        });
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled there. Message 1001
     * comes from GetPeriod once the degree list has loaded; it rebuilds both period adapters and
     * reveals the period layout.
     */
    class Uihandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                adapter04 = new ArrayAdapter<String>(UserSelectAddressActivity.this, R.layout.spinner_item_adapter);
                adapter05 = new ArrayAdapter<String>(UserSelectAddressActivity.this, R.layout.spinner_item_adapter);
                for (int i = 0; i < list.size(); i++) {
                    adapter04.add(list.get(i).getName());
                }
                for (int j = 0; j < listChild.size(); j++) {
                    adapter05.add(listChild.get(j).getName());
                }
                spinner_05.setAdapter(adapter05);
                // Setting the degree adapter makes spinner_04 select position 0, which rebuilds
                // adapter05 from that degree's sub-levels.
                spinner_04.setAdapter(adapter04);
                layout_period.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the degree list on a pooled background thread. When the list is non-empty it takes
     * the first degree's sub-levels and the first sub-level's name as defaults, then signals
     * Uihandler with 1001. A null or empty result sends nothing, so the period layout stays
     * hidden.
     */
    class GetPeriod implements Runnable {
        @Override
        public void run() {
            list = mUserAction.getPeriod();
            if (list != null && list.size() > 0) {
                listChild = list.get(0).getChild_list();
                dgressChildName = listChild.get(0).getName();
                mUihandler.sendEmptyMessage(1001);
            }
        }

        /**
         * Queues this runnable on the shared thread pool instead of running it on the caller's
         * thread.
         */
        public void startRun() {
            CacheThreadPoolUtils.postAsyncTask(this);
        }
    }

    //地址
    private List<CityVo> getProvincesData() {
        // Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and
        // appends every entry under key "1" as a province. It returns the filled list, or null
        // when the text is empty or reading or parsing fails.
        try {
            InputStream input = getAssets().open("cityselect.data.js");
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            String result = new String(buffer, "utf-8");
            input.close();
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    if (json.has("1")) {
                        JSONArray jsonarr = json.getJSONArray("1");
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jsonObj = jsonarr.getJSONObject(i);
                            CityVo provincesVo = new CityVo();
                            provincesVo.setId(jsonObj.getString("id"));
                            provincesVo.setName(jsonObj.getString("name"));
                            provincesVo.setParent_id(jsonObj.getString("parent_id"));
                            mListProvinces.add(provincesVo);
                        }
                    }
                    return mListProvinces;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same asset and parsing as the province loader, but the array is taken from the key given as
     * id, that is, a province's id, and appended to mListCity; a missing key leaves the list
     * unchanged and still returns it.
     */
    private List<CityVo> getCityData(String id) {
        try {
            InputStream input = getAssets().open("cityselect.data.js");
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            String result = new String(buffer, "utf-8");
            input.close();
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    if (json.has(id)) {
                        JSONArray jsonarr1 = json.getJSONArray(id);
                        for (int i = 0; i < jsonarr1.length(); i++) {
                            JSONObject jsonObj = jsonarr1.getJSONObject(i);
                            CityVo cityVo = new CityVo();
                            cityVo.setId(jsonObj.getString("id"));
                            cityVo.setName(jsonObj.getString("name"));
                            cityVo.setParent_id(jsonObj.getString("parent_id"));
                            mListCity.add(cityVo);
                        }
                    }
                    return mListCity;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key used for lookup is the cityId field, not the id argument; showArea passes cityId, so
     * both hold the same value on that path.
     */
    private List<CityVo> getAreaData(String id) {
        try {
            InputStream input = getAssets().open("cityselect.data.js");
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            String result = new String(buffer, "utf-8");
            input.close();
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    if (json.has(cityId)) {
                        JSONArray jsonarr1 = json.getJSONArray(String.valueOf(cityId));
                        for (int i = 0; i < jsonarr1.length(); i++) {
                            JSONObject jsonObj = jsonarr1.getJSONObject(i);
                            CityVo areaVo = new CityVo();
                            areaVo.setId(jsonObj.getString("id"));
                            areaVo.setName(jsonObj.getString("name"));
                            areaVo.setParent_id(jsonObj.getString("parent_id"));
                            mListArea.add(areaVo);
                        }
                    }
                    return mListArea;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Static so that it does not hold the activity. The weak reference lets a destroyed activity
     * be collected, and messages that arrive after that are dropped instead of forwarded.
     */
    private static class MyHandler extends Handler {
        private WeakReference<UserSelectAddressActivity> mActivity;

        public MyHandler(UserSelectAddressActivity activity) {
            mActivity = new WeakReference<UserSelectAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == mActivity || null == mActivity.get()) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }
}
