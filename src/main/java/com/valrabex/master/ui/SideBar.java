/*
 * A vertical A–Z plus "#" index bar that divides its height into 27 equal rows. onDraw paints the
 * letters and highlights the chosen row. dispatchTouchEvent maps the touch Y to a row, reports
 * each newly entered letter to the listener and the optional centre TextView, and darkens the
 * background while touched. The choose field is shared by both: the touch code sets it and
 * invalidates, and the drawing code reads it.
 */
package com.valrabex.master.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);
	private static final int COLOR_CHOOSE = Color.rgb(0x2a, 0xa5, 0xe8);
	private static final int COLOR_PRESSED_BG = Color.argb(0x40, 0, 0, 0);

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when the bar is not being touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;
	private Drawable mNormalBackground;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 触摸时在屏幕中间显示当前字母的 TextView */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		float singleHeight = (float) height / LETTERS.length;
		float density = getResources().getDisplayMetrics().scaledDensity;
		paint.setAntiAlias(true);
		// Text is 80% of a row but at most 14sp. Example: a 540 px bar has 20 px rows, and at
		// scaled density 3 the limits are 16 and 42, so 16 px is used.
		float textSize = Math.min(singleHeight * 0.8f, 14 * density);
		paint.setTextSize(textSize);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? COLOR_CHOOSE : COLOR_NORMAL);
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// Starts from the row's top, centres the text height in the row, then moves up by half
			// the descent so the glyphs sit visually centred.
			float yPos = singleHeight * i + (singleHeight + textSize) / 2f - paint.descent() / 2f;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		// Example: Y 270 on a 540 px bar gives 0.5 × 27 = 13.5, truncated to row 13, "N". The cast
		// truncates toward zero, so a Y slightly above the top still gives 0, "A".
		final int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Restores the background saved on ACTION_DOWN and clears the highlight and the centre
			// letter.
			setBackgroundDrawable(mNormalBackground);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			if (action == MotionEvent.ACTION_DOWN) {
				// The current background is saved before the press colour replaces it, so
				// ACTION_UP can restore it.
				mNormalBackground = getBackground();
				setBackgroundColor(COLOR_PRESSED_BG);
			}
			// The listener fires only when the row changes, and rows outside 0..26 (touches past
			// the bottom) are ignored.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the parent from stealing the drag.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 选中字母变化时回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
