/*
 * Header row: shows the model's timestamp, formatted by MmUtil.getDateShowName, in title_time, and
 * keeps the model for subclasses.
 */
package com.caldazo.alch.presenter;

import com.caldazo.alch.R;
import com.caldazo.alch.manager.MmUtil;
import com.caldazo.alch.model.MmModel;

public class TitlePresenter extends BasePresenter {
    protected MmModel model;

    @Override
    protected void bind(MmModel model) {
        this.model = model;
        aQuery.find(R.id.title_time).text(MmUtil.getDateShowName(model.timeStamp));
    }
}
