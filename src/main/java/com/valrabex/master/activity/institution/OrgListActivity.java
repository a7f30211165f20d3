/*
 * Shows a list handed in through the intent's "list" extra, as teachers when the "type" extra is 2
 * and as institutions otherwise, and opens the matching detail screen on a tap. Nothing is
 * fetched: the list is read once in onCreate, and initView and loadData do nothing.
 */
package com.valrabex.master.activity.institution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.adapter.institution.InstitutionListAdapter;
import com.valrabex.master.adapter.teacher.TeacherListAdapter;
import com.valrabex.master.vo.institution.InsitutionSummryVo;
import com.valrabex.master.vo.teacher.TeacherListVo;

import java.util.List;

public class OrgListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView lv;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_list);
		super.onCreate(savedInstanceState);
		lv = (ListView) findViewById(R.id.lv);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.title_head_img_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// A missing type defaults to 0, which still shows institutions.
		type=getIntent().getIntExtra("type", 0);
		
		if(type==2){
			tvTitle.setText("老师列表");
			// The extra is cast without a check; its items must be TeacherListVo in this branch
			// and InsitutionSummryVo in the other.
			listTeacher =(List) getIntent().getSerializableExtra("list");
			adapterTeacher =  new TeacherListAdapter(this,listTeacher);
			lv.setAdapter(adapterTeacher);
		}else{
			tvTitle.setText("机构列表");
			listOrg =(List) getIntent().getSerializableExtra("list");
			adapterOrg =  new InstitutionListAdapter(this,listOrg);
			lv.setAdapter(adapterOrg);
		}
		lv.setOnItemClickListener(this);
	}
	
	private InstitutionListAdapter adapterOrg;
	private TeacherListAdapter adapterTeacher;
	private List<InsitutionSummryVo> listOrg;
	private List<TeacherListVo> listTeacher;
	private int type;

	@Override
	protected void initView() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only types 2 and 1 react to taps, so a list shown with any other type, such as the
		// default 0, ignores them. Position indexes the list directly, and an institution's uid is
		// sent as institutionId.
		if(type==2){
			Intent intent = new Intent();
			intent.setClass(OrgListActivity.this, TeacherDetailActivity.class);
			intent.putExtra("uid", listTeacher.get(position).getUid());
			startActivity(intent);
		}else if(type==1){
			final InsitutionSummryVo vo = listOrg.get(position);
			Intent intent = new Intent();
			intent.setClass(OrgListActivity.this, InstitutionDetailActivity.class);
			intent.putExtra("institutionId", vo.getUid());
			intent.putExtra("institutionDis", String.valueOf(vo.getDistance()));
			intent.putExtra("instituionSum", vo);
			startActivity(intent);
		}
		
	}

}
