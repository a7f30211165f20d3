/*
 * Shows a course order confirmation screen, lets the user pick a coupon or an experience voucher,
 * and submits the order before opening the payment-method screen. onCreate reads the course id and
 * period count from the intent and starts two background tasks: one fetches the order summary and
 * one fetches the user's coupons. Each task runs on the thread pool, posts its result to
 * UIhandler, and wraps its work in messages 1003 and 1004, which show and hide a progress dialog.
 * Coupon choices write coupon_id, and each later order fetch or submission sends it, so the price
 * shown and the order placed follow the last choice.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.pay.SelectPayWayActivity;
import com.valrabex.master.adapter.user.UserPreferentialAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MyScrollowView;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.course.OrderPlace;
import com.valrabex.master.vo.user.OrderCourseVo;
import com.valrabex.master.vo.user.PreferentialVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderCourseDetailActivity extends Activity implements
		View.OnClickListener {

	private boolean mConpon;// 选择优惠券
	private boolean mExperience; // 使用体验卷
	private boolean mDiscount; // 使用优惠券

	private ImageView mConpon_img;
	private View mYes_conpon_view, mNo_conpon_view;

	private MyScrollowView scrollview; // 主页面布局

	private TextView order_teac; // 选择的教练
	private TextView order_course_unpice; // 课程单价
	private TextView order_course_time; // 约课时间
	private TextView order_course_teac_address; // 上课地址
	private TextView order_course_name; // 课程名称

	private TextView order_course_hour; // 购买课时
	private TextView order_course_hour_count; // 总课时

	private TextView order_shop_name; // 商家名称
	private TextView order_shop_phone; // 商家电话

	private TextView order_course_discount; // 课程折扣
	private TextView order_pay_btn; // 支付按钮
	private TextView order_pay_status; // 上课方式
	private TextView order_pay_totalprice;// 课程总价

	/**
	 * Number of periods to buy, from the intent's period_num extra with a default of 0. It is sent
	 * with every order fetch and submission.
	 */
	private int period_num;// 购买课时
	/**
	 * Id of the chosen coupon, or null when none is applied. The order fetch and the submission
	 * add it as a coupon_id parameter only when it is non-empty, and it is also passed on to the
	 * payment screen.
	 */
	private String coupon_id;
	/**
	 * Latest order summary delivered by message 1001; showData reads every displayed field from
	 * it.
	 */
	private OrderCourseVo mOrderCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置背景透明
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_shop_mark_order);
		// All three flags start true, so the first tap on each row takes the branch in onClick
		// that turns its option on or expands its rows, and that branch then flips the flag.
		mConpon = true;
		mExperience = true;
		mDiscount = true;
		mUserAction = new UserAction(this);
		mCourseAction = new CourseAction(this);
		course_id = getIntent().getStringExtra("course_id");
		period_num = getIntent().getIntExtra("period_num", 0);
		// Views are looked up before either task starts, so showData and the click handlers find
		// them assigned.
		initView();
		new GetOrderInfo().startRun();
		new GetPreferential().startRun();
	}

	private void initView() {
		scrollview = (MyScrollowView) findViewById(R.id.scrollview);
		order_pay_status = (TextView) findViewById(R.id.order_pay_status);
		order_teac = (TextView) findViewById(R.id.order_teac);
		order_course_unpice = (TextView) findViewById(R.id.order_course_unpice);
		order_course_hour = (TextView) findViewById(R.id.order_course_hour);
		order_course_hour_count = (TextView) findViewById(R.id.order_course_hour_count);
		order_course_discount = (TextView) findViewById(R.id.order_course_discount);
		order_course_name = (TextView) findViewById(R.id.order_course_name);
		order_course_time = (TextView) findViewById(R.id.order_course_time);
		order_course_teac_address = (TextView) findViewById(R.id.order_course_teac_address);
		order_discount_name = (TextView) findViewById(R.id.order_discount_name);
		order_no_discount = (ImageView) findViewById(R.id.order_no_discount);
		order_experience = (ImageView) findViewById(R.id.order_experience);
		order_user_money = (TextView) findViewById(R.id.order_user_money);
		order_yes_money = (ImageView) findViewById(R.id.order_yes_money);
		order_teac_msg = (EditText) findViewById(R.id.order_teac_msg);
		order_msg_count = (TextView) findViewById(R.id.order_msg_count);
		order_shop_name = (TextView) findViewById(R.id.order_shop_name);
		order_shop_phone = (TextView) findViewById(R.id.order_shop_phone);
		order_pay_totalprice = (TextView) findViewById(R.id.order_pay_totalprice);
		order_pay_btn = (TextView) findViewById(R.id.order_pay_btn);

		order_frameLay_discount = (FrameLayout) findViewById(R.id.order_frameLay_discount);
		order_frameLay_experience = (FrameLayout) findViewById(R.id.order_frameLay_experience);
		order_frameLay_money = (FrameLayout) findViewById(R.id.order_frameLay_money);

		mSelect_conpon = (RelativeLayout) findViewById(R.id.mSelect_conpon);
		mYes_conpon = (RelativeLayout) findViewById(R.id.mYes_conpon);
		mNo_conpon = (RelativeLayout) findViewById(R.id.mNo_conpon);

		mConpon_img = (ImageView) findViewById(R.id.mConpon_img);

		mYes_conpon_view = findViewById(R.id.mYes_conpon_view);
		mNo_conpon_view = findViewById(R.id.mNo_conpon_view);

		// Taps on these views all go to onClick, which switches on the view id.
		mSelect_conpon.setOnClickListener(this);
		order_frameLay_discount.setOnClickListener(this);
		order_frameLay_experience.setOnClickListener(this);
		order_frameLay_money.setOnClickListener(this);
		order_pay_btn.setOnClickListener(this);
	}

	private String course_id;
	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it is bound
	 * to the looper of the thread that creates the activity, the main thread. The worker tasks
	 * post to it so that views are only touched there.
	 */
	private UIhandler mUIhandler = new UIhandler();;
	private TextView order_user_money; // 账户余额
	private ImageView order_yes_money;
	private EditText order_teac_msg; // 给教练留言
	private TextView order_msg_count; // 给教练留言剩余字数
	private FrameLayout order_frameLay_discount;
	private FrameLayout order_frameLay_experience;
	private FrameLayout order_frameLay_money;
	private RelativeLayout mSelect_conpon; // 选择优惠卷布局
	private RelativeLayout mYes_conpon, mNo_conpon;

	private ImageView order_no_discount, order_experience;// 是否显示优惠或体验卷

	private UserAction mUserAction;
	private CourseAction mCourseAction;
	private CustomProgressDialog mCustomProgressDialog;
	private TextView order_discount_name;// 体验卷或优惠卷名称

	/**
	 * Handles results from the background tasks on the main thread, keyed by msg.what: 1001 order
	 * data, 1002 error text, 1003 show progress, 1004 hide progress, 1005 order placed, 1006 load
	 * failure.
	 */
	class UIhandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:// 获取数据成功
				// A null result from getOrderCourseInfo is dropped here, so the screen keeps
				// whatever it showed before.
				if (msg.obj != null) {
					mOrderCourse = (OrderCourseVo) msg.obj;
					showData();
				}
				break;

			case 1002:// 获取数据失败
				ToastUtil.showToast(OrderCourseDetailActivity.this, msg.obj
						.toString());
				break;

			case 1003:// 加载之前
				// A dialog is created only when none is held, so overlapping tasks, such as the
				// two started in onCreate, share one dialog instead of stacking several.
				if (mCustomProgressDialog == null) {
					mCustomProgressDialog = CustomProgressDialog
							.createDialog(OrderCourseDetailActivity.this);
					mCustomProgressDialog.show();
				}
				break;
			case 1004:// 加载之后
				// The reference is cleared only when the dialog was showing, which lets the next
				// 1003 create a fresh one.
				if (mCustomProgressDialog != null) {
					if (mCustomProgressDialog.isShowing()) {
						mCustomProgressDialog.hideProgressDialog();
						mCustomProgressDialog = null;
					}
				}
				break;
			case 1005:// 订单提交成功
				ToastUtil.showToast(OrderCourseDetailActivity.this, "订单提交成功，去支付");
				Intent intent = new Intent();
				intent.setClass(OrderCourseDetailActivity.this,
						SelectPayWayActivity.class);
				Bundle bundle = new Bundle();
				// SubmitCourseOrder assigned mOrderPlace before it sent 1005, so the payment
				// screen receives the placed order along with the coupon id.
				bundle.putSerializable("orderplace", mOrderPlace);
				intent.putExtras(bundle);
				intent.putExtra("conpon_id", coupon_id);
				startActivity(intent);
				break;
			case 1006:// 获取数据失败
				ToastUtil.showToast(OrderCourseDetailActivity.this, "数据加载失败!");
				break;

			}
		}

	}

	/**
	 * Fills the summary views from mOrderCourse and makes the scroll view visible. It runs on
	 * every successful order fetch, including the refetches that follow a coupon change.
	 */
	private void showData() {
		// 显示主页面
		scrollview.setVisibility(View.VISIBLE);

		// 课程折扣
		if (TextUtils.isEmpty(mOrderCourse.getDiscount_value())) {
			// An empty discount value shows 无; otherwise 折 is appended to the value, so 8 becomes
			// 8折.
			order_course_discount.setText("无");
		} else {
			order_course_discount.setText(mOrderCourse.getDiscount_value() + "折");
		}

		// 主教练
		order_teac.setText(mOrderCourse.getTeacher_name());
		// 课程单价
		order_course_unpice.setText("￥" + mOrderCourse.getPeriod_unit() + "/"
				+ "课时");
		// 购买课时
		order_course_hour.setText(mOrderCourse.getCourse_period());
		// 总课时
		order_course_hour_count.setText(mOrderCourse.getPeriod_num() + "课时");
		// 课程名称
		order_course_name.setText(mOrderCourse.getCourse_name());
		// 约课时间
		if (mOrderCourse.getBook_time().equals("0")) {
			// A book time equal to the string "0" is shown as 待协商 instead of the raw value.
			order_course_time.setText("待协商");
		} else {
			order_course_time.setText(mOrderCourse.getBook_time());
		}
		// 上课地址
		order_course_teac_address.setText(mOrderCourse.getAddress());

		// 课程总价
		order_pay_totalprice.setText("￥" + mOrderCourse.getTotal_price());

		// 余额
		order_user_money.setText(mOrderCourse.getStudent_wallAmount());
		// 商家名称
		order_shop_name.setText(mOrderCourse.getStudent_name());
		// 商家电话
		order_shop_phone.setText(mOrderCourse.getStudent_mobile());

		// Watches the message to the coach, updating the remaining-character counter and cutting
		// any input beyond 200 characters.
		order_teac_msg.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the current text so afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows 200 minus the current length, so 150 characters leave 50.
				int number = 200 - s.length();
				order_msg_count.setText("您还可以输入" + number + "字");
				selectionStart = order_teac_msg.getSelectionStart();
				selectionEnd = order_teac_msg.getSelectionEnd();
				// 超过200字时删除最后输入的字符
				if (temp.length() > 200) {
					// Removes the character just before the cursor. With 201 characters and the
					// cursor at the end, this deletes the range 200..201 and puts the cursor at
					// 200, leaving 200 characters.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					order_teac_msg.setText(s);
					order_teac_msg.setSelection(tempSelection);
				}
			}
		});

	}

	private String order_no;

	private AlertDialog builder;
	/**
	 * Coupons offered in the picker. GetPreferential replaces this list with only the non-expired
	 * entries, and onClick opens the picker only when the list is non-empty.
	 */
	private List<PreferentialVo> mPreferentialList = new ArrayList<PreferentialVo>();
	private TextView txt_dimss;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.mSelect_conpon:
			// 选择优惠券
			if (mConpon) {
				// Flipping the flag makes each tap alternate between expanding and collapsing the
				// coupon rows and swapping the arrow image.
				mConpon = mConpon ? false : true;
				mYes_conpon.setVisibility(View.VISIBLE);
				mNo_conpon.setVisibility(View.VISIBLE);
				mYes_conpon_view.setVisibility(View.VISIBLE);
				mNo_conpon_view.setVisibility(View.VISIBLE);
				mConpon_img
						.setBackgroundResource(R.drawable.course_online_buttom);
			} else {
				mConpon = mConpon ? false : true;
				mYes_conpon.setVisibility(View.GONE);
				mNo_conpon.setVisibility(View.GONE);
				mYes_conpon_view.setVisibility(View.GONE);
				mNo_conpon_view.setVisibility(View.GONE);
				mConpon_img.setBackgroundResource(R.drawable.course_online_top);
			}
			break;
		case R.id.order_frameLay_discount:

			// When true, the discount option is switched on: the experience flag goes back to true
			// so the two options stay exclusive, the discount marker is shown and the experience
			// and balance markers are hidden. When false, the coupon is cleared and the marker is
			// hidden.
			if (mDiscount) {
				mDiscount = mDiscount ? false : true;
				mExperience = true;
				order_discount_name.setText("使用体验券");
				order_no_discount.setVisibility(View.VISIBLE);
				order_experience.setVisibility(View.GONE);
				order_yes_money.setVisibility(View.GONE);
			} else {

				order_discount_name.setText("");
				coupon_id = null;
				mDiscount = mDiscount ? false : true;
				order_no_discount.setVisibility(View.GONE);
			}
			// The picker opens whenever coupons exist, whichever branch ran above; with none, a
			// toast is shown and the discount marker is hidden again.
			if (mPreferentialList.size() > 0) {
				// 选择优惠卷
				showDialog();
			} else {
				ToastUtil.showToast(OrderCourseDetailActivity.this,
						"你还没有可用的优惠券!");
				order_no_discount.setVisibility(View.GONE);
			}
			break;
		case R.id.order_frameLay_experience:
			// 选择使用体验卷
			if (mExperience) {
				mExperience = mExperience ? false : true;
				mDiscount = true;
				order_discount_name.setText("不使用体验券");
				coupon_id = null;
				new GetOrderInfo().startRun();
				order_no_discount.setVisibility(View.GONE);
				order_experience.setVisibility(View.VISIBLE);
				order_yes_money.setVisibility(View.GONE);
			} else {
				order_discount_name.setText("");
				mExperience = mExperience ? false : true;
				order_experience.setVisibility(View.GONE);
			}
			break;
		case R.id.order_pay_btn:
			// 提交订单

			if (period_num > 0) {
				new SubmitCourseOrder().startRun(course_id, period_num);
			}
			break;
		}
	}

	private ListView conpon_listView;
	private LayoutInflater mInflater;

	/**
	 * Opens the coupon picker. One AlertDialog is reused, but a fresh content view and fresh
	 * listeners are inflated and attached on each call.
	 */
	public void showDialog() {

		// 先得到构造器
		if (builder == null) {
			builder = new AlertDialog.Builder(this).create();
		}
		builder.show();
		Window window = builder.getWindow();
		// 设置对话框布局
		mInflater = LayoutInflater.from(OrderCourseDetailActivity.this);
		View addView = mInflater.inflate(R.layout.user_conpon_view, null);
		window.setContentView(addView);
		txt_dimss = (TextView) addView.findViewById(R.id.txt_dimss);
		conpon_listView = (ListView) addView.findViewById(R.id.conpon_listView);
		// Not cancelable, so the dialog closes only through the dismiss text or a valid coupon
		// pick.
		builder.setCancelable(false);

		txt_dimss.setOnClickListener(new View.OnClickListener() {
			// Closing without a choice clears the coupon, hides the marker and refetches the order
			// price. It also sets mDiscount back to true, so the next tap on the discount row
			// turns the option on again.
			public void onClick(View v) {
				builder.dismiss();
				order_no_discount.setVisibility(View.GONE);
				coupon_id = null;
				new GetOrderInfo().startRun();

				mDiscount = true;
			}
		});
		if (mPreferentialList.size() > 0) {
			conpon_listView.setAdapter(new UserPreferentialAdapter(
					OrderCourseDetailActivity.this, mPreferentialList));
		}
		conpon_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// GetPreferential already filtered out expired coupons, yet each pick is checked
				// again before it is applied.
				if (mPreferentialList.get(position).isIs_expired()) {
					ToastUtil.showToast(OrderCourseDetailActivity.this,
							"当前学习券已过期，请使用未过期的学习券!");
				} else {
					// 为true当前代金券已过期切不能使用
					coupon_id = mPreferentialList.get(position).getId();

					// A valid pick stores its id, marks the discount as on and refetches the
					// order, so the price reflects the coupon.
					builder.dismiss();
					order_no_discount.setVisibility(View.VISIBLE);
					mDiscount = false;
					new GetOrderInfo().startRun();

				}
			}
		});
	}

	/**
	 * Fetches the order summary for course_id and period_num, plus coupon_id when one is chosen.
	 * startRun posts 1003 and then queues run on the thread pool; run posts the result as 1001 and
	 * then 1004.
	 */
	class GetOrderInfo implements Runnable {
		@Override
		public void run() {
			ArrayList<NameValuePair> mArrayList = new ArrayList<NameValuePair>();
			mArrayList.add(new BasicNameValuePair("course_id", course_id));

			mArrayList.add(new BasicNameValuePair("period_num", String
					.valueOf(period_num)));// 课时数

			if (!TextUtils.isEmpty(coupon_id)) {
				mArrayList.add(new BasicNameValuePair("coupon_id", coupon_id));
			}

			Message mMessage = Message.obtain();
			mMessage.what = 1001;
			// The fetch blocks this pool thread, and its result, possibly null, reaches the
			// handler as msg.obj.
			mMessage.obj = mUserAction.getOrderCourseInfo(mArrayList);
			mUIhandler.sendMessage(mMessage);
			mUIhandler.sendEmptyMessage(1004);// 关闭加载

		}

		public void startRun() {
			mUIhandler.sendEmptyMessage(1003);// 加载之前
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	/**
	 * Fetches coupons of type 1 and keeps only the entries whose isIs_expired is false.
	 */
	class GetPreferential implements Runnable {
		@Override
		public void run() {
			ArrayList<NameValuePair> mArrayList = new ArrayList<NameValuePair>();
			mArrayList.add(new BasicNameValuePair("coupon_type", "1"));
			ResultInfoVo resultInfoVo = mUserAction.getMyCoupon(mArrayList);
			if (resultInfoVo != null) {
				@SuppressWarnings("unchecked")
				List<PreferentialVo> temp = (List<PreferentialVo>) (resultInfoVo
						.getObject() == null ? null : resultInfoVo.getObject());

				mPreferentialList = temp;
				// A null object from the result yields an empty list rather than null, so the size
				// checks in onClick and showDialog still work.
				ArrayList<PreferentialVo> mVos = new ArrayList<PreferentialVo>();
				// 只保留未过期的优惠券
				if (mPreferentialList != null) {
					for (PreferentialVo vo : mPreferentialList) {
						if (!vo.isIs_expired()) {
							mVos.add(vo);
						}
					}
				}
				mPreferentialList = mVos;
				mUIhandler.sendEmptyMessage(1007);
			} else {
				// A null result shows the load-failure toast and leaves the previous coupon list
				// in place.
				mUIhandler.sendEmptyMessage(1006);
			}

			mUIhandler.sendEmptyMessage(1004);// 关闭加载
		}

		public void startRun() {
			mUIhandler.sendEmptyMessage(1003);// 加载之前
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	private OrderPlace mOrderPlace;

	/**
	 * Places the order using the id and count given to startRun, plus the current coupon_id.
	 */
	class SubmitCourseOrder implements Runnable {

		private String id;
		private int hourNum;

		@Override
		public void run() {
			ArrayList<NameValuePair> mArrayList = new ArrayList<NameValuePair>();
			NameValuePair mNamePair = new BasicNameValuePair("course_id", id);
			NameValuePair mCoursePair = new BasicNameValuePair("period_num",
					String.valueOf(hourNum));
			mArrayList.add(mNamePair);
			mArrayList.add(mCoursePair);

			if (!TextUtils.isEmpty(coupon_id)) {
				mArrayList.add(new BasicNameValuePair("coupon_id", coupon_id));
			}
			// mOrderPlace is written before 1005 is sent, and the 1005 case reads it when it
			// builds the payment intent.
			mOrderPlace = mCourseAction.getSubmitOrderPlace(mArrayList);

			if (mOrderPlace == null) {
				mUIhandler.sendEmptyMessage(1006);
			} else {
				// 预定成功去支付
				mUIhandler.sendEmptyMessage(1005);
			}
			mUIhandler.sendEmptyMessage(1004);// 关闭加载
		}

		/**
		 * The arguments are stored on the instance before the task is queued, because run reads
		 * them on the pool thread.
		 */
		public void startRun(String id, int hourNum) {
			this.id = id;
			this.hourNum = hourNum;
			mUIhandler.sendEmptyMessage(1003); // 加载之前
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}
}
