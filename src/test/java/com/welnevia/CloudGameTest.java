/*
 * Robolectric tests that drive the SDK only through JSON commands handed to the listener that
 * ClientReceiver registers on the channel. setUp runs INIT and ACCEPT_AGREEMENT before each test.
 * The tests then cover login, pay, analytics, malformed commands, delayed notifications, opening
 * pages and the store, and logout, checking Sdk and CloudGameManager state, stub logs and shadow
 * Android services.
 */
package com.welnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welnevia.cloud.CloudGameManager;
import com.welnevia.cloud.channel.CloudGameChannel;
import com.welnevia.stub.StubBackend;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Cloud-game commands through ClientReceiver, and the Sdk facade they reach. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {

    private static final String ROLE = "\"role\":{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"roleLevel\":\"3\",\"vipLevel\":\"0\",\"rolePower\":\"100\",\"serverArea\":\"cn\",\"serverGroup\":\"g1\"}";
    /**
     * ORDER omits its closing brace. Appending ,"sign":"x"} puts sign inside the order, while
     * appending } alone yields an order without a sign.
     */
    private static final String ORDER = "\"order\":{\"cpOrderId\":\"cp-1\",\"itemId\":\"gem\",\"itemName\":\"Gem\",\"itemDesc\":\"60 gems\","
            + "\"callBackUrl\":\"\",\"money\":600,\"currency\":\"CNY\",\"coin\":60,\"num\":1,\"extra\":\"\"";

    private Activity ac;
    private StubBackend backend;
    /**
     * Captured in setUp from the channel lambda; send passes every command straight to it.
     */
    private CloudGameChannel.OnReceiveListener receiver;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(TestSupport.PORT);
        ac = TestSupport.activity();
        // The lambda implements CloudGameChannel's single method and keeps the listener that
        // ClientReceiver registers during init.
        CloudGameManager.get().init(ac, listener -> receiver = listener);
        send("{\"type\":\"INIT\"}");
        // show_agreement false accepts without showing anything, which the first test confirms
        // because no GuestChannel acceptAgreement line appears.
        send("{\"type\":\"ACCEPT_AGREEMENT\",\"params\":{\"show_agreement\":false}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void send(String command) {
        receiver.onReceive(command);
    }

    @Test
    public void commandsReachTheChannelAndAnalytics() throws Exception {
        assertFalse(TestSupport.logged("GuestChannel", "acceptAgreement"));
        send("{\"type\":\"LOGIN\",\"params\":{\"type\":0}}");
        TestSupport.await(() -> Sdk.getInstance().bambooUserInfo != null);

        send("{\"type\":\"PAY\",\"params\":{" + ORDER + ",\"sign\":\"x\"}," + ROLE + "}}");
        // The signed PAY stores order and role on CloudGameManager. The unsigned PAY below leaves
        // mOrderInfo null, so it is dropped before that step.
        assertEquals("cp-1", CloudGameManager.get().mOrderInfo.getCpOrderId());
        assertEquals("Hero", CloudGameManager.get().mRoleInfo.getRoleName());
        TestSupport.await(() -> "order order_1 unpaid".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        CloudGameManager.get().mOrderInfo = null;
        send("{\"type\":\"PAY\",\"params\":{" + ORDER + "}," + ROLE + "}}");
        assertNull(CloudGameManager.get().mOrderInfo);

        send("{\"type\":\"TA_EVENT\",\"params\":{\"eventName\":\"itemUsed\",\"properties\":{\"propCount\":3}}}");
        assertTrue(TestSupport.logs("ThinkingStub").contains("track itemUsed {\"propCount\":3}"));
        send("{\"type\":\"TA_USER_UNSET\",\"params\":{\"var\":[\"Level\"]}}");
        assertTrue(TestSupport.logs("ThinkingStub").contains("user_unset [Level]"));

        // An empty type and truncated JSON must both be ignored without adding a single
        // ThinkingStub line.
        int analytics = TestSupport.logs("ThinkingStub").size();
        send("{\"type\":\"\",\"params\":{\"eventName\":\"x\"}}");
        send("{\"type\":\"TA_EVENT\",");
        assertEquals(analytics, TestSupport.logs("ThinkingStub").size());

        // An unknown type with is_login false is expected to reach GuestChannel as login type -1.
        send("{\"type\":\"OTHER\",\"params\":{\"code\":4,\"is_login\":false}}");
        assertTrue(TestSupport.logged("GuestChannel", "login type -1"));
    }

    @Test
    public void facadeNotificationsPagesStoreAndLogout() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                ac.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
        String notify = "{\"type\":\"SHOW_NOTIFICATION\",\"params\":{\"notify\":{\"notifyId\":%d,\"delayed\":%d,"
                + "\"largeIconPath\":\"\",\"title\":\"Energy\",\"message\":\"Full\"}}}";
        // Notification 1 is due after 5 seconds and notification 2 after 60. At 4 seconds nothing
        // is posted; at 5 seconds the first appears.
        send(String.format(notify, 1, 5));
        send(String.format(notify, 2, 60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, notifications.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Energy", notifications.getNotification(1).extras.getString("android.title"));
        // Cancelling both ids removes the posted one and the pending one, so a further 60 seconds
        // still leaves none.
        send("{\"type\":\"CANCEL_NOTIFICATION\",\"params\":{\"notify_id\":[1,2]}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, notifications.size());

        // tp 0 opens the url with ACTION_VIEW; OPEN_APP_STORE builds a market details URI from the
        // package name.
        send("{\"type\":\"OPEN_PAGE\",\"params\":{\"tp\":0,\"url\":\"https://example.com/notice\"}}");
        Intent page = shadowOf(ac).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/notice", page.getDataString());
        send("{\"type\":\"OPEN_APP_STORE\"}");
        assertEquals("market://details?id=" + ac.getPackageName(), shadowOf(ac).getNextStartedActivity().getDataString());

        // LOGIN without params still logs in, and LOGOUT with isPop false clears the user
        // synchronously.
        send("{\"type\":\"LOGIN\"}");
        TestSupport.await(() -> Sdk.getInstance().bambooUserInfo != null);
        send("{\"type\":\"LOGOUT\",\"params\":{\"isPop\":false}}");
        assertNull(Sdk.getInstance().bambooUserInfo);
    }
}
