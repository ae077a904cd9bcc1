/*
 * Tests AdAPIV2 and AdAPI across the admob, facebook, unity and applovinMAX controllers under
 * Robolectric. Most tests read the UnitySendMessage lines logged under the "Unity" tag, stripped
 * to "Object.method: json"; one test instead records the order of events a registered
 * AdEventListener sees. Each item's revert carries an id such as "admob0" (channel plus type
 * digit), and every message echoes that revert back, which is how expected messages name their ad.
 * setUp resets controller latches, the banner store and DataCenter's adSpf by reflection. poll
 * advances the main looper's clock in 50 ms steps with short real sleeps, and awaitUnity demands
 * exact set equality, so an extra message fails the test.
 */
package com.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cs.sdk.ad.AdmobController;
import com.cs.sdk.ad.ApplovinMAXController;
import com.cs.sdk.ad.BannerManager;
import com.cs.sdk.ad.BaseBid;
import com.cs.sdk.ad.BiddingItem;
import com.cs.sdk.ad.FacebookController;
import com.cs.sdk.ad.UnityController;
import com.cs.sdk.fcm.FirebaseRemoteConfigManager;
import com.cs.sdk.inf.AdEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdAPIV2Test {
    /**
     * Ids of types 0 and 1 for each channel; unity appears only with type 1, which is also the
     * only type hasAdType accepts for it.
     */
    private static final String[] FULL = {"admob0", "admob1", "facebook0", "facebook1", "unity1",
            "applovinMAX0", "applovinMAX1"};
    private Activity act;

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        // each method starts with controllers that have not been initialised, as in a new process
        for (BaseBid b : new BaseBid[]{AdmobController.getInstance(), FacebookController.getInstance(),
                UnityController.getInstance(), ApplovinMAXController.getInstance()}) {
            field(BaseBid.class, "mInitLatch").set(b, new CountDownLatch(1));
        }
        ((Map<?, ?>) field(BannerManager.class, "store").get(null)).clear();
        // DataCenter's static adSpf goes back to null, so no ad preference state carries over
        // between methods.
        field(DataCenter.class, "adSpf").set(null, null);
    }

    @Test
    public void loadAndShowOnEveryChannelReachUnity() {
        AdAPIV2.setEventObjName("AdManager");
        // Loads types 0, 1 and 2; the expected set has one onLoadSuccess with code 1 and empty
        // text for each of the ten ids.
        AdAPIV2.LoadAd(0, list("admob0", "facebook0", "applovinMAX0"));
        AdAPIV2.LoadAd(1, list("admob1", "facebook1", "unity1", "applovinMAX1"));
        AdAPIV2.LoadAd(2, list("admob2", "facebook2", "applovinMAX2"));
        Set<String> want = new HashSet<>();
        for (String id : new String[]{"admob0", "admob1", "admob2", "facebook0", "facebook1", "facebook2",
                "unity1", "applovinMAX0", "applovinMAX1", "applovinMAX2"}) {
            want.add(msg("onLoadSuccess", 1, "", id));
        }
        // The expected set keeps growing and is compared whole, because the log keeps the load
        // messages after the plays are added.
        awaitUnity(want);
        for (String id : FULL) {
            AdAPIV2.ShowAd(0, item(id));
            if (!id.equals("facebook1")) { // the rewarded video of Audience Network has no start callback
                want.add(msg("onStartShow", 1, "1", id));
            }
            want.add(msg("onPlaySuccess", 1, "", id));
            // A completed play is expected to give onPlaySuccess with empty text and onClose with
            // "1".
            want.add(msg("onClose", 1, "1", id));
        }
        awaitUnity(want);
    }

    @Test
    public void adApiWithOwnListenerGetsEachControllersOrder() {
        // Each revert id maps to the ordered list of events its ad received; concurrent
        // collections are used because the listener is called from SDK code.
        Map<String, List<String>> seq = new ConcurrentHashMap<>();
        AdAPI.registerGlobalAdEventsListener(new AdEventListener() {
            void add(BiddingItem i, String e) {
                // Events are keyed by the revert's id, so one list collects one ad's whole
                // sequence.
                seq.computeIfAbsent(i.revert.optString("id"), k -> new CopyOnWriteArrayList<>()).add(e);
            }
            public void onLoadSuccess(int c, String m, BiddingItem i) { add(i, "load" + c); }
            public void onLoadFail(int c, String m, BiddingItem i) { add(i, "loadFail" + c); }
            public void onStartShow(BiddingItem i) { add(i, "start"); }
            public void onPlaySuccess(int c, String m, BiddingItem i) { add(i, "ok"); }
            public void onPlayFail(int c, String m, BiddingItem i) { add(i, "fail:" + m); }
            public void onClose(BiddingItem i) { add(i, "close"); }
        });
        List<BiddingItem> items = new ArrayList<>();
        for (String id : FULL) {
            items.add(BiddingItem.parse(item(id)));
        }
        List<BiddingItem> withNoBid = new ArrayList<>(items);
        withNoBid.add(0, BiddingItem.parse(item("vungle0"))); // a channel with no controller is skipped
        AdAPI.LoadAd(0, withNoBid);
        // vungle0 never gets an event, so all seven ids having a list means every controller has
        // answered its load.
        await(() -> seq.size() == FULL.length);
        for (BiddingItem it : items) {
            AdAPI.ShowAd(0, it);
        }
        await(() -> seq.values().stream().allMatch(l -> l.contains("close")));
        for (BiddingItem it : items) { // each loaded ad plays once
            AdAPI.ShowAd(0, it);
        }
        // Every ad except facebook1 should show load with code 1, then start, ok and close,
        // followed by the failure of the second show; the failure text after "fail:" differs by
        // channel.
        String played = "load1,start,ok,close,fail:";
        // Waits until all seven lists end in a failure before comparing them.
        await(() -> seq.values().stream().filter(l -> l.get(l.size() - 1).startsWith("fail")).count() == 7);
        assertEquals(played + "cache error", String.join(",", seq.get("admob0")));
        assertEquals(played + "cache error", String.join(",", seq.get("admob1")));
        assertEquals(played + "cache error", String.join(",", seq.get("facebook0")));
        // facebook1 has no "start", because that ad type sends no start callback.
        assertEquals("load1,ok,close,fail:not ready", String.join(",", seq.get("facebook1")));
        assertEquals(played + "NOT_READY", String.join(",", seq.get("unity1")));
        assertEquals(played + "not ready", String.join(",", seq.get("applovinMAX0")));
        assertEquals(played + "not ready", String.join(",", seq.get("applovinMAX1")));
    }

    @Test
    public void facebookShowsTheRequestedUnitWhenAnotherLoadedLater() {
        AdAPIV2.setEventObjName("AdManager");
        // Replacing facebook0"} rewrites only the revert id, since the channel value is
        // "facebook"; the two items differ in unit and in revert id, A or B.
        String a = item("facebook0", "unit-a", "app", "").replace("facebook0\"}", "A\"}");
        AdAPIV2.LoadAd(0, "[" + a + "," + item("facebook0", "unit-b", "app", "").replace("facebook0\"}", "B\"}") + "]");
        Set<String> want = new HashSet<>(Set.of(msg("onLoadSuccess", 1, "", "A"), msg("onLoadSuccess", 1, "", "B")));
        awaitUnity(want);
        // Both units are loaded by now; only A's start, play and close may follow, so B shown
        // instead would be an extra message.
        AdAPIV2.ShowAd(0, a);
        want.addAll(Set.of(msg("onStartShow", 1, "1", "A"), msg("onPlaySuccess", 1, "", "A"), msg("onClose", 1, "1", "A")));
        awaitUnity(want);
    }

    @Test
    public void emptyUnitFailsWithNetworkCodeAndMalformedListLoadsNothing() {
        AdAPIV2.setEventObjName("AdManager");
        // The second element is malformed JSON, and the expected set holds no type 0 load message,
        // so this call must produce no message at all.
        AdAPIV2.LoadAd(0, "[" + item("admob0") + ",{\"channel\":]");
        String[] ids = {"admob0", "admob1", "admob2", "facebook0", "facebook1", "facebook2", "unity1",
                "applovinMAX0", "applovinMAX1", "applovinMAX2"};
        StringBuilder all = new StringBuilder();
        for (String id : ids) {
            // Joins ten items with an empty unit into one JSON array, prefixing "[" before the
            // first item and "," before each later one.
            all.append(all.length() == 0 ? "[" : ",").append(item(id, "", "app", ""));
        }
        AdAPIV2.LoadAd(1, all + "]");
        String admob = "Invalid request: the ad unit ID is empty.", fb = "The placement ID is empty.";
        String max = "The ad unit ID is empty.";
        // Each channel reports its own code and text for an empty unit; the admob and facebook
        // banners (type 2) carry empty text, and unity carries the same text as facebook.
        awaitUnity(Set.of(fail("admob0", 1, admob), fail("admob1", 1, admob), fail("admob2", 1, ""),
                fail("facebook0", 2001, fb), fail("facebook1", 2001, fb), fail("facebook2", 2001, ""),
                fail("unity1", 2, fb), fail("applovinMAX0", -5603, max), fail("applovinMAX1", -5603, max),
                fail("applovinMAX2", -5603, max)));
    }

    @Test
    public void emptyAppIdFailsInitAndTheFailureSticks() {
        AdAPIV2.setEventObjName("AdManager");
        // An empty appId makes init fail for both channels, reported as onLoadFail with code -1
        // and "init fail".
        AdAPIV2.LoadAd(0, "[" + item("admob0", "a", "", "") + "," + item("unity1", "b", "", "") + "]");
        Set<String> want = new HashSet<>(Set.of(fail("admob0", -1, "init fail"), fail("unity1", -1, "init fail")));
        awaitUnity(want);
        // admob1 now has an appId, yet it still gets "init fail": the earlier failed init is kept
        // for the channel.
        AdAPIV2.LoadAd(1, "[" + item("admob1", "c", "app", "") + "]");
        want.add(fail("admob1", -1, "init fail"));
        awaitUnity(want);
    }

    @Test
    public void showBeforeAnyLoadIsCacheError() {
        AdAPIV2.setEventObjName("AdManager");
        Set<String> want = new HashSet<>();
        for (String id : FULL) {
            if (!id.startsWith("unity")) { // UnityController leaves the check to Unity Ads
                AdAPIV2.ShowAd(0, item(id, "never-loaded", "app", ""));
                // An ad that was never loaded fails at once with code 1 and "cache error".
                want.add(msg("onPlayFail", 1, "cache error", id));
            }
        }
        awaitUnity(want);
    }

    @Test
    public void bannersSitOverTheActivityAndReplaceEachOther() {
        AdAPIV2.setEventObjName("AdManager");
        // bgColor -16776961 is 0xFF0000FF, opaque blue; bottom puts the banner at the bottom of
        // the content area.
        String admob = item("admob2", "ab", "app", ",\"bottom\":true,\"bgColor\":-16776961");
        AdAPIV2.LoadAd(2, "[" + admob + "]");
        awaitUnity(Set.of(msg("onLoadSuccess", 1, "", "admob2")));
        AdAPIV2.ShowAd(0, admob);
        View ab = shown("ab");
        // The banner sits in a box whose grandparent is the activity's content frame, so the
        // banner lies over the activity's own views.
        ViewGroup box = (ViewGroup) ab.getParent(), content = act.findViewById(android.R.id.content);
        assertSame(content, box.getParent().getParent());
        assertEquals(0xFF0000FF, ((ColorDrawable) box.getBackground()).getColor());
        // The bottom edges match: the banner's y plus its height equals the content's y plus its
        // height.
        assertEquals(y(content) + content.getHeight(), y(ab) + ab.getHeight());
        assertTrue(AdAPIV2.isBannerShown());
        // a loaded banner reports its play at once
        awaitUnity(Set.of(msg("onLoadSuccess", 1, "", "admob2"), msg("onPlaySuccess", 1, "", "admob2")));

        // -65536 is 0xFFFF0000, opaque red; showing this banner hides the admob one, recolours the
        // same box and aligns the new banner to the top.
        AdAPIV2.ShowAd(0, item("facebook2", "fb", "app", ",\"bottom\":false,\"bgColor\":-65536"));
        View fb = shown("fb");
        assertEquals(View.GONE, ab.getVisibility());
        assertEquals(0xFFFF0000, ((ColorDrawable) box.getBackground()).getColor());
        assertEquals(y(content), y(fb));
        assertTrue(AdAPIV2.isBannerShown());

        // The applovinMAX banner reuses the same box and hides the facebook one; it sets no
        // bgColor, and the colour is not checked here.
        AdAPIV2.ShowAd(0, item("applovinMAX2", "max", "app", ",\"bottom\":true"));
        View max = shown("max");
        assertEquals(View.GONE, fb.getVisibility());
        assertSame(box, max.getParent());
        assertEquals(y(content) + content.getHeight(), y(max) + max.getHeight());
        assertTrue(AdAPIV2.isBannerShown());

        // Hiding is polled because isBannerShown changes only once the UI work has run; after that
        // the reported height is 0.
        AdAPIV2.hideBanner();
        await(() -> !AdAPIV2.isBannerShown());
        assertEquals(0, AdAPIV2.getBannerHeight());
    }

    @Test
    public void hasAdTypePerChannelAndVip() {
        StringBuilder got = new StringBuilder();
        for (String ch : new String[]{"admob", "facebook", "unity", "applovinMAX", "vungle", "nope"}) {
            // Types -1 to 3 per channel give five letters; for admob, "FTTTF" means types 0, 1 and
            // 2 are supported, while vungle and the unknown channel support none.
            for (int t = -1; t <= 3; t++) {
                got.append(AdAPIV2.hasAdType(ch, t) ? 'T' : 'F');
            }
            got.append(' ');
        }
        assertEquals("FTTTF FTTTF FFTFF FTTFF FFFFF FFFFF ", got.toString());
        // With the applovin.sdk.key meta-data removed from the package, applovinMAX type 0 is no
        // longer reported as available.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData.remove("applovin.sdk.key");
        assertFalse(AdAPIV2.hasAdType("applovinMAX", 0));

        assertFalse(AdAPIV2.checkIsVIP());
        // Only the value 1 of is_ad_vip counts as VIP; 2 does not.
        DataCenter.SetIntToSp("is_ad_vip", 2);
        assertFalse(AdAPIV2.checkIsVIP());
        DataCenter.SetIntToSp("is_ad_vip", 1);
        assertTrue(AdAPIV2.checkIsVIP());
    }

    @Test
    public void adConfigReachesUnityOnceRemoteConfigIsFetched() throws Exception {
        AdAPIV2.getAdConfig("AdManager", "OnAdConfig"); // asked before the fetch: it waits for it
        FirebaseRemoteConfigManager.initModule();
        awaitUnity(Set.of(adConfigMessage()));
    }

    @Test
    public void adConfigArrivesWhenTheActivityStopsBeforeTheFetchEnds() throws Exception {
        // The shell is the current activity when Remote Config starts, then it stops and act takes
        // its place before the config is requested; the message must still arrive.
        ActivityController<Activity> shell = Robolectric.buildActivity(Activity.class).setup();
        GlobalHelper.setCurrentActivity(shell.get());
        FirebaseRemoteConfigManager.initModule();
        shell.pause().stop();
        GlobalHelper.setCurrentActivity(act);
        AdAPIV2.getAdConfig("AdManager", "OnAdConfig");
        awaitUnity(Set.of(adConfigMessage()));
    }

    /** What reaches Unity once the template's lt_bidding_ads is active. */
    private static String adConfigMessage() throws Exception {
        // The expected payload is the lt_bidding_ads value from the template properties resource
        // stored next to FirebaseRemoteConfig.
        Properties template = new Properties();
        template.load(FirebaseRemoteConfig.class.getResourceAsStream("remote_config_template.properties"));
        return "AdManager.OnAdConfig: " + template.getProperty("lt_bidding_ads");
    }

    private static String item(String id) {
        return item(id, id, "app", "");
    }

    /** id is channel and type, e.g. "admob0"; it also goes into the revert. */
    private static String item(String id, String unit, String appId, String more) {
        // The last character is the type digit, written into the JSON as a number; for example,
        // "applovinMAX1" gives channel "applovinMAX" and type 1, and more is inserted after unit.
        int n = id.length() - 1;
        return "{\"channel\":\"" + id.substring(0, n) + "\",\"type\":" + id.charAt(n) + ",\"appId\":\"" + appId
                + "\",\"unit\":\"" + unit + "\"" + more + ",\"revert\":{\"id\":\"" + id + "\"}}";
    }

    private static String list(String... ids) {
        // Wraps the items for the given ids in a JSON array, each built with its id as the unit
        // and appId "app".
        return "[" + java.util.Arrays.stream(ids).map(AdAPIV2Test::item).collect(Collectors.joining(",")) + "]";
    }

    private static String msg(String method, int code, String text, String id) {
        // The form unity() yields: receiver and method, then the JSON with code, msg and the
        // echoed revert id.
        return "AdManager." + method + ": {\"code\":" + code + ",\"msg\":\"" + text + "\",\"revert\":{\"id\":\"" + id + "\"}}";
    }

    private static String fail(String id, int code, String text) {
        return msg("onLoadFail", code, text, id);
    }

    private static Set<String> unity() {
        // "UnitySendMessage " is 17 characters long, so substring(17) leaves "AdManager.method:
        // json".
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("UnitySendMessage ")).map(m -> m.substring(17)).collect(Collectors.toSet());
    }

    private static void awaitUnity(Set<String> want) {
        // The poll result is not checked; assertEquals then fails with both sets shown, whether on
        // a timeout or on extra messages.
        poll(() -> unity().containsAll(want));
        assertEquals(want, unity());
    }

    private static void await(BooleanSupplier done) {
        assertTrue(poll(done));
    }

    /** Runs the main looper (its clock too) until done holds, for at most about 5 s. */
    private static boolean poll(BooleanSupplier done) {
        // Each round advances the looper clock 50 ms, so delayed posts run, and sleeps 20 ms real
        // time for background threads; 250 rounds is about 5 s real time and 12.5 s of looper
        // time.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The unit's banner once it is laid out and the SDK answers its height (50 dp). */
    private View shown(String unit) {
        // 50 dp in pixels for this activity's density.
        int h = Utils.dip2px(act, 50);
        // Waits until the view exists, has been laid out at that height, and AdAPIV2 reports the
        // same height.
        await(() -> BannerManager.getBannerView(unit) != null && BannerManager.getBannerView(unit).getHeight() == h
                && AdAPIV2.getBannerHeight() == h);
        return BannerManager.getBannerView(unit);
    }

    private static int y(View v) {
        int[] at = new int[2];
        // Positions are read in window coordinates, so views in different parents can be compared
        // directly.
        v.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Opens a private field of c, static or not, for reading and writing.
     */
    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
