package com.calsalio.stubs.devices;

import com.calsalio.cloud.BindEndpoints;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a LAN gateway (router) that devices join (a device is not rebuilt): at 127.0.0.1:8888
 * it answers GET /v1/gateway/huawei/hdl with the device that joined it last, as
 * {"code":0,"data":{deviceTypeId, deviceSubtypeId, productId, deviceMacAddr}}, or code 1 while none
 * has. A device that joins is online at the cloud stand-in.
 */
public class GatewayStandIn {
    private final HttpServer server;
    private volatile String answer = "{\"code\":1,\"msg\":\"no new device\"}";

    public GatewayStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        server.createContext("/v1/gateway/huawei/hdl", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void join(int deviceType, int deviceSubType, int productId, String mac) {
        BindEndpoints.online(mac, "");
        answer = "{\"code\":0,\"data\":{\"deviceTypeId\":" + deviceType + ",\"deviceSubtypeId\":" + deviceSubType
                + ",\"productId\":" + productId + ",\"deviceMacAddr\":\"" + mac + "\"}}";
    }

    public void close() {
        server.stop(0);
    }
}
