/*
 * Gives the Robolectric tests a ready activity, a bounded wait that keeps the main looper running,
 * access to logged messages by tag, reflective field writes and a loopback HTTP server with one
 * fixed reply.
 */
package com.welnevia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: an activity, waiting on the main looper, log lines, a one-answer server.
 */
final class TestSupport {

    /** The port of bamboo_url in bamboo_config.json. */
    static final int PORT = 18765;

    static Activity activity() {
        // setup() takes the activity through create, start and resume, so it is in the state of a
        // shown screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Idles the main looper until the condition holds, 10 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up to 500 rounds of a 20 ms sleep, about 10 s in all. Each round also runs the
        // main looper's pending tasks, so callbacks posted from background threads are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One last check, so a condition that is still false after the final round fails the test.
        assertTrue(condition.getAsBoolean());
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * False when nothing was logged under the tag.
     */
    static boolean logged(String tag, String prefix) {
        return logs(tag).stream().anyMatch(msg -> msg.startsWith(prefix));
    }

    static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the given class, not at its superclasses, so pass the
        // class that declares the field; for a static field, target is ignored.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A server on 127.0.0.1 that answers every request with this status and body. */
    static HttpServer serve(int port, int status, String body) throws Exception {
        // Binds to loopback only; a backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // The request body is read in full before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes("UTF-8");
            // Giving the length sends the body with a fixed Content-Length.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
