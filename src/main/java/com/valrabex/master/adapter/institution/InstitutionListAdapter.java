/*
 * Renders institution summaries in one of two row layouts chosen by type. With type 1 each row
 * sits in a HorizontalScrollView that can slide to reveal a delete button. A touch listener snaps
 * the row open or closed and reports deletes and taps through DeleteMessage, which must be set
 * before those rows are touched. The constructor casts the context to Activity to read the screen
 * width, which later sizes the row content. setlist and addlist change the data without notifying.
 */
package com.valrabex.master.adapter.institution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.vo.institution.InsitutionSummryVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构列表
 */
public class InstitutionListAdapter extends BaseAdapter {

	DisplayImageOptions options;

	private Context mContext;
	private LayoutInflater inflater;
	private List<InsitutionSummryVo> mList;
	/**
	 * Shared field overwritten on each getView and used only within that call.
	 */
	private InsitutionSummryVo vo;
	private boolean mFlag;
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	private int with;
	/**
	 * Written on ACTION_DOWN and read on ACTION_UP. It is shared by all rows, so it describes the
	 * most recent press.
	 */
	private boolean isclick;

	public DeleteMessage deleteMessage;
	private int type;// 0为机构列表 1为机构收藏列表

	/**
	 * type is read both when a row is inflated and on each bind, so rows already inflated keep the
	 * layout they were built with.
	 */
	public void settype(int type) {
		this.type = type;
	}

	public InstitutionListAdapter(Context context) {
		this(context, new ArrayList<InsitutionSummryVo>());
	}

	/**
	 * this(context) runs first and builds the list and options; only then is type set.
	 */
	public InstitutionListAdapter(Context context, int type) {
		this(context);
		this.type = type;
	}

	public InstitutionListAdapter(Context context, List<InsitutionSummryVo> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(context);
		final BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_empty) // 加载图片时的图片
				.showImageOnFail(R.drawable.ads_home)
				.showImageForEmptyUri(R.drawable.ads_home).cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisc(true) // 是否緩存到sd卡上
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 图片的缩放类型
				.decodingOptions(mOptions) // 设置图片的解码配置
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true).build();
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		with = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 1) {
				convertView = inflater.inflate(R.layout.activity_favoriteinstitution_list_adapter, null);
			} else {
				convertView = inflater.inflate(R.layout.activity_institution_list_adapter, null);
			}
			// Both layouts must define these ids. event_ad_img may be absent, which is why it is
			// null-checked before use.
			holder.img = (ImageView) convertView.findViewById(R.id.activity_institution_list_adp_iv);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.activity_institution_list_adp_ivhead);
			holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.ratinBar = (RatingBar) convertView.findViewById(R.id.ratingbar_Indicator);
			holder.eventAdImage = (ImageView) convertView.findViewById(R.id.event_ad_img);
			if (type == 1) {
				holder.llContent = (RelativeLayout) convertView.findViewById(R.id.ll);
				holder.hSroll = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
				holder.btnDele = (Button) convertView.findViewById(R.id.news_list_item_delete);
				// Giving the content the full screen width lets it fill the row, so the delete
				// button is reached by scrolling the HorizontalScrollView.
				ViewGroup.LayoutParams lp = holder.llContent.getLayoutParams();
				lp.width = with;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		vo = mList.get(position);
		if (vo != null) {
			// The address is set only when both region and address are non-empty; otherwise a
			// recycled row keeps the text it showed before.
			if (!TextUtils.isEmpty(vo.getRegion()) && !TextUtils.isEmpty(vo.getAddress()))
				holder.tvAdd.setText(Html.fromHtml(mContext.getResources().getString(R.string.org_add,
						vo.getRegion() + vo.getAddress())));
			if (!TextUtils.isEmpty(vo.getName())) {
				holder.tvName.setText(vo.getName());
			}
			holder.tvDistance.setText(Html.fromHtml(mContext.getResources().getString(R.string.org_dis, vo.getDistance())));
			ImageLoader.getInstance().displayImage(vo.getAvatar_url(), holder.imgHead, options);
			// With no show pictures, a URL with no host is passed, so the loader shows its fail or
			// empty-URI image, ads_home.
			if (vo.getShow_picture() != null && vo.getShow_picture().size() > 0) {
				ImageLoader.getInstance().displayImage(vo.getShow_picture().get(0), holder.img, options);
			} else {
				ImageLoader.getInstance().displayImage("http://", holder.img, options);
			}
			holder.ratinBar.setRating(vo.getMark_avg());

			// 广告
			if (holder.eventAdImage != null) {
				// getRecommend_act must be non-null. With "1" the ad view is made visible and is
				// loaded from the global eventAdInfo only when that object has an image source.
				if (!vo.getRecommend_act().equals("1")) {
					holder.eventAdImage.setVisibility(View.GONE);
				} else {
					holder.eventAdImage.setVisibility(View.VISIBLE);
					if (Constant.eventAdInfo != null && !TextUtils.isEmpty(Constant.eventAdInfo.getAct_img_org_src())) {
						ImageLoader.getInstance().displayImage(Constant.eventAdInfo.getAct_img_org_src(), holder.eventAdImage, options);
					}
				}
			}

		}
		if (type == 1) {
			// Listeners are set again on every bind and capture the current position, replacing
			// those left on a recycled row.
			holder.btnDele.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					deleteMessage.delete(mList.get(position).getId(), position);
					holder.hSroll.scrollTo(0, 0);
				}
			});
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean bool = false;
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							ViewHolder holder = (ViewHolder) v.getTag();
							int scrollX = holder.hSroll.getScrollX();
							// A press counts as a possible tap only if the row was fully closed
							// when the finger went down.
							if (holder.hSroll.getScrollX() == 0) {
								isclick = true;
							} else {
								isclick = false;
							}
							break;
						case MotionEvent.ACTION_UP:
							ViewHolder vh = (ViewHolder) v.getTag();
							int sx = vh.hSroll.getScrollX();
							int actionW = vh.btnDele.getWidth();
							// Snap rule: with a 200 px delete button the threshold is 40, so a
							// release at scroll 39 closes the row and one at 40 opens it to 200.
							if (sx < actionW / 5) {
								vh.hSroll.smoothScrollTo(0, 0);
							} else {
								vh.hSroll.smoothScrollTo(actionW, 0);
								mFlag = true;// 显示删除页面
							}
							// For a tap on a closed row, sx is 0 and isclick is true, so clickItem
							// fires. For a tap on an open row, sx equals actionW, so the scroll is
							// still actionW and the row closes.
							if (vh.hSroll.getScrollX() == 0 && isclick) {
								deleteMessage.clickItem(mList.get(position).getId(), position);
							} else if (vh.hSroll.getScrollX() == actionW) {
								vh.hSroll.smoothScrollTo(0, 0);
							}
							// Only ACTION_UP is reported as consumed; ACTION_DOWN returns false.
							bool = true;
							break;
					}
					return bool;
				}
			});
		}
		return convertView;
	}

	/**
	 * Appends for paging. The caller must call notifyDataSetChanged.
	 */
	public void addlist(List<InsitutionSummryVo> list) {
		mList.addAll(list);
	}

	public void setlist(List<InsitutionSummryVo> list) {
		mList.clear();
		mList.addAll(list);
	}

	class ViewHolder {
		ImageView img;
		ImageView imgHead;
		TextView tvAdd;
		TextView tvName;
		TextView tvDistance;
		RatingBar ratinBar;
		ImageView eventAdImage;
		/*
		 * 为我的收藏机构列表服务
		 */
		private RelativeLayout llContent;
		private HorizontalScrollView hSroll;
		private Button btnDele;
	}

	public void setDeleteMessage(DeleteMessage deleteMessage) {
		this.deleteMessage = deleteMessage;
	}

	/**
	 * Both callbacks receive the institution id and the row position captured at bind time.
	 */
	public interface DeleteMessage {
		public void delete(String id, int position);

		public void clickItem(String id, int position);
	}

}
