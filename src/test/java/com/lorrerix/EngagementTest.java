/*
 * Covers referrals, feedback, games, QR scanning and deal links, push notifications and the push
 * token, each checked against ReplacementServer, which every test starts with toasts cleared.
 * Screens are driven through the AppHost helpers. scan() hands decoded text straight to the
 * scanner's read listener, and reserve() taps "Get it now", confirms and returns the reply toast.
 * push() delivers a data message to the messaging service and returns the notification it posts,
 * and tapped() gives the intent that notification's PendingIntent would start. Results are read
 * from toasts, started intents, WebView URLs, the service's recorded state and, for reservations,
 * the basket fetched from the service over HTTP.
 */
package com.lorrerix;

import static com.lorrerix.AppHost.app;
import static com.lorrerix.AppHost.click;
import static com.lorrerix.AppHost.clickDialogButton;
import static com.lorrerix.AppHost.loggedIn;
import static com.lorrerix.AppHost.next;
import static com.lorrerix.AppHost.type;
import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lorrerix.fcm.MyFirebaseInstanceIdService;
import com.lorrerix.fcm.MyFirebaseMessagingService;
import com.lorrerix.menuacts.HotbuyzActivity;
import com.lorrerix.menuacts.ReferFriendActivity;
import com.lorrerix.scan.BarcodeDealActivity;
import com.lorrerix.scan.DecoderActivity;
import com.lorrerix.utils.SharedPreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refer a friend, feedback, games, QR scan and deal links, push messages and the push token. */
@RunWith(RobolectricTestRunner.class)
public class EngagementTest {

    @Before
    public void startService() throws Exception {
        ReplacementServer.start();
        // Clears toasts left from earlier tests, so waits on the latest toast see only this test's
        // replies.
        ShadowToast.reset();
    }

    @Test
    public void referFromAnOfferIsRecorded() throws Exception {
        // The session supplies the customer id 1001 that the referral must carry.
        loggedIn();
        HotbuyzActivity offers = Robolectric.buildActivity(HotbuyzActivity.class).setup().get();
        GridView grid = offers.findViewById(R.id.gv);
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() > 0, "the offers");
        // Taps "View deal" on every row named Premium Dog Food 10kg; if no row matches, the next()
        // below fails after its timeout.
        for (int i = 0; i < grid.getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (text(row.findViewById(R.id.textDealname)).equals("Premium Dog Food 10kg")) {
                row.findViewById(R.id.btnViewdeal).performClick();
            }
        }
        // next() builds the deal screen, and tapping its refer button opens the referral screen,
        // which the following next() picks up.
        click(AppHost.next(), R.id.btnrefer);
        Activity refer = next();
        type(refer, R.id.firstname_value, "Jo");
        type(refer, R.id.lastname_value, "Park");
        // Eight digits are typed, while the recorded request below carries 0412345678.
        type(refer, R.id.edtMobile, "12345678");
        click(refer, R.id.submit);
        waitUntil(refer::isFinishing, "the referral to close the screen");
        assertEquals("Successfully Sent", ShadowToast.getTextOfLatestToast());
        // A substring match, so the fields must appear in this order with these exact values.
        assertTrue(ReplacementServer.state("referrals").contains(
                "\"ci\":\"1001\",\"fn\":\"Jo\",\"ln\":\"Park\",\"mobile\":\"0412345678\","
                + "\"di\":\"100001\",\"mi\":\"2687\""));
    }

    @Test
    public void referralWithoutMobileShowsItsMessageAndSendsNothing() throws Exception {
        // Built directly with the deal and merchant extras, and with no session saved.
        Intent intent = new Intent(app(), ReferFriendActivity.class)
                .putExtra("dealid", "100001").putExtra("merchantid", "2687");
        Activity refer = Robolectric.buildActivity(ReferFriendActivity.class, intent).setup().get();
        type(refer, R.id.firstname_value, "Jo");
        type(refer, R.id.lastname_value, "Park");
        click(refer, R.id.submit);
        assertEquals(app().getString(R.string.pleaseEnterMobileNumber), ShadowToast.getTextOfLatestToast());
        // The service recorded no referral, so its list is still empty.
        assertEquals("[]", ReplacementServer.state("referrals"));
    }

    @Test
    public void feedbackForAChosenStoreIsRecorded() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Spinner stores = screen.findViewById(R.id.feedbackSpinner);
        // Waits for four entries, then picks the store at position 2.
        waitUntil(() -> stores.getCount() == 4, "the store list");
        assertEquals("Tableland Vet Care Goonellabah", stores.getItemAtPosition(2));
        stores.setSelection(2);
        type(screen, R.id.editNameET, "Sam Lee");
        type(screen, R.id.emailET, "sam.lee@mail.example");
        type(screen, R.id.newMessageET, "Great care, thanks");
        click(screen, R.id.submitBtn);
        waitUntil(screen::isFinishing, "the feedback to close the screen");
        assertEquals(app().getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // The request carries the chosen store as both store and title, along with the typed name,
        // email and message.
        assertTrue(ReplacementServer.state("feedback").contains(
                "\"msid\":\"30002\",\"store\":\"Tableland Vet Care Goonellabah\",\"name\":\"Sam Lee\","
                + "\"email\":\"sam.lee@mail.example\",\"title\":\"Tableland Vet Care Goonellabah\","
                + "\"message\":\"Great care, thanks\""));
    }

    @Test
    public void playOpensTheGamePageForThisCustomer() {
        loggedIn();
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        ListView list = games.findViewById(R.id.gamelist);
        // Two games are expected; row 1 is Pet Quiz.
        waitUntil(() -> list.getCount() == 2, "the games");
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Pet Quiz", text(row.findViewById(R.id.textView2)));
        row.findViewById(R.id.enterbtn).performClick();
        Activity play = next();
        click(play, R.id.btn_play);
        // The game page URL carries the session's customer id as cid.
        assertEquals("http://app.example/m/qr/brandgamebyapp?cid=1001&bid=902&app=1", loadedUrl(next()));
    }

    @Test
    public void gamesOfflineShowTheNetworkMessageOnly() {
        // With no active network, the games screen must not start loading.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        assertTrue(AppHost.shownDialog(games).isShowing());
        // No progress dialog is showing, so no request was started.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void scannedCampaignIsShownAndReserved() throws Exception {
        loggedIn();
        // A campaign link read by the scanner opens the deal screen, which is picked up by next().
        scan("http://www.scan-deals-dev.example/m/BPS/campaignapp?k=200001");
        Activity deal = next();
        waitUntil(() -> text(deal.findViewById(R.id.textDealname)).equals("Winter Food Drive"), "the campaign");
        assertEquals("$64.95", text(deal.findViewById(R.id.sellingDealPrice)));
        assertEquals("Deal reserved successfully.", reserve(deal));
        String basket = basket();
        // The basket shows the reservation as Premium Dog Food 10kg with program type Campaign.
        assertTrue(basket, basket.contains("\"DealName\":\"Premium Dog Food 10kg\"")
                && basket.contains("\"ProgramType\":\"Campaign\""));
    }

    @Test
    public void dealLinkOpensTheDealScreen() throws Exception {
        loggedIn();
        Uri uri = Uri.parse("http://scan-deals.example/m/BPS/deal?a=100002&b=promotion");
        Intent link = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app().getPackageName());
        // Resolving the link through the package's intent filters must land on
        // BarcodeDealActivity.
        String target = app().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(BarcodeDealActivity.class.getName(), target);
        Activity deal = Robolectric.buildActivity(BarcodeDealActivity.class, link).setup().get();
        waitUntil(() -> text(deal.findViewById(R.id.textDealname)).equals("Annual Health Check"), "the deal");
        assertEquals("$95.00", text(deal.findViewById(R.id.sellingDealPrice)));
        assertEquals("Deal reserved successfully.", reserve(deal));
        assertTrue(basket().contains("\"DealName\":\"Annual Health Check\""));
    }

    @Test
    public void dealLinkIsReservedAfterLoggingInFromItsScreen() throws Exception {
        Uri uri = Uri.parse("http://scan-deals.example/m/BPS/deal?a=100002&b=promotion");
        Activity deal = Robolectric.buildActivity(BarcodeDealActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        waitUntil(() -> text(deal.findViewById(R.id.textDealname)).equals("Annual Health Check"), "the deal");
        click(deal, R.id.btngetitnow);
        // Without a session, "Get it now" starts the login screen instead of reserving.
        assertEquals(LoginActivity.class.getName(), AppHost.waitForIntent().getComponent().getClassName());
        loggedIn();
        // The same screen reserves once the session has been saved.
        assertEquals("Deal reserved successfully.", reserve(deal));
    }

    @Test
    public void codesThatAreNoDealShowTheirMessage() {
        // A URL that is not a deal link gives a toast, closes the scanner and starts no screen.
        DecoderActivity scanner = scan("http://www.example.com/menu");
        assertEquals("No Deal found for this QR code..!", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // This deal link does open the deal screen, but the service has no data for it, so only
        // the no-data toast appears and the name stays empty.
        scan("http://www.scan-deals-dev.example/m/BPS/Dealapp?k=100005");
        Activity expired = next();
        String noData = app().getString(R.string.datanotavailable);
        waitUntil(() -> noData.equals(ShadowToast.getTextOfLatestToast()), "the no-data message");
        assertEquals("", text(expired.findViewById(R.id.textDealname)));

        // The b parameter has no value, and the screen then shows no deal name.
        Uri noType = Uri.parse("http://scan-deals.example/m/BPS/deal?a=100002&b");
        Activity unread = Robolectric.buildActivity(BarcodeDealActivity.class, new Intent(Intent.ACTION_VIEW, noType)).setup().get();
        assertEquals("", text(unread.findViewById(R.id.textDealname)));
    }

    @Test
    public void pushOpensItsLinkWhenLoggedInAndTheSplashOtherwise() {
        loggedIn();
        Notification shown = push("Winter sale", "20% off pet food", "http://shop.example/sale");
        assertEquals("Winter sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20% off pet food", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent targets the web view screen while a session exists.
        Intent tap = tapped(shown);
        assertEquals(MyWebViewActivity.class.getName(), tap.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(MyWebViewActivity.class, tap).setup().get();
        assertEquals("http://shop.example/sale", loadedUrl(web));

        // With the session flag cleared, a new push's tap leads to the splash screen instead.
        SharedPreferenceUtil.saveBooleanInSP(app(), "isloggedin", false);
        assertEquals(SplashScreen.class.getName(), tapped(push("Winter sale", "20% off", "http://shop.example/sale"))
                .getComponent().getClassName());
    }

    @Test
    public void secondPushBeforeATapOpensItsOwnLink() {
        loggedIn();
        push("Winter sale", "20% off pet food", "http://shop.example/sale");
        // Both pushes are read as notification 0, so the second one replaces the first, and its
        // tap must carry the second link.
        Intent tap = tapped(push("New clinic", "Now open", "http://shop.example/news"));
        assertEquals("http://shop.example/news", tap.getStringExtra("INTENT_WEBVIEW_LINK"));
    }

    @Test
    public void refreshedTokenIsKeptAndRegisteredForTheCustomer() throws Exception {
        loggedIn();
        // Running the service saves a fresh token under FCKMEY and registers it with the service.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        String token = SharedPreferenceUtil.getStringFromSP(app(), "FCKMEY");
        assertTrue(token != null && !token.isEmpty());
        // The registration reply is stored as gcmresult, so the wait ends once that key exists.
        waitUntil(() -> SharedPreferenceUtil.getStringFromSP(app(), "gcmresult") != null, "the registration reply");
        String tokens = ReplacementServer.state("tokens");
        // The recorded registration ties the customer and merchant ids to the same token the app
        // saved.
        assertTrue(tokens, tokens.contains("\"ci\":\"1001\",\"mi\":\"2687\",\"dt\":\"" + token + "\""));
    }

    /** The camera's reader view hands the decoded text to the scanner screen. */
    private static DecoderActivity scan(String text) {
        DecoderActivity scanner = Robolectric.buildActivity(DecoderActivity.class).setup().get();
        QRCodeReaderView reader = scanner.findViewById(R.id.qrdecoderview);
        // Calls the reader's listener directly with no corner points, so no camera is needed.
        reader.getOnQRCodeReadListener().onQRCodeRead(text, new PointF[0]);
        return scanner;
    }

    /** Taps "Get it now", confirms, and returns the service's answer as shown. */
    private static String reserve(Activity deal) {
        // Toasts are cleared first, so the wait below returns only this reservation's reply.
        ShadowToast.reset();
        click(deal, R.id.btngetitnow);
        // "Get it now" asks for confirmation in the app's message dialog, and the positive button
        // confirms it.
        clickDialogButton((BarcodeDealActivity) deal, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, "the reservation reply");
        return ShadowToast.getTextOfLatestToast();
    }

    /** Delivers a data message and returns the notification it posts. */
    private static Notification push(String title, String body, String link) {
        Intent message = new Intent().putExtra("title", title).putExtra("body", body).putExtra("link", link);
        // The message extras arrive through the intent passed to startCommand.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Reads the notification posted with id 0.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static Intent tapped(Notification notification) {
        // A PendingIntent can hold a stack of intents; the last one is the screen that ends up on
        // top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    private static String loadedUrl(Activity web) {
        // The URL last loaded into the screen's WebView.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The seeded customer's basket at merchant 2687, as the service sends it to the app. */
    private static String basket() throws Exception {
        // Fetches the seeded customer's basket straight from the service, as JSON text.
        String url = "http://deals.example/d/appservices/appmymerchantbasketdeals.aspx?ci=1001&mi=2687";
        try (InputStream in = new URL(url).openStream()) {
            // The reply is read whole as UTF-8, and try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
