/*
 * Shows each saved search entry by putting its description text into the row's name view.
 */
package com.calsalio.skindetection.adapter;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.SearchHistoryBean;

public class SearchHistoryAdapter extends HelperRecyclerViewAdapter<SearchHistoryBean> {


    public SearchHistoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position,
                                            SearchHistoryBean item) {
        // Only the description is bound; the row layout is whatever layout id the constructor was
        // given.
        viewHolder.setText(R.id.search_history_name, item.getSearchDesc());
    }
}
