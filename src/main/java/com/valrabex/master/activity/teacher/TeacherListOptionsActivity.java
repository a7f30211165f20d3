/*
 * Shows a right-side filter panel for a teacher list with three collapsible groups (scope, sex and
 * institution) and keeps the user's choice in each group only as view backgrounds and marker
 * visibility. onCreate inflates the layout and sets the three expand flags. initView then looks up
 * every view and registers this activity as the single click listener, so every tap goes through
 * the switch on view id in onClick. Scope uses two parallel eleven-entry arrays so that gone() can
 * reset every row before one is highlighted, while sex and institution each swap their two rows
 * directly. Tapping the outer area closes the activity, and the button opens UserBalanceActivity.
 */
package com.valrabex.master.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrabex.master.R;
import com.valrabex.master.activity.user.UserBalanceActivity;

/**
 * 特教列表选项控制类
 * 
 */
public class TeacherListOptionsActivity extends Activity implements View.OnClickListener {

	/**
	 * Outer container; a tap on it finishes the activity, so it acts as a dismiss area.
	 */
	private RelativeLayout mOptionRight;
	private Button mOptions_btn;
	/**
	 * 大布局
	 */
	private RelativeLayout mLayScope, mLaySex, mLayInstitutions;
	/**
	 * Option containers whose visibility the header taps toggle; each pairs with one of the header
	 * layouts declared above.
	 */
	private LinearLayout mLayout_scope_option, mLayout_sex_option, mLayout_institutions_option;
	/**
	 * Arrow icons on the headers, switched between the up and down drawables to match whether the
	 * paired option container is visible.
	 */
	private ImageView mLaySexImg, mLayScopeImg, mLayInstitutionsImg;
	/**
	 * 范围
	 */
	private RelativeLayout mOptions_scope_all, mOptions_scope_preschool, mOptions_scope_primary, mOptions_scope_junior,
			mOptions_scope_high, mOptions_scope_interest, mOptions_scope_study, mOptions_scope_winter,
			mOptions_scope_training, mOptions_scope_courses, mOptions_scope_other;
	/**
	 * Scope rows in display order; index i must refer to the same option as index i of relImgId,
	 * because gone() and onClick address both arrays by the same index.
	 */
	private RelativeLayout relId[];
	private ImageView mOptions_scope_all_img, mOptions_scope_preschool_img, mOptions_scope_primary_img,
			mOptions_scope_junior_img, mOptions_scope_high_img, mOptions_scope_interest_img, mOptions_scope_study_img,
			mOptions_scope_winter_img, mOptions_scope_training_img, mOptions_scope_courses_img, mOptions_scope_other_img;
	/**
	 * Marker icons for the scope rows, with the same length and order as relId.
	 */
	private ImageView[] relImgId;
	/**
	 * 性别
	 */
	private RelativeLayout mLayoutBoy, mLayoutGirl;
	private ImageView mImgBoy, mImgGirl;
	/**
	 * 机构
	 */
	private RelativeLayout mLayoutYes, mLayoutNo;
	private ImageView mImgYes, mImgNo;

	/**
	 * True means the matching group is treated as expanded; each header tap flips the flag and the
	 * view state together, so they stay in step only while nothing else changes that visibility.
	 */
	private boolean mBoolInsitutions, mBoolSex, mBoolScope;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clears the window's default background before the content view is set, so only the
		// layout's own backgrounds are drawn.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_list_right_option);

		/**
		 * 标示大布局[范围、性别、机构]是展开还是关闭的
		 */
		mBoolInsitutions = true;
		mBoolSex = true;
		mBoolScope = true;

		// Must run after setContentView because findViewById searches the inflated layout; called
		// earlier, every lookup would return null and the setOnClickListener calls would throw.
		initView();
	}

	/**
	 * Builds both scope arrays only after all their elements are assigned, because an array
	 * literal copies the field values at that moment; built earlier, the arrays would hold nulls.
	 */
	private void initView() {
		mOptionRight = (RelativeLayout) findViewById(R.id.teacher_list_option_right_rel);
		mOptions_btn = (Button) findViewById(R.id.teacher_list_options_btn);
		/**
		 * 大布局的id的获取
		 */
		mLayScope = (RelativeLayout) findViewById(R.id.teacher_list_options_scope);
		mLaySex = (RelativeLayout) findViewById(R.id.teacher_list_options_sex);
		mLayInstitutions = (RelativeLayout) findViewById(R.id.teacher_list_options_institutions);

		mLayout_scope_option = (LinearLayout) findViewById(R.id.layout_scope_option);
		mLayout_sex_option = (LinearLayout) findViewById(R.id.layout_sex_option);
		mLayout_institutions_option = (LinearLayout) findViewById(R.id.layout_institutions_option);

		mLaySexImg = (ImageView) findViewById(R.id.teacher_list_options_sex_img);
		mLayScopeImg = (ImageView) findViewById(R.id.teacher_list_options_scope_img);
		mLayInstitutionsImg = (ImageView) findViewById(R.id.teacher_list_options_institutions_img);
		/**
		 * 范围的id的初始化
		 */
		mOptions_scope_all = (RelativeLayout) findViewById(R.id.options_scope_all);
		mOptions_scope_preschool = (RelativeLayout) findViewById(R.id.options_scope_preschool);
		mOptions_scope_primary = (RelativeLayout) findViewById(R.id.options_scope_primary);
		mOptions_scope_junior = (RelativeLayout) findViewById(R.id.options_scope_junior);
		mOptions_scope_high = (RelativeLayout) findViewById(R.id.options_scope_high);
		mOptions_scope_interest = (RelativeLayout) findViewById(R.id.options_scope_interest);
		mOptions_scope_study = (RelativeLayout) findViewById(R.id.options_scope_study);
		mOptions_scope_winter = (RelativeLayout) findViewById(R.id.options_scope_winter);
		mOptions_scope_training = (RelativeLayout) findViewById(R.id.options_scope_training);
		mOptions_scope_courses = (RelativeLayout) findViewById(R.id.options_scope_courses);
		mOptions_scope_other = (RelativeLayout) findViewById(R.id.options_scope_other);
		/**
		 * 这个全部者11个布局ID放在这里，就是为了完成某一个项目被选中后，全部布局恢复的效果
		 */
		relId = new RelativeLayout[] { mOptions_scope_all, mOptions_scope_preschool, mOptions_scope_primary,
				mOptions_scope_junior, mOptions_scope_high, mOptions_scope_interest, mOptions_scope_study,
				mOptions_scope_winter, mOptions_scope_training, mOptions_scope_courses, mOptions_scope_other };
		/**
		 * 范围内容左面图片
		 */
		mOptions_scope_all_img = (ImageView) findViewById(R.id.options_scope_all_img);
		mOptions_scope_preschool_img = (ImageView) findViewById(R.id.options_scope_preschool_img);
		mOptions_scope_primary_img = (ImageView) findViewById(R.id.options_scope_primary_img);
		mOptions_scope_junior_img = (ImageView) findViewById(R.id.options_scope_junior_img);
		mOptions_scope_high_img = (ImageView) findViewById(R.id.options_scope_high_img);
		mOptions_scope_interest_img = (ImageView) findViewById(R.id.options_scope_interest_img);
		mOptions_scope_study_img = (ImageView) findViewById(R.id.options_scope_study_img);
		mOptions_scope_winter_img = (ImageView) findViewById(R.id.options_scope_winter_img);
		mOptions_scope_training_img = (ImageView) findViewById(R.id.options_scope_training_img);
		mOptions_scope_courses_img = (ImageView) findViewById(R.id.options_scope_courses_img);
		mOptions_scope_other_img = (ImageView) findViewById(R.id.options_scope_other_img);

		relImgId = new ImageView[] { mOptions_scope_all_img, mOptions_scope_preschool_img, mOptions_scope_primary_img,
				mOptions_scope_junior_img, mOptions_scope_high_img, mOptions_scope_interest_img,
				mOptions_scope_study_img, mOptions_scope_winter_img, mOptions_scope_training_img,
				mOptions_scope_courses_img, mOptions_scope_other_img };
		/**
		 * 性别的id初始化
		 */
		mLayoutBoy = (RelativeLayout) findViewById(R.id.options_sex_boy);
		mLayoutGirl = (RelativeLayout) findViewById(R.id.options_sex_girl);

		mImgBoy = (ImageView) findViewById(R.id.options_sex_boy_img);
		mImgGirl = (ImageView) findViewById(R.id.options_sex_girl_img);
		mLayoutBoy.setOnClickListener(this);
		mLayoutGirl.setOnClickListener(this);
		/**
		 * 机构id初始化
		 */
		mLayoutYes = (RelativeLayout) findViewById(R.id.options_institutions_yes);
		mLayoutNo = (RelativeLayout) findViewById(R.id.options_institutions_no);

		mImgYes = (ImageView) findViewById(R.id.options_institutions_yes_img);
		mImgNo = (ImageView) findViewById(R.id.options_institutions_no_img);
		mLayoutYes.setOnClickListener(this);
		mLayoutNo.setOnClickListener(this);

		// All clickable views share this one listener and onClick tells them apart by view id, so
		// a new clickable row needs both a listener here and a case there.
		mOptionRight.setOnClickListener(this);
		mOptions_btn.setOnClickListener(this);
		mLayScope.setOnClickListener(this);
		mLaySex.setOnClickListener(this);
		mLayInstitutions.setOnClickListener(this);
		/**
		 * 范围选项的点击监听
		 */
		mOptions_scope_all.setOnClickListener(this);
		mOptions_scope_preschool.setOnClickListener(this);
		mOptions_scope_primary.setOnClickListener(this);
		mOptions_scope_junior.setOnClickListener(this);
		mOptions_scope_high.setOnClickListener(this);
		mOptions_scope_interest.setOnClickListener(this);
		mOptions_scope_study.setOnClickListener(this);
		mOptions_scope_winter.setOnClickListener(this);
		mOptions_scope_training.setOnClickListener(this);
		mOptions_scope_courses.setOnClickListener(this);
		mOptions_scope_other.setOnClickListener(this);
	}

	/**
	 * Returns the marker at the given scope index with no bounds check; valid indices are 0 to 10,
	 * matching the array built in initView, and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private ImageView relImgId(int id) {
		return relImgId[id];
	}

	/**
	 * 将11个范围选项全部恢复为未选中状态
	 */
	private void gone() {
		// Loops over relImgId's length but also indexes relId, so both arrays must keep the same
		// length; with the current eleven entries, each row gets the unselected color and its
		// marker is hidden.
		for (int i = 0; i < relImgId.length; i++) {

			relId[i].setBackgroundResource(R.color.teacher_list_options);
			relImgId[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the clicked view's id: header cases toggle a group, and option cases repaint
	 * their own group so that only one row in it shows as selected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing closes the panel and returns to whatever activity started it.
		case R.id.teacher_list_option_right_rel:
			finish();
			break;
		// Opens UserBalanceActivity on top of this one without finishing it, so going back returns
		// to the panel.
		case R.id.teacher_list_options_btn:
			// 导入用户余额
			Intent intentUserBalanceActivity = new Intent(this, UserBalanceActivity.class);
			startActivity(intentUserBalanceActivity);
			break;

		case R.id.teacher_list_options_scope:

			// Example: at start mBoolScope is true, so the first tap sets it false, shows the down
			// arrow and hides the scope rows; a second tap restores the up arrow and shows them
			// again.
			if (mBoolScope) {
				mBoolScope = false;
				mLayScopeImg.setBackgroundResource(R.drawable.teacher_list_option_down);
				mLayout_scope_option.setVisibility(View.GONE);
			} else {
				mBoolScope = true;
				mLayScopeImg.setBackgroundResource(R.drawable.teacher_list_option_up);
				mLayout_scope_option.setVisibility(View.VISIBLE);
			}
			break;
		/**
		 * 范围选项的点击事件
		 */
		case R.id.options_scope_all:// 全部
			// Resetting all eleven rows first is what makes scope single-select; without it,
			// earlier highlights would stay. Example: tapping preschool after "all" repaints every
			// row plain, then only index 1 gets the selected color and marker.
			gone();
			mOptions_scope_all.setBackgroundResource(R.color.teacher_list_options_select);
			// Index 0 is the first entry of relImgId, mOptions_scope_all_img; each case below uses
			// its own row's position in the same order, so reordering either array breaks this
			// mapping.
			relImgId(0).setVisibility(View.VISIBLE);// relImgId[方块（0~10）]
			break;
		case R.id.options_scope_preschool:// 学前教育
			gone();
			mOptions_scope_preschool.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(1).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_primary:// 小学教育
			gone();
			mOptions_scope_primary.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(2).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_junior:// 初中教育
			gone();
			mOptions_scope_junior.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(3).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_high:// 高中教育
			gone();
			mOptions_scope_high.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(4).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_interest:// 兴趣班
			gone();
			mOptions_scope_interest.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(5).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_study:// 家教辅导
			gone();
			mOptions_scope_study.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(6).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_winter:// 冬夏令营
			gone();
			mOptions_scope_winter.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(7).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_training:// 职业培训
			gone();
			mOptions_scope_training.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(8).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_courses:// 游学旅游
			gone();
			mOptions_scope_courses.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(9).setVisibility(View.VISIBLE);
			break;
		case R.id.options_scope_other:// 其他
			gone();
			mOptions_scope_other.setBackgroundResource(R.color.teacher_list_options_select);
			relImgId(10).setVisibility(View.VISIBLE);
			break;

		/**
		 * 性别选项的点击事件
		 */
		case R.id.teacher_list_options_sex:// 收起显示布局
			// Same toggle as the scope header, applied to the sex group with its own flag and
			// arrow.
			if (mBoolSex) {
				mBoolSex = false;
				mLaySexImg.setBackgroundResource(R.drawable.teacher_list_option_down);
				mLayout_sex_option.setVisibility(View.GONE);
			} else {
				mBoolSex = true;
				mLaySexImg.setBackgroundResource(R.drawable.teacher_list_option_up);
				mLayout_sex_option.setVisibility(View.VISIBLE);
			}
			break;
		// With only two rows, single selection comes from painting the tapped row selected and the
		// other plain, and showing only the tapped row's marker.
		case R.id.options_sex_boy:// 男
			mLayoutBoy.setBackgroundResource(R.color.teacher_list_options_select);
			mLayoutGirl.setBackgroundResource(R.color.teacher_list_options);

			mImgBoy.setVisibility(View.VISIBLE);
			mImgGirl.setVisibility(View.GONE);
			break;
		case R.id.options_sex_girl:// 女
			mLayoutBoy.setBackgroundResource(R.color.teacher_list_options);
			mLayoutGirl.setBackgroundResource(R.color.teacher_list_options_select);

			mImgBoy.setVisibility(View.GONE);
			mImgGirl.setVisibility(View.VISIBLE);
			break;
		/**
		 * 机构选项的点击事件
		 */
		case R.id.teacher_list_options_institutions:// 收起显示布局
			// Same toggle pattern for the institution group, using mBoolInsitutions.
			if (mBoolInsitutions) {
				mBoolInsitutions = false;
				mLayInstitutionsImg.setBackgroundResource(R.drawable.teacher_list_option_down);
				mLayout_institutions_option.setVisibility(View.GONE);
			} else {
				mBoolInsitutions = true;
				mLayInstitutionsImg.setBackgroundResource(R.drawable.teacher_list_option_up);
				mLayout_institutions_option.setVisibility(View.VISIBLE);
			}
			break;
		// Mirrors the sex rows: the tapped row is painted selected and the other is reset.
		case R.id.options_institutions_yes:// 是
			mLayoutYes.setBackgroundResource(R.color.teacher_list_options_select);
			mLayoutNo.setBackgroundResource(R.color.teacher_list_options);

			mImgYes.setVisibility(View.VISIBLE);
			mImgNo.setVisibility(View.GONE);
			break;
		case R.id.options_institutions_no:// 否
			mLayoutYes.setBackgroundResource(R.color.teacher_list_options);
			mLayoutNo.setBackgroundResource(R.color.teacher_list_options_select);

			mImgYes.setVisibility(View.GONE);
			mImgNo.setVisibility(View.VISIBLE);
			break;
		// Clicks from views not listed above are ignored.
		default:
			break;
		}
	}

}
