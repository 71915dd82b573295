/*
 * Discovers gateways on the local network over UDP. A runnable sends a discover packet every 2000
 * ms through UdpDataManager, which hands incoming packets to receive because this screen is
 * registered as the observer. Replies with the expected command are handled once per MAC, and
 * those whose device type equals 74 become list entries; their packet body is parsed into a
 * ServerInfoBean kept in servers. Tapping an entry authorizes it, stores its server info on the
 * bind API and hands over to manual mode through HetNewBindSdkManager, while the skip button
 * clears the server info first. onDestroy stops the timer and unbinds.
 */
package com.calsalio.newbind.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.adpter.DeviceScanAdpter;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.packet.factory.vopen.GenerateOpenPacket;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

/**
 * 扫描udp协议的局域网路由器
 */
public class BindScanLocalServerActivity extends NewBindBaseActivity implements IObserver {
    private View header = null;
    private TextView scanningTextView;
    private DeviceScanAdpter scanAdpter;
    private XRecyclerView mRecyclerView;
    /**
     * Backs the adapter. A click's position indexes into it.
     */
    private List<DeviceProductBean> list = new ArrayList<>();
    private SSidInfoBean sSidInfoBean = null;
    public static final String VALUE_KEY = "DeviceProductBean";
    protected DeviceProductBean currentDevice = null;
    /**
     * RECV is the command put into outgoing discover packets, and SEND is the only command that
     * receive accepts.
     */
    public static final short GATEWAY_DISCOVER_RECV = (short) 0x9400;
    public static final short GATEWAY_DISCOVER_SEND = (short) 0x9200;
    /**
     * MACs already handled, including those rejected by the type check, so each MAC is examined
     * once per screen.
     */
    private Set<String> scanDevSet = new HashSet<>();
    /**
     * Created while the activity is constructed, so it posts scanable on the main thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Server info of each listed gateway.
     */
    Map<DeviceProductBean, ServerInfoBean> servers = new HashMap<>();

    /**
     * 定时扫描最新的局域网设备
     */
    private Runnable scanable = new Runnable() {
        @Override
        public void run() {
            // Each tick builds a new packet with a fresh frame number. A send failure is only
            // printed, and the loop still reschedules itself.
            GenerateOpenPacket generateOpenPacket = new GenerateOpenPacket();
            generateOpenPacket.setFrameNo(ByteUtils.calcFrameNumber());
            PacketModel packetModel = generateOpenPacket.generate(GATEWAY_DISCOVER_RECV);
            PacketUtils.out(packetModel);
            try {
                UdpDataManager.getInstance().send(packetModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 扫描周期
            handler.postDelayed(scanable, 2000);
        }


    };

    @Override
    public int getLayoutId() {
        return R.layout.bind_scanning;
    }

    @Override
    public void initView() {
        super.initView();
        //设置数据
        setTopTitle(getResources().getString(R.string.bind_server_sanning));
        setRightText(getResources().getString(R.string.bind_jump), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that manual mode continues with no gateway server selected.
                HeTBindApi.getInstance().getBindApi().setServerBean(null);
                onManualMode();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras are optional. Without them, both fields stay null.
            sSidInfoBean = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            currentDevice = (DeviceProductBean) bundle.getSerializable(VALUE_KEY);
        }

        initRecyclerView();

        try {
            // Registration comes before the first post of scanable, so replies to the first packet
            // can reach receive.
            UdpDataManager.getInstance().init(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.post(scanable);
    }

    private void initRecyclerView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.scan_recyclerview);

        header = findViewById(R.id.progressHead);
        if (header != null) {
            scanningTextView = (TextView) header.findViewById(R.id.bind_scanning);
        }

        mRecyclerView.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        scanAdpter = new DeviceScanAdpter(this, R.layout.scanning_item);
        mRecyclerView.setAdapter(scanAdpter);

        scanAdpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                scanAdpter.notifyDataSetChanged();
                if (data != null && data instanceof DeviceProductBean) {
                    // The bean is taken from list by position rather than from data. It is the
                    // same object that servers was keyed with.
                    final DeviceProductBean item = list.get(position);
                    // Authorizes with the MAC and the product id as text. The product id comes
                    // from the packet body, or stays at the bean's default when the body was too
                    // short.
                    ApiBind.getInstance().authDevice(item.getDeviceMacAddr(),
                            String.valueOf(item.getProductId())).subscribe(new
                            Action1<RouterBean>() {
                        @Override
                        public void call(RouterBean routerBean) {
                            ServerInfoBean server = servers.get(item);
                            // A gateway whose body was too short has no server entry. Manual mode
                            // still proceeds, without setting one.
                            if(server != null) {
                                HeTBindApi.getInstance().getBindApi().setServerBean(server);
                            }
                            onManualMode();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable != null) {
                                throwable.printStackTrace();
                                // Errors are shown as a tip, and the screen stays open.
                                tips(throwable.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    public void onManualMode() {
        try {
            // release is skipped when callManualModel throws, because both share one try.
            HetNewBindSdkManager.getInstance().callManualModel();
            HetNewBindSdkManager.getInstance().release();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放定时器
     */
    private void release() {
        // Stops the 2000 ms loop before unbinding, so no further packets are sent for this screen.
        handler.removeCallbacks(scanable);
        try {
            UdpDataManager.getInstance().unBind(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扫描动画
     */
    private void disableTextProgress() {
        if (header.getVisibility() != View.GONE) {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * 打开扫描动画
     */
    private void inableTextProgress() {
        if (header.getVisibility() == View.GONE) {
            header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 接收扫描网关信息
     *
     * @param packetModel
     */
    @Override
    public void receive(final PacketModel packetModel) {
        // Only discover replies are processed. Null and other commands are dropped.
        if (packetModel != null && GATEWAY_DISCOVER_SEND == packetModel.getCommand()) {
            processAppScanAction(packetModel);
        }
    }

    /**
     * 匹配当前所有的udp协议网关
     *
     * @param packetModel
     */
    private void processAppScanAction(PacketModel packetModel) {
        String mac = packetModel.getMacAddr();
        if (TextUtils.isEmpty(mac) || scanDevSet.contains(mac)) return;
        // The MAC is recorded before the type check, so a device of another type is never examined
        // again.
        scanDevSet.add(mac);
        UdpDeviceDataBean device = packetModel.getDeviceInfo();
        if (device != null && device.getDeviceType() == 74) {
            DeviceProductBean devicebean = new DeviceProductBean();
            // Parsed first, so the product id and the server entry exist before the bean is
            // listed.
            parseData(devicebean, packetModel);
            devicebean.setProductName("发现新路由器");
            devicebean.setProductCode(device.getDeviceMac());
            devicebean.setDeviceMacAddr(device.getDeviceMac());
            devicebean.setDeviceTypeId(device.getDeviceType());
            devicebean.setDeviceSubtypeId(device.getDeviceSubType());
            devicebean.setProductIcon("http://download.easyicon.net/png/1122499/64/");
            list.add(devicebean);
            // The adapter gets the full list again each time.
            scanAdpter.setListAll(list);
        }
    }

    private void parseData(DeviceProductBean devicebean, PacketModel packetModel) {
        if (packetModel != null) {
            byte[] body = packetModel.getBody();
            // The body needs at least 10 bytes (4 IP, 2 port, 4 product id), read big-endian. For
            // example, port bytes 1F 90 give 8080, and id bytes 00 00 00 07 give product id 7.
            if (body != null && body.length >= 4 + 2 + 4) {
                ByteBuffer buf = ByteBuffer.wrap(body);
                byte[] ipArr = new byte[]{buf.get(), buf.get(), buf.get(), buf.get()};
                String ip = IpUtils.binaryArray2Ipv4Address(ipArr);
                short port = buf.getShort();
                int productId = buf.getInt();
                devicebean.setProductId(productId);
                ServerInfoBean server = new ServerInfoBean(ip, port, productId);
                servers.put(devicebean, server);
                // The local server IP comes from the packet's own getIp value, not from the body.
                server.setLocalServerIp(packetModel.getIp());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the handler would keep resending and UdpDataManager would keep this
        // observer after destruction.
        release();
    }
}
