/*
 * Recycler adapter for lists of MmModel rows. getItemViewType reports each row's MmModel.Type
 * ordinal. onCreateViewPresenter turns that ordinal back into a Type, inflates the matching card
 * layout and wraps it in a GroupPresenter, adding a child presenter that binds the row's data.
 */
package com.caldazo.alch.adapter;

import android.view.ViewGroup;

import com.caldazo.alch.R;
import com.caldazo.alch.model.MmModel;
import com.caldazo.alch.presenter.CleanPresenter;
import com.caldazo.alch.presenter.ShowImagePresenter;
import com.caldazo.alch.presenter.ShowVideoPresenter;
import com.caldazo.alch.presenter.TitlePresenter;
import com.caldazo.alch.presenter.YoumiAdPresenter;
import com.caldazo.walkr.presenter.GroupPresenter;
import com.caldazo.walkr.util.ViewUtils;
import com.caldazo.walkr.view.WalkrRecyclerView;

public class ListAdapter extends WalkrRecyclerView.Adapter<MmModel> {

    @Override
    protected GroupPresenter onCreateViewPresenter(ViewGroup parent, int viewType) {
        GroupPresenter viewPresenter = null;
        // viewType is the ordinal returned by getItemViewType, so both methods must keep using
        // ordinal() for the round trip to hold.
        MmModel.Type type = MmModel.Type.values()[viewType];
        ViewGroup v;
        switch (type) {
            case IMAGE :
                v = (ViewGroup) ViewUtils.inflate(parent, R.layout.card_image);
                viewPresenter = new GroupPresenter(v)
                        .add(new ShowImagePresenter());
                break;
            case VIDEO :
                v = (ViewGroup) ViewUtils.inflate(parent, R.layout.card_video);
                viewPresenter = new GroupPresenter(v)
                        .add(new ShowVideoPresenter());
                break;
            // Image and video section titles share one layout and presenter; the presenter tells
            // them apart from the bound model.
            case TITLE_IMAGE :
            case TITLE_VIDEO :
                v = (ViewGroup) ViewUtils.inflate(parent, R.layout.card_title);
                viewPresenter = new GroupPresenter(v)
                        .add(new TitlePresenter());
                break;
            // Divider and END cards have static content, so their GroupPresenter gets no child
            // presenter.
            case DIVIDER :
                v = (ViewGroup) ViewUtils.inflate(parent, R.layout.card_divider);
                viewPresenter = new GroupPresenter(v);
                break;
            case CLEAN :
                v = (ViewGroup) ViewUtils.inflate(parent, R.layout.card_clean);
                viewPresenter = new GroupPresenter(v)
                        .add(new CleanPresenter());
                break;
            case YOUMI_AD:
                v = (ViewGroup) ViewUtils.inflate(parent, R.layout.card_youmi);
                viewPresenter = new GroupPresenter(v)
                        .add(new YoumiAdPresenter());
                break;
            case END:
                v = (ViewGroup) ViewUtils.inflate(parent, R.layout.card_end);
                viewPresenter = new GroupPresenter(v);
                break;
        }
        // A Type value with no case above leaves this null.
        return viewPresenter;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a row whose model type is the enum's third constant reports view type 2,
        // which onCreateViewPresenter maps back through values()[2].
        return getData(position).type.ordinal();
    }

}
