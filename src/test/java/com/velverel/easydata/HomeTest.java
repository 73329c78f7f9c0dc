/*
 * Drives the signed-in home screen end to end under Robolectric, against the local backend server
 * inherited from BackendTest. Each test logs a seeded account in and launches HomeActivity with
 * the resulting intent. It then works the drawer, the bottom navigation and the tiles. Fragment
 * swaps are checked only after the main looper is idled, and asynchronous loads are awaited
 * through the inherited waitFor, waitForToast and waitForDialog helpers. Several tests destroy the
 * activity or stop the backend mid-flow to check that late network answers and timers are
 * tolerated.
 */
package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.velverel.easydata.fragments.AboutusFragment;
import com.velverel.easydata.fragments.AgentFragment;
import com.velverel.easydata.fragments.HomeFragment;
import com.velverel.easydata.fragments.PanelFragment;
import com.velverel.easydata.fragments.ResellerFragment;
import com.velverel.easydata.fragments.TransactionHistoryFragment;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.StringReader;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends BackendTest {

    /**
     * The credentials must match a seeded account, or the later checks on its name, lists and
     * wallet fail.
     */
    private HomeActivity home(String user, String password) {
        return launch(HomeActivity.class, logIn(user, password));
    }

    /**
     * Idling first lets queued fragment transactions commit, so the lookup in R.id.frame sees the
     * fragment the last click asked for and not the previous one.
     */
    private Fragment shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Fires the menu item's selection handler directly, as a tap would, without opening the
     * drawer; flags 0 asks for no extra menu behaviour.
     */
    private void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsHeaderNewsWalletAndRecentTransactions() {
        HomeActivity home = home("ada", "ada12345");
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header joins user name, role and level from the seeded profile, here "ada", "agent"
        // and 3.
        assertEquals("ada (agent) lv 3", text(header, R.id.nav_tv_username));
        assertEquals("ada@example.com", text(header, R.id.nav_tv_email));
        assertEquals("version 1.0", text(home.getWindow().getDecorView(), R.id.tv_version));
        // The news text comes from the backend, so only its opening words are matched.
        assertTrue(waitForDialog("General News").startsWith("Data prices drop this weekend"));
        ListView list = home.findViewById(R.id.list);
        // The recent transactions adapter is set only once the request returns, hence the wait
        // before counting the two seeded entries.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("20000", text(home.getWindow().getDecorView(), R.id.wallet_value));

        // The buy data tile keeps the home fragment in the frame.
        home.findViewById(R.id.buydata).performClick();
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void drawerOpensScreensAndRefusesAnUnavailableService() {
        HomeActivity home = home("chi", "chi12345");
        // Pay TV is unavailable for this account, so the drawer shows a service alert instead of a
        // screen.
        drawer(home, R.id.nav_paytv);
        assertEquals("This service is currently unavailable.\nKindly check back later by quitting & login again. \n", waitForDialog("Service Alert"));
        drawer(home, R.id.nav_agent);
        assertTrue(shown(home) instanceof AgentFragment);
        drawer(home, R.id.nav_reseller);
        assertTrue(shown(home) instanceof ResellerFragment);
        drawer(home, R.id.nav_fundwallet);
        // FundWallet is a separate activity, so it is checked through the started intent and not
        // through the frame.
        assertEquals(FundWallet.class.getName(), nextStarted(home).getComponent().getClassName());
        drawer(home, R.id.nav_panel);
        assertTrue(shown(home) instanceof PanelFragment);
        // A non-admin still gets the panel fragment, but its load is refused and only a toast
        // reports it.
        waitForToast("Access denied: admins only");
    }

    @Test
    public void drawerLinksShareVisitRateContactAndExit() {
        HomeActivity home = home("ada", "ada12345");
        drawer(home, R.id.nav_share);
        Intent share = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share is wrapped in a chooser; the ACTION_SEND intent sits inside it under EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        drawer(home, R.id.nav_visit_us);
        assertEquals("https://app-portal.example", nextStarted(home).getDataString());
        drawer(home, R.id.nav_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.velverel.easydata", nextStarted(home).getDataString());
        drawer(home, R.id.contactus);
        assertEquals("https://app-portal.example#contact", nextStarted(home).getDataString());
        // The floating button shares as well and likewise opens a chooser.
        home.findViewById(R.id.fab).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(home).getAction());
        drawer(home, R.id.nav_exit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void adminPanelListsAgentsWithTheirTotal() {
        HomeActivity home = home("boss", "boss12345");
        drawer(home, R.id.nav_panel);
        // The admin panel issues two loads, wallets and agents, and both must finish before the
        // lists are counted.
        waitForToast("Wallet Loaded Successfully");
        waitForToast("Agents Loaded Successfully");
        assertEquals(2, ((ListView) home.findViewById(R.id.list_wallet)).getAdapter().getCount());
        assertEquals(5, ((ListView) home.findViewById(R.id.list_user)).getAdapter().getCount());
        // The wallet field shows the sum of the listed wallets with a # prefix.
        assertEquals("#125500", text(home.getWindow().getDecorView(), R.id.wallet_value));
    }

    @Test
    public void aboutUsAndHistoryFromTheBottomAndTheTiles() {
        HomeActivity home = home("ada", "ada12345");
        home.findViewById(R.id.calltrans).performClick();
        assertTrue(shown(home) instanceof TransactionHistoryFragment);
        ListView list = home.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Advancing the looper clock ten seconds lets a delayed dialog titled Sample Shop appear
        // on the history screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForDialog("Sample Shop");

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_aboutus);
        assertTrue(shown(home) instanceof AboutusFragment);
        home.findViewById(R.id.contactButton).performClick();
        // The contact button wraps its mail intent in a chooser, so the address is read from
        // EXTRA_INTENT.
        Intent mail = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void sessionTimesOutAfterThirtyMinutes() {
        HomeActivity home = home("ada", "ada12345");
        // Thirty minutes of simulated main-looper time is the idle limit after which the session
        // ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(ShadowToast.showedToast("Session Time Out. Kindly login again"));
        Intent next;
        // Other activities may have been started before the logout, so started intents are drained
        // until the one for MainActivity turns up.
        do next = nextStarted(home); while (!next.getComponent().getClassName().equals(MainActivity.class.getName()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void screensClosedWhileLoadingDoNotCrash() {
        Intent boss = logIn("boss", "boss12345");
        // The first activity is torn down straight after setup, so its loads finish with no screen
        // left to update.
        Robolectric.buildActivity(HomeActivity.class, boss).setup().pause().stop().destroy();
        // Waiting here lets those background requests complete against the destroyed activity.
        waitForTasks();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, boss).setup();
        home.get().findViewById(R.id.calltrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drawer(home.get(), R.id.nav_panel);
        shadowOf(Looper.getMainLooper()).idle();
        // The second activity is destroyed while the history and panel loads it started are still
        // in flight.
        home.pause().stop().destroy();
        waitForTasks();
        // No assertion follows: the test passes as long as delivering the late results and ten
        // seconds of delayed callbacks throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void failedReloadShowsTheError() {
        HomeActivity home = home("ada", "ada12345");
        // Waiting for the first load makes sure the later failure comes from the reload and not
        // from the initial request.
        waitForToast("Transactions Loaded Successfully");
        backend.stop();
        home.findViewById(R.id.calltrans).performClick();
        waitForToast("Connection Error!!");
        // On failure the no-connection view is made visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.lvnocon).getVisibility());
    }

    @Test
    public void panelTotalsDecimalWalletsOncePerView() throws Exception {
        // The backend is restarted from a modified copy of the seed so that one wallet carries a
        // fractional amount.
        backend.stop();
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/backend/seed.json")).getAsJsonObject();
        seed.getAsJsonArray("accounts").get(3).getAsJsonObject().addProperty("wallet", "300.50");
        backend = new BackendServer(new StringReader(seed.toString()));
        backend.start();
        HomeActivity home = home("boss", "boss12345");
        drawer(home, R.id.nav_panel);
        waitForToast("Agents Loaded Successfully");
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_aboutus);
        shadowOf(Looper.getMainLooper()).idle();
        // Going back from About Us rebuilds the panel view, which loads and totals the wallets
        // again.
        home.onBackPressed();
        waitForTasks();
        // The total keeps the .50 and is not doubled, so each view sums the wallets once and does
        // not add onto an earlier total.
        assertEquals("#125500.50", text(home.getWindow().getDecorView(), R.id.wallet_value));
    }

    @Test
    public void leftHomeDoesNotTimeOutLater() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, logIn("ada", "ada12345")).setup();
        home.pause().stop().destroy();
        // The activity is already destroyed, so its session timer must not fire when thirty
        // minutes pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(ShadowToast.showedToast("Session Time Out. Kindly login again"));
    }
}
