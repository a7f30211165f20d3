/*
 * Lets the user pay for an order received as a serialized OrderPlace, choosing WeChat, Alipay or
 * the account balance ("money"). mType holds the choice, and the three check boxes are kept
 * mutually exclusive both by their own listeners and by the row click handlers. The commit button
 * passes WeChat and Alipay to their helper classes, while balance payment needs a six-character
 * password typed into a dialog and then runs GetMoneyPay on a pool thread. That worker reports
 * back to the main thread through UIhandler with codes 1003 (show progress), 1002 (result text)
 * and 1004 (hide progress).
 */
package com.valrabex.master.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.user.MyOrderListActivity;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.AliPayOnline;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.RandomGenerator;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.WeChatPayUtil;
import com.valrabex.master.vo.course.OrderPlace;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//支付方式
public class SelectPayWayActivity extends Activity implements View.OnClickListener {

	private TextView mCourseNameTextView;
	private TextView mCoursePayPriceTextView;

	private RelativeLayout mWeiXinRelativeLayout;
	private RelativeLayout mZhifubaoRelativeLayout;
	private RelativeLayout mMoneyRelativeLayout;

	private CheckBox mWeiXinCheckBox;
	private CheckBox mZhiFuBaoCheckBox;
	private CheckBox mMoneyCheckBox;

	/**
	 * Holds "weixin", "alipay", "money", or "" when no box is checked; the commit button branches
	 * on it.
	 */
	private String mType = "weixin";
	private Button mCommitButton;

	private UIhandler mUIhandler = new UIhandler();
	private UserAction mUserAction;
	private OrderPlace mOrderPlace;
	private CustomProgressDialog mCustomProgressDialog;
	/**
	 * Stays null until the dialog's confirm view is first clicked, and afterwards holds the last
	 * password entered there; balance payment reads it.
	 */
	private StringBuilder passwordBuilder;
	private String order_no;
	private LayoutInflater mInflater;
	private TextView pay_money_sum;
	/**
	 * A single Dialog, created on first use and reused by every later showDialog call.
	 */
	private Dialog builder;
	private TextView money_pay_txt;
	private TextView student_money;
	private String conpon_id;
	private TextView user_money_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_way);
		MasterApplication.getInstance().addActivity(this);

		// The launching intent must carry extras with an OrderPlace under "orderplace". An empty
		// amount falls back to the total price, so all later code reads only the amount.
		mOrderPlace = (OrderPlace) this.getIntent().getExtras().getSerializable("orderplace");
		if (TextUtils.isEmpty(mOrderPlace.getAmount())) {
			mOrderPlace.setAmount(mOrderPlace.getTotal_price());
		}

		initView();
		// 初始化需要操作的网络请求对象
		mUserAction = new UserAction(this);

		// Trace with a coupon: checking the balance box fires its listener, which unchecks WeChat
		// (that listener sets mType to "") and opens the password dialog at once. It then sets
		// mType to "money", so the next two calls change nothing.
		mWeiXinCheckBox.setChecked(true);
		conpon_id = getIntent().getExtras().getString("conpon_id");
		if (!TextUtils.isEmpty(conpon_id)) {
			mMoneyCheckBox.setChecked(true);
			mWeiXinCheckBox.setChecked(false);
			mZhiFuBaoCheckBox.setChecked(false);
		}
		showData();
	}

	private void initView() {
		user_money_txt = (TextView) findViewById(R.id.user_money_txt);
		mCourseNameTextView = (TextView) findViewById(R.id.activity_pay_way_course_no);
		mCoursePayPriceTextView = (TextView) findViewById(R.id.activity_pay_way_total_price);

		mWeiXinRelativeLayout = (RelativeLayout) findViewById(R.id.activity_pay_way_weixin_relativelayout);
		mZhifubaoRelativeLayout = (RelativeLayout) findViewById(R.id.activity_pay_way_zhifubao_relativelayout);
		mMoneyRelativeLayout = (RelativeLayout) findViewById(R.id.activity_pay_way_money_relativelayout);

		mWeiXinRelativeLayout.setOnClickListener(this);
		mZhifubaoRelativeLayout.setOnClickListener(this);
		mMoneyRelativeLayout.setOnClickListener(this);

		mWeiXinCheckBox = (CheckBox) findViewById(R.id.activity_pay_way_weixin_checkbox);
		mZhiFuBaoCheckBox = (CheckBox) findViewById(R.id.activity_pay_way_zhifubao_checkbox);
		mMoneyCheckBox = (CheckBox) findViewById(R.id.activity_pay_way_money_checkbox);

		mCommitButton = (Button) findViewById(R.id.activity_pay_way_commit_pay_button);
		mCommitButton.setOnClickListener(this);

		// Unchecking the other boxes fires their listeners with false, which set mType to "". This
		// listener writes its own value last, so the checked box always wins.
		mWeiXinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mZhiFuBaoCheckBox.setChecked(false);
					mMoneyCheckBox.setChecked(false);
					mType = "weixin";
				} else {
					mType = "";
				}
			}
		});
		mZhiFuBaoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mWeiXinCheckBox.setChecked(false);
					mMoneyCheckBox.setChecked(false);
					mType = "alipay";
				} else {
					mType = "";
				}
			}
		});
		mMoneyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mWeiXinCheckBox.setChecked(false);
					mZhiFuBaoCheckBox.setChecked(false);
					// The password dialog opens as soon as the balance box becomes checked,
					// whether by the user, by onCreate or by showData.
					showDialog();
					mType = "money";
				} else {
					mType = "";
				}
			}
		});
	}

	/**
	 * order_no is copied here only, and only when the order number is non-null; GetMoneyPay later
	 * sends this field.
	 */
	private void showData() {
		if (mOrderPlace != null) {
			if (mOrderPlace.getOrder_no() != null) {
				order_no = mOrderPlace.getOrder_no();
				mCourseNameTextView.setText(mOrderPlace.getOrder_no());
			}
			if (mOrderPlace.getAmount() != null) {
				mCoursePayPriceTextView.setText("¥" + mOrderPlace.getAmount() + "元");
			}
			if(mOrderPlace.getStudent_wallAmount() != null)
			{
				user_money_txt.setText("账户余额 : "+mOrderPlace.getStudent_wallAmount()+"元");
			}
			// An amount of exactly "0" leaves only balance payment: the WeChat and Alipay boxes
			// stop responding to taps, and checking the balance box opens the password dialog.
			if ("0".equals(mOrderPlace.getAmount())) {
				mWeiXinCheckBox.setClickable(false);
				mZhiFuBaoCheckBox.setClickable(false);
				mMoneyCheckBox.setChecked(true);
			} else {
				mWeiXinCheckBox.setClickable(true);
				mZhiFuBaoCheckBox.setClickable(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.activity_pay_way_weixin_relativelayout:
			// Row taps compare the amount as a string, so "0" and "0.0" both block switching to
			// WeChat, while "0.00" would not.
			if (!"0".equals(mOrderPlace.getAmount()) && !"0.0".equals(mOrderPlace.getAmount())) {
				mWeiXinCheckBox.setChecked(true);
				mZhiFuBaoCheckBox.setChecked(false);
				mMoneyCheckBox.setChecked(false);
				mType = "weixin";
			}
			break;
		case R.id.activity_pay_way_zhifubao_relativelayout:
			if (!"0".equals(mOrderPlace.getAmount()) && !"0.0".equals(mOrderPlace.getAmount())) {
				mWeiXinCheckBox.setChecked(false);
				mZhiFuBaoCheckBox.setChecked(true);
				mMoneyCheckBox.setChecked(false);
				mType = "alipay";
			}
			break;
		case R.id.activity_pay_way_money_relativelayout:
			mWeiXinCheckBox.setChecked(false);
			mZhiFuBaoCheckBox.setChecked(false);
			mMoneyCheckBox.setChecked(true);
			mType = "money";
			showDialog();
			break;
		case R.id.activity_pay_way_commit_pay_button:
			if (mType.equals("")) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "请选择支付方式", 0).show();
			} else {
				if (mType.equals("alipay")) {
					// Each attempt appends a new getFourString suffix to the order number,
					// directly for Alipay and after an "r" for WeChat; the helper objects are not
					// kept.
					RandomGenerator randomGenerator = new RandomGenerator();
					new AliPayOnline(this, mOrderPlace.getOrder_no() + randomGenerator.getFourString(),
							mOrderPlace.getAmount(), 0);
				} else if (mType.equals("weixin")) {
					RandomGenerator randomGenerator = new RandomGenerator();
					new WeChatPayUtil(this, mOrderPlace.getOrder_no() + "r" + randomGenerator.getFourString(),
							mOrderPlace.getAmount());
				} else if (mType.equals("money")) {
					// A six-character password left over from an earlier dialog is reused;
					// otherwise the dialog opens again.
					if (passwordBuilder != null && passwordBuilder.length() == 6) {
						new GetMoneyPay().startRun();
					} else {
						ToastUtil.showToast(this, "请输入支付码！");
						showDialog();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reuses the same Dialog but inflates a fresh money_pay_view on every call and sets it as the
	 * window content, so the password field always starts empty. The dialog is shown before its
	 * content is set, and pay_money_sum, money_pay_txt and student_money are rebound to the new
	 * views each time.
	 */
	public void showDialog() {
		if (builder == null) {
			builder = new Dialog(this, R.style.dialog);
		}
		builder.show();// 显示对话框

		Window window = builder.getWindow(); // 得到对话框

		mInflater = LayoutInflater.from(this);
		View addView = mInflater.inflate(R.layout.money_pay_view, null);

		final EditText passwordView = (EditText) addView.findViewById(R.id.password_view);
		pay_money_sum = (TextView) addView.findViewById(R.id.pay_money_sum);
		money_pay_txt = (TextView) addView.findViewById(R.id.money_pay_txt);
		student_money = (TextView) addView.findViewById(R.id.student_money);

		if (mOrderPlace != null) {
			if (mOrderPlace.getAmount() != null) {
				// A non-empty conpon_id only adds a coupon label here; the amount shown is
				// unchanged.
				if (!TextUtils.isEmpty(conpon_id)) {
					pay_money_sum.setText("¥" + mOrderPlace.getAmount() + "元(使用体验券)");
				} else {
					pay_money_sum.setText("¥" + mOrderPlace.getAmount() + "元");
				}
			}
			if(mOrderPlace.getStudent_wallAmount() != null)
			{
				student_money.setText("账户余额 : "+mOrderPlace.getStudent_wallAmount()+"元");
			}
		}

		money_pay_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (passwordBuilder == null) {
					passwordBuilder = new StringBuilder();
				}
				// 只保留本次输入的密码
				passwordBuilder.setLength(0);
				passwordBuilder.append(passwordView.getText());
				// Only exactly six characters start the payment. The dialog is dismissed right
				// after the task is posted, without waiting for the result.
				if (passwordBuilder.length() == 6) {
					new GetMoneyPay().startRun();
					builder.dismiss();
				} else {
					ToastUtil.showToast(SelectPayWayActivity.this, "请输入6位支付密码");
				}
			}
		});
		addView.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				builder.dismiss();
			}
		});
		window.setContentView(addView);
		// The keyboard is forced up for the password field, and the dismiss listener below hides
		// it again however the dialog is closed, including the dismiss after a confirm.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(addView.findViewById(R.id.password_view), InputMethodManager.SHOW_FORCED);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Runs on a pool thread and calls getMoneyPay synchronously with order_no, password and an
	 * optional conpon_id. It then posts the result as 1002, followed by 1004 to close the progress
	 * dialog.
	 */
	class GetMoneyPay implements Runnable {
		@Override
		public void run() {
			ArrayList<NameValuePair> list = new ArrayList<>();
			list.add(new BasicNameValuePair("order_no", order_no));
			list.add(new BasicNameValuePair("password", passwordBuilder.toString()));
			if (!TextUtils.isEmpty(conpon_id)) {
				list.add(new BasicNameValuePair("conpon_id", conpon_id));
			}
			Message msg = Message.obtain();
			msg.what = 1002;
			msg.obj = mUserAction.getMoneyPay(list);
			mUIhandler.sendMessage(msg);
			mUIhandler.sendEmptyMessage(1004);
		}

		/**
		 * Queues the network task first and then asks the main thread to show the progress dialog.
		 */
		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUIhandler.sendEmptyMessage(1003);
		}
	}

	/**
	 * Created when the activity is constructed, so it is tied to the main thread's looper, and
	 * every dialog and toast call below runs on the UI thread. The base dispatchMessage runs
	 * first, and the codes are handled after it.
	 */
	class UIhandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1003:
				// The progress dialog is created only if none exists. 1004 hides it and resets the
				// field to null, so the next attempt creates a fresh one.
				if (mCustomProgressDialog == null) {
					mCustomProgressDialog = CustomProgressDialog.createDialog(SelectPayWayActivity.this);
					mCustomProgressDialog.show();
				}
				break;
			case 1002:
				ToastUtil.showToast(SelectPayWayActivity.this, msg.obj.toString());
				// Success is decided by an exact match of the returned text; any other text clears
				// the stored password and reopens the dialog for another try.
				if (msg.obj.toString().equals("支付成功")) {
					startActivity(new Intent(SelectPayWayActivity.this, MyOrderListActivity.class));
				} else {
					passwordBuilder.delete(0, passwordBuilder.length());
					showDialog();
				}
				break;
			case 1004:
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.hideProgressDialog();
					mCustomProgressDialog = null;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		MasterApplication.getInstance().removeActivity(this);
	}
}
