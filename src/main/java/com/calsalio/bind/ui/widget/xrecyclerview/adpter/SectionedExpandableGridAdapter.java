/*
 * Binds a flat list that mixes device-type sections and brand items to a grid, choosing a header
 * or item layout from each entry's class. SectionedExpandableLayoutHelper owns the list and
 * rebuilds it in place, so this adapter only reads it. Tapping a header reports it to the
 * ItemClickListener, flips its toggle and sends the new open state to the
 * SectionStateChangeListener, which expands or collapses that section. Tapping an item reports its
 * brand. The adapter also tells the XRecyclerView which positions are sections.
 */
package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.utils.ImageLoadFresco;
import com.calsalio.bind.ui.R;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

public class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder>
{
    /**
     * The layout resource ids double as view types, so onCreateViewHolder can inflate viewType
     * directly.
     */
    private static final int VIEW_TYPE_SECTION = R.layout.layout_section;
    private static final int VIEW_TYPE_ITEM = R.layout.layout_item;
    private final Context mContext;
    private final ItemClickListener mItemClickListener;
    private final SectionStateChangeListener mSectionStateChangeListener;

    /**
     * This is the helper's list: DeviceTypeIdBean entries are headers and DeviceBrandBean entries
     * are items, in display order.
     */
    private List<Object> mDataArrayList;

    public SectionedExpandableGridAdapter(Context context, List<Object> dataArrayList, GridLayoutManager gridLayoutManager,ItemClickListener itemClickListener,SectionStateChangeListener sectionStateChangeListener,XRecyclerView recyclerView)
    {
        mContext = context;
        mItemClickListener = itemClickListener;
        mSectionStateChangeListener = sectionStateChangeListener;
        mDataArrayList = dataArrayList;
        this.recyclerView=recyclerView;
        recyclerView.setListener(new XRecyclerView.Sections() {
            @Override
            public boolean isSections(int position,boolean isHeader) {
                // The header row always counts as a section; any other position is shifted back by
                // one before the lookup, so position 1 checks list index 0.
                return isHeader?true:isSection(position-1);
            }
        });
    }
    /**
     * 是否title
     * @param position
     * @return
     */
    private boolean isSection(int position)
    {
        // Any index outside the list counts as a section, so index -1 or an index equal to size
        // returns true and never reaches get.
        return (position >= 0 && position < mDataArrayList.size() ? (mDataArrayList.get(position) instanceof DeviceTypeIdBean) : true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The parent is passed with attachToRoot false, so the layout params come from the parent
        // while RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        if(holder.viewType==VIEW_TYPE_ITEM)
        {
            // The cast relies on getItemViewType. Only non-section entries get the item layout,
            // and every such entry the helper puts in the list is a DeviceBrandBean.
            final DeviceBrandBean item=(DeviceBrandBean) mDataArrayList.get(position);
            holder.itemTextView.setText(item.getFullName());
            new ImageLoadFresco.LoadImageFrescoBuilder(AppDelegate.getAppContext(), holder.itemImageView, item.getLogo()).build();
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mItemClickListener.itemClicked(item);
                }
            });
        }
        else if(holder.viewType==VIEW_TYPE_SECTION)
        {
            Object secItem=mDataArrayList.get(position);
            if (secItem instanceof DeviceTypeIdBean)
            {
                final DeviceTypeIdBean section=(DeviceTypeIdBean) mDataArrayList.get(position);
                new ImageLoadFresco.LoadImageFrescoBuilder(AppDelegate.getAppContext(), holder.sectionImageView, section.getDeviceIcon()).build();
                holder.sectionTextView.setText(section.getDeviceTypeName());

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        mItemClickListener.itemClicked(section);

                        // A closed section reads as unchecked here, so setChecked(true) is
                        // followed by onSectionStateChanged(section, true), and the helper then
                        // opens it.
                        boolean isChecked = holder.sectionToggleButton.isChecked();
                        holder.sectionToggleButton.setChecked(!isChecked);
                        mSectionStateChangeListener.onSectionStateChanged(section, !isChecked);

                        if(recyclerView!=null&&position==0)
                        {
                            moveHead();
                        }

                    }
                });

                //0:无设备 1：有设备 2：敬请期待 3：等待添加
                if(section.getShowType()==1||section.getShowType()==3)
                {
                    // Only show types 1 and 3 get a visible toggle synced to isExpanded; any other
                    // type keeps the toggle's space but hides it.
                    holder.sectionToggleButton.setVisibility(View.VISIBLE);
                    // Any earlier listener is cleared and the checked state restored before the
                    // listener is set on this holder, so the restore fires no listener.
                    holder.sectionToggleButton.setOnCheckedChangeListener(null);
                    holder.sectionToggleButton.setChecked(section.isExpanded());

                    holder.sectionToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            // This fires when the user flips the toggle directly and passes its
                            // new state straight to the helper.
                            mSectionStateChangeListener.onSectionStateChanged(section, isChecked);
                        }
                    });
                }
                else
                {
                    holder.sectionToggleButton.setVisibility(View.INVISIBLE);
                }

            }
        }
    }
    private XRecyclerView recyclerView;
    private void moveHead()
    {
    }
    @Override
    public int getItemCount()
    {
        // The count covers the sections plus the items of expanded sections only, because items of
        // collapsed sections are not in the list.
        return mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns a layout id, which onCreateViewHolder then inflates as it is.
        return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    /**
     * Caches the views of one row; only the fields for its own view type are looked up, and the
     * others stay null.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView itemTextView;
        SimpleDraweeView itemImageView;
        SimpleDraweeView sectionImageView;
        TextView sectionTextView;
        ToggleButton sectionToggleButton;
        int viewType;
        View view;

        public ViewHolder(View view, int viewType)
        {
            super(view);
            this.viewType = viewType;
            this.view=view;

            if (viewType == VIEW_TYPE_ITEM)
            {
                itemTextView = (TextView) view.findViewById(R.id.text_item);
                itemImageView = (SimpleDraweeView) view.findViewById(R.id.image_item);
            }
            else
            {
                sectionImageView = (SimpleDraweeView) view.findViewById(R.id.image_section);
                sectionTextView = (TextView) view.findViewById(R.id.text_section);
                sectionToggleButton = (ToggleButton) view.findViewById(R.id.toggle_button_section);
            }
        }
    }
}
