/*
 * Shows the refund details of one order: its order number, period count, amount and status,
 * followed by a list of refund flow steps. onCreate looks up the views, gets a ControlAction bound
 * to this activity's handler, and asks it for the refund detail of the order id taken from the
 * intent. Results come back as messages through MyHandler, which forwards them to handleMessage.
 * One message kind fills the header fields from an OrderVo, and the other loads a RefundFlow list
 * into the adapter.
 */
package com.valrabex.master.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.adapter.user.RefundListItemAdapter;
import com.valrabex.master.vo.user.OrderVo;
import com.valrabex.master.vo.user.RefundFlow;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 退款明细
 */
public class RefundDetailsActivity extends BaseActivity {
	private ListView lv;
	private RefundListItemAdapter adapter;

	private List<RefundFlow> list;
	private ControlAction control;
	private TextView tvState;
	private TextView tvOrderid;
	private TextView tvCourse;
	private TextView tvMoney;
	/**
	 * Created during field initialisation and passed to ControlAction in onCreate, so the results
	 * requested by getRefundDetail arrive through it.
	 */
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_refunddetail);
		super.onCreate(savedInstanceState);
		lv = (ListView) findViewById(R.id.lv_flow);
		tvState = (TextView) findViewById(R.id.tv_state);
		tvOrderid = (TextView) findViewById(R.id.tv_orderid);
		tvCourse = (TextView) findViewById(R.id.tv_codenum);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.title_head_img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		control = ControlAction.getInstance(this, handler);
		adapter = new RefundListItemAdapter(this);
		lv.setAdapter(adapter);
		String orderid = getIntent().getStringExtra("orderid");
		control.getRefundDetail(orderid);
	}

	/**
	 * Called by MyHandler for each message. Codes other than the two refund results are ignored.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == ControlAction.STATE_GET_REFUND_SUCCESS) {
			
			OrderVo vo = (OrderVo) msg.obj;
			tvCourse.setText(vo.getPeriod_num());
			tvMoney.setText(vo.getAmount());
			tvOrderid.setText(vo.getOrder_no());
			tvState.setText(vo.getStatus_title());
			
		} else if (msg.what == ControlAction.STATE_GET_REFUNDFLOW_SUCCESS) {
			list = (List<RefundFlow>) msg.obj;
			adapter.setlist(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a message that arrives after the
	 * activity has been collected is dropped instead of forwarded.
	 */
	public static class MyHandler extends Handler {
        WeakReference<RefundDetailsActivity> mActivity;
        public MyHandler(RefundDetailsActivity activity) {
            mActivity = new WeakReference<RefundDetailsActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity != null&& mActivity.get()!=null) {
                mActivity.get().handleMessage(msg);
            }
        }
    }

}
