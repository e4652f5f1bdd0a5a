/*
 * Provides a base list screen that sets up a RecyclerView with a ListAdapter and HomeDecoration,
 * and lets a home-screen coordinator follow and drive its scrolling through HomeBehavior. Each
 * scroll event adds to a running vertical offset and is then passed to the one HomeScrollListener
 * attached at that moment, if any. Attaching a listener replaces the previous one, and removing it
 * stops the forwarding without touching the offset.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldazo.alch.R;
import com.caldazo.alch.adapter.ListAdapter;
import com.caldazo.alch.homeAnim.HomeBehavior;
import com.caldazo.alch.homeAnim.HomeDecoration;
import com.caldazo.alch.homeAnim.HomeScrollListener;
import com.caldazo.walkr.util.ViewUtils;
import com.caldazo.walkr.view.WalkrRecyclerView;

abstract public class ListFragment extends BaseFragment implements HomeBehavior {
    protected WalkrRecyclerView recyclerView;
    protected ListAdapter adapter;
    /**
     * Holds the sum of every dy reported since the view was created, not a position read back from
     * the list. For example, scrolls of 40 and then -15 leave 25.
     */
    private int scrollY = 0;
    /**
     * Holds a single listener slot. Null means scroll events are only counted, not forwarded.
     */
    private HomeScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewUtils.inflate(container, R.layout.list_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ListAdapter();
        recyclerView = (WalkrRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HomeDecoration());
        // Resets the offset so a recreated view counts again from the top of its fresh list.
        scrollY = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                if (scrollListener != null)
                    scrollListener.onScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Adds to the offset before forwarding, so a listener that calls getScrollY inside
                // its callback already sees this step.
                scrollY += dy;
                if (scrollListener != null)
                    scrollListener.onScrolled(dx, dy);
            }
        });
    }

    @Override
    public int getScrollY() {
        return scrollY;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Goes through the RecyclerView's own scrolling, which reports onScrolled, so scrollY and
        // the attached listener both see programmatic scrolls.
        recyclerView.scrollBy(x, y);
    }

    @Override
    public View getScrollView() {
        return recyclerView;
    }

    @Override
    public void setOnScrollListener(HomeScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    @Override
    public void removeOnScrollListener() {
        this.scrollListener = null;
    }
}
