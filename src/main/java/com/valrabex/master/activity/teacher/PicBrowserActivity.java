/*
 * Shows a swipeable full-screen gallery of pictures passed in the intent, opening at a given
 * index. initView sets the layout and calls initData, which reads the position and the serialized
 * PicturesVo list and installs ImageAdapter. Each page loads its picture with Universal Image
 * Loader, adds zoom through PhotoViewAttacher and closes the activity on a single tap. Pages get
 * the id position plus ID_BASE and a tag map holding their attacher, which destroyItem uses to
 * clean up before removing the page.
 */
package com.valrabex.master.activity.teacher;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valrabex.master.R;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.im.widget.photoview.PhotoViewAttacher;
import com.valrabex.master.ui.BaseImageView;
import com.valrabex.master.ui.HackyViewPager;
import com.valrabex.master.vo.teacher.PicturesVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻详情图文全显示界面
 */
public class PicBrowserActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	public static final String POSITION = "position";
	public static final String PICLIST = "pic_list";
	private int position;
	private HackyViewPager mHackyViewPager;
	private ArrayList<PicturesVo> picBrowserData;

    //图片展示相关
    private final int ID_BASE = 0x6b;
    /**
     * The two keys of each page's tag map, one apart so they never collide; page ids use ID_BASE
     * plus the position, e.g. page 3 gets ID_BASE + 3.
     */
    private final int KEY_PhotoViewAttacher = 0x65;
    private final int KEY_GifImageView = KEY_PhotoViewAttacher+1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {
        // initData needs mHackyViewPager, so it runs after the lookup.
        setContentView(R.layout.news_pic_browser_of_layout);
        mHackyViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        initData();
    }
    @Override
    protected void loadData() {
    }
    void initData() {
    	// Starts on page 0 when no position is passed; setCurrentItem with false jumps there
    	// without a scroll animation.
    	position = getIntent().getIntExtra(POSITION, 0);
    	picBrowserData = (ArrayList<PicturesVo>) getIntent().getSerializableExtra(PICLIST);
    	mHackyViewPager.setAdapter(new ImageAdapter(picBrowserData));
    	mHackyViewPager.setCurrentItem(position, false);
    	mHackyViewPager.setOnPageChangeListener(this);
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
	}
	class ImageAdapter extends PagerAdapter {
		private DisplayImageOptions largeOption;
		ArrayList<PicturesVo> picUrl;
		private BaseImageView mImageView;
		private ProgressBar mCircleView;
        public ImageAdapter(ArrayList<PicturesVo> imageUrl) {
            this.picUrl = imageUrl;
            // Pictures are cached in memory and on disk, rotated by their EXIF data, and decoded
            // as RGB_565, 2 bytes per pixel instead of 4.
            largeOption = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return picUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Finds the page by the id set in instantiateItem and releases its attacher before the
            // view is removed.
            View v = container.findViewById(position + ID_BASE);
            if (v != null) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof HashMap) {
                    HashMap<Integer, Object> mapTag = (HashMap<Integer, Object>) tag;

                    Object attacher = mapTag.get(KEY_PhotoViewAttacher);
                    if(attacher != null && attacher instanceof PhotoViewAttacher) {
                        ((PhotoViewAttacher) attacher).cleanup();
                    }
                }
            }
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
        	String url = picUrl.get(position).getUrl();
        	
        	View imageLayout = LayoutInflater.from(PicBrowserActivity.this).inflate(R.layout.news_pic_item_layout, null, false);
        	mCircleView = (ProgressBar) imageLayout.findViewById(R.id.pb_image_load);
        	// These fields are overwritten by every page the pager instantiates, so the load
        	// callbacks must use the final locals rather than the fields.
        	mImageView = (BaseImageView) imageLayout.findViewById(R.id.img_pic);
        	mCircleView.setVisibility(View.VISIBLE);
        	// keep this page's own progress bar for the load callback
        	final ProgressBar circleView = mCircleView;
            final PhotoViewAttacher attacher = new PhotoViewAttacher(mImageView);
            ImageLoader.getInstance().displayImage(url.startsWith("http")?url:"file://"+url, mImageView, largeOption, new SimpleImageLoadingListener() {
            	@Override
            	public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
            		super.onLoadingComplete(imageUri, view, loadedImage);
            		// Recomputes the zoom bounds for the newly set bitmap; on failure only the
            		// spinner is hidden.
            		attacher.update();
            		circleView.setVisibility(View.GONE);
            	}
            	@Override
            	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            		super.onLoadingFailed(imageUri, view, failReason);
            		circleView.setVisibility(View.GONE);
            	}
            });
            attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                	finish();
                }
            });
            container.addView(imageLayout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The id and tag map let destroyItem find this page and its attacher by position.
            imageLayout.setId(position + ID_BASE);
            HashMap<Integer, Object> tag = new HashMap<Integer, Object>();
            tag.put(KEY_PhotoViewAttacher,attacher);
            tag.put(KEY_GifImageView, mImageView);
            imageLayout.setTag(tag);
            return imageLayout;
        }
    }
	
}
