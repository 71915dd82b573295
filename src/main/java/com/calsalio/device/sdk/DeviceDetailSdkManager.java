/*
 * Keeps process-wide settings and callbacks for the device detail screen. launch stores the
 * callbacks and starts DeviceDetailActivity with the device under the extra key "DeviceBean"; the
 * getters then return what was stored. Three lists hold DetailColumn entries, and each add method
 * replaces an existing entry with the same name, ignoring case. clear empties the lists and drops
 * detailCallback and detailEvent, but keeps detailCb and both feature flags.
 */
package com.calsalio.device.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.ui.DeviceDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDetailSdkManager {

    private IDetailCallback detailCallback;
    private IDetailUnBindEvent detailEvent;
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();
    private IDetailCallback detailCb;
    /**
     * Both flags start as true and are changed only through their setters; clear does not reset
     * them.
     */
    private boolean isDeviceControlOpen = true;
    private boolean isDeviceRomUpdate = true;

    /**
     * Created lazily by getInstance; the second null check inside the lock stops a thread that
     * waited on the lock from creating a second instance.
     */
    private static DeviceDetailSdkManager instance = null;

    public static DeviceDetailSdkManager getInstance() {
        if (instance == null) {
            synchronized (DeviceDetailSdkManager.class) {
                if (instance == null) {
                    instance = new DeviceDetailSdkManager();
                }
            }
        }
        return instance;
    }


    public boolean isDeviceRomUpdate() {
        return isDeviceRomUpdate;
    }

    public void setDeviceRomUpdate(boolean deviceRomUpdate) {
        isDeviceRomUpdate = deviceRomUpdate;
    }

    public IDetailCallback getDetailCallback() {
        return detailCallback;
    }

    public IDetailUnBindEvent getDetailEvent() {
        return detailEvent;
    }

    public void setDetailEvent(IDetailUnBindEvent detailEvent) {
        this.detailEvent = detailEvent;
    }

    /**
     * Replaces only detailCallback, so a detailCb stored by an earlier call to the four-argument
     * launch stays in place.
     */
    public void launch(Context context, DeviceBean current, IDetailCallback<DeviceBean> deviceBeanIDetailCallback) {
        this.detailCallback = deviceBeanIDetailCallback;
        Intent i = new Intent(context, DeviceDetailActivity.class);
        i.putExtra("DeviceBean", current);
        context.startActivity(i);
    }

    public void launch(Context context, DeviceBean current, IDetailCallback<DeviceBean> deviceBeanIDetailCallback, IDetailCallback<ApiResult> iDetailCallback) {
        this.detailCallback = deviceBeanIDetailCallback;
        this.detailCb = iDetailCallback;
        Intent i = new Intent(context, DeviceDetailActivity.class);
        i.putExtra("DeviceBean", current);
        context.startActivity(i);
    }

    /**
     * Returns the stored list itself, so changes made by the caller change what the manager holds.
     */
    public List<DetailColumn> getFirstColumn() {
        return firstColumn;
    }

    public IDetailCallback getDetailCb() {
        return detailCb;
    }

    public boolean isDeviceControlOpen() {
        return isDeviceControlOpen;
    }

    public void setDeviceControlOpen(boolean deviceControlOpen) {
        isDeviceControlOpen = deviceControlOpen;
    }

    /**
     * Removes any existing entry whose name equals the new one ignoring case, then appends the new
     * entry; for example, adding "b" to [A, B, C] gives [A, C, b], so a replaced column moves to
     * the end.
     */
    public void addFirstColumn(DetailColumn first) {
        if (first == null) {
            return;
        }
        Iterator<DetailColumn> ite = firstColumn.iterator();
        DetailColumn co = null;
        while (ite.hasNext()) {
            co = ite.next();
            if (co != null) {
                // Names are compared only when both are non-empty, so an entry with an empty name
                // never replaces another and is never replaced; null entries in the list are kept.
                if (!TextUtils.isEmpty(first.getColumnName())
                        && !TextUtils.isEmpty(co.getColumnName())) {
                    if (co.getColumnName().equalsIgnoreCase(first.getColumnName())) {
                        ite.remove();
                    }
                }
            }
        }
        firstColumn.add(first);
    }

    public List<DetailColumn> getSecondColumn() {
        return secondColumn;
    }

    /**
     * Same replace-then-append rule as addFirstColumn, applied to the second list.
     */
    public void addSecondColumn(DetailColumn second) {
        if (second == null) {
            return;
        }
        Iterator<DetailColumn> ite = secondColumn.iterator();
        DetailColumn co = null;
        while (ite.hasNext()) {
            co = ite.next();
            if (co != null) {
                if (!TextUtils.isEmpty(second.getColumnName())
                        && !TextUtils.isEmpty(co.getColumnName())) {
                    if (co.getColumnName().equalsIgnoreCase(second.getColumnName())) {
                        ite.remove();
                    }
                }
            }
        }
        secondColumn.add(second);
    }

    public List<DetailColumn> getThirdColumn() {
        return thirdColumn;
    }

    /**
     * Same replace-then-append rule as addFirstColumn, applied to the third list.
     */
    public void addThirdColumn(DetailColumn third) {
        if (third == null) {
            return;
        }
        Iterator<DetailColumn> ite = thirdColumn.iterator();
        DetailColumn co = null;
        while (ite.hasNext()) {
            co = ite.next();
            if (co != null) {
                if (!TextUtils.isEmpty(third.getColumnName())
                        && !TextUtils.isEmpty(co.getColumnName())) {
                    if (co.getColumnName().equalsIgnoreCase(third.getColumnName())) {
                        ite.remove();
                    }
                }
            }
        }
        thirdColumn.add(third);
    }

    /**
     * Since the instance lives for the whole process, this is the way to drop stored columns and
     * callbacks between uses.
     */
    public void clear() {
        firstColumn.clear();
        secondColumn.clear();
        thirdColumn.clear();
        detailCallback = null;
        detailEvent = null;
    }
}
