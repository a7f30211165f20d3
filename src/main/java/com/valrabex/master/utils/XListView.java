/*
 * Extends ListView with pull-to-refresh at the top and load-more at the bottom. onTouchEvent turns
 * a drag into a larger XListViewHeader visible height or XListViewFooter bottom margin, damped by
 * OFFSET_RADIO. On release it decides whether to start a refresh or a load, then hands the
 * snap-back to a Scroller that computeScroll applies frame by frame. The owner hears onRefresh and
 * onLoadMore through IXListViewListener and ends each with stopRefresh or stopLoadMore. Scroll
 * callbacks reach the list itself first, which records the item count and then forwards them.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.valrabex.master.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 刷新头是列表的第 0 项，所以点击位置要减 1 才是适配器里的下标。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Values of mScrollBack, telling computeScroll whether the running animation moves the header
	 * or the footer.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/** 上拉超过此距离（px）松手即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头/脚伸出距离之比，让拉动有阻尼感 */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * Last raw finger Y; -1 means none yet, so the next event reseeds it instead of producing a
	 * jump.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * Pull distance in px past which a release starts a refresh, and the height the header rests
	 * at while refreshing; it starts as 60dp (e.g. 120px at density 2) and is replaced by the
	 * measured content height after the first layout.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Item count as last reported to onScroll; onTouchEvent compares getLastVisiblePosition with
	 * it to detect the list bottom.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super directly because the override below would only store this as the caller's
		// listener.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.hide();

		mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (mHeaderViewContent.getHeight() > 0) {
							mHeaderViewHeight = mHeaderViewContent.getHeight();
						}
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚只加一次，且要在设置适配器之前加上
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Hides only the arrow and hint; with the flag off, onTouchEvent no longer stretches the
		// header.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Resetting mPullLoading lets a fresh load start even if stopLoadMore was never called.
		mPullLoading = false;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		}
	}

	/** 刷新结束，收起刷新头 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// mPullRefreshing is cleared first so resetHeaderHeight animates to 0 instead of
			// resting at the threshold.
			resetHeaderHeight();
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	/** 加载结束，脚恢复为“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** 在加载更多开始时显示正在加载的脚 */
	public void showFooter() {
		mFooterView.show();
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		// Marks loading without calling onLoadMore, so later pulls or footer taps are ignored
		// until stopLoadMore.
		mPullLoading = true;
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setRefreshTime(Date time) {
		setRefreshTime(DateFormat.getDateTimeInstance().format(time));
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// 自己要监听滚动，调用方的监听器另存并转发
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Strictly greater: with a 120px threshold, 120 stays NORMAL and 121 becomes READY.
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list at row 0 so the growing header stays on screen.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 正在刷新且头没有完全露出时保持不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: refreshing at height 200 with threshold 120 scrolls by -80 to rest at 120; when
		// not refreshing it scrolls by -200 to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		// READY once the margin passes 50px, e.g. a margin of 40 plus a 15px pull gives 55.
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// The footer ignores negative results, so the margin stops at its last value.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Keeps a footer tap and a release from both firing onLoadMore during one load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header branch: the first row is visible and either the header is already showing or
			// the finger moves down; e.g. 90px of finger travel stretches the header by 50px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped so an upward drag (negative deltaY) grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					// Runs before resetHeaderHeight so the header snaps to the threshold and stays
					// visible while refreshing.
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// The footer always returns to margin 0, whether or not a load began.
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
