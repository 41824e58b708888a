/*
 * Robolectric tests for the advert layer, checked through log lines that TestSupport reads back
 * under tags such as AppsFlyerStub and AppLogStub. They cover AFAdvert's event mapping and its
 * deep-link and attribution callbacks, ThinkingAnalytics and Bugly set-up in AdvertHelper,
 * BytedanceAttribution's channel and purchase amount, and the fan-out of one taEvent after Sdk
 * init. setUp initialises Common and AppConfig with the test activity before each test.
 */
package com.welnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.welnevia.advert.AFAdvert;
import com.welnevia.advert.AdvertHelper;
import com.welnevia.bytedance.BytedanceAttribution;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.helper.JSONHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** AppsFlyer adverts, ThinkingAnalytics and Bugly set-up, Bytedance attribution, the hub. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    private Activity ac;

    @Before
    public void setUp() {
        ac = TestSupport.activity();
        Common.get().init(ac);
        AppConfig.getInstance().init(ac);
    }

    @Test
    public void afAdvertMapsEventsAndPassesCallbacksOn() throws Exception {
        List<String> received = new ArrayList<>();
        AFAdvert advert = new AFAdvert();
        // The listener flattens each callback into "key value", so the assertions below can strip
        // the key and parse the JSON.
        advert.applicationCreate(ac, (key, value) -> received.add(key + " " + value));
        advert.taEvent("bamboo_pay_success", new JSONObject("{\"item_id\":\"gem\",\"money\":1999,\"currency\":\"CNY\",\"order_id\":\"o1\"}"));
        advert.taEvent("bamboo_role_upgrade", new JSONObject("{\"role_id\":\"r\",\"server_id\":\"s\",\"role_level\":\"3\"}"));
        advert.taEvent("bamboo_role_upgrade", new JSONObject("{\"role_id\":\"r\",\"server_id\":\"s\",\"role_level\":\"9\"}"));
        // item_used and the second upgrade, to level 9, are expected to produce no logEvent line,
        // so only three of the five calls show up.
        advert.taEvent("item_used", new JSONObject());
        advert.taEvent("ad_click", new JSONObject());
        List<String> events = TestSupport.logs("AppsFlyerStub").stream()
                .filter(line -> line.startsWith("logEvent")).collect(Collectors.toList());
        assertEquals(3, events.size());
        // money 1999 must appear as af_revenue=19.99, so the mapping divides money by 100.
        assertTrue(events.get(0).startsWith("logEvent af_purchase ") && events.get(0).contains("af_revenue=19.99"));
        assertTrue(events.get(1).startsWith("logEvent bamboo_role_upgrade_lv3 "));
        // An empty property object is expected to be logged as null rather than as an empty map.
        assertEquals("logEvent ad_click null", events.get(2));

        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // A NOT_FOUND result must not reach the listener, so the two received entries are the
        // FOUND deep link and the attribution map.
        appsFlyer.deepLinkListener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null));
        appsFlyer.deepLinkListener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(new JSONObject("{\"campaign\":\"spring\"}"))));
        appsFlyer.conversionListener.onAppOpenAttribution(Collections.singletonMap("media_source", "video"));
        assertEquals(2, received.size());
        // The deep link arrives nested under deepLink.deepLinkData, while the attribution map
        // arrives flat, with sdk_source set to appsflyer.
        JSONObject deepLink = new JSONObject(received.get(0).substring("DeepLink ".length()));
        assertEquals("spring", deepLink.getJSONObject("deepLink").getJSONObject("deepLinkData").getString("campaign"));
        JSONObject attribution = new JSONObject(received.get(1).substring("AppOpenAttribution ".length()));
        assertEquals("video", attribution.getString("media_source"));
        assertEquals("appsflyer", attribution.getString("sdk_source"));
    }

    @Test
    public void thinkingAnalyticsNeedsAnAppIdAndBuglyIsSetUpOnce() throws Exception {
        // The shipped config yields a ThinkingAnalytics instance. Replacing AppConfig's config
        // with empty JSON makes the call return null, and init restores the config for later
        // steps.
        assertNotNull(AdvertHelper.initThinkingAnalytics(ac, new JSONObject()));
        TestSupport.setField(AppConfig.class, AppConfig.getInstance(), "config", new JSONObject());
        assertNull(AdvertHelper.initThinkingAnalytics(ac, new JSONObject()));
        AppConfig.getInstance().init(ac);

        // isInitBugly is static and survives between tests, so it is reset first. The second call
        // must log nothing, which shows that set-up runs once.
        TestSupport.setField(AdvertHelper.class, null, "isInitBugly", false);
        AdvertHelper.initBugly(ac);
        assertTrue(TestSupport.logged("CrashReport", "change deviceModel"));
        ShadowLog.clear();
        AdvertHelper.initBugly(ac);
        assertFalse(TestSupport.logged("CrashReport", "change deviceModel"));
    }

    @Test
    public void bytedancePurchaseHasAtLeastPriceOneOnTheDefaultChannel() {
        BytedanceAttribution attribution = new BytedanceAttribution();
        // The test environment gives the default channel def, and sendActive in debug mode logs
        // init with that channel.
        assertEquals("def", attribution.initChannel(ac));
        attribution.sendActive(ac, true);
        assertTrue(TestSupport.logged("AppLogStub", "init aid=stub-advert-channel channel=def "));
        // money 50 is expected to come out as amount=1, the floor that the test name describes.
        attribution.sendEvent("PURCHASE", new JSONHelper("{\"item_id\":\"gem\",\"money\":50,\"currency\":\"CNY\"}"));
        assertTrue(TestSupport.logs("AppLogStub").stream().anyMatch(line -> line.startsWith("onEventPurchase") && line.endsWith("amount=1")));
    }

    @Test
    public void taEventReachesThinkingAnalyticsAdvertsAndAttribution() throws Exception {
        // After Sdk init, one taEvent must reach all three: ThinkingAnalytics tracks it, AppsFlyer
        // logs it under the same name, and Bytedance turns role creation into
        // onEventCreateGameRole with the role id.
        Sdk.getInstance().init(ac);
        BambooAnalytics.get().taEvent("bamboo_role_create", new JSONObject("{\"role_id\":\"r1\",\"server_id\":\"s1\"}"));
        assertTrue(TestSupport.logged("ThinkingStub", "track bamboo_role_create "));
        assertTrue(TestSupport.logged("AppsFlyerStub", "logEvent bamboo_role_create "));
        assertTrue(TestSupport.logged("AppLogStub", "onEventCreateGameRole roleId=r1"));
    }
}
