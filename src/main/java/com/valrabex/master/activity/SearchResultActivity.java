/*
 * Shows an empty screen: it clears the window background and sets no content view.
 */
package com.valrabex.master.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * @des 搜索结果页面
 */
public class SearchResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
    }
}
