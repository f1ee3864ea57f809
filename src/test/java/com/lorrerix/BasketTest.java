/*
 * Exercises the basket screens against ReplacementServer, with the seeded session from
 * AppHost.loggedIn saved before every test. basket() opens BasketActivity and waits until its
 * current tab lists only the collar deal. deals() reads the deal names from the list's adapter
 * rows, and tapRow() taps a row's header, after which AppHost.next or waitForIntent picks up the
 * screen that was started. Dialogs are read through AppHost.shownDialog and ShadowDialog, and
 * ReplacementServer.state exposes the extension requests the service recorded.
 */
package com.lorrerix;

import static com.lorrerix.AppHost.text;
import static com.lorrerix.AppHost.app;
import static com.lorrerix.AppHost.click;
import static com.lorrerix.AppHost.clickDialogButton;
import static com.lorrerix.AppHost.map;
import static com.lorrerix.AppHost.next;
import static com.lorrerix.AppHost.shownDialog;
import static com.lorrerix.AppHost.waitForIntent;
import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrerix.menuacts.BasketActivity;
import com.lorrerix.menuacts.BasketExpiredDetailsActivity;
import com.lorrerix.menuacts.MybasketDetailsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My basket: its tabs, other merchants' deals, redeem with the PIN and asking to extend. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {

    /**
     * The only deal in the current tab at the start; after it is redeemed it is looked up in the
     * redeemed tab.
     */
    private static final String COLLAR = "Reflective Dog Collar";

    @Before
    public void startService() throws Exception {
        ReplacementServer.start();
        // Saves the session into shared preferences, so screens that need a login load the
        // customer's own reservations.
        AppHost.loggedIn();
    }

    @Test
    public void tabsShowTheReservationsByStatus() {
        BasketActivity basket = basket();
        click(basket, R.id.btnexpired);
        // The wait compares whole lists, so an extra or missing row keeps it waiting until the
        // timeout.
        waitUntil(() -> deals(basket).equals(List.of("Flea Treatment 3 Pack")), "the expired tab");
        click(basket, R.id.btnredeem);
        waitUntil(() -> deals(basket).equals(List.of("Cat Food Variety Box")), "the redeemed tab");
    }

    @Test
    public void otherMerchantsDealsOpenFromTheBasketFooterAndLoyalty() {
        ListAdapter rows = ((ListView) basket().findViewById(R.id.gv)).getAdapter();
        // The adapter's last row is the footer that leads to other merchants' deals. getView
        // builds a fresh row view, and its click listener is fired directly.
        rows.getView(rows.getCount() - 1, null, null).performClick();
        Activity other = next();
        waitUntil(() -> deals(other).equals(List.of("Full Groom Special")), "the other merchants' deals");

        LoyaltyActivity loyalty = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        // Loyalty's reply may bring either a message dialog or a filled list, so the wait ends on
        // whichever comes first.
        waitUntil(() -> shownDialog(loyalty) != null || ((AdapterView<?>) loyalty.findViewById(R.id.gv)).getAdapter() != null,
                "the loyalty deals' reply");
        click(loyalty, R.id.otherMerchantDealsLayout);
        // Only the intent is checked, so the other merchants' screen is not created here.
        assertEquals(BasketOtherMerchantsActivity.class.getName(), waitForIntent().getComponent().getClassName());
    }

    @Test
    public void redeemChecksThePinThenShowsTheCodeAndTheBasketListsItRedeemed() {
        tapRow(basket(), 0);
        MybasketDetailsActivity details = (MybasketDetailsActivity) next();
        // A single entry, so for this deal the quantity runs from 1 to a limit of 1.
        assertEquals("quantities 1 to the limit", 1, ((Spinner) details.findViewById(R.id.qtysp)).getCount());
        // Without the location permission only the store gets a marker, so exactly one is
        // expected.
        assertEquals("the store is marked with no location permission", 1, map(details).getMarkers().size());
        click(details, R.id.btnRedeem);
        Dialog pin = ShadowDialog.getLatestDialog();
        enterPin(pin, "9999");
        // 9999 is not the saved PIN, so a toast rejects it.
        assertEquals(app().getString(R.string.entervalidpin), ShadowToast.getTextOfLatestToast());
        // The PIN dialog is still the latest dialog, so no progress dialog for a redeem request
        // was opened.
        assertSame("no redeem request", pin, ShadowDialog.getLatestDialog());
        enterPin(pin, "1234");
        waitUntil(() -> shownDialog(details) != null, "the redemption code");
        String code = text(details, R.id.textRedeem);
        // The code is six characters, each a capital letter or a digit, as shown on the details
        // screen.
        assertTrue(code, code.matches("[A-Z0-9]{6}"));
        assertEquals(app().getString(R.string.redemptioncode) + " " + code, message(shownDialog(details)));

        // Confirming the code dialog reopens the basket.
        clickDialogButton(details, DialogInterface.BUTTON_POSITIVE);
        BasketActivity basket = (BasketActivity) next();
        waitUntil(() -> shownDialog(basket) != null, "the emptied current tab");
        // The current tab is now empty, which the screen reports in a message dialog while showing
        // the other merchants' footer.
        assertEquals(app().getString(R.string.nocurrentbasketdealsmsg), message(shownDialog(basket)));
        assertEquals(View.VISIBLE, basket.findViewById(R.id.otherMerchantDealsLayout).getVisibility());
        // The message is dismissed before switching tabs.
        clickDialogButton(basket, DialogInterface.BUTTON_POSITIVE);
        click(basket, R.id.btnredeem);
        waitUntil(() -> deals(basket).contains(COLLAR), "the redeemed tab");
        // indexOf finds the collar's row among the redeemed deals, and its details must show the
        // same code.
        tapRow(basket, deals(basket).indexOf(COLLAR));
        assertEquals(code, text(next(), R.id.textRedeem));
    }

    @Test
    public void extensionRequestSendsThePickedDate() throws Exception {
        BasketActivity basket = basket();
        click(basket, R.id.btnexpired);
        waitUntil(() -> deals(basket).equals(List.of("Flea Treatment 3 Pack")), "the expired tab");
        tapRow(basket, 0);
        ActivityController<BasketExpiredDetailsActivity> screen =
                Robolectric.buildActivity(BasketExpiredDetailsActivity.class, waitForIntent()).setup();
        BasketExpiredDetailsActivity expired = screen.get();
        click(expired, R.id.btnextension);
        // Asking to extend before any date is picked gives only a toast.
        assertEquals(app().getString(R.string.datecannotempty), ShadowToast.getTextOfLatestToast());

        click(expired, R.id.datepicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so MARCH is 2. The field shows the date as 09/03/2031,
        // while the request must carry 2031-03-09.
        picker.updateDate(2031, Calendar.MARCH, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the picker's date-set callback update the field.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09/03/2031", text(expired, R.id.datepicker));
        click(expired, R.id.btnextension);
        waitUntil(() -> "Your extension request has been sent to the merchant".equals(ShadowToast.getTextOfLatestToast()),
                "the service's answer");
        String asked = ReplacementServer.state("extensions");
        // The recorded requests must hold the expired deal's id and the picked date in
        // year-month-day form.
        assertTrue(asked, asked.contains("\"doid\":\"500003\"") && asked.contains("\"date\":\"2031-03-09\""));
        assertFalse("the empty date was not sent", asked.contains("\"ed\":\"\""));

        click(expired, R.id.btnextension);
        // A third send is started, and its dialog is captured before the screen is torn down.
        Dialog sending = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        // Destroying the screen while the request runs must close its dialog too.
        assertFalse("the dialog goes with the screen", sending.isShowing());
    }

    /** The basket as the menu opens it, its current tab loaded. */
    private static BasketActivity basket() {
        // Built with no intent, as the menu opens it.
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        waitUntil(() -> deals(basket).equals(List.of(COLLAR)), "the current tab");
        return basket;
    }

    /** The deal names the screen's list shows (none while the list is hidden). */
    private static List<String> deals(Activity screen) {
        ListView list = screen.findViewById(R.id.gv);
        ListAdapter rows = list.getAdapter();
        List<String> names = new ArrayList<>();
        // The condition is checked on every pass, so a hidden list or a missing adapter gives an
        // empty list, and rows without a deal name, such as the footer, are skipped.
        for (int i = 0; list.getVisibility() == View.VISIBLE && rows != null && i < rows.getCount(); i++) {
            TextView name = rows.getView(i, null, list).findViewById(R.id.textDealname);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.gv);
        // Taps the header of a freshly built row view; that row's listener starts the details
        // screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.linearHeaderLayout).performClick();
    }

    private static void enterPin(Dialog pin, String value) {
        ((EditText) pin.findViewById(R.id.edtPassword)).setText(value);
        pin.findViewById(R.id.login).performClick();
        // Running the looper lets the work posted by the click take effect before the caller
        // asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // Reads the AlertDialog's message view by the platform id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
