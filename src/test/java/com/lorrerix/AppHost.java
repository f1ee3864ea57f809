package com.lorrerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the tests: starts the launcher, and opens each screen an activity
 * asks for, as the system would.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher (SplashScreen), lets its timer run and returns the screen it opens. */
    public static Activity launch() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        return next(5000);
    }

    /** The screen the app asked for last, created and resumed; waits up to timeoutMs for it. */
    public static Activity next(long timeoutMs) {
        Intent intent = waitForIntent(timeoutMs);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next intent the app started; waits up to timeoutMs while background work runs. */
    public static Intent waitForIntent(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen was started");
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
