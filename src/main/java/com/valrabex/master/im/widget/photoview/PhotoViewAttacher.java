/*
 * Adds fit-to-view display, pinch zoom, double-tap zoom, drag and tap reporting to an ImageView
 * through its image matrix. Three matrices cooperate: mBaseMatrix centre-fits the drawable into
 * the padded view, mSuppMatrix holds the user's zoom and pan, and apply draws their product. Every
 * gesture edits only mSuppMatrix, while update rebuilds mBaseMatrix and drops the zoom. Single
 * taps are routed through performClick so that a real tap and a programmatic click both reach
 * OnViewTapListener.
 */
package com.valrabex.master.im.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放与点击：图片居中适配显示，双指缩放、双击放大/还原、放大后可拖动，
 * 单击（或 performClick）通过 OnViewTapListener 报告。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	/**
	 * Zoom is measured against the fitted image, so 1 means fitted and 3 means three times the
	 * fitted size.
	 */
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private ImageView mImageView;
	private OnViewTapListener mViewTapListener;
	/**
	 * mBaseMatrix fits the drawable to the view, mSuppMatrix holds the user's zoom and pan, and
	 * mDrawMatrix is their product handed to the ImageView.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * The position of the last confirmed single tap; mTapKnown tells whether the next click came
	 * from a tap or from elsewhere.
	 */
	private float mTapX, mTapY;
	private boolean mTapKnown;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// The MATRIX scale type makes the ImageView draw with setImageMatrix instead of its own
		// scaling.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewTapListener != null) {
					// A click that did not come from a tap, such as a programmatic performClick,
					// is reported at the view centre. The flag is cleared so a later click cannot
					// reuse old coordinates.
					float x = mTapKnown ? mTapX : v.getWidth() / 2f;
					float y = mTapKnown ? mTapY : v.getHeight() / 2f;
					mTapKnown = false;
					mViewTapListener.onViewTap(v, x, y);
				}
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets GestureDetector keep tracking the gesture, which
				// it needs to detect taps, double taps and scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mImageView != null) {
					mTapX = e.getX();
					mTapY = e.getY();
					mTapKnown = true;
					mImageView.performClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// When already zoomed (above 1.01), the factor 1/scale returns to fitted;
				// otherwise it doubles. Example: at 1.0 the factor 2 gives scale 2; at 2.5 the
				// factor 0.4 gives 1.0, which zoomBy then resets.
				zoomBy((scale > 1.01f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging is only allowed while zoomed, so a fitted image stays put.
				if (getScale() > 1.01f) {
					mSuppMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// The target scale is clamped to 1..3. Example: at 2.8 with a pinch factor of 1.2,
				// the raw 3.36 becomes 3, so the applied factor is 3/2.8.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		// If the view is not laid out yet its size is 0, so update leaves mBaseMatrix as identity;
		// the first layout change calls update again with real sizes.
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * 图片变化后重新居中适配，并取消缩放
	 */
	public void update() {
		if (mImageView == null) {
			return;
		}
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		// The fit area excludes padding, matching the padded content area the ImageView applies
		// its matrix in.
		int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		// With no drawable, a drawable without intrinsic size or a view without room, mBaseMatrix
		// stays identity and the image is drawn unscaled.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/**
	 * 不再使用时解除与 ImageView 的关联
	 */
	public void cleanup() {
		// After cleanup, mImageView is null and every entry point returns early, so the attacher
		// does nothing more.
		if (mImageView != null) {
			mImageView.setOnTouchListener(null);
			mImageView.setOnClickListener(null);
			mImageView.removeOnLayoutChangeListener(this);
		}
		mImageView = null;
		mViewTapListener = null;
	}

	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Only the X scale of mSuppMatrix is read; zooming always uses equal X and Y factors, so
		// it stands for both.
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float x, float y) {
		mSuppMatrix.postScale(factor, factor, x, y);
		// Near or below fitted size, the matrix is reset, which also removes any leftover pan.
		if (getScale() <= 1.01f) {
			mSuppMatrix.reset();
		}
		apply();
	}

	private void apply() {
		if (mImageView == null) {
			return;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Every touch is consumed, so the ImageView's own click handling never runs; clicks arrive
		// only through performClick from onSingleTapConfirmed.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Only a change in width or height refits the image and discards the current zoom; a pure
		// move keeps it.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}
}
