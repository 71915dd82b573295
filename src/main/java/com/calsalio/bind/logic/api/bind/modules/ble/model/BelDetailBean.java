/*
 * Holds what is known about one scanned Bluetooth LE device and fills it in from the device and
 * its raw advertising bytes. parse sets the name, the type ids taken from the name, the MAC and
 * the signal, then hands the scan record to parseData. parseData walks the length/type/data
 * structures until it finds a manufacturer-specific block (type 0xFF). It then passes the buffer
 * to parseHetProtocol, which reads a fixed 19-byte layout and overwrites the type ids with its own
 * values. The bean is mutable and parse returns the same instance; the two static helpers turn
 * bytes into uppercase hex.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.calsalio.udp.wifi.utils.ByteUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BelDetailBean implements Serializable {

    /**
     * A device is marked as HET in parse only when its lowercased name starts with this prefix and
     * is at least MIN_LEN_HET_BLE_NAME characters long.
     */
    public static final String HET_BLE_NAME_PRE = "het-";
    private static final int MIN_LEN_HET_BLE_NAME = 10;
    private String name = "";
    /**
     * Stored as lowercase hex with the colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes
     * "aabbccddeeff".
     */
    private String mac = "";
    private String devTypeId = "";
    private String devSubTypeId = "";
    private int signal = 0;
    private BluetoothDevice dev;
    private boolean isHetDevice;
    private String vendorNumber;//厂商ID
    private String brandId = "";//品牌ID
    private String productNo;//产品序号

    private byte[] weChat;//微信识别代码

    private String deviceCode;//设备标识码

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    public String getVendorNumber() {
        return vendorNumber;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public byte[] getWeChat() {
        return weChat;
    }

    public void setWeChat(byte[] weChat) {
        this.weChat = weChat;
    }

    @Override
    public String toString() {
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                '}';
    }

    /**
     * Fills this same instance and returns it. parseData runs last, so type ids found in
     * manufacturer data replace the ones taken from the name.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public BelDetailBean parse(BluetoothDevice dev, int signal, byte[] parseData) {
        BelDetailBean bean = this;
        bean.dev = dev;
        String originalName = null;
        if (dev.getName() != null) {
            name = dev.getName().toLowerCase();
            String[] names;
            if (name.startsWith(HET_BLE_NAME_PRE) && name.length() >= MIN_LEN_HET_BLE_NAME) {
                isHetDevice = true;
            }
            originalName = name;
            // For example "het-x-12-3" splits into four parts, giving devTypeId "12" and
            // devSubTypeId "3". With fewer than four parts the ids keep their previous values.
            names = originalName.split("-");
            if (names.length >= 4) {
                devTypeId = names[2] == null ? null : names[2].trim();
                devSubTypeId = names[3] == null ? null : names[3].trim();
            }
        }

        if (dev.getAddress() != null) {
            mac = dev.getAddress().replace(":", "").toLowerCase();
        }
        bean.signal = signal;

        parseData(parseData);
        return bean;
    }

    /**
     * 解析蓝牙广播数据, 遇到厂商自定义数据(类型0xFF)时按HET协议解析.
     *
     * @param scanRecord
     */
    public void parseData(byte[] scanRecord) {
        // Records of two bytes or fewer are ignored, leaving every field set by the caller
        // unchanged.
        if (scanRecord != null && scanRecord.length > 2) {
            ByteBuffer bb = ByteBuffer.allocate(scanRecord.length);
            bb.put(scanRecord);
            ((Buffer) bb).flip();
            byte categoryIdx;
            byte dataIdx;
            // Each structure is a length byte, then a type byte, then length-1 data bytes. The
            // loop needs at least three bytes left to read a header and one more byte.
            while (bb.remaining() > 2) {
                categoryIdx = bb.get();
                // A zero length marks the padding after the last structure, so parsing stops
                // there.
                if (categoryIdx == 0x00) {
                    return;
                }
                dataIdx = bb.get();
                switch (dataIdx) {
                    case (byte) 0xFF:
                        // The buffer is now positioned just after the 0xFF type byte, where the
                        // HET fields begin.
                        parseHetProtocol(bb);
                        return;
                    default:
                        // The type byte is already consumed, so only length-1 bytes are skipped.
                        // For example, 02 01 06 skips the single byte 06.
                        categoryIdx = (byte) (categoryIdx - 1);
                        if (categoryIdx > 0)
                            ((Buffer) bb).position(bb.position() + categoryIdx);
                        break;
                }
            }
        }
    }

    private void parseHetProtocol(ByteBuffer bb) {
        // The buffer was allocated to the exact record length, so capacity minus position is the
        // number of bytes left. With fewer than 19 left, nothing is set.
        if (bb != null && bb.capacity() - bb.position() >= 19) {
            byte[] advData = new byte[19];
            System.arraycopy(bb.array(), bb.position(), advData, 0, advData.length);

            // Bytes 2 to 9 are the same bytes read below as brand, type, subtype and product
            // number. These 8 bytes become 16 hex characters.
            deviceCode = byteToString(advData, 2, 8);

            // ByteBuffer reads big-endian by default, and the mask makes the value unsigned, so
            // bytes FF FE give 65534 rather than -2.
            int vendorID = bb.getShort() & 0xFFFF;
            System.out.println(vendorID);
            this.setVendorNumber(String.valueOf(vendorID));

            // The long mask keeps brand values of 2^31 and above positive, e.g. FF FF FF FF gives
            // 4294967295.
            long brandID = bb.getInt() & 0xFFFFFFFFL;
            this.setBrandId(String.valueOf(brandID));

            int deviceType = bb.getShort() & 0xFFFF;
            this.setDevTypeId(String.valueOf(deviceType));

            int deviceSubType = bb.get() & 0xFF;
            this.setDevSubTypeId(String.valueOf(deviceSubType));

            int pno = bb.get() & 0xFF;
            this.setProductNo(String.valueOf(pno));

            byte[] wcdmContant = new byte[3];
            bb.get(wcdmContant);
            this.setWeChat(wcdmContant);

            // These last 6 bytes complete the 19-byte block. They appear only in the log line
            // below and are not stored.
            byte[] macArray = new byte[6];
            bb.get(macArray);

            System.out.println("#### ble.parseHetProtocol " + ByteUtils.toHexString(advData));
            System.out.println("#### ble.parseHetProtocol 厂商 ID:" + vendorID + " 厂商代号:" + brandID + " 设备大类:" + deviceType + " 设备小类:" + deviceSubType + " 序号：" + pno + "MAC地址:" + byteToString(macArray, 0, 6));
        }
    }

    /**
     * Writes len bytes starting at start as two-digit uppercase hex, e.g. {0x0A, 0xFF} gives
     * "0AFF". start+len must not exceed the array length.
     */
    public static String byteToString(byte resBytes[], int start, int len) {
        StringBuffer sb = new StringBuffer();
        String s;
        for (int i = start; i < len + start; i++) {
            //因为0xFF 为一个字节 确保入参为4字节 防止整型装换与实际值不符
            s = Integer.toHexString(resBytes[i] & 0x000000FF);
            if (s.length() == 1) {
                s = '0' + s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Converts the whole array with no separators, e.g. {0x1A, 0x02} gives "1A02".
     */
    public static String byteToMac(byte resBytes[]) {
        StringBuffer sb = new StringBuffer();
        String s;
        for (int i = 0; i < resBytes.length; i++) {
            s = Integer.toHexString(resBytes[i] & 0x000000FF);
            if (s.length() == 1) {
                s = '0' + s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }
}
