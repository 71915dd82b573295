/*
 * Binds a device over its own Wi-Fi hotspot on Android, using background threads. scan() keeps
 * scanning and reports to the ApCallBack each hotspot whose SSID matches the filter prefix and
 * parses to a device type. bind() stops scanning, and connect() joins the hotspot and sends the
 * router SSID and password in 8100 commands. When recv8200 gets the reply, notifyReturnNetDone
 * rejoins the router and probes the internet each second until onComplete. The threads share
 * fields; init must run first, and the static isScanning flag ends the scan and connect loops.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.factory.UdpBindFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.NetTools;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动连接热点
 */
public class ApConnUtil {

    /**
     * SSID prefix, compared case-insensitively, that a scanned hotspot must start with to be
     * reported; null lets every named hotspot through.
     */
    private String filter = null;
    /**
     * Static, so every instance shares it. init sets it true and release sets it false; the loops
     * in scan() and connect() test it on each round, so release ends both at their next check.
     */
    private static boolean isScanning = true;
    private WifiUtils mWifiUtils;
    private WifiReceiver receiverWifi = new WifiReceiver();  //监听wifi状态
    private boolean wifireceiverRegiter = false;
    private Context context;
    /**
     * Latest scan results, overwritten by both the scan thread and the connect thread; connectWiFi
     * passes it to AddWifiConfig when a password is given.
     */
    private List<ScanResult> list = new ArrayList<>();
    private ApCallBack<DeviceProductBean> apCallBack;
    private String mRouterSsid;
    private String mRouterPassword;//目标wifi的密码
    private Thread connThread = null;
    private DeviceProductBean device;
    /**
     * Kept for connectWiFi's isConnectNoPass check. Because scan() walks the list backwards, the
     * last match written is the one nearest index 0.
     */
    private ScanResult mDeviceApScanResult; //设备热点的扫描信息,连接wifi的时候用到
    private UdpBindFactory udpBindFactory;
    /**
     * Number of 8100 rounds allowed before connect() reports bind failure; with at least one
     * second per round this is more than a minute.
     */
    final int cmd8100Count = 60;
    /**
     * 0 until bind() sets it to 1; scan() does nothing while it is above 0, and release resets it
     * to 0.
     */
    private int bindStep = 0;
    private Thread thread0100 = null;
    private String mDeviceApWiFi;
    private Thread threadCheckDone = null; //定时检测是否已连上互联网
    private Thread scanThread = null;  //扫描线程loop
    private boolean isRecv8200 = false; //是否已收到8200指令

    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * Passed into Utils.getWiFiInFoBody when connect() builds the 8100 body, so it must be set
     * before the hotspot connection reaches that point.
     */
    private String random = null; //随机数


    public ApConnUtil(Context context) {
        this.context = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // Resets the 8200 and step state left by an earlier round, so recv8200 and scan() act
        // again.
        isRecv8200 = false;
        bindStep = 0;
        // Every background loop calls mWifiUtils without a null check, so scan(), bind() and
        // connect() must follow init.
        mWifiUtils = new WifiUtils(context);
        registerWifiListener(context);
        isScanning = true;
    }

    public void setUdpBindFactory(UdpBindFactory udpBindFactory) {
        this.udpBindFactory = udpBindFactory;
    }

    public void setDevice(DeviceProductBean device) {
        this.device = device;
    }

    /**
     * 注册监听wifi连接标识
     */
    private void registerWifiListener(Context context) {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentfilter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        intentfilter.addAction("android.net.conn.STATE_CHANGE");
        intentfilter.addAction("android.net.wifi.STATE_CHANGE");
        intentfilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentfilter.addAction("android.net.wifi.SCAN_RESULTS");
        // Only marks the receiver as registered; unregisterWifiListener checks this flag.
        wifireceiverRegiter = true;
    }

    /**
     * 移除监听wifi的服务
     */
    private void unregisterWifiListener(Context context) {
        if (receiverWifi != null && context != null) {
            if (wifireceiverRegiter) {
                wifireceiverRegiter = false;
            }
        }
    }

    /**
     * 停止扫描WIFI
     */
    public void stopScan() {
        if (null != scanThread) {
            scanThread.interrupt();
            scanThread = null;
        }

        if (context != null) {
        }
    }

    /**
     * 清除绑定过程中数据资源
     */
    public void release() {
        // Cleared before the threads are interrupted, so a loop that is between sleeps also stops
        // at its next while check.
        isScanning = false;
        stopScan();
        unregisterWifiListener(context); //移除监听网络的服务

        if (null != connThread) {
            connThread.interrupt();
            connThread = null;
        }

        if (threadCheckDone != null) {
            threadCheckDone.interrupt();
            threadCheckDone = null;
        }

        interupt0100thread(); //中断0100指令线程

        // Logs the flag before it is reset, to record whether the device had answered.
        Logc.w("uu== ########################## release :" + isRecv8200);
        isRecv8200 = false;
        bindStep = 0;
    }

    private void interupt0100thread() {
        System.out.println("==########################## interupt0100thread");
        if (thread0100 != null) {
            thread0100.interrupt();
            thread0100 = null;
        }
    }

    public void recv8200(UdpDeviceDataBean udpDeviceDataBean) {

        // Only the first 8200 is acted on. Later ones are ignored until bind, init or release
        // clears isRecv8200, so the router connection and the completion check start only once.
        if (!isRecv8200) {
            if (null != connThread) {
                connThread.interrupt();
                connThread = null;
            }

            isRecv8200 = true;

            // The MAC from the device's reply replaces the one taken from the hotspot BSSID in
            // scan(), but only when the packet carries one and a current device exists.
            if (null != udpDeviceDataBean && !TextUtils.isEmpty(udpDeviceDataBean.getDeviceMac())
                    && ModuleManager.getInstance().getCurrentDevice() != null) {
                ModuleManager.getInstance().getCurrentDevice().setDeviceMacAddr(udpDeviceDataBean.getDeviceMac());
            }

            Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======成功收到设备8200指令 ");
            // Stops the 0100 sender as well, since the device has answered.
            interupt0100thread();
            notifyReturnNetDone(); //通知设备绑定成功
        }
    }

    private String ap;
    private String appassword;

    /**
     * 判断当前WiFi是否是需要连接的wifi
     *
     * @param isMobile
     * @param current
     * @return
     */
    private boolean isMoblie(boolean isMobile, String current) {
        // True only when on mobile data and the current SSID is not the device hotspot; current
        // must not be null.
        return isMobile && !current.equalsIgnoreCase(ap);
    }

    /**
     * 是否采用WiFi来连接网络
     *
     * @param isWifi
     * @param current
     * @return
     */
    private boolean isWiFi(boolean isWifi, String current) {
        // Requires Wi-Fi and an SSID that is neither the literal "unknown ssid" nor the device
        // hotspot; current must not be null.
        return isWifi && !current.equalsIgnoreCase("unknown ssid") && !current.equalsIgnoreCase(ap);
    }

    private boolean isInternet() {
        return connBaiduTest();
    }

    /**
     * Returns true only when a GET to the probe URL answers 200 within the 1 s connect and 1 s
     * read timeouts. Redirects are not followed, so a 3xx counts as no internet, and any exception
     * gives false.
     */
    public static boolean connBaiduTest() {
        boolean connState = false;
        URL url;
        HttpURLConnection connection = null;
        try {
            // The probe is a setting (system property bind.internet.probe).
            url = new URL(System.getProperty("bind.internet.probe", "https://www.baidu.com"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setUseCaches(false);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                connState = true;
            }
        } catch (Exception e) {
            connState = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return connState;
    }

    /**
     * 通知设备绑定成功
     */
    private void notifyReturnNetDone() {

        // A second call restarts the check from scratch rather than running two checks.
        if (null != threadCheckDone) {
            threadCheckDone.interrupt();
            threadCheckDone = null;
        }

        // Cleared first; each failed probe below sets the no-network reason again, so after a
        // timeout the last reason left is the one the caller sees.
        ModuleManager.getInstance().setBindFailedReason(null);//清空原因数据

        if (threadCheckDone == null) {
            threadCheckDone = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        int count = 0;
                        // Asks once to rejoin the router before the first probe; the hotspot
                        // connection was interrupted by recv8200.
                        connectWiFi(mRouterSsid, mRouterPassword); //开始连接网络
                        final int resetcount = 10;  //  10* 1000 = 10s
                        // Runs until it nulls itself on success or release nulls it. While
                        // apCallBack is null no probe is made and only the 10-round reconnect
                        // runs.
                        while (threadCheckDone != null) {
                            if (apCallBack != null) {
                                boolean isInternet = isInternet(); // 判断当前是否连接上互联网
                                if (isInternet) {
                                    Logc.e("uu==========互联网畅通====");
                                    // On success the 0100 and hotspot threads are stopped before
                                    // onComplete, so no further commands go to the device.
                                    interupt0100thread();

                                    if (null != connThread) {
                                        connThread.interrupt();
                                        connThread = null;
                                    }

                                    apCallBack.onComplete();

                                    if (null != threadCheckDone) {
                                        threadCheckDone.interrupt();
                                        threadCheckDone = null;
                                    }

                                    return;
                                } else {
                                    if (context != null) {
                                        ModuleManager.getInstance().setBindFailedReason(context.getResources().getString(R.string.ap_failed_no_network));
                                    }

                                    Logc.i("uu=======互联网已断开====");
                                }

                            }
                            // While the internet is not reached, the router connection is
                            // requested again every 10 rounds, about 10 s.
                            count++;

                            if (count >= resetcount) {
                                count = 0;
                                connectWiFi(mRouterSsid, mRouterPassword);
                            }
                            //每秒获取一次连接状态
                            Thread.sleep(1 * 1000);
                        }//end of while
                    } catch (InterruptedException e) {
                        // Interruption from release or a restart ends the check without calling
                        // the callback.
                        e.printStackTrace();
                    }

                }
            });

            threadCheckDone.setName("notifyReturnNetDone");
            threadCheckDone.start();
        }
    }

    /**
     * 扫描WIFI
     */
    public void scan() {

        // Once bind() has set bindStep, calls are ignored, so a late scan cannot replace the
        // hotspot connection.
        if (bindStep <= 0) {

            Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== start scan...");

            // Only one scan thread runs; a new call replaces the old one.
            if (null != scanThread) {
                scanThread.interrupt();
                scanThread = null;
            }

            scanThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isScanning) {

                            mWifiUtils.WifiOpen();
                            mWifiUtils.WifiStartScan();

                            // Waits for results from the scan started above; each round of reports
                            // therefore comes about every 3 s.
                            Thread.sleep(3000); //延时3000毫秒执行

                            list = mWifiUtils.getScanResults();
                            mWifiUtils.getConfiguration();


                            if (list != null) {
                                for (int i = list.size() - 1; i >= 0; i--) {  // 倒序

                                    final ScanResult scanResult = list.get(i);
                                    if (null == scanResult || TextUtils.isEmpty(scanResult.SSID)) {
                                        continue;
                                    }

                                    String targetSsidd = scanResult.SSID;

                                    // With filter "HET", SSIDs "het-520618_00x22" and "HET-1" both
                                    // pass, since both sides are upper-cased before the prefix
                                    // test.
                                    if (null == filter || targetSsidd.toUpperCase().startsWith(filter.toUpperCase())) {
                                        mDeviceApScanResult = scanResult; //热点信息

                                        if (apCallBack != null && device != null) {
                                            // Each match gets its own clone, so values set on it
                                            // do not touch the template device or earlier reports.
                                            DeviceProductBean nDevice = device.clone();

                                            nDevice.setScanResult(scanResult);
                                            nDevice.setDeviceTypeId(0);
                                            nDevice.setDeviceSubtypeId(0);
                                            nDevice.setApSsid(scanResult.SSID);
                                            // The hotspot BSSID without colons becomes the MAC and
                                            // product code: "AA:BB:CC:DD:EE:FF" gives
                                            // "AABBCCDDEEFF".
                                            nDevice.setDeviceMacAddr(scanResult.BSSID.replaceAll(":", ""));
                                            nDevice.setProductName(scanResult.SSID);
                                            nDevice.setProductCode(nDevice.getDeviceMacAddr());

                                            boolean isOk = parseDeviceType(nDevice, scanResult.SSID);
                                            if (isOk) {
                                                Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====扫描到设备 filter:" + filter + " scanResult.SSID:" + scanResult.SSID);
                                                // The same hotspot is reported again on every round
                                                // in which it is seen, so the callback receives
                                                // repeats.
                                                apCallBack.onScanResult(nDevice);
                                            }

                                        }

                                    }
                                }   //end for of list
                            }

                        }//end of while
                    } catch (InterruptedException e) {
                        // release and bind() stop the thread by interrupting it while it sleeps.
                        e.printStackTrace();
                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== 扫描线程停止");
                    }
                }
            });

            scanThread.setName("scanThread-" + ByteUtils.getCurrentTime());
            scanThread.start();
        }
    }//end of scan



    /**
     * Reads the second "_"-separated part of the SSID; it needs at least 6 characters, whose first
     * 4 and next 2 are parsed as hex. "ABC_12345F" gives type 0x1234 = 4660 and subtype 0x5F = 95.
     * Fewer parts, a short field or non-hex text returns false and leaves the ids at 0.
     */
    private boolean parseDeviceType(DeviceProductBean nDevice, String ssid) {

        boolean returnValue = false;
        if (!TextUtils.isEmpty(ssid)) {
            // HET-520618_00x22
            //HET-534940_0010800002
            String[] strs = ssid.split("_"); //HET-520618  00x22
            if (strs != null && strs.length > 1) {
                String deviceInfo = strs[1];//获取设备ID字段
                if (deviceInfo.length() >= 6) {
                    String typeHex = deviceInfo.substring(0, 4);//获取设备类型字段
                    // The subtype is the two characters after the type. For "520618", the type is
                    // "5206", which gives 0x5206 = 20998, and the subtype is "18", which gives 24.
                    String subtypeHex = deviceInfo.substring(4, 6); //子类型
                    try {
                        int typeId = Integer.parseInt(typeHex, 16);
                        int subtypeId = Integer.parseInt(subtypeHex, 16);

                        nDevice.setDeviceTypeId(typeId);
                        nDevice.setDeviceSubtypeId(subtypeId);
                        returnValue = true;
                    } catch (Exception e) {
                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== parseDeviceType:" + ssid + " exception:" + e.getMessage());
                    }
                }
            }
        }

        return returnValue;
    }


    private void backMainSSID() {
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======切换回路由器 " + mRouterSsid);
        connect(mRouterSsid, mRouterPassword);
    }

    /**
     * 开始绑定
     *
     * @param ssid
     * @param pass
     */
    public void bind(String ssid, String pass) {
        // Scanning stops first, because the scan thread would also drive scans and write list
        // while the hotspot connection runs.
        if (null != scanThread) {
            scanThread.interrupt();
            scanThread = null;
        }

        // An 8200 before the hotspot exchange (an answer to smartlink) does not count for it.
        isRecv8200 = false;
        // mDeviceApWiFi is what checkWiFiConnectState compares against; ap and appassword serve
        // reConnectAp and the isMoblie and isWiFi checks.
        mDeviceApWiFi = ssid;
        ap = ssid;
        appassword = pass;
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======开始连接设备热点 " + ssid);
        connect(ssid, pass);
        // Set after connect() starts, so later scan() calls are ignored until release or init.
        bindStep = 1; //进入连接状态
    }

    /**
     * 重新连接AP
     */
    private void reConnectAp() {
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======开始连接设备热点 " + ap);
        connect(ap, appassword);
    }

    /**
     * 开始连接WiFi
     */
    public void connect(final String ssid, final String password) {

        // An empty SSID returns without stopping a connection thread already running.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }

        // Only one connection loop runs; connect() from backMainSSID or reConnectAp replaces the
        // current target.
        if (null != connThread) {
            connThread.interrupt();
            connThread = null;
        }

        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ############## connect ssid " + ssid);

        connThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    int count = 0;
                    String current = null;
                    String[] ip = null;
                    boolean isAlreadSend8100 = false;
                    int send8100Count = 0;
                    connectWiFi(ssid, password);
                    Thread.sleep(1 * 1000);

                    // Each round takes at least 1 s because of the scan wait below, so 10 rounds
                    // is at least 10 s.
                    while (isScanning) {
                        //每10秒重新连接一次
                        count++;
                        final int resetcount = 10;  //  10* 1000 = 10s
                        // Repeats the join request every 10 rounds. Rounds that send 8100 reset
                        // count to 0, so the request is not repeated while the device hotspot is
                        // up and the gateway is known.
                        if (count >= resetcount) {
                            count = 0;
                            connectWiFi(ssid, password);
                            Thread.sleep(1 * 1000);
                        }

                        //如果WiFi已经连接成功,则发送8100
                        current = WifiUtils.getSSid(AppDelegate.getAppContext());
                        boolean connected = checkWiFiConnectState(current);

                        if (connected) {//已经连接上热点
                            ModuleManager.getInstance().setBindFailedReason(null);//清空原因数据
                            // The gateway is assumed to be the .1 address of the phone's subnet on
                            // the hotspot; while no local IP exists it is null and the round only
                            // logs.
                            ip = getGateWayIp(); //获取设备IP

                            if (ip != null) {

                                //发送WiFi绑定信息
                                byte[] body = null;

                                body = Utils.getWiFiInFoBody(random, mRouterSsid, mRouterPassword);

                                // The same body goes to the gateway and to the subnet broadcast,
                                // so it arrives whichever address the device listens on.
                                ModuleManager.getInstance().send8100(ip[0], body);
                                ModuleManager.getInstance().send8100(ip[1], body); //发送广播地址

                                count = 0;
                                isAlreadSend8100 = true;


                                //发送UDP 8100
                                if (udpBindFactory != null && udpBindFactory.getDataInteractions() != null) {
                                    udpBindFactory.getDataInteractions().send8100Data(ip[0], body);
                                }
                                send8100Count++;
                                Logc.e(send8100Count + " uu== 正在发送8100指令 IP:" + ip[0] + " 当前SSID:" + current + " body:" + ByteUtils.toHexString(body));

                                // With cmd8100Count 60, the 61st send reports failure. If no bind
                                // API exists, failure is not reported and sending goes on.
                                if (send8100Count > cmd8100Count) {
                                    Logc.e("uu== 发送了10次8100指令，设备为回复8200");

                                    if (HeTBindApi.getInstance().getBindApi() != null) {

                                        if (context != null) {
                                            ModuleManager.getInstance().setBindFailedReason(context.getResources().getString(R.string.ap_failed_no_repy));
                                        }

                                        HeTBindApi.getInstance().getBindApi().bindFailed("send command 8100 ten and not reply 8200");
                                        return;
                                    }
                                }


                            } else {
                                Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== 已经连上热点:" + current + " 正在获取Ip地址:" + ip);
                            }

                        } else {
                            Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== 连接热点失败，当前WiFi:" + current + " 目标WIFI:" + mDeviceApWiFi + " ip:" + ip + " connected:" + connected);

                            if (context != null) {
                                ModuleManager.getInstance().setBindFailedReason(context.getResources().getString(R.string.ap_failed_connect_ap_failed));
                            }
                        }


                        if (mWifiUtils != null) {
                            mWifiUtils.WifiOpen();
                            mWifiUtils.WifiStartScan();
                        }

                        Thread.sleep(1 * 1000); //延时1s获取扫描结果

                        // The hotspot scan only decides the log message below; it does not change
                        // the loop.
                        list = mWifiUtils.getScanResults();
                        boolean ishas = false;
                        if (list != null) {
                            for (int i = list.size() - 1; i >= 0; i--) {  // 倒序

                                final ScanResult scanResult = list.get(i);
                                if (null == scanResult || TextUtils.isEmpty(scanResult.SSID)) {
                                    continue;
                                }

                                String targetSsidd = scanResult.SSID.replace("\"", "");
                                if (targetSsidd.equalsIgnoreCase(ssid)) {
                                    ishas = true;
                                }
                            }//end of for
                        }

                        if (!ishas) {
                            Logc.e("uu== 设备热点已经不存在");
                        }

                        //3秒后结束连接主路由器
                        if(count > 2 && !TextUtils.isEmpty(mRouterSsid) && !TextUtils.isEmpty(current) && (mRouterSsid.equalsIgnoreCase(current) || isAlreadSend8100)) {
                            Logc.i("uu 依然连接的路由器，休眠3秒后断开路由重新连接热点  " + mRouterSsid);
                            count = resetcount;
                            Thread.sleep(3 * 1000);
                            mWifiUtils.getConfiguration();
                            int wifiItemId = mWifiUtils.IsConfiguration("\""+ mRouterSsid+"\"");
                            mWifiUtils.disconnect(wifiItemId);
                        }
                    }//end of while
                } catch (InterruptedException e) {
                    // Interruption from connect(), recv8200 or release ends the loop without
                    // reporting failure.
                    e.printStackTrace();
                    Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======connect.exception " + e.getMessage());
                }

            }
        });
        connThread.setName("connectWiFi");
        connThread.start();
    }

    /**
     * 检测WiFi是否已经连接成功
     *
     * @param current
     * @return
     */
    private boolean checkWiFiConnectState(String current) {
        // Case-insensitive match of the current SSID against the device hotspot; false when either
        // is empty.
        return !TextUtils.isEmpty(mDeviceApWiFi) && (!TextUtils.isEmpty(current)) && mDeviceApWiFi.equalsIgnoreCase(current);
    }

    /**
     * 连接WiFi
     *
     * @param ssid
     * @param password
     * @return 成功/失败
     */
    private boolean connectWiFi(String ssid, String password) {

        boolean returnValue = true;
        String current = WifiUtils.getSSid(AppDelegate.getAppContext());
        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ====connectWiFi 当前WIFI信息:" + current + " 目标热点:" + ssid);

        // Nothing is done and true is returned when the phone is already on the requested SSID; a
        // null current SSID always leads to a new attempt.
        if ((ssid == null || current == null || !current.equalsIgnoreCase(ssid))) { //SSID为空或 当前连接ssid 不是来匹配的SSID

            // Open networks: an existing saved entry (looked up by the quoted SSID) is connected
            // to. Otherwise the saved entry is removed and added again, unless isConnectNoPass
            // reports the scanned hotspot as already joined.
            if (TextUtils.isEmpty(password)) {//无密码
                //获取当前网络列表
                mWifiUtils.getConfiguration();
                //判断当前网络列表是否存在需要连接的wifi信息
                int wifiItemId = mWifiUtils.IsConfiguration("\"" + ssid + "\"");//存在返回需要连接wifi的networkId 不存在返回-1

                Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ====connectWiFi wifiItemId:" + wifiItemId);
                if (wifiItemId != -1) {
                    mWifiUtils.addNetwork(ssid, password);
                    if (mWifiUtils.ConnectWifi(wifiItemId)) {
                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 正在连接指定WIFI:" + ssid + " wifiItemId:" + wifiItemId);
                    } else {
                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 正在连接指定WIFI失败...:" + ssid + " wifiItemId:" + wifiItemId);
                    }
                } else {

                    if (mWifiUtils.isConnectNoPass(mDeviceApScanResult)) {
                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 经判断,已经连接WIFI:" + ssid);
                        return true;
                    }
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 正在连接的指定WIFI失败:" + ssid + " wifiItemId:" + wifiItemId);
                    //无密连接

                    //移除原有配置
                    mWifiUtils.removeNetWork(mWifiUtils.getWifiConfiguration1("\"" + ssid + "\""));
                    //重新连接
                    mWifiUtils.addNetwork(ssid, password);
                }

                // The open-network path returns false even after a connect request; only the early
                // isConnectNoPass return gives true.
                returnValue = false;
            } else if (!TextUtils.isEmpty(password)) { //有密码
                //有密连接
                int netId = mWifiUtils.AddWifiConfig(list, ssid, password);
                if (netId != -1) {

                    mWifiUtils.getConfiguration();
                    if (mWifiUtils.ConnectWifi(netId)) {
                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====connectWiFi正在连接有密码WIFI:" + ssid);
                    }

                } else {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====connectWiFi有密码WIFI连接失败:" + ssid);
                    returnValue = false;
                }

            } else {
                Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====connectWiFi WIFI密码不能为空:" + ssid);
            }
        }

        return returnValue;

    }

    public void setmRouterSsid(String mRouterSsid) {
        this.mRouterSsid = mRouterSsid;
    }


    public void setMainSsisPassword(String ssidpasswrod) {
        this.mRouterPassword = ssidpasswrod;
    }

    public void setApCallBack(ApCallBack<DeviceProductBean> apCallBack) {
        this.apCallBack = apCallBack;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Same .1 derivation as getGateWayIp, without the broadcast address, using this instance's
     * context.
     */
    private String getGateWayIp1() {
        String gateWayIp1 = null;
        String ip = IpUtils.getLocalIP(this.context);
        if (!TextUtils.isEmpty(ip)) {
            String[] split = ip.split("\\.");

            ip = split[0] + "." + split[1] + "." + split[2] + ".1";

            if (!ip.equalsIgnoreCase("0.0.0.1")) {
                gateWayIp1 = ip;
            }
        }

        return gateWayIp1;
    }

    private String[] getGateWayIp() {
        String[] gateWayIp1 = null;
         String ip = IpUtils.getLocalIP(AppDelegate.getAppContext());
        if (!TextUtils.isEmpty(ip)) {
            String[] split = ip.split("\\.");

            ip = split[0] + "." + split[1] + "." + split[2] + ".1";
            String bIp = split[0] + "." + split[1] + "." + split[2] + ".255";

            if (!ip.equalsIgnoreCase("0.0.0.1")) {
                gateWayIp1 = new String[]{ip, bIp};
            }
        }

        return gateWayIp1;
    }




    /**
     * 打包WiFi信息.
     * Wifi_name_length(1B) || wifi_password_length(1B) || Wifi_name(nB) || wifi_password(nB)
     *
     * @return
     */
    private byte[] package0100Data1() {
        // Lengths are character counts cast to a byte. For SSID "Home" and password "12345678" the
        // body is 14 bytes: 4, 8, then the SSID from index 2 and the password from index 6.
        int ssidLen = mRouterSsid.length();
        int passLen = 0;

        if (mRouterPassword != null) {
            passLen = mRouterPassword.length();
        }

        // A null password is sent as length 0 with no password bytes.
        int bodyLen = 1 + 1 + ssidLen + passLen;

        byte[] body = new byte[bodyLen];
        body[0] = (byte) ssidLen;
        body[1] = (byte) passLen;

        System.arraycopy(mRouterSsid.getBytes(), 0, body, 2, ssidLen);
        if (mRouterPassword != null) {
            System.arraycopy(mRouterPassword.getBytes(), 0, body, 1 + 1 + ssidLen, passLen);
        }

        return body;
    }

    /**
     * 打包带随机数的WiFi信息.
     * Random(8B) || Wifi_name_length(1B) || wifi_password_length(1B) || Wifi_name(nB) || wifi_password(nB)
     *
     * @return
     */
    private byte[] package0100Data2() {
        int ssidLen = mRouterSsid.length();
        int passLen = 0;

        if (mRouterPassword != null) {
            passLen = mRouterPassword.length();
        }

        // The 8 leading random bytes shift everything: lengths sit at 8 and 9, the SSID starts at
        // 10, and for SSID "Home" the password starts at 14.
        int bodyLen = 1 + 1 + ssidLen + passLen + 8;

        byte[] body = new byte[bodyLen];

        System.arraycopy(random, 0, body, 0, 8);
        body[8] = (byte) ssidLen;
        body[9] = (byte) passLen;

        System.arraycopy(mRouterSsid.getBytes(), 0, body, 10, ssidLen);
        if (mRouterPassword != null) {
            System.arraycopy(mRouterPassword.getBytes(), 0, body, 1 + 1 + 8 + ssidLen, passLen);
        }

        return body;
    }

    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only Wi-Fi state changes reporting CONNECTED are handled; other actions the filter
            // lists are ignored.
            if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {

                    String current = WifiUtils.getSSid(ApConnUtil.this.context);
                    NetTools.supportWiFiOrMobile(ApConnUtil.this.context);

                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu======当前连接WiFi:" + current + " 目标WIFI:" + mDeviceApWiFi);

                    if (TextUtils.isEmpty(mDeviceApWiFi) || TextUtils.isEmpty(current)) {
                        return;
                    }

                    // The hotspot name is cleared once the phone is seen on it, so this match is
                    // logged only once per bind().
                    if (mDeviceApWiFi.equalsIgnoreCase(current)) {
                        String s = mDeviceApWiFi;

                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======成功连接热点 " + mDeviceApWiFi);
                        mDeviceApWiFi = null;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 3000);

                    }

                }
            }

        }
    }


}
