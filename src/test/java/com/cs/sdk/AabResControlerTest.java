/*
 * Tests AabResControler and AppBundleHelper under Robolectric using asset packs written as plain
 * files under files/assetpacks/<pack>/assetpack. The tests check the UnitySendMessage lines logged
 * under the "Unity" tag for the Assets.OnPack receiver that init names. setUp uses reflection to
 * reset static state in AppBundleHelper. The messages arrive after main-looper and background
 * work, so settle waits for a count, and results are compared as sets so their order is not
 * checked.
 */
package com.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AabResControlerTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        // the cached manager serves the files dir of the test that made it
        field("manager").set(null, null);
        // Registers Assets.OnPack as the receiver; msg() builds lines addressed to it.
        AabResControler.init("Assets", "OnPack");
    }

    @Test
    public void downloadReportsEachStatusAndGivesTheFilePath() throws Exception {
        File file = pack("level1", "a.bundle", 2048);
        AabResControler.downloadAssets("level1");
        AabResControler.downloadAssets("level9");
        // Expects codes 1, 2 (with "1.0000") and 4 for the present level1, and code 5 with "-2"
        // for the missing level9; settle(4) waits until four lines have been logged.
        assertEquals(Set.of(msg("level1", 1, ""), msg("level1", 2, "1.0000"), msg("level1", 4, ""),
                msg("level9", 5, "-2")), settle(4));

        // The path answer is JSON; for a plain file, offset is 0 and size is the file length, 2048
        // here.
        JSONObject path = new JSONObject(AabResControler.getAssetsPath("level1", "a.bundle"));
        assertEquals(file.getAbsolutePath(), path.getString("path"));
        assertEquals(0, path.getLong("offset"));
        assertEquals(2048, path.getLong("size"));
    }

    @Test
    public void missingFileDropsPackCancelAndRemove() throws Exception {
        // Two getParentFile calls step from a.bundle up through assetpack to assetpacks/level1,
        // the folder the next check expects to be removed.
        File dir = pack("level1", "a.bundle", 10).getParentFile().getParentFile();
        // Asking for a file the pack lacks returns "" and deletes the whole pack folder.
        assertEquals("", AabResControler.getAssetsPath("level1", "b.bundle"));
        assertFalse(dir.exists());

        pack("level2", "a.bundle", 10);
        AabResControler.downloadAssets("level2");
        AabResControler.cancelDownload("level2");
        // Cancelling straight after the download request leaves a single code 6 line and nothing
        // from the download itself.
        assertEquals(Set.of(msg("level2", 6, "")), settle(1));

        File level3 = pack("level3", "a.bundle", 10).getParentFile().getParentFile();
        AabResControler.removeDownloadedAssets("level3");
        assertFalse(level3.exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void installTimePackGoesThroughItsDemandPack() throws Exception {
        // stands in for assets/install_modules ["level1"], which the APK does not carry
        ((List<String>) field("mInstallPacks").get(null)).add("level1");
        File file = pack("level1_demand", "level1_demand.bundle", 8);
        List<String> own = new ArrayList<>();
        // The test's own listener records the pack name followed by the status value, so status 1
        // for level1 is recorded as "level11"; Unity receives its messages as well.
        AppBundleHelper.downloadAssets("level1", (name, status, log) -> own.add(name + status.value));
        assertEquals(Set.of(msg("level1", 1, ""), msg("level1", 2, "1.0000"), msg("level1", 4, "")), settle(3));
        // A List, unlike the Unity set, also checks that the own listener saw 1, 2 and 4 in that
        // order.
        assertEquals(List.of("level11", "level12", "level14"), own);

        // A file named after the pack is served from the level1_demand pack written above.
        JSONObject path = new JSONObject(AabResControler.getAssetsPath("level1", "level1.bundle"));
        assertEquals(file.getAbsolutePath(), path.getString("path"));
        AabResControler.removeDownloadedAssets("level1");
        assertFalse(file.exists());
    }

    /**
     * Writes size zero bytes at assetpacks/<pack>/assetpack/<name> in the activity's files
     * directory and returns that file.
     */
    private File pack(String pack, String name, int size) throws Exception {
        File file = new File(game.getFilesDir(), "assetpacks/" + pack + "/assetpack/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static String msg(String pack, int code, String msg) {
        return "UnitySendMessage Assets.OnPack: {\"packName\":\"" + pack + "\",\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    /** Runs the posted steps and gives what reached the game once n messages have (a moment more for extras). */
    private static Set<String> settle(int n) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s, until at least n lines are logged; every "Unity"
        // line is counted, not only UnitySendMessage ones.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("Unity").size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The extra 50 ms lets any surplus message arrive, so that equality with the expected set
        // fails on extras.
        Thread.sleep(50);
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toSet());
    }

    /**
     * Opens a private static field of AppBundleHelper for reading and writing.
     */
    private static Field field(String name) throws Exception {
        Field f = AppBundleHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
