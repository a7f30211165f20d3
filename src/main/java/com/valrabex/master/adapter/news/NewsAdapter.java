/*
 * Backs a message list in which each row shows a sender name, avatar, HTML content and time, and
 * can be swiped sideways in a HorizontalScrollView to reveal a delete button. getView inflates or
 * reuses a row, caches its views in a ViewHolder stored as the row's tag, closes any leftover
 * scroll and binds the NewsVo at that position. Releasing a touch snaps the row open or closed. A
 * release while the row reads as closed, and a click on the delete button, both go to the
 * DeleteMessage callback with the message id and position, so that callback must be set before
 * users touch rows.
 */
package com.valrabex.master.adapter.news;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.StringUtils;
import com.valrabex.master.vo.news.NewsVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsVo> mList;
	private LayoutInflater inflater;
	private boolean mFlag;
	private int mScreentWidth;
	private UserAction mUserAction;
	private CustomProgressDialog mCustomProgressDialog;
	private MineAlert mMineAlert;
	
	/**
	 * Receives row taps and delete clicks from the listeners attached in getView.
	 */
	private DeleteMessage deleteMessage;

	public NewsAdapter(Context context,List<NewsVo> list,int screenWidth) {
		mContext=context;
		mList=list;
		inflater=LayoutInflater.from(mContext);
		mScreentWidth=screenWidth;
		mUserAction=new UserAction(context);
		mMineAlert=new MineAlert(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.news_list_item, null);
			holder.mPicture=(ImageView) convertView.findViewById(R.id.news_item_imageview);
			holder.mContent=(TextView) convertView.findViewById(R.id.news_item_content);
			holder.mTime=(TextView) convertView.findViewById(R.id.news_item_time);
			holder.userNickName=(TextView) convertView.findViewById(R.id.news_user_name);
			holder.mScrollView=(HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.action=convertView.findViewById(R.id.ll_action);
			holder.mDeletButton=(Button) convertView.findViewById(R.id.news_list_item_delete);
			holder.action.setTag(position);
			holder.content=convertView.findViewById(R.id.ll_content);
			ViewGroup.LayoutParams lp=holder.content.getLayoutParams();
			// Changes the layout params in place, once per inflated row, so the content area is as
			// wide as the screen width given to the constructor. The scroll offset then decides
			// how much of the action area beside it is visible.
			lp.width=mScreentWidth;
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final NewsVo newsVo=mList.get(position);
		final ViewHolder touchHolder=holder;
		convertView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					ViewHolder viewHolder=(ViewHolder) v.getTag();
					int scrollX=viewHolder.mScrollView.getScrollX();
					int actionW=viewHolder.action.getWidth();
					// The row snaps open only past a fifth of the action width. With actionW 200
					// the threshold is 40, so a release at scrollX 30 scrolls back to 0 and one at
					// 120 scrolls to 200. Integer division makes a width of 199 give 39.
					if(scrollX<actionW/5){
						viewHolder.mScrollView.smoothScrollTo(0, 0);
					}else{
						viewHolder.mScrollView.smoothScrollTo(actionW, 0);
						mFlag=true;
					}
					// Reads the offset right after the smooth scroll is requested. A row at 0
					// counts as a tap and goes to clickItem, and a row already fully open is
					// closed again.
					if(touchHolder.mScrollView.getScrollX()==0){
						deleteMessage.clickItem(newsVo.getId(), position);
					}else if(touchHolder.mScrollView.getScrollX()==actionW){
						viewHolder.mScrollView.smoothScrollTo(0, 0);
					}
					// Consuming ACTION_UP keeps the release from reaching other handlers, while
					// every other action returns false.
					return true;
				default:
					break;
				}
				return false;
			}
		});

		// A recycled row may still be scrolled from the item it showed before, so it is closed
		// before the new data is bound.
		if(holder.mScrollView.getScrollX()!=0){
			holder.mScrollView.smoothScrollTo(0, 0);
		}
		
		holder.mDeletButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMessage.delete(newsVo.getId(),position);
			}
		});
		
		holder.mContent.setText(Html.fromHtml(newsVo.getContent()));
		holder.mTime.setText(newsVo.getCreate_time());
		// Type "1" marks a system message with a fixed label and icon. The pending avatar load is
		// cancelled and the image cleared so a reused row does not later show a previous sender's
		// avatar.
		if(newsVo.getTypes().equals("1")){
			holder.userNickName.setText("系统通知");
			holder.mPicture.setBackgroundResource(R.drawable.sys_head_icon);
			ImageLoader.getInstance().cancelDisplayTask(holder.mPicture);
			holder.mPicture.setImageDrawable(null);
		}else{
			holder.userNickName.setText(StringUtils.getFinalUserName(newsVo.getSend_name(), newsVo.getSend_mobile()));
			holder.mPicture.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(newsVo.getSend_user_avatar(), holder.mPicture);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		private ImageView mPicture;
		private TextView mContent;
		private TextView mTime;
		public TextView userNickName;
		/**水平滑动控件**/
		public HorizontalScrollView mScrollView;
		/**包含划出来的删除控件的布局**/
		public View action;
		/**内容布局**/
		public View content;
		/**删除按钮**/
		public Button mDeletButton;
	}
	
	public void setDeleteMessage(DeleteMessage deleteMessage){
		this.deleteMessage=deleteMessage;
	}
	
	/**删除消息**/
	public interface DeleteMessage{
		public void delete(String id,int position);
		public void clickItem(String id,int position);
	}
	
	/**
	 * Swaps the reference without copying and triggers no redraw.
	 */
	public void setList(List<NewsVo> list){
		this.mList=list;
	}
}
