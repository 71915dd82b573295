/*
 * Receives a long press on a list row with its view, position and id, returning a boolean.
 */
package com.calsalio.skindetection.ui.widget.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id);
}
