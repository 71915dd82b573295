/*
 * Runs one background thread that periodically calls Api.getInstance().get() and posts a
 * "loginout" event through RxManage when the response code is 100021006. startUserStatusDaemon
 * creates and starts that thread and sets its wait interval. onTerminate clears the running flag
 * and wakes the thread so its loop can end. The thread holds lock for its whole life except while
 * waiting, which is what lets the notifyAll in onTerminate reach it.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;

import rx.functions.Action1;

/**
 * 功能描述：检测用户登录状态
 */

public class UserLoginStatusManager {
    private static UserLoginStatusManager instance = null;
    private String userId = null;
    /**
     * Monitor that the daemon waits on and onTerminate notifies; the zero-length array serves only
     * as an object to lock.
     */
    private byte[] lock = new byte[0];
    private Thread deamonThread = null;
    private boolean running = true;
    /**
     * Milliseconds between checks; each wait reads the current value.
     */
    private int interval = 10 * 60 * 1000;//间隔时间，默认值10分钟

    public static UserLoginStatusManager getInstance() {
        if (instance == null) {
            synchronized (UserLoginStatusManager.class) {
                if (null == instance) {
                    instance = new UserLoginStatusManager();
                }
            }
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * 用户是否在线
     *
     * @return
     */
    public boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    /**
     * 启动后台自动检测用户状态边程
     *
     * @param time 循环时间
     */
    public void startUserStatusDaemon(int time) {
        // Only the first call creates the thread; later calls, including after onTerminate, only
        // replace interval.
        interval = time;
        if (deamonThread == null) {
            deamonThread = new Thread(() -> {
                synchronized (lock) {
                    while (running) {
                        // Without a token, the loop first waits an extra interval and then still
                        // makes the request below.
                        if (TokenManager.getInstance().getAuthModel() == null ||
                                TextUtils.isEmpty(TokenManager.getInstance().getAuthModel().getAccessToken())) {
                            try {
                                lock.wait(interval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        Api.getInstance().get()
                                .subscribe(s -> {
                                    // A null response or any other code is ignored, and request
                                    // errors go to the empty handler below.
                                    if (s != null && 100021006 == s.getCode()) {
                                        RxManage.getInstance().post("loginout", s.getMsg());
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                });
                        try {
                            lock.wait(interval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            deamonThread.setName("deamonThread");
            deamonThread.start();

            // One extra request is made right after the thread starts, and all of its results are
            // ignored.
            Api.getInstance().get()
                    .subscribe(s -> {
                            },
                            t -> {
                            },
                            () -> {
                            });
        }
    }

    /**
     * 停止后台检测线程，并唤醒正在等待的检测循环
     */
    public void onTerminate() {
        running = false;
        if (deamonThread != null) {
            // Notifying from a separate thread keeps onTerminate from blocking, since it must own
            // lock, which the daemon releases only while waiting. A daemon woken from its first
            // wait still runs the rest of that pass.
            new Thread(() -> {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }, "onTerminate").start();
        }
    }
}
