/*
 * Drives the registration, login, PIN reset and forgotten-PIN screens under Robolectric against
 * ReplacementServer, which is started before every test. Screens are built with Robolectric, then
 * filled and tapped through the AppHost helpers. Replies come from background work, so waitUntil
 * runs the main looper until the screen finishes or a toast appears. The login and logsIn helpers
 * turn one login attempt into a yes or no answer, which later checks use to find out which mobile
 * and PIN pair the service now accepts. ReplacementServer.state exposes the recorded requests and
 * the SMS outbox for the assertions.
 */
package com.lorrerix;

import static com.lorrerix.AppHost.app;
import static com.lorrerix.AppHost.click;
import static com.lorrerix.AppHost.type;
import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lorrerix.utils.SharedPreferenceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, reset and recover the PIN, against the replacement service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Mobile and PIN of the account that tests use without registering it first, so the service
     * must already hold this pair.
     */
    private static final String SEED_MOBILE = "0400000001";
    private static final String SEED_PIN = "1234";

    @Before
    public void startService() throws Exception {
        ReplacementServer.start();
    }

    @Test
    public void registeredCustomerCanLogIn() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // type and click look them up.
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fillRegistration(screen, "0411222333", "4321", "4321");
        click(screen, R.id.register);
        // The reply arrives from background work, so the test waits for the screen to finish
        // instead of asserting right after the click; with no reply, waitUntil fails after its
        // timeout.
        waitUntil(screen::isFinishing, "registration to close the screen");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Thanks for registering with us."));

        // A login with the new pair shows that the service stored the account, not only that the
        // screen closed.
        assertTrue(logsIn("0411222333", "4321"));
        // A plain substring search over the whole request record: any "pin=" text in it fails the
        // test.
        assertFalse("the PIN goes in the form body only", ReplacementServer.state("requests").contains("pin="));
    }

    @Test
    public void emailWithSubdomainDigitsHyphenAndCapitalsRegisters() {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fillRegistration(screen, "0411222444", "4321", "4321");
        // Overwrites the default email from fillRegistration; the test passes only if the form
        // accepts this address and the screen closes.
        type(screen, R.id.emailaddress_value, "Sam.Lee@Vet-2.Mail.example");
        click(screen, R.id.register);
        waitUntil(screen::isFinishing, "registration to close the screen");
    }

    @Test
    public void differingPinsShowTheirMessageAndSendNothing() {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The two PINs differ only in their last digit.
        fillRegistration(screen, "0411999888", "4321", "4322");
        click(screen, R.id.register);
        assertEquals(app().getString(R.string.pinAndConfirmPinNotMatch), ShadowToast.getTextOfLatestToast());
        // No dialog of any kind is taken as the sign that no request was started.
        assertNull("no request is sent", ShadowDialog.getLatestDialog());
        // The mobile stays unknown to the service, so logging in with it fails.
        assertFalse(logsIn("0411999888", "4321"));
    }

    @Test
    public void loginSavesTheSessionAndOpensHome() {
        LoginActivity screen = login(SEED_MOBILE, SEED_PIN);
        waitUntil(screen::isFinishing, "login to finish");
        // getNextStartedActivity returns the first intent started since the last call, which must
        // be for HomeActivity.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The session keys LoginActivity saves; the default of false makes a missing flag fail the
        // check.
        assertTrue(SharedPreferenceUtil.getBooleanFromSP(app(), "isloggedin", false));
        assertEquals("1001", SharedPreferenceUtil.getStringFromSP(app(), "profileid"));
        assertEquals("2687", SharedPreferenceUtil.getStringFromSP(app(), "mid"));
        assertEquals(SEED_PIN, SharedPreferenceUtil.getStringFromSP(app(), "pinval"));
    }

    @Test
    public void wrongPinShowsFailureAndStays() {
        LoginActivity screen = login(SEED_MOBILE, "9999");
        // login() cleared earlier toasts, so any toast here is this attempt's reply.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, "the login reply");
        assertEquals(app().getString(R.string.loginunsuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(SharedPreferenceUtil.getBooleanFromSP(app(), "isloggedin", false));
    }

    @Test
    public void resetPinReplacesTheOldPin() throws Exception {
        ResetPinActivity screen = Robolectric.buildActivity(ResetPinActivity.class).setup().get();
        type(screen, R.id.mobilenumber_value, SEED_MOBILE);
        type(screen, R.id.oldpin_value, SEED_PIN);
        type(screen, R.id.newpin_value, "5678");
        type(screen, R.id.confirmpin_value, "5678");
        click(screen, R.id.submit);
        waitUntil(screen::isFinishing, "the reset to close the screen");

        // Each logsIn builds a fresh LoginActivity. The new PIN must work and the old one must now
        // be refused.
        assertTrue(logsIn(SEED_MOBILE, "5678"));
        assertFalse(logsIn(SEED_MOBILE, SEED_PIN));
        assertFalse("the PINs go in the form body only", ReplacementServer.state("requests").contains("pin="));
    }

    @Test
    public void forgottenPinIsReplacedAndSent() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-PIN link opens a dialog instead of a screen, so the dialog's views are
        // used directly.
        click(screen, R.id.textViewForgotPwd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edtMobileForgotPwd)).setText(SEED_MOBILE);
        dialog.findViewById(R.id.submitForgotPwd).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, "the service's answer");
        String shown = ShadowToast.getTextOfLatestToast();
        // The shown text doubles as the assertion message, so a failure prints what the service
        // said.
        assertTrue(shown, shown.toLowerCase().contains("pin"));

        // find() takes the first "PIN is " followed by four digits in the outbox; group 1 is the
        // new PIN used in the next login.
        Matcher sms = Pattern.compile("PIN is (\\d{4})").matcher(ReplacementServer.state("outbox"));
        assertTrue("an SMS with the new PIN", sms.find());
        assertTrue(logsIn(SEED_MOBILE, sms.group(1)));
        assertFalse(logsIn(SEED_MOBILE, SEED_PIN));
    }

    /**
     * Name, email and address are fixed; only the mobile and both PINs vary, so each test can
     * register a mobile of its own.
     */
    private static void fillRegistration(Activity screen, String mobile, String pin, String confirm) {
        type(screen, R.id.firstname_value, "Sam");
        type(screen, R.id.lastname_value, "Lee");
        type(screen, R.id.emailaddress_value, "sam.lee@mail.example");
        type(screen, R.id.mobilenumber_value, mobile);
        type(screen, R.id.pin_value, pin);
        type(screen, R.id.confirmpin_value, confirm);
        type(screen, R.id.address_value, "3 Bourke Street, Inverell");
    }

    private static LoginActivity login(String mobile, String pin) {
        // Clearing toasts first lets a waiting caller tell this attempt's reply apart from earlier
        // ones; the method itself does not wait.
        ShadowToast.reset();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.edtMobile, mobile);
        type(screen, R.id.edtPin, pin);
        click(screen, R.id.btnLogin);
        return screen;
    }

    /** Logs in through the login screen: true when it opens Home, false on the failure message. */
    static boolean logsIn(String mobile, String pin) {
        LoginActivity screen = login(mobile, pin);
        // The wait ends on either outcome, success closing the screen or failure showing a toast,
        // and isFinishing then tells which one it was.
        waitUntil(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null, "the login reply");
        return screen.isFinishing();
    }
}
