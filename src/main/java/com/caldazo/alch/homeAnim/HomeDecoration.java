package com.caldazo.alch.homeAnim;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caldazo.alch.R;

/**
 * Keeps a home list's first row clear of the header drawn over it: the toolbar and the tab strip.
 */
public class HomeDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = parent.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                    + parent.getResources().getDimensionPixelSize(R.dimen.tab_height);
        }
    }
}
