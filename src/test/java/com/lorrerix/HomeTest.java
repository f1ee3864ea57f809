/*
 * Robolectric checks of the home screen: where its buttons, grid and menus lead, the web pages
 * they open, the footer links shown before login, and logging out. Each check builds HomeActivity
 * through home(), which marks the session logged in first, then drives a view and reads the
 * resulting intent with started(). ReplacementServer.start runs before every check, so the
 * screens' requests go to that server, and its recorded state can be read back, as the
 * registration check does with "tokens". Screens that show a web page are rebuilt from their
 * intent by assertWebPage, which compares the action-bar title and the URL handed to the web view.
 */
package com.lorrerix;

import static com.lorrerix.AppHost.app;
import static com.lorrerix.AppHost.click;
import static com.lorrerix.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerix.menuacts.BasketActivity;
import com.lorrerix.menuacts.FindBusinessActivity;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.menuacts.HotFindzActivity;
import com.lorrerix.menuacts.HotbuyzActivity;
import com.lorrerix.menuacts.MyLoyalityActivity;
import com.lorrerix.scan.DecoderActivity;
import com.lorrerix.utils.SharedPreferenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Home: its menus and grid, where each entry leads, the web pages, the footer links, log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before each check, so every one starts with the service up.
     */
    @Before
    public void startService() throws Exception {
        ReplacementServer.start();
    }

    /**
     * The logged-in state is set before the build, so HomeActivity's create, start and resume
     * already see it.
     */
    private static HomeActivity home() {
        AppHost.loggedIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Pops one intent from the application shadow's queue, so every click needs its own read
     * before the next one. When nothing was started, getComponent is called on null and the check
     * fails with a NullPointerException.
     */
    private static String started() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsBothMenusAndTheGridAndRegistersAStoredToken() throws Exception {
        // The token is stored before Home opens, so the registration step has a token to send; the
        // server's record must then hold it together with 1001.
        SharedPreferenceUtil.saveStringInSP(app(), "FCKMEY", "token-before-login");
        HomeActivity home = home();
        assertNotNull(home.findViewById(R.id.offersBtn));
        assertNotNull(home.findViewById(R.id.menu1));
        // Nine grid entries, the same count as the grid array in eachHomeEntryOpensItsScreen.
        assertEquals(9, ((GridView) home.findViewById(R.id.gv)).getAdapter().getCount());

        // Registration finishes asynchronously, so the check polls until "gcmresult" is stored
        // before it reads the server's state.
        waitUntil(() -> SharedPreferenceUtil.getStringFromSP(app(), "gcmresult") != null, "the registration");
        String tokens = ReplacementServer.state("tokens");
        assertTrue(tokens, tokens.contains("token-before-login") && tokens.contains("1001"));
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        HomeActivity home = home();
        click(home, R.id.offersBtn);
        assertEquals(HotbuyzActivity.class.getName(), started());
        click(home, R.id.locationBtn);
        assertEquals(HotbuyzLocationActivity.class.getName(), started());
        click(home, R.id.basketBtn);
        assertEquals(BasketActivity.class.getName(), started());

        // Order matters: entry i is clicked with position and id i and must start grid[i].
        Class<?>[] grid = { MyLoyalityActivity.class, LoyaltyActivity.class, FindBusinessActivity.class,
                HotFindzActivity.class, DecoderActivity.class, GamesListActivity.class, FeedbackActivity.class,
                MySocialMediaActivity.class, MainActivity_GetBusinessDeals.class };
        GridView gv = (GridView) home.findViewById(R.id.gv);
        for (int i = 0; i < grid.length; i++) {
            // A null view calls the grid's item listener directly, so no row has to be laid out.
            gv.performItemClick(null, i, i);
            assertEquals(grid[i].getName(), started());
        }

        click(home, R.id.menu1);
        Intent sub = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyOurMenuSubActivity.class.getName(), sub.getComponent().getClassName());
        // Builds the submenu from its real intent so the activity's own click handlers run, and
        // then takes the dialog that submenu1 shows from ShadowDialog.
        Activity menu = Robolectric.buildActivity(MyOurMenuSubActivity.class, sub).setup().get();
        click(menu, R.id.submenu1);
        ShadowDialog.getLatestDialog().findViewById(R.id.clinic3TV).performClick();
        assertWebPage(shadowOf(app()).getNextStartedActivity(),
                "http://www.clinicsite.example/GoonellabahVetClinic.aspx", "Goonellabah");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lastGridEntryScrollsIntoViewAndOpensItsScreenOnATap() {
        HomeActivity home = home();
        View entry = ((GridView) home.findViewById(R.id.gv)).getChildAt(8);
        // Asks the parents to bring the ninth child fully on screen at once; idling the main
        // looper lets the scroll and relayout finish before the visibility check.
        entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(entry.getGlobalVisibleRect(shown));
        // The whole row has to be visible, not a sliver, so a touch at its centre lands on it.
        assertTrue(shown.height() > 0 && shown.height() == entry.getHeight());

        int[] at = new int[2];
        entry.getLocationInWindow(at);
        // Centre of the entry in window coordinates, the frame that the decor view's touch events
        // use.
        float x = at[0] + entry.getWidth() / 2f, y = at[1] + entry.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point form a tap, sent down the normal touch path
        // from the decor view to the grid.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets any click the grid posts after the up event run before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity_GetBusinessDeals.class.getName(), started());
    }

    @Test
    public void webPagesOpenInTheWebViewWithTheirLinksAndTitles() {
        HomeActivity home = home();
        click(home, R.id.menu2);
        assertWebPage(shadowOf(app()).getNextStartedActivity(), "https://shop.example/", "Shop");
        click(home, R.id.menu3);
        assertWebPage(shadowOf(app()).getNextStartedActivity(), "http://www.clinic.example/About.aspx", "About Us");
        click(home, R.id.vipclubBtn);
        assertWebPage(shadowOf(app()).getNextStartedActivity(), "https://shop.example/", "VIP Club");

        // Built without a starting intent; only the link behind its icon is checked.
        Activity social = Robolectric.buildActivity(MySocialMediaActivity.class).setup().get();
        click(social, R.id.youtubeIV);
        assertWebPage(shadowOf(app()).getNextStartedActivity(),
                "https://www.youtube.com/user/examplechannel", "YouTube");
    }

    @Test
    public void footerLinksOpenBeforeLogin() {
        // No loggedIn call here, so the footer links are exercised without a session.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.policy);
        assertWebPage(shadowOf(app()).getNextStartedActivity(), "http://app.example/m/privacy", "Privacy Policy");
        click(login, R.id.terms);
        assertWebPage(shadowOf(app()).getNextStartedActivity(), "http://app.example/m/terms", "Terms & Conditions");
        click(login, R.id.help);
        Activity help = AppHost.next();
        assertEquals(HelpActivity.class, help.getClass());
        // The help text is the only child of the scroll container, which is the first child of the
        // content view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void logoutOpensLoginWhereBackAsksToQuit() {
        HomeActivity home = home();
        // A RoboMenuItem carrying the logout id reaches the handler directly, so no menu has to be
        // inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertTrue(home.isFinishing());
        LoginActivity login = (LoginActivity) AppHost.next();
        // The default true matters: the check passes only if logout stored false.
        assertFalse(SharedPreferenceUtil.getBooleanFromSP(app(), "isloggedin", true));

        // Back does not leave Login at once; the prompt is awaited and its positive button
        // pressed, after which Login must be finishing.
        login.onBackPressed();
        AppHost.waitUntil(() -> AppHost.shownDialog(login) != null, "the quit prompt");
        AppHost.clickDialogButton(login, DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());

        // A fresh launch must land on Login, so the logged-out state outlives the finished
        // activities.
        assertEquals(LoginActivity.class, AppHost.launch().getClass());
    }

    /** The web view screen the intent opens shows the page and its title. */
    private static void assertWebPage(Intent intent, String link, String title) {
        // Built from the intent so its extras set the title and the page; the shadow reports the
        // last URL passed to the web view.
        Activity page = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        assertEquals(title, ((MyWebViewActivity) page).getSupportActionBar().getTitle());
        assertEquals(link, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
