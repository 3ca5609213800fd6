/*
 * Stand-in for the credit service that HttpManager.fastAuth calls, which can't be had here.
 * It speaks HttpManager's protocol: the request is gzip([4-byte little-endian key length][RC4 of the JSON][key]),
 * the reply gzip(RC4 of the reply JSON) under the same key. It answers an unknown app_key with an error_code,
 * an empty phone with a non-zero status, and otherwise status 0 with the authenticated phone number.
 * Start: CreditServiceStub <port> <app_key>...; the app reaches it through http.proxyHost/http.proxyPort.
 */
package creditservice;

import com.getui.gecredit.base.util.CryptoUtil;
import com.getui.gecredit.base.util.GzipUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CreditServiceStub {
    private final HttpServer server;
    private final Set<String> appKeys;

    public CreditServiceStub(int port, String... appKeys) throws IOException {
        this.appKeys = new HashSet<>(Arrays.asList(appKeys));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/credit/fastAuth", this::fastAuth);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void fastAuth(HttpExchange exchange) throws IOException {
        byte[] body = GzipUtil.decompress(exchange.getRequestBody().readAllBytes());
        int keyLength = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt();
        String key = new String(body, body.length - keyLength, keyLength, StandardCharsets.UTF_8);
        byte[] request = CryptoUtil.rc4Crypt(Arrays.copyOfRange(body, 4, body.length - keyLength), key);
        byte[] reply;
        try {
            reply = decide(new JSONObject(new String(request, StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] response = GzipUtil.compress(CryptoUtil.rc4Crypt(reply, key));
        exchange.sendResponseHeaders(200, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private JSONObject decide(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject();
        String phone = request.optString("phone");
        if (!appKeys.contains(request.optString("app_key"))) {
            reply.put("error_code", 1).put("msg", "app_key无效");
        } else if (phone.isEmpty()) {
            reply.put("status", 1).put("msg", "无法获取手机号");
        } else {
            reply.put("status", 0).put("msg", phone);
        }
        return reply;
    }

    public static void main(String[] args) throws IOException {
        CreditServiceStub stub = new CreditServiceStub(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("credit service stand-in on 127.0.0.1:" + stub.getPort());
    }
}
