/*
 * Keeps device-type sections with their brand lists, in the order they were added, and turns them
 * into the flat list the grid adapter displays. Callers add or remove sections and items, then
 * call notifyDataSetChanged to rebuild the list and refresh the view; until then the changes stay
 * hidden. Open and close events from the adapter come back here and are applied the same way.
 */
package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionedExpandableLayoutHelper implements SectionStateChangeListener
{

    /**
     * LinkedHashMap keeps sections in the order they were added, which is also the order they
     * appear on screen.
     */
    private LinkedHashMap<DeviceTypeIdBean, List<DeviceBrandBean>> mSectionDataMap = new LinkedHashMap<>();
    private List<Object> mDataArrayList = new ArrayList<>();
    /**
     * Maps each section's id, as a string, to its bean so callers can address sections by id.
     */
    private HashMap<String, DeviceTypeIdBean> mSectionMap = new HashMap<>();
    private SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;
    private XRecyclerView mRecyclerView;

    public SectionedExpandableLayoutHelper(Context context, XRecyclerView recyclerView, ItemClickListener itemClickListener, int gridSpanCount)
    {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is given this same list instance, so generateDataList must refill it rather
        // than assign a new list.
        mSectionedExpandableGridAdapter = new SectionedExpandableGridAdapter(context, mDataArrayList, gridLayoutManager, itemClickListener, this,recyclerView);
        recyclerView.setAdapter(mSectionedExpandableGridAdapter);
        mRecyclerView = recyclerView;
    }

    public void notifyDataSetChanged()
    {
        generateDataList();
        mSectionedExpandableGridAdapter.notifyDataSetChanged();
    }

    public void addSection(DeviceTypeIdBean section, List<DeviceBrandBean> items)
    {
        mSectionMap.put(String.valueOf(section.getDeviceTypeId()), section);
        mSectionDataMap.put(section, items);
    }

    public void addItem(String section, DeviceBrandBean item)
    {
        // The id must belong to a section that was already added; otherwise both lookups return
        // null and the add throws NullPointerException.
        mSectionDataMap.get(mSectionMap.get(section)).add(item);
    }

    public void removeItem(String section, DeviceBrandBean item)
    {
        mSectionDataMap.get(mSectionMap.get(section)).remove(item);
    }

    public void removeSection(String section)
    {
        // The bean is looked up before its id entry is removed; in the reverse order the lookup
        // would return null and the data map would keep the section.
        mSectionDataMap.remove(mSectionMap.get(section));
        mSectionMap.remove(section);
    }

    public void clearSection(){
        mSectionDataMap.clear();
        mSectionMap.clear();
    }



    private void generateDataList()
    {
        mDataArrayList.clear();
        for (Map.Entry<DeviceTypeIdBean, List<DeviceBrandBean>> entry : mSectionDataMap.entrySet())
        {
            // Each section is added first, then its items only if it is expanded. For example, A
            // open with a1 and a2, and B closed with b1, gives [A, a1, a2, B].
            mDataArrayList.add(entry.getKey());
            if (entry.getKey().isExpanded())
            {
                List<DeviceBrandBean> arrList = entry.getValue();
                if (arrList != null)
                {
                    mDataArrayList.addAll(arrList);
                }
            }
        }
    }

    @Override
    public void onSectionStateChanged(DeviceTypeIdBean section, boolean isOpen)
    {
        // A change that arrives during a layout pass is dropped, because RecyclerView does not
        // allow the adapter to be notified at that point.
        if (!mRecyclerView.isComputingLayout())
        {
            section.setIsExpanded(isOpen);
            notifyDataSetChanged();
        }
    }
}
