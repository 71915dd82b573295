package com.calsalio.recyclerview.recycler;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder with helpers that find a view of the row by id (once) and set it; the setters return
 * the holder so that they can be chained.
 */
public class HelperRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views found by id, per row; the row keeps its view tree across binds, so one lookup serves
     * every bind.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public HelperRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is looked up again on each call, since the stored null reads back as
        // missing.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong V fails with ClassCastException where the caller uses the
        // result.
        return (V) view;
    }

    public HelperRecyclerViewHolder setText(int viewId, CharSequence text) {
        this.<TextView>getView(viewId).setText(text);
        return this;
    }

    public HelperRecyclerViewHolder setTextColor(int viewId, int color) {
        this.<TextView>getView(viewId).setTextColor(color);
        return this;
    }

    public HelperRecyclerViewHolder setVisible(int viewId, boolean visible) {
        // Hidden means GONE, so the view also gives up its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Hands the address to the image view, which loads it (a drawee view through its pipeline).
     */
    public HelperRecyclerViewHolder setImageUrl(int viewId, String url) {
        // A null url passes a null Uri instead of being parsed.
        this.<ImageView>getView(viewId).setImageURI(url == null ? null : Uri.parse(url));
        return this;
    }

    public HelperRecyclerViewHolder setImageResource(int viewId, int resId) {
        this.<ImageView>getView(viewId).setImageResource(resId);
        return this;
    }

    public HelperRecyclerViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public HelperRecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
