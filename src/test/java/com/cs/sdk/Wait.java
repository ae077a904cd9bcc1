package com.cs.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the Robolectric tests share: bounded waiting, and clearing the SDK's cached statics. */
public final class Wait {
    private Wait() {
    }

    /** Runs what was posted to the main looper until done holds; fails after about 5 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not reached within 5 s", done.getAsBoolean());
    }

    /** Sets a static field to null, e.g. a value cached from an earlier test's application. */
    public static void clearStatic(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
