/*
 * Shows one check code in detail: the course name, its class time, the code text and a QR image
 * loaded from the CodeVo's URL by Universal Image Loader. The CodeVo arrives as the serializable
 * "codeVo" intent extra, which MyCheckCodeActivity puts there when a row is tapped.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.user.CodeVo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的签到码详情页
 */
public class MyCheckCodeDetailActivity extends Activity {

	private TextView code_detail_courseName;
	private TextView code_detail_courseTime;
	private ImageView code_detail_img;
	private TextView code_detail;
	private CodeVo mCodeVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_check_code_detail);
		code_detail_courseName = (TextView) findViewById(R.id.code_detail_courseName);
		code_detail_courseTime = (TextView) findViewById(R.id.code_detail_courseTime);
		code_detail_img = (ImageView) findViewById(R.id.code_detail_img);
		code_detail = (TextView) findViewById(R.id.code_detail);
		// The screen depends on this extra being present, because every view below is filled from
		// it.
		mCodeVo = (CodeVo) getIntent().getSerializableExtra("codeVo");
		code_detail_courseName.setText(mCodeVo.getCourse_name());
		code_detail_courseTime.setText("上课时间: " + mCodeVo.getBook_time());
		code_detail.setText(mCodeVo.getCaptcha());
		ImageLoader.getInstance().displayImage(mCodeVo.getQrcode(),
				code_detail_img);
	}

	public void back(View v) {
		finish();
	}
}
