/*
 * Text view that picks a Roboto typeface from an integer style attribute in its layout. A value of
 * 0 gives Roboto-Black; any other value, or no attribute at all, gives Roboto-Regular. Both
 * typefaces load from assets on first use and are kept in the static FontCache. That cache is
 * shared by every instance and by resolveTypeface, which serves callers that hold only a Context.
 */
package com.ellavex.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import attrs.FontStyleable;

public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) {
            // Fonts are not loaded in the layout editor
        } else {
            applyTypefaceAttributes(attrs);
        }
    }

    /**
     * Maps weight 0 to Black and every other int to Regular; for example, 13 falls to default and
     * gives Regular. The asset is read into FontCache only while that slot is null, so each face
     * loads once per process.
     */
    public final Typeface getTypefaceForWeight(int weight) {
        Typeface tf = null;
        switch (weight) {
            case 0:
                if (FontCache.getBlackTypeface() == null) {
                    FontCache.setBlackTypeface(Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/Roboto-Black.ttf"));
                }
                tf = FontCache.getBlackTypeface();
                break;

            default:
                if (FontCache.getRegularTypeface() == null) {
                    FontCache.setRegularTypeface(Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/Roboto-Regular.ttf"));
                }
                tf = FontCache.getRegularTypeface();
                break;
        }
        return tf;
    }
    public void setText(RobotoTextView robotoTextView) {
    }

    public final void applyTypefaceAttributes(AttributeSet attrs) {
        // 13 is the value used when attrs is null or the attribute is missing; since it is not 0,
        // it selects Regular.
        int index = 13;
        if (attrs != null) {
            TypedArray values = getContext().obtainStyledAttributes(attrs, FontStyleable.RobotoTextView);
            // Reads the first attribute in the FontStyleable.RobotoTextView array. The TypedArray
            // is recycled right after, so it must not be read past this point.
            index = values.getInt(0, 13);
            values.recycle();
        }
        Typeface tf = getTypefaceForWeight(index);
        setTypeface(tf);

    }

    /**
     * Applies the same weight mapping at runtime, so 0 switches the view to Black and any other
     * value switches it to Regular.
     */
    public void setRobotoTypeface(int index) {
        Typeface tf = getTypefaceForWeight(index);
        setTypeface(tf);
    }

    /**
     * Uses the same mapping as getTypefaceForWeight but reads assets through the given Context.
     * Because it fills the same FontCache slots, a face loaded by either path is reused by both.
     */
    public static Typeface resolveTypeface(Context con,int i) {
        Typeface tf=null;
        switch (i)
        {
            case 0:
                if (FontCache.getBlackTypeface() == null) {
                    FontCache.setBlackTypeface(Typeface.createFromAsset(con.getAssets(),
                            "fonts/Roboto-Black.ttf"));
                }
                tf = FontCache.getBlackTypeface();
                break;

            default:
                if (FontCache.getRegularTypeface() == null) {
                    FontCache.setRegularTypeface(Typeface.createFromAsset(con.getAssets(),
                            "fonts/Roboto-Regular.ttf"));
                }
                tf = FontCache.getRegularTypeface();
                break;
        }
        return  tf;
    }


    /**
     * Holds one process-wide typeface per weight. The setters overwrite the slot without any
     * check, and only the null checks in the callers keep each asset from loading twice.
     */
    public static class FontCache {
        public static Typeface blackTypeface;

	    public static Typeface regularTypeface;

        public static Typeface getBlackTypeface() {
            return blackTypeface;
        }

	    public static Typeface getRegularTypeface() {
            return regularTypeface;
        }

	    public static void setBlackTypeface(Typeface black) {
            blackTypeface = black;
        }

	    public static void setRegularTypeface(Typeface regular) {
            regularTypeface = regular;
        }
    }

}
