/*
 * Launches the app through AppHost.launch and checks which activity follows the splash screen: the
 * login screen with nothing stored, the home screen once isloggedin is true.
 */
package com.lorrerix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorrerix.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstLaunchOpensLogin() {
        Activity next = AppHost.launch();
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void loggedInLaunchOpensHome() {
        // This is set before launch, so the splash screen finds it when it decides.
        SharedPreferenceUtil.saveBooleanInSP(AppHost.app(), "isloggedin", true);
        Activity next = AppHost.launch();
        assertEquals(HomeActivity.class, next.getClass());
    }
}
