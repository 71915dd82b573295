/*
 * Receives a tap on a list row with its view, position and id.
 */
package com.calsalio.skindetection.ui.widget.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View v, int position, long id);
}
