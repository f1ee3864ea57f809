/*
 * Robolectric checks of the loyalty deals and cards, run against ReplacementServer with a
 * logged-in session and fine location granted before each check. openLoyaltyDeal and firstCard
 * build a list screen, poll until its adapter appears, check the row count and then open or read a
 * row. enterPin and submitPin drive the PIN dialog. Server state builds up within a check, so the
 * order of steps matters: redeemBasketOrder stamps a card before any screen reads it, and later
 * screens see codes made earlier. post sends requests straight through Jsonparse to set up or read
 * that state without a screen.
 */
package com.lorrerix;

import static com.lorrerix.AppHost.text;
import static com.lorrerix.AppHost.app;
import static com.lorrerix.AppHost.click;
import static com.lorrerix.AppHost.shownDialog;
import static com.lorrerix.AppHost.waitForIntent;
import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lorrerix.menuacts.MyLoyalityActivity;
import com.lorrerix.menuacts.loyality.CurrentOffersActivity;
import com.lorrerix.menuacts.loyality.ExpiredOffersActivity;
import com.lorrerix.menuacts.loyality.LoyaltyModifiedDetailsActivity;
import com.lorrerix.menuacts.loyality.LoyaltyWithMapDetailsActivity;
import com.lorrerix.menuacts.loyality.MyProfileActivity;
import com.lorrerix.menuacts.loyality.RedeemedActivity;
import com.lorrerix.parser.Jsonparse;
import com.lorrerix.utils.SharedPreferenceUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Loyalty deals, redeeming them with the PIN, the loyalty club and its cards, against the replacement service. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    /**
     * Card names seen on several screens: the groom card is a loyalty deal and a current card, and
     * the bath card is the expired card that gets redeemed.
     */
    private static final String GROOM_CARD = "Groom Card: 6th Groom Free";
    private static final String BATH_CARD = "Bath Card: 5th Bath Free";

    @Before
    public void startService() throws Exception {
        ReplacementServer.start();
        AppHost.loggedIn();
        // The details screens are checked for a map marker, and the permission is granted for
        // them.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void loyaltyDealsOfTheClinicOpenTheirDetails() {
        // Deal 0 of the two is the groom card, with its redeem button shown.
        LoyaltyDetailsActivity details = openLoyaltyDeal(0, 2);
        assertEquals(GROOM_CARD, text(details, R.id.textDealname));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnredeemlinear).getVisibility());
    }

    @Test
    public void fullCardDealIsRedeemedWithThePin() throws Exception {
        redeemBasketOrder("500001");   // its stamp fills the groom card
        // Registers a second customer through the service's register call; the reply must contain
        // Thanks.
        assertTrue(post("http://api.example/d/appservices/appregister.aspx?fn=Sam&mo=0400000002&pin=4321").contains("Thanks"));
        SharedPreferenceUtil.saveStringInSP(app(), "profileid", "1002");   // a customer with no card
        SharedPreferenceUtil.saveStringInSP(app(), "pinval", "4321");
        // With that customer's own PIN the server still refuses, shown by the datanotavailable
        // toast, and the code area stays hidden.
        LoyaltyDetailsActivity other = openLoyaltyDeal(0, 2);
        enterPin(other, "4321");
        waitUntil(() -> app().getString(R.string.datanotavailable).equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        assertEquals(View.GONE, other.findViewById(R.id.textRedeemcodelay).getVisibility());

        // Back to the default session, whose groom card the basket order filled.
        AppHost.loggedIn();
        LoyaltyDetailsActivity details = openLoyaltyDeal(0, 2);
        assertMarkerAt(details, new LatLng(-29.94, 151.73));
        assertEquals(1, ((AdapterView<?>) details.findViewById(R.id.qtysp)).getAdapter().getCount());   // its one reward
        enterPin(details, "1234");
        // Redemption answers asynchronously, so the code dialog is awaited before the code field
        // is read.
        waitUntil(() -> shownDialog(details) != null, "the redemption code");
        String code = text(details, R.id.textRedeem);
        // Six upper-case letters or digits, for example 4K7Q2Z.
        assertTrue(code, code.matches("[A-Z0-9]{6}"));
        // The dialog shows the redemptioncode string, one space, then the same code as the field.
        assertEquals(app().getString(R.string.redemptioncode) + " " + code, dialogMessage(details));

        // Reopening the deal shows the stored code and hides the redeem controls, so a card
        // redeems only once.
        LoyaltyDetailsActivity again = openLoyaltyDeal(0, 2);
        assertEquals(code, text(again, R.id.textRedeem));
        assertEquals(View.GONE, again.findViewById(R.id.btnredeemlinear).getVisibility());
    }

    @Test
    public void wrongPinOrAnUnfilledCardRedeemsNothing() {
        LoyaltyDetailsActivity details = openLoyaltyDeal(0, 2);
        // A PIN other than the session's stored one is refused with a toast at once, with no wait,
        // and the dialog stays open for another try.
        Dialog pin = enterPin(details, "9999");
        assertEquals(app().getString(R.string.entervalidpin), ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());

        // The right PIN on a card that is not full reaches the server, which refuses, so neither a
        // dialog nor a code appears.
        submitPin(pin, "1234");
        waitUntil(() -> app().getString(R.string.datanotavailable).equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        assertNull(shownDialog(details));
        assertEquals(View.GONE, details.findViewById(R.id.textRedeemcodelay).getVisibility());
    }

    @Test
    public void leavingWhileTheDealsLoadClosesTheLoadingDialog() {
        // AsyncTask work is held in a paused executor, so the load never finishes and the loading
        // dialog is still up at teardown.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());   // the request stays pending
        ActivityController<LoyaltyActivity> screen = Robolectric.buildActivity(LoyaltyActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Once the screen has gone through pause, stop and destroy, its loading dialog must no
        // longer be showing.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void loyaltyClubOpensTheCardListsAndTheProfile() {
        MyLoyalityActivity club = Robolectric.buildActivity(MyLoyalityActivity.class).setup().get();
        AdapterView<?> sections = club.findViewById(R.id.gv);
        // In the club grid, position 3 opens the profile, 1 the redeemed cards, 2 the list holding
        // the bath card and 0 the current cards.
        sections.performItemClick(null, 3, 3);
        // Only the intent's class is checked; the profile screen is not built.
        assertEquals(MyProfileActivity.class.getName(), waitForIntent().getComponent().getClassName());

        sections.performItemClick(null, 1, 1);
        RedeemedActivity redeemed = (RedeemedActivity) AppHost.next();
        waitUntil(() -> shownDialog(redeemed) != null, "the redeemed cards");
        // With nothing redeemed yet, the redeemed screen reports no deals in a dialog.
        assertEquals(app().getString(R.string.loyaltynodealsfound), dialogMessage(redeemed));

        sections.performItemClick(null, 2, 2);
        assertEquals(BATH_CARD, firstCard(AppHost.next(), 1));

        sections.performItemClick(null, 0, 0);
        Activity current = AppHost.next();
        assertEquals(GROOM_CARD, firstCard(current, 1));
        ((AdapterView<?>) current.findViewById(R.id.gv)).performItemClick(null, 0, 0);
        LoyaltyModifiedDetailsActivity card = (LoyaltyModifiedDetailsActivity) AppHost.next();
        // The current groom card reads 1 followed by the remainloyalty string, and its redeem
        // controls are hidden.
        assertEquals("1 " + app().getString(R.string.remainloyalty), text(card, R.id.textRemain));
        assertEquals(View.GONE, card.findViewById(R.id.btnredeemlinear).getVisibility());
    }

    @Test
    public void completedExpiredCardIsRedeemedWithItsNewCode() {
        Activity expired = Robolectric.buildActivity(ExpiredOffersActivity.class).setup().get();
        // Called for its wait and its count of one; the name is not needed.
        firstCard(expired, 1);
        ((AdapterView<?>) expired.findViewById(R.id.gv)).performItemClick(null, 0, 0);
        LoyaltyWithMapDetailsActivity card = (LoyaltyWithMapDetailsActivity) AppHost.next();
        assertMarkerAt(card, new LatLng(-29.87, 151.65));
        // The expired card shows a redeem button, and the code comes back in a dialog that repeats
        // the field's text.
        click(card, R.id.btnredeem);
        waitUntil(() -> shownDialog(card) != null, "the redemption code");
        String code = text(card, R.id.textRedeemcode);
        assertTrue(code, code.matches("[A-Z0-9]{6}"));
        assertEquals(app().getString(R.string.redemptioncode) + " " + code, dialogMessage(card));
        assertEquals(View.GONE, card.findViewById(R.id.btnredeemlinear).getVisibility());

        // After redemption, the bath card is the only card on the redeemed list.
        assertEquals(BATH_CARD, firstCard(Robolectric.buildActivity(RedeemedActivity.class).setup().get(), 1));
    }

    @Test
    public void redeemedBasketDealStampsTheCardWhichRedeemsOnce() throws Exception {
        redeemBasketOrder("500001");
        Activity current = Robolectric.buildActivity(CurrentOffersActivity.class).setup().get();
        firstCard(current, 2);   // the groom card, and a food card begun by the same stamp
        ((AdapterView<?>) current.findViewById(R.id.gv)).performItemClick(null, 1, 1);
        // Row 1 is the groom card, now full, so its remaining count is hidden and View deal leads
        // to the redemption code.
        LoyaltyModifiedDetailsActivity card = (LoyaltyModifiedDetailsActivity) AppHost.next();
        assertEquals(GROOM_CARD, text(card, R.id.textDealname));
        assertEquals(View.GONE, card.findViewById(R.id.textRemain).getVisibility());
        click(card, R.id.btnViewdeal);
        waitUntil(() -> shownDialog(card) != null, "the redemption code");
        assertTrue(text(card, R.id.textRedeem).matches("[A-Z0-9]{6}"));

        // A second redeem of the stamped order returns an empty JSON array, which shows the card
        // redeems once.
        assertEquals("[]", post("http://api.example/d/appservices/apployaltycard.aspx?doid=500005&action=redeem&q=1"));
    }

    /** Opens the loyalty deals as Home does and taps the deal at index; count deals are expected. */
    private static LoyaltyDetailsActivity openLoyaltyDeal(int index, int count) {
        // Builds the loyalty deals screen directly, with the session set in startService.
        LoyaltyActivity screen = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        AdapterView<?> grid = screen.findViewById(R.id.gv);
        // The deals load asynchronously, and the adapter stays null until they arrive.
        waitUntil(() -> grid.getAdapter() != null, "the loyalty deals");
        assertEquals(count, grid.getAdapter().getCount());
        // A fresh row view is built for the index, and its header, the part that opens the
        // details, is clicked.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.linearHeaderLayout).performClick();
        return (LoyaltyDetailsActivity) AppHost.next();
    }

    /** Waits for the screen's list of cards, checks its size and returns the first card's name. */
    private static String firstCard(Activity screen, int count) {
        AdapterView<?> list = screen.findViewById(R.id.gv);
        waitUntil(() -> list.getAdapter() != null, "the loyalty cards");
        assertEquals(count, list.getAdapter().getCount());
        // The row is inflated straight from the adapter, so reading its name needs no layout pass.
        return viewText(list.getAdapter().getView(0, null, list), R.id.textDealname);
    }

    /** Taps Redeem and enters the PIN in the dialog it opens; returns the dialog. */
    private static Dialog enterPin(LoyaltyDetailsActivity details, String pin) {
        click(details, R.id.btnRedeem);
        // Uses the dialog that Redeem shows, taken as the latest dialog Robolectric recorded.
        return submitPin(ShadowDialog.getLatestDialog(), pin);
    }

    /**
     * Returns the same dialog, so callers can check that it still shows or submit again.
     */
    private static Dialog submitPin(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText(pin);
        dialog.findViewById(R.id.login).performClick();
        return dialog;
    }

    /**
     * Requires exactly one marker within 1e-6 degrees of the point, on the map that AppHost.map
     * finds for the screen.
     */
    private static void assertMarkerAt(FragmentActivity screen, LatLng where) {
        GoogleMap map = AppHost.map(screen);
        assertEquals(1, map.getMarkers().size());
        assertEquals(where.latitude, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(where.longitude, map.getMarkers().get(0).getPosition().longitude, 1e-6);
    }

    /** Redeems a basket order as the basket screen does (quantity 1). */
    private static void redeemBasketOrder(String orderId) throws Exception {
        // Redeems at quantity 1 and expects a reply containing res.
        assertTrue(post("http://service.example/d/appservices/appdealservice.aspx?doid=" + orderId + "&action=redeem&q=1").contains("res"));
    }

    private static String post(String url) throws Exception {
        // Posts with an empty parameter list and reads the whole body as UTF-8; the stream is
        // closed even when reading fails.
        try (InputStream in = new Jsonparse().postResponse(url, new ArrayList<>())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String dialogMessage(FragmentActivity screen) {
        // Reads the standard message view of the dialog shownDialog gives for the screen; callers
        // await that dialog first, as shownDialog can return null.
        return viewText(shownDialog(screen).getWindow().getDecorView(), android.R.id.message);
    }

    private static String viewText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
