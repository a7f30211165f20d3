/*
 * An ImageView that tints itself grey while pressed, unless the enable_gray attribute turns this
 * off. The tint is set or cleared whenever the view's drawable state changes.
 */
package com.valrabex.master.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valrabex.master.R;

/**
 * 按下时变暗的 ImageView（enable_gray 为 false 时不变）
 */
public class BaseImageView extends ImageView {
	/**
	 * Grey with alpha 0x66, about 40% opaque.
	 */
	private static final int PRESSED_COLOR = Color.argb(0x66, 0x80, 0x80, 0x80);
	private boolean enableGray = true;

	/**
	 * This constructor reads no attributes, so enableGray stays true.
	 */
	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseImageView);
		enableGray = a.getBoolean(R.styleable.BaseImageView_enable_gray, true);
		a.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (!enableGray) {
			return;
		}
		if (isPressed()) {
			// SRC_ATOP draws the tint only over pixels the image already covers, so transparent
			// areas stay transparent.
			setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
	}
}
