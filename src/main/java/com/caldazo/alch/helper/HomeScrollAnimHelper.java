package com.caldazo.alch.helper;

import android.os.Build;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.caldazo.alch.R;
import com.caldazo.alch.homeAnim.HomeBehavior;
import com.caldazo.alch.homeAnim.HomeScrollListener;
import com.caldazo.walkr.util.ViewHelper;
import com.caldazo.walkr.util.ViewUtils;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Slides a home header (which contains a toolbar) up and down in step with the list in the
 * selected pager page, fading the toolbar as it hides. On each page selection it moves its scroll
 * listener to the new page's HomeBehavior and scrolls that list so its offset is at least the
 * header's hidden amount. headerTransY runs from -MAX_SCROLL_OFFSET, fully hidden, to 0, fully
 * shown. When scrolling stops with the header partly hidden, an animator snaps it fully open or
 * closed. A fully hidden header locks and comes back only after a downward drag longer than
 * TRANS_TRIGGER_HOLD, or at once if the list is scrolled less than the hidden height. selectPage
 * posts a selection of the current page.
 */
public class HomeScrollAnimHelper {
    /**
     * Holds 40dp converted to pixels: how far a downward drag must travel before a locked header
     * may show again.
     */
    private int TRANS_TRIGGER_HOLD;

    private HomeBehavior behavior;
    private View headView;
    private ViewPager viewPager;
    private View toolbar;

    private int headerTransY;
    /**
     * Is true while the header ignores downward scrolls. It starts locked and locks again whenever
     * the header reaches fully hidden.
     */
    private boolean headerTransLocked = true;
    private int headerTransTrigger = 0;

    /**
     * Holds the toolbar height in pixels, which is the most the header can move up.
     */
    private int MAX_SCROLL_OFFSET;

    public HomeScrollAnimHelper(ViewPager viewPager, View headView) {
        this.viewPager = viewPager;
        this.headView = headView;
        toolbar = headView.findViewById(R.id.toolbar);
        viewPager.addOnPageChangeListener(pageChangeListener);
        TRANS_TRIGGER_HOLD = ViewUtils.dip2px(40, headView.getContext());
        MAX_SCROLL_OFFSET = headView.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
    }

    public void selectPage() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Detaches the previous page so only the selected list drives the header.
            if (behavior != null)
                behavior.removeOnScrollListener();
            FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
            // Requires every page item to implement HomeBehavior, or the cast throws.
            behavior = (HomeBehavior) pagerAdapter.getItem(position);
            behavior.setOnScrollListener(scrollListener);
            final int y = behavior.getScrollY();
            adjustRecyclerView(y);
        }

        private void adjustRecyclerView(final int y) {
            // Runs when the new list's offset is smaller than the hidden header height, and
            // scrolls it up to that height. Example: y=30 and headerTransY=-100 give scrollBy(0, 70).
            if (y < -headerTransY) {
                behavior.getScrollView().post(new Runnable() {
                    @Override
                    public void run() {
                        behavior.scrollBy(0, -headerTransY - y);
                    }
                });
            }
        }
    };

    private HomeScrollListener scrollListener = new HomeScrollListener() {
        private ScrollAnimator scrollAnimator;

        @Override
        public void onScrolled(int x, int dy) {
            // Content moving up (dy > 0) always unlocks the header and clears the pending downward
            // distance.
            if (dy > 0) {
                headerTransLocked = false;
                headerTransTrigger = 0;
            } else if (headerTransLocked) {
                // Counts a downward drag toward the threshold only while the list is scrolled at
                // least as far as the header is hidden, and returns without moving the header.
                // Otherwise the header unlocks and follows at once.
                if (behavior.getScrollY() >= -headerTransY) {
                    headerTransTrigger += dy;
                    if (-headerTransTrigger > TRANS_TRIGGER_HOLD) {
                        headerTransLocked = false;
                    }
                    return;
                } else {
                    headerTransLocked = false;
                    headerTransTrigger = 0;
                }
            }

            // Clamps the header between -MAX_SCROLL_OFFSET and 0. With MAX_SCROLL_OFFSET 150 and
            // headerTransY -100, dy 30 gives -130, and dy 80 gives -180, clamped to -150.
            headerTransY = Math.max(-MAX_SCROLL_OFFSET, Math.min(0, headerTransY - dy));
            transHeader(headerTransY);
        }

        @Override
        public void onScrollStateChanged(int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Snaps only partial positions, toward the nearer end. With MAX_SCROLL_OFFSET 150,
                // -90 is below -75 and goes to -150, while -60 goes to 0.
                if (headerTransY < 0 && headerTransY > -MAX_SCROLL_OFFSET) {
                    stopAbsorbAnimatorIfRunning();
                    scrollAnimator = new ScrollAnimator(headerTransY,
                            headerTransY < -MAX_SCROLL_OFFSET / 2 ? -MAX_SCROLL_OFFSET : 0);
                    scrollAnimator.start();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                stopAbsorbAnimatorIfRunning();
            }

            // Limits the downward distance to a single drag, so any other state clears a partial
            // count.
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING && headerTransLocked) {
                headerTransTrigger = 0;
            }
        }

        private void stopAbsorbAnimatorIfRunning() {
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.end();
            }
        }

    };

    private void transHeader(int headerTransY) {
        // Below Honeycomb the header is never moved, faded or locked by this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewHelper.setTranslationY(headView, headerTransY);
            // Sets alpha to the visible fraction of the toolbar height. For example,
            // MAX_SCROLL_OFFSET 150 and headerTransY -90 give 60/150 = 0.4.
            ViewHelper.setAlpha(toolbar, (float) (MAX_SCROLL_OFFSET + headerTransY) / MAX_SCROLL_OFFSET);
            Log.d("setAlpha", String.valueOf(headerTransY));
            if (headerTransY <= -MAX_SCROLL_OFFSET) {
                headerTransLocked = true;
                headerTransTrigger = 0;
            }
        }
    }

    /**
     * Runs a 120 ms snap. When the list is scrolled less than the toolbar height, it moves the
     * header indirectly by scrolling the list, whose onScrolled then shifts the header. Otherwise
     * it animates headerTransY directly.
     */
    private class ScrollAnimator extends ValueAnimator {
        private ScrollAnimator(final int startTransY, final int endTransY) {
            setDuration(120);
            if (behavior.getScrollY() < MAX_SCROLL_OFFSET) {
                // Scrolls the list by the header's remaining travel. With scrollY 50, start -90
                // and end -150, the values run from 50 to 110, a further 60 pixels.
                setIntValues(behavior.getScrollY(), behavior.getScrollY() + startTransY - endTransY);
                addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (behavior != null && animation != null) {
                            // Scrolls by the gap between the animated target and the current
                            // offset, so each frame only adds the missing part.
                            behavior.scrollBy(0, ((int) animation.getAnimatedValue() - behavior.getScrollY()));
                        }
                    }
                });
            } else {
                setIntValues(startTransY, endTransY);
                addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        headerTransY = (int) animation.getAnimatedValue();
                        transHeader(headerTransY);
                    }
                });
            }
        }
    }

}
