/*
 * Watches on a background thread whether the current host is reachable, and reports the result
 * over RxBus. The constructor starts a thread that runs one check and then waits on lock. wakeup
 * starts, or on later calls interrupts, a second thread that calls notifyAll on the same lock, so
 * each wakeup makes the checker run one more check. getInstnce hands out one shared instance
 * through double-checked creation.
 */
package com.calsalio.basic.base.helper;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppGlobalHost;

import java.net.URL;
import java.net.URLConnection;

/**
 * Function:(处理网络的管理)
 */
public class InternetManaeger implements Runnable {
    /**
     * Starts true, so a first successful check posts nothing; only a success after a failure posts
     * "internet".
     */
    private boolean bHasInternet = true;
    private Thread inetThread = null;
    private Thread wake = null;
    private boolean working = true;

    public InternetManaeger() {
        if (inetThread == null) {
            inetThread = new Thread(this, "interstatusthread");
            inetThread.start();
        }
    }

    public static InternetManaeger getInstnce() {
        if (instance == null) {
            synchronized (InternetManaeger.class) {
                if (null == instance) {
                    instance = new InternetManaeger();
                }
            }
        }
        return instance;
    }

    public static InternetManaeger instance = null;
    private byte[] lock = new byte[0];

    @Override
    public void run() {
        synchronized (lock) {
            while (working) {
                try {
                    // A check opens a connection to AppGlobalHost.getHost() with 3-second connect
                    // and read timeouts; any exception, including a bad URL, counts as no
                    // internet.
                    URL url = new URL(AppGlobalHost.getHost());
                    URLConnection conn = url.openConnection();
                    conn.setReadTimeout(3 * 1000);
                    conn.setConnectTimeout(3 * 1000);
                    conn.connect();
                    conn.getDate();
                    if (!bHasInternet) {
                        bHasInternet = true;
                        RxBus.getInstance().post("internet", "internet is ok");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bHasInternet = false;
                    // Posted on every failed check, not just on the change from online to offline.
                    RxBus.getInstance().post("nointernet", "no internet");
                }
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void wakeup() {
        if (wake != null) {
            // Interrupting breaks the wake thread out of its wait; it catches the exception, loops
            // and calls notifyAll again.
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            if (!working) {
                                return;
                            }

                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "wakeup");
            wake.start();
        }
    }
}
