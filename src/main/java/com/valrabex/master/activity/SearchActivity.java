/*
 * Search entry screen: the user types a keyword, picks teachers, courses or institutions, and is
 * sent to the matching list activity with the keyword under "keyword". Typing rebuilds a three-row
 * suggestion list whose row index doubles as the search type (0 teacher, 1 course, 2 institution),
 * the same code toSearchResult switches on. Past searches are kept in this activity's private
 * preferences under "key" as one string of "keyword_type$" records. onCreate splits that string
 * into the history list and the parallel searchTypes array, and each new search adds a record to
 * it. Every path that starts a search also finishes this activity.
 */
package com.valrabex.master.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.course.CourseListActivity;
import com.valrabex.master.activity.institution.InstitutionListActivity;
import com.valrabex.master.activity.teacher.TeacherListActivity;
import com.valrabex.master.adapter.SearchAdapter;
import com.valrabex.master.ui.BaseImageView;
import com.valrabex.master.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**常用搜索、搜索联想列表、历史记录**/
    private ListView lvSearch, lvSearchWord;
    private EditText editSearch;
    private View footView;
    private ImageView ivSearch;
    private SearchAdapter adapter, adapteSeach;
    /**
     * City name from the launching intent, shown in the title only when present.
     */
    private String city;
    private TextView tvCity;
    /**
     * list holds history keywords in stored order; listSearch holds the three suggestion rows.
     */
    private List<String> list, listSearch;
    private RelativeLayout rlContent;
    private SharedPreferences share;
    /**
     * First character of each record's type, index-aligned with list so that one history position
     * selects both keyword and type.
     */
    private String[] searchTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.none_animation, R.anim.none_animation);
        setContentView(R.layout.activity_search);
        city = getIntent().getStringExtra("city");

        rlContent = (RelativeLayout) findViewById(R.id.ll);
        tvCity = (TextView) findViewById(R.id.home_fragment_city_textview);
        lvSearch = (ListView) findViewById(R.id.lv_search);
        lvSearchWord = (ListView) findViewById(R.id.lv_search_word);
        ivSearch = (BaseImageView) findViewById(R.id.home_fragment_search_imageview);
        editSearch = (EditText) findViewById(R.id.home_fragment_editext);
        editSearch.requestFocus();

        listSearch = new ArrayList<String>();
        adapteSeach = new SearchAdapter(this);
        lvSearchWord.setAdapter(adapteSeach);
        lvSearchWord.setOnItemClickListener(this);

        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only input hides the suggestions; otherwise all three rows
                // are rebuilt from the trimmed text, so "piano" yields teacher, course and
                // institution rows containing "piano".
                if (TextUtils.isEmpty(editSearch.getText().toString()
                        .trim())) {
                    lvSearchWord.setVisibility(View.GONE);
                } else {
                    if (lvSearchWord.getVisibility() == View.GONE) {
                        lvSearchWord.setVisibility(View.VISIBLE);
                    }
                    if (listSearch == null) {
                        listSearch = new ArrayList<String>();
                    }
                    listSearch.clear();
                    listSearch
                            .add("去找含\""
                                    + editSearch.getText().toString().trim()
                                    + "\"的老师");
                    listSearch
                            .add("去找含\""
                                    + editSearch.getText().toString().trim()
                                    + "\"的课程");
                    listSearch
                            .add("去找含\""
                                    + editSearch.getText().toString().trim()
                                    + "\"的机构");
                    adapteSeach.setList(listSearch);
                    adapteSeach.notifyDataSetChanged();
                }
            }
        });
        ivSearch.setOnClickListener(this);
        lvSearch.setOnItemClickListener(this);
        if (city != null) {
            tvCity.setText(city);
        }
        rlContent.setOnClickListener(this);

        adapter = new SearchAdapter(this);
        footView = LayoutInflater.from(this).inflate(R.layout.ac_search_footview, null);
        lvSearch.addFooterView(footView);
        footView.findViewById(R.id.btn_clean).setOnClickListener(this);
        lvSearch.setAdapter(adapter);
        // getPreferences is scoped to this activity class, so the history is not shared with other
        // screens.
        share = getPreferences(Activity.MODE_PRIVATE);
        String search = share.getString("key", "");
        // The clear-history footer stays hidden unless saved history parsed into at least one
        // entry.
        footView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(search)) {
            // split drops trailing empty strings, so "math_1$piano_0$" gives ["math_1","piano_0"],
            // then keywords ["math","piano"] and types ["1","0"]; only the first character of each
            // type part is kept.
            String[] array = search.split("(?<=_\\d)\\$");
            searchTypes = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                int sep = array[i].lastIndexOf('_');
                searchTypes[i] = array[i].substring(sep + 1, sep + 2);
                array[i] = array[i].substring(0, sep);
            }
            if (array.length > 0) {
                list = new ArrayList<String>(Arrays.asList(array));
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                footView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.teacher_list_img_back:
            // Both cases, including a tap on the background layout, hide the soft keyboard first
            // and then finish.
            case R.id.ll:

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.home_fragment_search_imageview:
                // The search icon uses the untrimmed text and always opens the course list.
                String str = editSearch.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showToast(this, "请输入搜索内容");
                } else {
                    String strSearch = share.getString("key", "");
                    // 历史记录格式：关键字_类型$
                    String record = str + "_" + 1 + "$";
                    if (!strSearch.contains(record)) {
                        StringBuilder sb = new StringBuilder(strSearch);
                        sb.append(record);
                        share.edit().putString("key", sb.toString()).apply();
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, CourseListActivity.class);
                    intent.putExtra("keyword", str);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_clean:
                // Clearing empties both the stored string and the shown list; the footer itself
                // stays visible.
                share.edit().putString("key", "").apply();
                list.clear();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Serves both lists: a history row replays a stored search, and a suggestion row runs a new
     * search and records it. The footer row comes after every history item, so history positions
     * map straight onto list and searchTypes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent.getId() == R.id.lv_search){
            if (view == footView) {
                return;
            }
            toSearchResult(Integer.parseInt(searchTypes[position]),list.get(position));
        } else if (parent.getId() == R.id.lv_search_word) {
            //本地记录搜索内容
            boolean stateHasWork = false;
            // The suggestion position becomes the record type, so "math" tapped at row 0 gives
            // "math_0$"; the check only finds that exact record.
            String strSearch = share.getString("key", "");
            String str = editSearch.getText().toString().trim();
            StringBuilder sb = new StringBuilder(str);
            sb.append("_").append(position).append("$");
            if (strSearch.contains(sb.toString())) {
                stateHasWork = true;
            }
            toSearchResult(position,editSearch.getText().toString().trim());
            // New suggestion records are placed in front of the existing string, so these appear
            // first in history, unlike icon searches, which append.
            if (!stateHasWork) {
                sb.append(strSearch);
                share.edit().putString("key", sb.toString()).apply();
            }
        }
        finish();
    }

    /** 按类型跳转：0 老师，1 课程，2 机构 **/
    private void toSearchResult(int searchType,String str) {
        Intent intent = new Intent();
        // A type other than 0, 1 or 2 starts nothing, and the caller still finishes afterwards.
        if (searchType == 0) {
            intent.setClass(this, TeacherListActivity.class);
            intent.putExtra("keyword", str);
            startActivity(intent);
        } else if (searchType == 1) {
            intent.setClass(this, CourseListActivity.class);
            intent.putExtra("keyword", str);
            startActivity(intent);
        } else if (searchType == 2) {
            intent.setClass(this, InstitutionListActivity.class);
            intent.putExtra("keyword", str);
            startActivity(intent);
        }
    }
}
