package com.calsalio.skindetection.ui.widget.list;

import android.widget.BaseAdapter;

/**
 * The adapter of a CustomListView: its views, and notifyDataSetChanged to have them laid out again.
 */
public abstract class CustomAdapter extends BaseAdapter {
}
