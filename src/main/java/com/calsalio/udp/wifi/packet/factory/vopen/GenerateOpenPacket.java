package com.calsalio.udp.wifi.packet.factory.vopen;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * Makes the app's packets of the open protocol (version 0x0B, see PacketUtils).
 */
public class GenerateOpenPacket {

    /**
     * Stays 0 unless set, and 0 is the frame number of device reports, so an answer to it cannot
     * be told from a report.
     */
    private int frameNo;

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    /**
     * deviceInfo is left null, so out() writes version 0x0B.
     */
    public PacketModel generate(short command) {
        PacketModel packetModel = new PacketModel();
        packetModel.setCommand(command);
        packetModel.setFrameNo(frameNo);
        return packetModel;
    }
}
