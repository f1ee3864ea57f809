/*
 * Robolectric checks of the deal screens: the offers grid and its category search, deal details
 * with their image slider, choice spinners and map marker, reserving, enquiring and buying, the
 * store list, deals near a picked place, business search, the logged-out deals near the device,
 * and row reuse in three adapters. Before each check ReplacementServer starts and fine location is
 * granted; checks that need a session call loggedIn, and the rest run logged out. Screens are
 * reached as a user reaches them: view builds each grid row from the adapter and clicks View deal
 * on the match, and AppHost.next yields the opened screen. Outcomes are read from toasts, from
 * dialogs accepted through confirm, and from the server's records through state, get and
 * basketOrder.
 */
package com.lorrerix;

import static com.lorrerix.AppHost.text;
import static com.lorrerix.AppHost.app;
import static com.lorrerix.AppHost.click;
import static com.lorrerix.AppHost.clickDialogButton;
import static com.lorrerix.AppHost.loggedIn;
import static com.lorrerix.AppHost.map;
import static com.lorrerix.AppHost.shownDialog;
import static com.lorrerix.AppHost.waitForIntent;
import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrerix.adapter.GetBusinessDealsAdapter;
import com.lorrerix.adapter.GetLoyaltyAdapter;
import com.lorrerix.adapter.GetMybasketAdapter;
import com.lorrerix.menuacts.BasketActivity;
import com.lorrerix.menuacts.CartActivity;
import com.lorrerix.menuacts.FindBusinessActivity;
import com.lorrerix.menuacts.GetHotFindzDetailsActivity;
import com.lorrerix.menuacts.GetInnerBusinessDealsDetailsActivity;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.menuacts.HotFindzActivity;
import com.lorrerix.menuacts.HotbuyzActivity;
import com.lorrerix.menuacts.MenuactBusinessDealActivity;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.model.LoyalityModel;
import com.lorrerix.model.MybasketModel;
import com.lorrerix.utils.SharedPreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Offers: browse, details, reserve, enquire, buy, stores, Hot Findz, find a business, public preview. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * The toast after a reservation; one check compares only its start, the others the whole text.
     */
    private static final String RESERVED = "Deal reserved successfully.";

    @Before
    public void startService() throws Exception {
        ReplacementServer.start();
        // the user lets the app use the device's location, for deals near a place and the maps'
        // my-location layer
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void offersShowAllDealsThenTheChosenCategory() {
        loggedIn();
        HotbuyzActivity screen = Robolectric.buildActivity(HotbuyzActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter() != null, "all deals");
        // Five deals while no category is chosen.
        assertEquals(5, grid.getAdapter().getCount());

        // The first suggestion for Gro narrows the grid to its category's one deal.
        pickSuggestion(screen, "Gro");
        waitUntil(() -> names(grid).equals("Puppy Wash and Clip;"), "the Grooming deals");
        // a tap on the shown suggestion while a newer query is still being filtered
        SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
        // A newer query is filtered but its result is not shown; a tap on row 0 must still pick
        // the suggestion on screen, so the stored category stays Grooming.
        search.getSuggestionsAdapter().runQueryOnBackgroundThread("Hea");
        find(search, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Grooming", SharedPreferenceUtil.getStringFromSP(screen, "Categoryname"));

        // The category picked for Boa has no deals, so a dialog says so and the grid is hidden.
        pickSuggestion(screen, "Boa");
        waitUntil(() -> shownDialog(screen) != null, "the no-deals dialog");
        assertEquals(app().getString(R.string.dialog_nodeals), message(screen));
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void offerDetailsShowSliderChoicesAndMarker() {
        // the deal's place is marked for a user who keeps the device's location to themselves too
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity details = openOffer("Reflective Dog Collar");
        ViewPager slider = details.findViewById(R.id.view_pager);
        // Two images, so the slider's page count and the total-count label agree.
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals("2", text(details, R.id.totalImgCountTV));
        // Five seconds of looper time move the slider on its own from image 0 to image 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("the slider moves on", 1, slider.getCurrentItem());
        // An up touch on the slider counts as a tap, after which five more seconds leave it on
        // image 1.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("a tapped image stays 10 s", 1, slider.getCurrentItem());

        // Each spinner lists its heading first, then the choices.
        assertEquals("Color;Red;Blue;Black;", items(details.findViewById(R.id.spinnercolor)));
        assertEquals("Size;S;M;L;", items(details.findViewById(R.id.spinnersize)));
        // The marker carries the deal's address as its title and sits at its coordinates.
        Marker marker = map(details).getMarkers().get(0);
        assertEquals("3 Bourke Street, Inverell NSW 2360", marker.getTitle());
        assertEquals(-29.87, marker.getPosition().latitude, 1e-6);
        assertEquals(151.65, marker.getPosition().longitude, 1e-6);
    }

    @Test
    public void reservedOfferKeepsItsOneChoiceAndSecondReserveOffersTheBasket() throws Exception {
        FragmentActivity details = openOffer("Premium Dog Food 10kg");
        ((Spinner) details.findViewById(R.id.spinnercolor)).setSelection(2);
        // Choice 2 is picked, and idling lets the spinner's selection listener run before Reserve
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        click(details, R.id.btngetitnow);
        // confirm waits for the app's dialog and presses its positive button.
        confirm(details);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(RESERVED), "the reservation");
        // The stored order keeps the one chosen attribute, Flavour-Lamb.
        assertEquals("Flavour-Lamb", basketOrder("100001").get("Attributes").getAsString());

        // A second reserve brings two dialogs: the first is accepted as before, the second says
        // the deal is already there, and accepting that one opens the basket.
        click(details, R.id.btngetitnow);
        confirm(details);
        assertTrue(confirm(details).startsWith(app().getString(R.string.dealalreadyexist)));
        assertEquals(BasketActivity.class.getName(), waitForIntent().getComponent().getClassName());
    }

    @Test
    public void enquiryIsRecordedForTheCustomerAndDeal() throws Exception {
        FragmentActivity details = openOffer("Annual Health Check");
        // This deal's button reads Enquire.
        assertEquals("Enquire", text(details, R.id.btngetitnow));
        click(details, R.id.btngetitnow);
        confirm(details);
        // The enquiry is sent asynchronously; once the server records it, the record must pair
        // deal 100002 with customer 1001.
        waitUntil(() -> state("enquiries").contains("100002"), "the enquiry");
        assertTrue(state("enquiries").contains("\"di\":\"100002\",\"ci\":\"1001\""));
    }

    @Test
    public void buyNowOpensThePurchasePageOfTheDeal() throws Exception {
        FragmentActivity details = openOffer("Puppy Wash and Clip");
        // This deal's button reads Buy Now.
        assertEquals("Buy Now", text(details, R.id.btngetitnow));
        click(details, R.id.btngetitnow);
        confirm(details);
        Activity cart = AppHost.next();
        assertEquals(CartActivity.class, cart.getClass());
        // The cart's web view loads the purchase page for deal 100003 and customer 1001, and
        // fetching that URL from the server must return the deal's buy page.
        String url = shadowOf((WebView) cart.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://app.example/m/cart?di=100003&ci=1001", url);
        assertTrue(get(url).contains("Buy Puppy Wash and Clip"));
    }

    @Test
    public void storesOpenTheirDealsAndTheirCategorySearch() {
        loggedIn();
        HotbuyzLocationActivity stores = Robolectric.buildActivity(HotbuyzLocationActivity.class).setup().get();
        ExpandableListView list = stores.findViewById(R.id.expandableLV);
        waitUntil(() -> list.getExpandableListAdapter() != null, "the stores");
        // Two groups, Clinics with two stores and then Retail stores.
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("Clinics", groups.getGroup(0));
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals("Retail stores", groups.getGroup(1));
        // Child 0 of group 1 is built from the adapter and its row layout clicked, which opens
        // that store's screen.
        groups.getChildView(1, 0, true, null, list).findViewById(R.id.locationDealRL).performClick();

        Activity store = AppHost.next();
        assertEquals(LocationStoresActivity.class, store.getClass());
        GridView grid = store.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter() != null, "the store's deals");
        // The store's three deals in the server's order; the category search then narrows them to
        // one.
        assertEquals("Premium Dog Food 10kg;Reflective Dog Collar;Cat Food Variety Box;", names(grid));
        pickSuggestion(store, "Hea");
        waitUntil(() -> names(grid).equals("Annual Health Check;"), "the Health Checks deals");
    }

    @Test
    public void hotFindzShowsDealsNearAPickedPlaceAndReservesOneFromTheMap() throws Exception {
        loggedIn();
        HotFindzActivity screen = Robolectric.buildActivity(HotFindzActivity.class).setup().get();
        AutoCompleteTextView place = screen.findViewById(R.id.location_value);
        waitUntil(() -> place.getAdapter() != null, "the place suggestions");
        pick(place, "Inverell", "3 Bourke Street, Inverell NSW 2360");
        // The picked place's latitude is stored as text with four decimals: -29.87 becomes
        // "-29.8700".
        assertEquals("-29.8700", SharedPreferenceUtil.getStringFromSP(screen, "latitude"));

        // Submit searches near the picked place.
        click(screen, R.id.btn_submit);
        GridView grid = screen.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter() != null, "the deals within 5 km");
        assertEquals("Premium Dog Food 10kg;Reflective Dog Collar;Cat Food Variety Box;", names(grid));
        GoogleMap map = map(screen);
        assertEquals(3, map.getMarkers().size());
        // Marker 2 belongs to the third deal in the grid, Cat Food Variety Box, as its details
        // show.
        Marker cat = map.getMarkers().get(2);
        // A click on the marker and then on its info window opens the deal's details.
        map.clickMarker(cat);
        map.clickInfoWindow(cat);

        FragmentActivity details = (FragmentActivity) AppHost.next();
        assertEquals(GetHotFindzDetailsActivity.class, details.getClass());
        assertEquals("Cat Food Variety Box", text(details, R.id.textDealname));
        click(details, R.id.btngetitnow);
        confirm(details);
        waitUntil(() -> RESERVED.equals(ShadowToast.getTextOfLatestToast()), "the reservation");
        // The server's basket shows the order of deal 100006 as Reserved.
        assertEquals("Reserved", basketOrder("100006").get("Status").getAsString());
    }

    @Test
    public void foundBusinessIsMarkedAndItsDealReserved() throws Exception {
        loggedIn();
        // Location is denied here, yet the found business must still be marked.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FindBusinessActivity screen = Robolectric.buildActivity(FindBusinessActivity.class).setup().get();
        AutoCompleteTextView name = screen.findViewById(R.id.autotext);
        waitUntil(() -> name.getAdapter() != null, "the businesses");
        // Typing Table offers exactly one business, which is picked.
        pick(name, "Table", "Tableland Vet Care");
        GoogleMap map = map(screen);
        // The marker is added after the pick completes asynchronously.
        waitUntil(() -> !map.getMarkers().isEmpty(), "the business's marker");
        Marker marker = map.getMarkers().get(0);
        assertEquals("Tableland Vet Care", marker.getTitle());
        assertEquals(-29.9055, marker.getPosition().latitude, 1e-6);
        // A tap on the marker's info window opens the business's deals.
        map.clickInfoWindow(marker);

        Activity deals = AppHost.next();
        assertEquals(MenuactBusinessDealActivity.class, deals.getClass());
        GridView grid = deals.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter() != null, "the business's deals");
        // The business's deal opens the inner business details screen.
        FragmentActivity details = (FragmentActivity) view(grid, "Premium Dog Food 10kg");
        assertEquals(GetInnerBusinessDealsDetailsActivity.class, details.getClass());
        click(details, R.id.btngetitnow);
        confirm(details);
        waitUntil(() -> RESERVED.equals(ShadowToast.getTextOfLatestToast()), "the reservation");
        assertEquals("Reserved", basketOrder("100001").get("Status").getAsString());
    }

    @Test
    public void dealsNearMeBeforeLoginComeBackAfterAFailedLoadAndOpenWithTheirMarker() throws Exception {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager device = shadowOf(locations);
        // An enabled GPS provider lets the screen ask for location updates.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The service is down before the screen loads, so the first load after a fix fails.
        ReplacementServer.stop();
        ActivityController<MainActivity_GetBusinessDeals> preview =
                Robolectric.buildActivity(MainActivity_GetBusinessDeals.class).setup();
        GridView grid = preview.get().findViewById(R.id.gv);
        // A simulated fix starts the load.
        device.simulateLocation(position(-29.94, 151.73));
        waitUntil(() -> "No deals found..!".equals(ShadowToast.getTextOfLatestToast()), "the failed load");
        assertEquals(View.GONE, grid.getVisibility());

        ReplacementServer.start();
        // Pause drops the location listener, as dealsNearMeStopListeningForTheDeviceWhenLeft
        // checks, so after resume a new fix is sent to load against the restarted service.
        preview.pause().resume();
        device.simulateLocation(position(-29.94, 151.73));
        waitUntil(() -> grid.getAdapter() != null, "the deals");
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The fix is stored as text in preferences.
        assertEquals("-29.94", SharedPreferenceUtil.getStringFromSP(app(), "Latitudevalue"));
        assertEquals("151.73", SharedPreferenceUtil.getStringFromSP(app(), "Longitudevalue"));
        // nearest the device first: the Goonellabah clinic's deal
        assertEquals("Annual Health Check", names(grid).split(";")[0]);

        // Builds a details screen for a deal and reads its map marker, which sits at the deal's
        // place.
        Activity details = view(grid, "Premium Dog Food 10kg");
        assertEquals(GetBusinessDealsDetailsActivity.class, details.getClass());
        Marker marker = map((FragmentActivity) details).getMarkers().get(0);
        assertEquals(-29.9055, marker.getPosition().latitude, 1e-6);
        assertEquals(151.6937, marker.getPosition().longitude, 1e-6);
        // Reserving while logged out starts Login instead.
        click(details, R.id.btngetitnow);
        assertEquals(LoginActivity.class.getName(), waitForIntent().getComponent().getClassName());
        // With a session, the same button goes through the confirm dialog to a reservation.
        loggedIn();
        click(details, R.id.btngetitnow);
        confirm((FragmentActivity) details);
        waitUntil(() -> RESERVED.equals(ShadowToast.getTextOfLatestToast()), "the reservation");
        // The health check deal opens the same details screen.
        assertEquals(GetBusinessDealsDetailsActivity.class, view(grid, "Annual Health Check").getClass());
    }

    @Test
    public void offerImageAsksALoggedOutUserToLogIn() {
        // No loggedIn call here, so the offers are shown without a session.
        HotbuyzActivity offers = Robolectric.buildActivity(HotbuyzActivity.class).setup().get();
        GridView grid = offers.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter() != null, "the offers");
        // The deal's image is clicked rather than View deal.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewDeal).performClick();
        assertEquals(LoginActivity.class.getName(), waitForIntent().getComponent().getClassName());
    }

    @Test
    public void reusedRowOfADiscountedDealShowsNoOriginalPriceForAFullPricedOne() {
        // Help gives the three adapters the context they need.
        Activity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Each adapter draws the full-priced deal into the row the discounted one leaves, and its
        // dealPrice field must read empty, not hold the first row's value.
        assertEquals("", originalPriceOfReusedRow(new GetBusinessDealsAdapter(screen, discountedThenFull(BusinessDealsModel.class))));
        assertEquals("", originalPriceOfReusedRow(new GetLoyaltyAdapter(screen, discountedThenFull(LoyalityModel.class))));
        assertEquals("", originalPriceOfReusedRow(new GetMybasketAdapter(screen, discountedThenFull(MybasketModel.class))));
    }

    @Test
    public void hotFindzStopsAskingForTheLocationWhenLeftBeforeAFix() {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<HotFindzActivity> screen = Robolectric.buildActivity(HotFindzActivity.class).setup();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void dealsNearMeStopListeningForTheDeviceWhenLeft() {
        ShadowLocationManager device = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity_GetBusinessDeals> preview =
                Robolectric.buildActivity(MainActivity_GetBusinessDeals.class).setup();
        assertEquals(1, device.getLocationUpdateListeners().size());
        preview.pause();
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    /** Opens the offer from the Offers grid, as its "view deal" button does. */
    private static FragmentActivity openOffer(String name) {
        // Always sets a session first, so details open logged in.
        loggedIn();
        HotbuyzActivity offers = Robolectric.buildActivity(HotbuyzActivity.class).setup().get();
        GridView grid = offers.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter() != null, "the offers");
        return (FragmentActivity) view(grid, name);
    }

    /** Taps "view deal" on the grid's deal and returns the screen it opens. */
    private static Activity view(GridView grid, String name) {
        Adapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Builds each row fresh and compares its name; the first match gets its View deal
            // click, and a name that is not found fails with an AssertionError.
            View row = a.getView(i, null, grid);
            if (name.equals(((TextView) row.findViewById(R.id.textDealname)).getText().toString())) {
                row.findViewById(R.id.btnViewdeal).performClick();
                return AppHost.next();
            }
        }
        throw new AssertionError("no deal " + name);
    }

    /** The second row, drawn into the row view that the first, a discounted deal, leaves. */
    private static String originalPriceOfReusedRow(BaseAdapter rows) {
        // Row 0 is drawn into a new view, which is then passed as convertView for row 1, the way a
        // list reuses a row that scrolled away.
        View row = rows.getView(1, rows.getView(0, null, null), null);
        return ((TextView) row.findViewById(R.id.dealPrice)).getText().toString();
    }

    /** A deal at $15.00 instead of $20.00, then one at its full $20.00. */
    private static <T> List<T> discountedThenFull(Class<T> type) {
        // Both deals share name, price and images and differ only in SellingDealPrice, $15.00 and
        // then $20.00; Gson reads the single-quoted JSON because fromJson parses leniently.
        String deal = "{'DealName':'Lead','DealPrice':'$20.00','DealImage':'http://app.example/d.png',"
                + "'MerchantImg':'http://app.example/m.png','SellingDealPrice':";
        return List.of(new Gson().fromJson(deal + "'$15.00'}", type), new Gson().fromJson(deal + "'$20.00'}", type));
    }

    private static String names(GridView grid) {
        StringBuilder b = new StringBuilder();
        Adapter a = grid.getAdapter();
        // Joins each deal name with a trailing semicolon, as in A;B;. With no adapter yet it
        // returns "", so polls can call it before the load.
        for (int i = 0; a != null && i < a.getCount(); i++)
            b.append(((TextView) a.getView(i, null, grid).findViewById(R.id.textDealname)).getText()).append(';');
        return b.toString();
    }

    private static String items(Spinner spinner) {
        StringBuilder b = new StringBuilder();
        // Joins every spinner item with a trailing semicolon, heading included.
        for (int i = 0; i < spinner.getCount(); i++) b.append(spinner.getItemAtPosition(i)).append(';');
        return b.toString();
    }

    /** Types into the action bar's category search and taps its first suggestion. */
    private static void pickSuggestion(Activity screen, String typed) {
        SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
        // Setting the query without submitting starts the suggestion filter.
        search.setQuery(typed, false);
        CursorAdapter shown = search.getSuggestionsAdapter();
        // Column 1 of row 0 must start with the typed text, so a list left from an earlier query
        // is never tapped.
        waitUntil(() -> shown.getCount() > 0 && ((Cursor) shown.getItem(0)).getString(1).startsWith(typed),
                "suggestions for " + typed);
        // Taps row 0 through the text field's item listener, the path a tap on the shown
        // suggestion takes.
        find(search, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Types into the field and taps the suggestion shown for it. */
    private static void pick(AutoCompleteTextView field, String typed, String suggestion) {
        field.setText(typed);
        // Waits until exactly one suggestion is offered, then checks its text.
        waitUntil(() -> field.getAdapter().getCount() == 1, "the suggestion for " + typed);
        assertEquals(suggestion, field.getAdapter().getItem(0));
        // the host never shows the drop-down list; its tap hands the list, as this one, to the listener
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // Idles so the work the listener posts runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree that returns the first view of the type, or null when
     * none is found.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static String message(FragmentActivity a) {
        // Reads the standard message view of the dialog shownDialog gives for the screen.
        return ((TextView) shownDialog(a).findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the app's message dialog and taps its positive button; returns its text. */
    private static String confirm(FragmentActivity a) {
        // The dialog must be showing, not merely present, before its text is read and its positive
        // button pressed.
        waitUntil(() -> shownDialog(a) != null && shownDialog(a).isShowing(), "a dialog");
        String text = message(a);
        clickDialogButton(a, DialogInterface.BUTTON_POSITIVE);
        return text;
    }

    private static Location position(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Stamps the fix with the current wall-clock time.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static String state(String what) {
        try {
            // A checked exception becomes an AssertionError, so callers, the polling lambdas
            // included, need no exception handling.
            return ReplacementServer.state(what);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String url) throws Exception {
        // Plain HTTP GET whose body is read as UTF-8; the stream is closed even when reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The customer's latest basket order of the deal, as the service keeps it. */
    private static JsonObject basketOrder(String dealId) throws Exception {
        // Fetches the basket of customer 1001 and returns the first entry whose DealId matches; a
        // missing deal fails with the whole basket in the message.
        String basket = get("http://deals.example/d/appservices/appmymerchantbasketdeals.aspx?ci=1001&mi=2687");
        for (JsonElement e : JsonParser.parseString(basket).getAsJsonArray())
            if (e.getAsJsonObject().get("DealId").getAsString().equals(dealId)) return e.getAsJsonObject();
        throw new AssertionError("no order of " + dealId + " in " + basket);
    }
}
