/*
 * Provides a ViewPager whose current image, a zoomable TouchImageView, takes drags first; the
 * pager only gets a touch when the image allows paging or sits at the edge the finger moves away
 * from. The constructor installs the pager's own page-change listener, and a listener set later is
 * only stored and forwarded to, so the scale reset always runs first. When the current index
 * settles on a new value, the image in mCurrentView is reset to its base scale. mCurrentView is
 * set by the adapter's setPrimaryItem, and both touch handlers read it without a null check.
 */
package com.caldazo.alch.gallery;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

    public TouchImageView mCurrentView;
    /**
     * The value -1 means no page has been seen yet, so the first change only records the index and
     * resets nothing.
     */
    private int lastCurrentIndex = -1;
    private PointF last;
    private OnPageChangeListener pageChangeListener;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super so the internal listener is installed on the pager itself and not stored by
        // the override below.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onCurrentPageIndexChanged();
                if (pageChangeListener != null)
                    pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null)
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Also checks when scrolling goes idle. Repeated checks are harmless: moving from
                // page 1 to 2 resets once on selection, and the later idle check finds 2 already
                // recorded.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    onCurrentPageIndexChanged();
                if (pageChangeListener != null)
                    pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void onCurrentPageIndexChanged() {
        int current = getCurrentItem();
        if (lastCurrentIndex >= 0 && current != lastCurrentIndex
                && mCurrentView != null)
            mCurrentView.resetScale();
        lastCurrentIndex = current;
    }

    /**
     * Returns the first pointer's x and y displacement from the ACTION_DOWN point for MOVE and UP,
     * and null for DOWN and every other action. It relies on an earlier ACTION_DOWN having set
     * last. For example, a down at x=100 followed by a move at x=60 gives a difference of -40.
     */
    private float[] handleMotionEvent(MotionEvent ev) {
        float[] commit = null;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF curr = new PointF(ev.getX(0), ev.getY(0));
                commit = new float[]{
                        curr.x - last.x, curr.y - last.y
                };
                break;

            default:
        }

        return commit;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Always hands an UP to the pager before the checks below, whatever they then decide.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }

        float[] difference = handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll())
            return super.onTouchEvent(ev);

        // A finger moving left (negative dx) while the image is at its right edge goes to the
        // pager, which pages forward. The next check is the mirror case for the left edge.
        if (difference != null && mCurrentView.onRightSide && difference[0] < 0)
            return super.onTouchEvent(ev);

        if (difference != null && mCurrentView.onLeftSide && difference[0] > 0)
            return super.onTouchEvent(ev);

        // A null difference (for example on DOWN) reaches the pager only when the image touches
        // either edge, so a drag that starts there can page.
        if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
            return super.onTouchEvent(ev);

        // Otherwise the pager neither consumes the event nor pages, leaving the gesture to the
        // image.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Uses the same decision rules as onTouchEvent. An IllegalArgumentException thrown while
        // intercepting is treated as not intercepting.
        try {
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                super.onInterceptTouchEvent(ev);
            }
            float[] difference = handleMotionEvent(ev);
            if (mCurrentView.pagerCanScroll())
                return super.onInterceptTouchEvent(ev);

            if (difference != null && mCurrentView.onRightSide && difference[0] < 0)
                return super.onInterceptTouchEvent(ev);

            if (difference != null && mCurrentView.onLeftSide && difference[0] > 0)
                return super.onInterceptTouchEvent(ev);

            if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
                return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return false;
    }
}
