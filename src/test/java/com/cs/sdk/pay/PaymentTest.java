/*
 * Tests the Payment facade over Google Play billing under Robolectric, driving it against the
 * BillingClient shown here, which answers from catalog.json, cancels every purchase flow and owns
 * only what a test puts in testPurchases. Each test starts from a fresh pay logic and then waits
 * for both restore queries to finish before it asks for product details, buys or asks for
 * subscription status. Unity callbacks and SDK progress are both read back from ShadowLog. A
 * shared RSA key pair signs purchases so that Security.verifyPurchase can be checked both directly
 * and through the restore and buy paths.
 */
package com.cs.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cs.sdk.DataCenter;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.Wait;
import com.cs.sdk.pay.google.GooglePay;
import com.cs.sdk.pay.google.Security;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The exact catalog JSON that getChargeDetailImmediate is expected to return for coinpack1; it
     * is compared as a string, so its field order must match what the SDK emits.
     */
    private static final String COIN1 = "{\"productId\":\"coinpack1\",\"price_amount_micros\":990000,"
            + "\"price_currency_code\":\"USD\",\"price\":\"$0.99\",\"is_sub\":0,\"title\":\"Coin Pack 1\","
            + "\"description\":\"A small pack of coins.\"}";
    private static final String MONTH = "{\"productId\":\"monthcard\",\"price_amount_micros\":4990000,"
            + "\"price_currency_code\":\"USD\",\"price\":\"$4.99\",\"is_sub\":1,\"title\":\"Month Card\","
            + "\"description\":\"Daily rewards for a month, renewed monthly.\"}";
    /** The test's own key pair: not the app's key, which stays the placeholder of cha.chg. */
    private static KeyPair ownKeys;

    @Before
    public void setUp() throws Exception {
        // The pay code needs a current activity, so a fresh resumed Activity is installed before
        // each test.
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Logger.openLogging(); // the restore queries are seen only in the SDK's log
        Wait.clearStatic(PaymentAPI.class, "mImpl"); // a fresh pay logic per test
        // The key pair is static and generated only once, because 2048-bit RSA generation is slow;
        // every test that signs reuses it.
        if (ownKeys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            ownKeys = gen.generateKeyPair();
        }
    }

    @After
    public void tearDown() {
        // testPurchases is static and survives between tests, so it is cleared here to stop
        // purchases owned in one test from being restored or bought in the next.
        BillingClient.testPurchases.clear();
    }

    @Test
    public void initSdkReadsKeyConnectsLoadsDetailsAndRestores() throws Exception {
        assertFalse(DataCenter.GetStringFromConfig("googlePayId", "").isEmpty());
        Payment.initSDK(new String[]{"coinpack1", "agent"}, new String[]{"monthcard"});
        Wait.until(() -> restores() == 2); // subs and inapp restore queries answered
        for (String id : new String[]{"coinpack1", "agent", "monthcard"}) {
            assertTrue(id, Payment.getChargeDetailImmediate(id).contains("\"productId\":\"" + id + "\""));
        }
        assertEquals("", Payment.getChargeDetailImmediate("coinpack2")); // in the catalog, not registered
    }

    @Test
    public void initWithOneProductGroupStillRestores() throws Exception {
        // Empty and null ids, and a null subscription array, must be tolerated: the test expects
        // both restore queries to run anyway and only coinpack1 to be registered.
        Payment.initSDK(new String[]{"coinpack1", "", null}, null);
        Wait.until(() -> restores() == 2);
        assertEquals(COIN1, Payment.getChargeDetailImmediate("coinpack1"));
        assertEquals("", Payment.getChargeDetailImmediate("monthcard"));
    }

    @Test
    public void chargeDetailImmediate() throws Exception {
        initAndSettle();
        assertEquals(COIN1, Payment.getChargeDetailImmediate("coinpack1"));
        assertEquals(MONTH, Payment.getChargeDetailImmediate("monthcard"));
        // An unknown id yields an empty string rather than null or an exception.
        assertEquals("", Payment.getChargeDetailImmediate("nosuchproduct"));
    }

    @Test
    public void chargesDetailReachesUnity() throws Exception {
        initAndSettle();
        Payment.getChargesDetail("monthcard", "Shop", "OnDetail");
        Payment.getChargesDetail("nosuchproduct", "Shop", "OnNone");
        // Both answers arrive asynchronously, including the one for an unknown product, whose
        // message carries an empty argument.
        Wait.until(() -> unity().size() == 2);
        assertTrue(unity().contains("UnitySendMessage Shop.OnDetail: " + MONTH));
        assertTrue(unity().contains("UnitySendMessage Shop.OnNone: "));
    }

    @Test
    public void buyAnswersUnpaidAndSubscriptionIsNotActive() throws Exception {
        // The flag starts at true so that the later assertFalse passes only if the callback
        // actually ran and reported false.
        boolean[] status = {true};
        buy("coinpack1", false, "OnEarly"); // before init: fails at once
        Payment.getSubProductStatus("monthcard", v -> status[0] = v);
        assertFalse(status[0]);
        initAndSettle();
        buy("coinpack1", false, "OnBuy"); // one at a time, as the helper holds one purchase callback
        buy("monthcard", true, "OnSub");
        buy("nosuchproduct", false, "OnNone");
        // Every purchase reports 0 to Unity: before init, a cancelled flow (this BillingClient
        // always reports USER_CANCELED when nothing is owned) and an unknown product all end the
        // same way, in call order.
        assertEquals(List.of("UnitySendMessage Shop.OnEarly: 0", "UnitySendMessage Shop.OnBuy: 0",
                "UnitySendMessage Shop.OnSub: 0", "UnitySendMessage Shop.OnNone: 0"), unity());
        status[0] = true;
        Payment.getSubProductStatus("monthcard", v -> status[0] = v);
        assertFalse(status[0]);
    }

    @Test
    public void missOrderListenerIsReplaced() throws Exception {
        Payment.registerMissOrderListener("Old", "OnMiss");
        Payment.registerMissOrderListener("Shop", "OnMiss");
        // The left-over order must reach only the listener registered last, Shop, and never Old.
        new GooglePay().dealMissOrder("coinpack1"); // where the restore hands over a left-over order
        Wait.until(() -> unity().size() == 1);
        assertEquals(List.of("UnitySendMessage Shop.OnMiss: coinpack1"), unity());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        Purchase coin = signed("{\"productId\":\"coinpack2\",\"purchaseToken\":\"t1\",\"purchaseState\":0}");
        Purchase month = signed("{\"productId\":\"monthcard\",\"purchaseToken\":\"t2\",\"purchaseState\":0}");
        // This proves the signature is valid under the test's own key, so any refusal later comes
        // only from the app's configured key differing.
        assertTrue(Security.verifyPurchase(ownKey(), coin.getOriginalJson(), coin.getSignature()));
        // With these owned, queryPurchasesAsync lists coin under inapp and month under subs, and
        // launchBillingFlow answers OK with the owned purchase instead of cancelling, so each 0
        // below comes from the failed signature check.
        BillingClient.testPurchases.addAll(List.of(coin, month));
        Payment.registerMissOrderListener("Shop", "OnMiss");
        Payment.initSDK(new String[]{"coinpack2"}, new String[]{"monthcard"});
        Wait.until(() -> restores() == 2);
        buy("coinpack2", false, "OnBuy");
        buy("monthcard", true, "OnSub");
        assertEquals(List.of("UnitySendMessage Shop.OnBuy: 0", "UnitySendMessage Shop.OnSub: 0"),
                unity()); // and nothing to OnMiss
        assertTrue(BillingClient.testPurchases.contains(coin)); // restore did not consume it
        boolean[] status = {true};
        Payment.getSubProductStatus("monthcard", v -> status[0] = v);
        // The owned but unverifiable subscription must not count as active.
        assertFalse(status[0]);
    }

    @Test
    public void verifyPurchaseChecksSha1WithRsa() throws Exception {
        String data = "{\"productId\":\"coinpack1\",\"purchaseToken\":\"t1\"}";
        String sig = signed(data).getSignature();
        assertTrue(Security.verifyPurchase(ownKey(), data, sig));
        assertFalse(Security.verifyPurchase(ownKey(), data.replace("t1", "t2"), sig));
        // An empty key, empty data or empty signature must each yield false rather than throw.
        assertFalse(Security.verifyPurchase("", data, sig));
        assertFalse(Security.verifyPurchase(ownKey(), "", sig));
        assertFalse(Security.verifyPurchase(ownKey(), data, ""));
        // A Base64 string that is not ownKey() must be rejected.
        assertFalse(Security.verifyPurchase("bm90IGEga2V5", data, sig));
        // The app's configured key did not sign this data, so verification fails.
        assertFalse(Security.verifyPurchase(DataCenter.GetStringFromConfig("googlePayId", ""), data, sig));
    }

    private static String ownKey() {
        // The X.509-encoded public key in standard Base64, which is the key form verifyPurchase
        // takes.
        return Base64.getEncoder().encodeToString(ownKeys.getPublic().getEncoded());
    }

    private static Purchase signed(String json) throws Exception {
        // SHA1withRSA over UTF-8 bytes; verifyPurchase must accept exactly this form for the
        // signature to check.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(ownKeys.getPrivate());
        s.update(json.getBytes("UTF-8"));
        // Built as the store builds it: the original JSON plus a Base64 signature, so
        // getOriginalJson and getSignature return these two values.
        return new Purchase(json, Base64.getEncoder().encodeToString(s.sign()));
    }

    private static void buy(String id, boolean isMonth, String method) throws Exception {
        // Counting messages before the call lets the wait finish on this buy's own Unity answer,
        // which relies on each buy sending exactly one message.
        int before = unity().size();
        Payment.buy(id, isMonth, "Shop", method);
        Wait.until(() -> unity().size() > before);
    }

    private void initAndSettle() throws Exception {
        Payment.initSDK(new String[]{"coinpack1"}, new String[]{"monthcard"});
        Wait.until(() -> restores() == 2);
    }

    private static long restores() {
        // Restore results are visible only as SDK log lines under UnitySDK containing this marker,
        // which is why setUp opens logging; one line per product type gives 2 after init.
        return ShadowLog.getLogsForTag("UnitySDK").stream().filter(l -> l.msg.contains("漏单查询 >>> OnResult")).count();
    }

    private static List<String> unity() {
        // Messages to Unity are logged under the tag Unity as "UnitySendMessage Object.Method:
        // argument", which is the form the asserts compare against.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).toList();
    }

}
