package com.lorrerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lorrerix.utils.SharedPreferenceUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the tests: starts the launcher, and opens each screen an activity
 * asks for, as the system would.
 */
public final class AppHost {

    /** How long the tests wait for the app's background work, on a slow machine too. */
    private static final long TIMEOUT_MS = 30000;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher (SplashScreen), lets its timer run and returns the screen it opens. */
    public static Activity launch() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        return next();
    }

    /**
     * The screen the app asked for last, created and resumed; waits for it while background work
     * runs. The intent reaches it through a Parcel, as the system delivers it.
     */
    public static Activity next() {
        Parcel parcel = Parcel.obtain();
        waitForIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        intent.setExtrasClassLoader(AppHost.class.getClassLoader());
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next intent the app started; waits for it while background work runs. */
    public static Intent waitForIntent() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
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

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
        }
    }

    /** The session LoginActivity saves for the seeded customer (1001, PIN 1234). */
    public static void loggedIn() {
        SharedPreferenceUtil.saveBooleanInSP(app(), "isloggedin", true);
        SharedPreferenceUtil.saveStringInSP(app(), "profileid", "1001");
        SharedPreferenceUtil.saveStringInSP(app(), "mid", "2687");
        SharedPreferenceUtil.saveStringInSP(app(), "pinval", "1234");
    }

    /** The app's message dialog the activity shows now (HotfindzDialogFragment), or null. */
    public static AlertDialog shownDialog(FragmentActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog_network_exit");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Taps a button of the message dialog the activity shows now. */
    public static void clickDialogButton(FragmentActivity activity, int which) {
        shownDialog(activity).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map of the activity's map fragment, once it is ready. */
    public static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null, "the map");
        return map[0];
    }

    /** The text the activity's view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the activity's field. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the activity's view. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
