/*
 * Tests MyProfileActivity's edit-profile and subscriptions tabs against the replacement service
 * that ReplacementServer runs before each test. Each test opens the screen through openProfile,
 * drives fields and buttons through the AppHost helpers, then checks toasts, stored preferences
 * and the requests the service recorded. Opening a fresh screen after a change checks that the
 * service stored the change, not just the form. openSubscriptions and flags read the subscriptions
 * list, where each row's three check boxes become a string such as "110".
 */
package com.lorrerix;

import static com.lorrerix.AppHost.text;
import static com.lorrerix.AppHost.app;
import static com.lorrerix.AppHost.click;
import static com.lorrerix.AppHost.type;
import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrerix.menuacts.loyality.MyProfileActivity;
import com.lorrerix.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen's two tabs, edit profile and subscriptions, against the replacement service. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void startService() throws Exception {
        // start stops any running service process and starts a new one, so each test begins from
        // the service's initial data rather than the last test's edits.
        ReplacementServer.start();
        AppHost.loggedIn();
    }

    @Test
    public void profileIsShownEditedAndShownAgain() throws Exception {
        MyProfileActivity screen = openProfile();
        assertEquals("Morgan", text(screen, R.id.lastnameEdt));
        assertEquals("0400000001", text(screen, R.id.mobilenumEdt));
        assertEquals("alex.morgan@mail.example", text(screen, R.id.emailEdt));
        assertEquals("7 Meade Street, Glen Innes NSW 2370", text(screen, R.id.locationEdt));
        assertEquals("5", text(screen, R.id.birthmonthEdt));
        assertEquals("1985", text(screen, R.id.birthyearEdt));
        assertEquals("1234", text(screen, R.id.pinEdt));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.genderEdt)).getSelectedItemPosition());

        type(screen, R.id.lastnameEdt, "Reed");
        type(screen, R.id.pinEdt, "5678");
        // Month 13 is out of range, so the save must be refused with the BirthproperMonth toast.
        type(screen, R.id.birthmonthEdt, "13");
        // The dialog captured here must still be the latest one after the save, which the test
        // takes to mean no request dialog was opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        click(screen, R.id.save);
        assertEquals(app().getString(R.string.BirthproperMonth), ShadowToast.getTextOfLatestToast());
        assertSame("nothing is sent", loading, ShadowDialog.getLatestDialog());

        type(screen, R.id.birthmonthEdt, "11");
        type(screen, R.id.emailEdt, "Alex.Morgan@Mail2.clinic-vet.example");
        ((Spinner) screen.findViewById(R.id.genderEdt)).setSelection(1);
        click(screen, R.id.save);
        // The update's answer comes after click returns, so the test polls for the success toast
        // instead of checking it at once.
        waitUntil(() -> app().getString(R.string.updatesuccess).equals(ShadowToast.getTextOfLatestToast()), "the update");
        assertEquals("the redeem screens check the new PIN", "5678", SharedPreferenceUtil.getStringFromSP(app(), "pinval"));
        // state returns the service's recorded requests as JSON text; this is a plain substring
        // check over all of them.
        assertFalse("the PIN goes in the form body only", ReplacementServer.state("requests").contains("pw="));

        // A new activity loads the profile from the service again, so these values prove the
        // update was stored there.
        MyProfileActivity again = openProfile();
        assertEquals("Reed", text(again, R.id.lastnameEdt));
        assertEquals("11", text(again, R.id.birthmonthEdt));
        assertEquals("Alex.Morgan@Mail2.clinic-vet.example", text(again, R.id.emailEdt));
        assertEquals("5678", text(again, R.id.pinEdt));
        assertEquals(1, ((Spinner) again.findViewById(R.id.genderEdt)).getSelectedItemPosition());
    }

    @Test
    public void subscriptionTapChangesThatRowInTheService() {
        MyProfileActivity screen = openProfile();
        ListView list = openSubscriptions(screen);
        assertEquals("Tableland Vet Care", ((TextView) list.getChildAt(0).findViewById(R.id.titleTxt)).getText().toString());
        // The order is SMS, email, push, so "110" means SMS and email on and push off.
        assertEquals("sms email push", "110", flags(list.getChildAt(0)));
        assertEquals("Northside Grooming", ((TextView) list.getChildAt(1).findViewById(R.id.titleTxt)).getText().toString());
        assertEquals("100", flags(list.getChildAt(1)));

        // Tapping push on the second row should turn "100" into "101" and leave the first row at
        // "110".
        list.getChildAt(1).findViewById(R.id.pushCheckBox).performClick();
        waitUntil(() -> "Subscription updated successfully".equals(ShadowToast.getTextOfLatestToast()), "the subscription update");

        list = openSubscriptions(screen);
        assertEquals("110", flags(list.getChildAt(0)));
        assertEquals("101", flags(list.getChildAt(1)));
    }

    private static MyProfileActivity openProfile() {
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // An empty first name means the profile answer has not yet filled the form.
        waitUntil(() -> !text(screen, R.id.firstnameEdt).isEmpty(), "the profile");
        assertEquals("Alex", text(screen, R.id.firstnameEdt));
        return screen;
    }

    private static ListView openSubscriptions(MyProfileActivity screen) {
        ListView list = screen.findViewById(R.id.list);
        // Without this earlier adapter, the second open would return at once with the old rows
        // still in the list.
        Object before = list.getAdapter();
        click(screen, R.id.btnSubscriptions);
        // Two children is the number of subscriptions the service starts with.
        waitUntil(() -> list.getAdapter() != before && list.getChildCount() == 2, "the subscriptions");
        return list;
    }

    /** The row's SMS, email and push boxes as 1/0. */
    private static String flags(View row) {
        // A row with only SMS checked yields "100".
        String s = "";
        for (int id : new int[] {R.id.smsCheckBox, R.id.emailCheckBox, R.id.pushCheckBox}) {
            s += ((CheckBox) row.findViewById(id)).isChecked() ? "1" : "0";
        }
        return s;
    }
}
