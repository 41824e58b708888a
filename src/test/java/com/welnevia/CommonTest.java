/*
 * Robolectric tests of the shared common library: DeviceInfo's ids and their stored fallbacks,
 * HttpBuilder requests against local servers, and how response codes turn into success or failure.
 * They also check that the Cronet transport gives the same results as the plain one, including its
 * timeout, and which fields ErrorReporter posts. Every HTTP result arrives through one
 * HttpCallback that queues a text line, and each test polls that queue with a timeout.
 */
package com.welnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.welnevia.stub.StubBackend;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.exception.ErrorReporter;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.CronetBridge;
import com.selteto.common.net.HttpBuilder;
import com.selteto.common.net.HttpCallback;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device identity, HTTP requests, the Cronet transport and error reports. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    private Activity ac;
    /**
     * A blocking queue lets the test thread wait for a callback; poll returns null if none arrives
     * in time.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Success is queued as ok plus the body, failure as code and message, so an empty message
     * leaves a trailing space, as in "500 ".
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            results.add("ok " + data);
        }

        @Override
        public void onFail(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        ac = TestSupport.activity();
        Common.get().init(ac);
        AppConfig.getInstance().init(ac);
        // deviceId is a static cache; clearing it makes each test compute the device ids afresh.
        TestSupport.setField(DeviceInfo.class, null, "deviceId", "");
    }

    /**
     * Posts a=1 and returns the first queued result, or null after ten seconds; the cronet flag
     * picks the transport.
     */
    private String post(String url, boolean cronet) throws Exception {
        HttpBuilder.newBuilder().setUrl(url).setArgs("a=1").doPost(callback).callHttp(cronet);
        return results.poll(10, TimeUnit.SECONDS);
    }

    private String post(HttpServer server, String path, boolean cronet) throws Exception {
        return post("http://127.0.0.1:" + server.getAddress().getPort() + path, cronet);
    }

    @Test
    public void deviceIdPrefersStoredGuidOverAndroidId() {
        DeviceInfo.initDeviceInfo();
        assertEquals("1001", DeviceInfo.getAppId());
        assertEquals("guest", DeviceInfo.getSdkChannel());
        Settings.Secure.putString(ac.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // A stored GUID wins over a valid ANDROID_ID and also becomes Common's device id.
        SPHelper.saveGUID("stored-guid");
        assertEquals("stored-guid", DeviceInfo.initDeviceIds());
        assertEquals("stored-guid", Common.get().getDeviceId());
    }

    @Test
    public void placeholderAndroidIdIsRejectedAndImeiIsPersisted() throws Exception {
        // This ANDROID_ID value is rejected: the id comes back empty and nothing is stored. A
        // valid one is returned and saved as the GUID.
        Settings.Secure.putString(ac.getContentResolver(), Settings.Secure.ANDROID_ID, "0-0_0");
        assertEquals("", DeviceInfo.initDeviceIds());
        assertEquals("", SPHelper.getGUID());
        Settings.Secure.putString(ac.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.initDeviceIds());
        assertEquals("a1b2c3", SPHelper.getGUID());

        // setImei must persist the value, because getImei still returns it after the static field
        // is cleared.
        DeviceInfo.setImei("861234567890123");
        TestSupport.setField(DeviceInfo.class, null, "imei", null);
        assertEquals("861234567890123", DeviceInfo.getImei());
    }

    @Test
    public void postReachesTheServerAndTheCallbackGetsTheBody() throws Exception {
        StubBackend backend = new StubBackend(TestSupport.PORT);
        try {
            // StubBackend records the posted body under errorLogs and answers with code 0.
            HttpBuilder.newBuilder().setUrl("http://127.0.0.1:" + TestSupport.PORT + "/log/error")
                    .setArgs("{\"zz_tag\":\"t\"}").doPost(callback).callHttp(false);
            assertEquals("ok {\"code\":0,\"data\":{}}", results.poll(10, TimeUnit.SECONDS));
            assertEquals("t", backend.errorLogs.get(0).getString("zz_tag"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void responseCodeRules() throws Exception {
        HttpServer codeOne = TestSupport.serve(0, 200, "{\"code\":1}");
        HttpServer msg = TestSupport.serve(0, 200, "{\"code\":7,\"msg\":\"bad sign\"}");
        HttpServer status = TestSupport.serve(0, 500, "");
        HttpServer notJson = TestSupport.serve(0, 200, "<html>");
        try {
            // Code 1 counts as success on /log-data/create but as failure 1 on /user/info; code 7
            // fails with the server's msg.
            assertEquals("ok {\"code\":1}", post(codeOne, "/log-data/create", false));
            assertEquals("1 ", post(codeOne, "/user/info", false));
            assertEquals("7 bad sign", post(msg, "/", false));
            // HTTP 500 fails with the status and an empty message; a non-JSON body fails with
            // 4003.
            assertEquals("500 ", post(status, "/", false));
            assertTrue(post(notJson, "/", false).startsWith("4003 "));

            // A GET is judged by the same body rules as a POST.
            HttpBuilder.newBuilder().setUrl("http://127.0.0.1:" + msg.getAddress().getPort()).doGet(callback).callHttp(false);
            assertEquals("7 bad sign", results.poll(10, TimeUnit.SECONDS));
        } finally {
            codeOne.stop(0);
            msg.stop(0);
            status.stop(0);
            notJson.stop(0);
        }
        int closedPort;
        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpBuilder.newBuilder().setUrl("http://127.0.0.1:" + closedPort).doGet(callback).callHttp(false);
        // The refused call ends in 4004 after exactly three retry ticks logged under BambooCall.
        assertTrue(results.poll(10, TimeUnit.SECONDS).startsWith("4004 "));
        assertEquals(3, TestSupport.logs("BambooCall").stream().filter(line -> line.startsWith("tick retry")).count());
    }

    @Test
    public void cronetGivesTheSameResultsAsHttpCall() throws Exception {
        CronetBridge.get().createCronetEngine(ac.getApplicationContext());
        assertNotNull(CronetBridge.get().cronetEngine);
        HttpServer codeOne = TestSupport.serve(0, 200, "{\"code\":1}");
        HttpServer status = TestSupport.serve(0, 500, "");
        try {
            // Each pair sends the same request over both transports; equal strings mean Cronet
            // maps codes and statuses the same way as the plain client.
            assertEquals(post(codeOne, "/log-data/create", false), post(codeOne, "/log-data/create", true));
            assertEquals(post(codeOne, "/", false), post(codeOne, "/", true));
            assertEquals(post(status, "/", false), post(status, "/", true));
            // A 500 response still completes as a succeeded request in CronetStub; the failure
            // comes from the status.
            assertTrue(TestSupport.logged("CronetStub", "succeeded 500"));
        } finally {
            codeOne.stop(0);
            status.stop(0);
        }
    }

    @Test
    public void cronetTimeoutCancelsAndReports4004Once() throws Exception {
        CronetBridge.get().createCronetEngine(ac.getApplicationContext());
        // TIMEOUT is static. Shortening it to 300 ms keeps the test fast, and the finally block
        // puts it back to 15 seconds.
        TestSupport.setField(CronetBridge.class, null, "TIMEOUT", 300);
        // Accepts connections but never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The silent socket never replies, so the request times out to 4004; the empty second
            // poll shows no later callback follows.
            assertEquals("4004 ", post("http://127.0.0.1:" + silent.getLocalPort(), true));
            assertNull(results.poll(1, TimeUnit.SECONDS));
            assertTrue(TestSupport.logged("CronetStub", "cancel"));
        } finally {
            TestSupport.setField(CronetBridge.class, null, "TIMEOUT", 15 * 1000);
        }
    }

    @Test
    public void errorReportPostsTheLogFields() throws Exception {
        StubBackend backend = new StubBackend(TestSupport.PORT);
        try {
            // The report is posted asynchronously, so the test waits for StubBackend to record it.
            ErrorReporter.reportException("WelneViaAndroid", "Sdk_test", new IllegalStateException("boom"));
            TestSupport.await(() -> !backend.errorLogs.isEmpty());
            JSONObject log = backend.errorLogs.get(0);
            assertEquals("WelneViaAndroid", log.getString("zz_module"));
            assertEquals("Sdk_test", log.getString("zz_tag"));
            assertEquals("error", log.getString("zz_log_level"));
            assertEquals("1001", log.getString("zz_app_id"));
            // zz_msg holds the exception text percent-encoded, so ": " appears as %3A%20.
            assertTrue(log.getString("zz_msg").startsWith("java.lang.IllegalStateException%3A%20boom"));
        } finally {
            backend.stop();
        }
    }
}
