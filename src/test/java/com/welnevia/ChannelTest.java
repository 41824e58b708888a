/*
 * Robolectric tests of the shipped config's channel against StubBackend on TestSupport.PORT. They
 * cover a login record that creates and then reuses a user, a login reply without a user id,
 * pre-order with and without a logged-in user, and GuestChannel's toast, loading dialog and minor
 * play-time dialog. Every test starts from an initialised Sdk with the agreement accepted and no
 * user, and tearDown stops the backend so the port is free again.
 */
package com.welnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welnevia.model.BambooUserInfo;
import com.welnevia.stub.GuestChannel;
import com.welnevia.stub.StubBackend;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The channel's login record, pre-order and UI, on the shipped config's channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Sdk is a process-wide singleton, so state that one test leaves behind, chiefly
     * bambooUserInfo, is cleared in setUp.
     */
    private final Sdk sdk = Sdk.getInstance();
    private Activity ac;
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(TestSupport.PORT);
        ac = TestSupport.activity();
        sdk.init(ac);
        sdk.acceptAgreement(ac, true);
        sdk.bambooUserInfo = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * String.valueOf turns a missing toast into the text null, so the check fails instead of
     * throwing.
     */
    private static boolean toast(String prefix) {
        return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix);
    }

    /** Minors may play Friday to Sunday, 20:00-21:00; the tests run at any time. */
    private static boolean isPlayTime() {
        // Uses the same day and hour test as AntiAddiction; it is read just before the call under
        // test so both see the same hour.
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        return (day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY)
                && now.get(Calendar.HOUR_OF_DAY) == 20;
    }

    @Test
    public void loginRecordKeepsTheUserId() throws Exception {
        // Login completes asynchronously, so the test polls for bambooUserInfo instead of
        // asserting at once.
        sdk.loginWithType(ac, 0);
        TestSupport.await(() -> sdk.bambooUserInfo != null);
        BambooUserInfo first = sdk.bambooUserInfo;
        assertTrue(first.isNew());
        // The login record's user and open ids must be copied into DeviceInfo, where preOrder
        // later reads them.
        assertEquals(first.getUserId(), DeviceInfo.getUserId());
        assertEquals(first.getOpenId(), DeviceInfo.getOpenId());
        assertTrue(TestSupport.logged("ThinkingStub", "track bamboo_account_register"));

        sdk.bambooUserInfo = null;
        // A second login from the same device must return the same user id, with isNew now false.
        sdk.loginWithType(ac, 0);
        TestSupport.await(() -> sdk.bambooUserInfo != null);
        assertEquals(first.getUserId(), sdk.bambooUserInfo.getUserId());
        assertFalse(sdk.bambooUserInfo.isNew());
    }

    @Test
    public void loginRecordWithoutUserIdFails() throws Exception {
        // StubBackend is replaced by a server whose success reply has no user_id; the SDK must
        // report login failed with -1 and leave the user unset.
        backend.stop();
        HttpServer server = TestSupport.serve(TestSupport.PORT, 200, "{\"code\":0,\"data\":{\"open_id\":\"o\"}}");
        try {
            sdk.loginWithType(ac, 0);
            TestSupport.await(() -> toast("login failed -1 "));
            assertNull(sdk.bambooUserInfo);
        } finally {
            server.stop(0);
            // A fresh StubBackend is started so tearDown has one to stop.
            backend = new StubBackend(TestSupport.PORT);
        }
    }

    @Test
    public void preOrderNeedsALoggedInUser() throws Exception {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp-1");
        order.setMoney(600);
        RoleInfo role = new RoleInfo();
        sdk.pay(ac, order, role);
        // Without a user, pay fails at once with -1 and the user-empty text, so this check needs
        // no waiting.
        assertTrue(toast("pay failed -1 " + ac.getString(R.string.bamboo_core_sdk_user_empty)));
        TestSupport.await(() -> sdk.bambooUserInfo != null);

        sdk.pay(ac, order, role);
        // With a user, StubBackend answers order_1 as unpaid, and the loading dialog must be
        // hidden again afterwards.
        TestSupport.await(() -> toast("order order_1 unpaid"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // preOrder sends DeviceInfo's user id, so 999 makes StubBackend answer 2001 unknown user.
        DeviceInfo.setUserId(999);
        sdk.pay(ac, order, role);
        TestSupport.await(() -> toast("pay failed 2001 unknown user 999"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toastLoadingAndAntiAddictionDialog() {
        ChannelInterface channel = new GuestChannel();
        channel.showToast(ac, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        channel.showLoading(ac);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        channel.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        boolean[] exited = {false};
        // Age 30 never opens a dialog; age 12 opens one only outside Friday to Sunday, 20:00 to
        // 20:59.
        channel.antiAddiction(30, () -> exited[0] = true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        boolean playTime = isPlayTime();
        channel.antiAddiction(12, () -> exited[0] = true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (playTime) {
            assertNull(dialog);
            return;
        }
        // Outside play time the event is tracked at once, but onLimit waits until the positive
        // button is clicked and the main looper runs.
        assertTrue(TestSupport.logged("ThinkingStub", "track bamboo_addiction"));
        assertFalse(exited[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
    }

    @Test
    public void antiAddictionWithoutActivityExitsAtOnce() {
        boolean[] exited = {false};
        // With the activity finished, no dialog can be shown, so onLimit must run immediately
        // outside play time.
        ac.finish();
        boolean playTime = isPlayTime();
        new GuestChannel().antiAddiction(12, () -> exited[0] = true);
        assertEquals(!playTime, exited[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
