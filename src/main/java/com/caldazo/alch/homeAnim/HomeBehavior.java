/*
 * Contract for a scrollable home view: listener registration, current offset, programmatic
 * scrolling, underlying view.
 */
package com.caldazo.alch.homeAnim;

import android.view.View;

public interface HomeBehavior {
    void setOnScrollListener(HomeScrollListener listener);
    void removeOnScrollListener();
    int getScrollY();
    void scrollBy(int x, int y);
    View getScrollView();
}
