/*
 * Callbacks a HomeBehavior reports: scroll deltas and scroll-state changes.
 */
package com.caldazo.alch.homeAnim;

public interface HomeScrollListener {
    void onScrolled(int dx, int dy);
    void onScrollStateChanged(int newState);
}
