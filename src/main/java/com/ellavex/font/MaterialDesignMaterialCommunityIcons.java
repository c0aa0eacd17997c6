/*
 * Text view that draws its text in the icon font from the asset "iconify/android-comm.ttf". The
 * font is loaded into the static cachedTypeface by the first instance built outside the layout
 * editor, and every later instance applies that same object.
 */
package com.ellavex.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignMaterialCommunityIcons extends AppCompatTextView {

	public static Typeface cachedTypeface = null;

	public MaterialDesignMaterialCommunityIcons(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the asset only while the cache is null, then applies the shared typeface to this view.
	 */
	private void loadTypeface() {
		if (cachedTypeface == null) {
			cachedTypeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-comm.ttf");
		}
		setTypeface(cachedTypeface);
	}

	public MaterialDesignMaterialCommunityIcons(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (this.isInEditMode()) {
			// Fonts are not loaded in the layout editor
		} else {
			loadTypeface();
		}
	}

}
