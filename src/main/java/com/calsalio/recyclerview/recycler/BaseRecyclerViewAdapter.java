/*
 * Holds the items in one list that the adapter owns and turns each item into a row.
 * getItemViewType asks checkLayout for an index into the constructor's layouts, and
 * onCreateViewHolder inflates that layout. onBindViewHolder hands the item to the subclass's
 * onBindData, then sets the row's click and long-click handlers. The setters replace or extend the
 * list and redraw all rows through notifyDataSetChanged. Listeners may be set at any time, because
 * the handlers read them only when a click comes.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, each shown with one of the given row layouts (checkLayout picks
 * which). Clicks on a row go to the item listeners with the item and its index in the list.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<HelperRecyclerViewHolder> {

    protected Context mContext;
    private final int[] mLayoutIds;
    /**
     * Filled by copying from the lists it is given, so later changes to a caller's list are not
     * seen. getList hands out this list itself, and changes made through it do not show until a
     * notify call.
     */
    private final List<T> mList = new ArrayList<>();
    private OnItemClickListener<? super T> mOnItemClickListener;
    private OnItemLongClickListener<? super T> mOnItemLongClickListener;

    /**
     * The view type reaches onCreateViewHolder as an index into layoutIds, so checkLayout must
     * return a value from 0 to layoutIds.length - 1. With no layouts given, creating any row fails
     * with an index error.
     */
    public BaseRecyclerViewAdapter(Context context, int... layoutIds) {
        mContext = context;
        mLayoutIds = layoutIds;
    }

    protected abstract void onBindData(HelperRecyclerViewHolder holder, int position, T item);

    /**
     * The index, in the constructor's layouts, of the row layout for this item.
     */
    public int checkLayout(T item, int position) {
        // With this default of 0, every row uses the first layout.
        return 0;
    }

    public void setListAll(List<T> list) {
        mList.clear();
        // A null list leaves the adapter empty, because addItemsToLast skips null but still
        // notifies.
        addItemsToLast(list);
    }

    public void addItemsToLast(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public T getData(int position) {
        return mList.get(position);
    }

    public void remove(T item) {
        // Removes only the first element equal to the item; if there is none, the rows are redrawn
        // anyway.
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return checkLayout(mList.get(position), position);
    }

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelperRecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(HelperRecyclerViewHolder holder, final int position) {
        // The item and position are captured at bind time, so a click reports the values from the
        // row's last bind.
        final T item = mList.get(position);
        onBindData(holder, position, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener == null) {
                    // Returning false leaves the long press unhandled; returning true below marks
                    // it consumed.
                    return false;
                }
                mOnItemLongClickListener.onItemLongClick(v, item, position);
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<? super T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<? super T> listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T data, int position);
    }
}
