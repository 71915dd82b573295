/*
 * A single process-wide instance fans out copies of written, read and received byte arrays to the
 * registered hook callbacks, but only while the hook flag is on. Because it implements
 * IHookCallBack itself, callers report data to it the same way they would to any hook.
 * Registration and dispatch both synchronize on the hooks list.
 */
package com.calsalio.bluetoothbase.utils;

import com.calsalio.bluetoothbase.callback.IHookCallBack;

import java.util.ArrayList;

public class HookManager implements IHookCallBack {
    private static final HookManager ourInstance = new HookManager();
    protected boolean hook = false;
    protected ArrayList<IHookCallBack> hooks = new ArrayList<>();


    private HookManager() {
    }

    public static HookManager getInstance() {
        return ourInstance;
    }

    /**
     * The flag changes only when the supplied string equals the fixed value; any other call is
     * silently ignored.
     */
    public void enableHook(boolean hook, String password) {
        if (password != null && password.equals("enable@hook")) {
            this.hook = hook;
        }
    }

    public void addHook(IHookCallBack hookCallback) {
        synchronized (hooks) {
            // Null callbacks and ones already present by equals are ignored, so each callback is
            // registered at most once.
            if (hookCallback == null || hooks.contains(hookCallback)) {
                return;
            }
            hooks.add(hookCallback);
        }
    }

    public void removeHook(IHookCallBack hookCallback) {
        synchronized (hooks) {
            if (hookCallback == null || !hooks.contains(hookCallback)) {
                return;
            }
            hooks.remove(hookCallback);
        }
    }

    @Override
    public void onWrite(byte[] data) {
        synchronized (hooks) {
            if (hook) {
                for (IHookCallBack hook : hooks) {
                    // Each hook gets its own clone, so one hook changing the bytes affects neither
                    // the others nor the caller; null data throws NullPointerException.
                    hook.onWrite(data.clone());
                }
            }

        }

    }

    @Override
    public void onRead(byte[] data) {
        synchronized (hooks) {
            if (hook) {
                for (IHookCallBack hook : hooks) {
                    hook.onRead(data.clone());
                }
            }
        }
    }

    @Override
    public void onReceived(byte[] data) {
        synchronized (hooks) {
            if (hook) {
                for (IHookCallBack hook : hooks) {
                    hook.onReceived(data.clone());
                }
            }
        }
    }

    public boolean isHook() {
        return hook;
    }
}
