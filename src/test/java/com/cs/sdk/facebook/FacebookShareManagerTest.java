/*
 * Checks that the Facebook event helpers in AdAPIV2, GPSDK and FacebookShareManager produce app
 * events with the expected name, value and parameters. setUp turns on debug mode and app-event
 * logging before any event is sent, then initializes the SDK only if it is not yet initialized,
 * since that state lives on across tests. events() rebuilds each created event from the SDK's log
 * lines as one comparable string, so a test compares the whole sequence in one assertion.
 */
package com.cs.sdk.facebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cs.sdk.AdAPIV2;
import com.cs.sdk.GPSDK;
import com.cs.sdk.GlobalHelper;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/** Events go through the real facebook-core; its own app-events logging shows each one. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareManagerTest {

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        // The SDK writes these log lines only while debug mode is on and APP_EVENTS logging is
        // enabled.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        if (!FacebookSdk.isInitialized()) { // as the launch shell does
            FacebookSdk.sdkInitialize(game, 1, () -> { });
        }
    }

    @Test
    public void eventsReachTheAppEventsLogger() throws Exception {
        // JSON fields become event parameters; values are read back as strings, so 3 appears as
        // "3".
        AdAPIV2.sendFacebookLog("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        GPSDK.sendFBEvent("tutorial_done", "{\"step\":\"5\"}");
        GPSDK.sendFBEvent("opened_shop", "");
        // A value event carries its amount as the summed value, e.g. 120 becomes "120.0", and has
        // no parameters.
        GPSDK.sendFBValueEvent("coins_spent", 120);
        FacebookShareManager.logPurchaseEvent(4.5f);
        // Subscribe events carry the order id and the USD currency along with the amount.
        FacebookShareManager.logSubscribeEvent("GPA.1234", 9.99);
        FacebookShareManager.sendAppActivatedEvent();
        assertEquals(List.of("level_up {level=3, mode=hard}", "tutorial_done {step=5}", "opened_shop {}",
                "coins_spent 120.0 {}", "fb_mobile_purchase 4.5 {fb_currency=USD}",
                "Subscribe 9.99 {fb_currency=USD, fb_order_id=GPA.1234}", "fb_mobile_activate_app {}"), events());
    }

    @Test
    public void freePurchasesAreNotLoggedAndBadJsonLogsTheBareEvent() throws Exception {
        // Zero and negative amounts log no purchase event, so only the bare level_up event
        // remains.
        FacebookShareManager.logPurchaseEvent(0f);
        FacebookShareManager.logPurchaseEvent(-1f);
        GPSDK.sendFBEvent("level_up", "{level:");
        assertEquals(List.of("level_up {}"), events());
    }

    /** "NAME [VALUE] {PARAMS}" for each app event the SDK created, its own "_" fields left out. */
    private static List<String> events() throws Exception {
        List<String> out = new ArrayList<>();
        // Each created event is logged as this prefix, the event JSON and a closing quote, which
        // is cut off below.
        String head = "Created app event '";
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (!log.msg.startsWith(head)) {
                continue;
            }
            JSONObject e = new JSONObject(log.msg.substring(head.length(), log.msg.length() - 1));
            // A TreeMap sorts the parameters by key, so the string does not depend on JSON key
            // order.
            TreeMap<String, String> params = new TreeMap<>();
            for (Iterator<String> it = e.keys(); it.hasNext(); ) {
                String key = it.next();
                // Keys starting with "_" belong to the SDK, including _eventName and _valueToSum
                // read below.
                if (!key.startsWith("_")) {
                    params.put(key, e.getString(key));
                }
            }
            // The value part appears only for events with a summed value, giving e.g. "coins_spent
            // 120.0 {}".
            String value = e.has("_valueToSum") ? " " + e.getDouble("_valueToSum") : "";
            out.add(e.getString("_eventName") + value + " " + params);
        }
        return out;
    }
}
