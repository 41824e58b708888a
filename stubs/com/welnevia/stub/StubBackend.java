// Stand-in for the SDK's backend server (not part of this project): a small JDK HTTP server for
// user/login-record, order/pre-order and log/error, answering {"code":0,"data":...} as HttpCall expects.
package com.welnevia.stub;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StubBackend {

    private static final String TAG = "StubBackend";

    private final HttpServer server;
    /** channel user id → SDK user id */
    private final Map<String, Integer> users = new HashMap<>();
    private final Map<String, Long> userCtimes = new HashMap<>();
    public final List<JSONObject> errorLogs = new ArrayList<>();
    private int orderCount;

    public StubBackend(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            JSONObject request = new JSONObject(buf.toString("UTF-8"));
            String path = exchange.getRequestURI().getPath();
            Log.i(TAG, path + " " + request);
            JSONObject reply = new JSONObject().put("code", 0);
            if (path.endsWith("/user/login-record")) {
                String channelUser = request.optString("channel_user_id");
                boolean isNew = !users.containsKey(channelUser);
                if (isNew) {
                    users.put(channelUser, users.size() + 1);
                    userCtimes.put(channelUser, System.currentTimeMillis());
                }
                int userId = users.get(channelUser);
                reply.put("data", new JSONObject()
                        .put("user_id", userId)
                        .put("is_new", isNew)
                        .put("token", UUID.randomUUID().toString())
                        .put("open_id", "open_" + userId)
                        .put("channel_user_id", channelUser)
                        .put("ctime", userCtimes.get(channelUser)));
            } else if (path.endsWith("/order/pre-order")) {
                if (users.containsValue(request.optInt("user_id"))) {
                    reply.put("data", new JSONObject()
                            .put("order_id", "order_" + (++orderCount))
                            .put("cp_order_id", request.optString("cp_order_id"))
                            .put("money", request.optInt("money")));
                } else {
                    reply.put("code", 2001).put("msg", "unknown user " + request.optInt("user_id"));
                }
            } else if (path.endsWith("/log/error")) {
                errorLogs.add(request);
                reply.put("data", new JSONObject());
            } else {
                reply.put("code", 404).put("msg", "no such path " + path);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            Log.e(TAG, "bad request", e);
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
