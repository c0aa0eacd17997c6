/*
 * Text view that draws its text in the icon font from the asset "fonts/MD.ttf". The font is loaded
 * into the static cachedTypeface the first time an instance is built outside the layout editor,
 * and every later instance reuses it.
 */
package com.ellavex.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignIconsTextView extends AppCompatTextView {

	public static Typeface cachedTypeface = null;

	public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the asset only while the cache is null, then applies the shared typeface to this view.
	 */
	private void loadTypeface() {
		if (cachedTypeface == null) {
			cachedTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MD.ttf");
		}
		setTypeface(cachedTypeface);
	}

	public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (this.isInEditMode()) {
			// Fonts are not loaded in the layout editor
		} else {
			loadTypeface();
		}
	}

}
