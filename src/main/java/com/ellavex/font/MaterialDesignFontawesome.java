/*
 * Text view that draws its text in the icon font from the asset "iconify/android-awesome.ttf". The
 * font is read once into the static cachedTypeface and shared by every later instance. Nothing is
 * loaded in the layout editor.
 */
package com.ellavex.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignFontawesome extends AppCompatTextView {

	public static Typeface cachedTypeface = null;

	public MaterialDesignFontawesome(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The asset is read only while the cache is null, so later calls just apply the shared
	 * typeface. This method is public, so a caller can apply the font again later.
	 */
	public final void loadTypeface() {
		if (cachedTypeface == null) {
			cachedTypeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-awesome.ttf");
		}
		setTypeface(cachedTypeface);
	}

	public MaterialDesignFontawesome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (this.isInEditMode()) {
			// Fonts are not loaded in the layout editor
		} else {
			loadTypeface();
		}
	}

}
