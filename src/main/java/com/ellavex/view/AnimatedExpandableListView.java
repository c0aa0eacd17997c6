/*
 * Lets a caller open a group so that its rows fade in. expandGroupWithAnimation marks the group in
 * the adapter's set. The adapter's getChildView, which the list calls for each row it binds, fades
 * every row of a marked group and clears the mark when it binds the last row. Subclasses supply
 * rows through getRealChildView and getRealChildrenCount, because getChildView and
 * getChildrenCount are final.
 */
package com.ellavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An expandable list whose groups can open with an animation: the rows of a group opened by
 * {@link #expandGroupWithAnimation} fade in one after another. Its adapter is an
 * {@link AnimatedAdapter}, which gives its rows through getRealChildView/getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Each row fades for DURATION ms after a delay of its position times ROW_DELAY: row 0 starts
     * at once, and row 3 starts after 120 ms and is fully shown at 420 ms.
     */
    private static final long DURATION = 300;
    private static final long ROW_DELAY = 40;

    private AnimatedAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves the field null, and the two animated calls then only expand or
        // collapse.
        this.adapter = adapter instanceof AnimatedAdapter ? (AnimatedAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            // The mark goes in before expandGroup so that the rows bound for this expansion find
            // it.
            adapter.animating.add(groupPos);
        }
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            // Clearing the mark on collapse stops a group whose last row was never bound from
            // fading when it is next expanded plainly.
            adapter.animating.remove(groupPos);
        }
        return collapseGroup(groupPos);
    }

    /** An adapter whose child rows fade in when their group opens with an animation. */
    public abstract static class AnimatedAdapter extends BaseExpandableListAdapter {

        private final Set<Integer> animating = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (animating.contains(groupPosition)) {
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(DURATION);
                fadeIn.setStartOffset(childPosition * ROW_DELAY);
                view.startAnimation(fadeIn);
                if (isLastChild) {
                    // Until the last row is bound the mark stays, so a row of this group that is
                    // bound again in that time fades in again.
                    animating.remove(groupPosition);
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
