/*
 * Runs the main activity under Robolectric against the blog server that TestSupport starts on port
 * 8089 from data.json, and checks the Offers tab. Selecting the tab fills a ViewPager with one
 * page per feed entry. Clicking a page's offer view starts OfferDetailActivity with the entry's
 * HTML, which the detail screen loads into its WebView. With no active network, a click opens the
 * error dialog instead. Other cases check a feed with no entries, a request that fails after the
 * tab is left, and the not_use adapter and activity. A test that swaps or holds the server
 * restarts the default one afterwards, so later tests see the full data.
 */
package inc.ag.sabithblogfeedapp;

import static inc.ag.sabithblogfeedapp.TestSupport.showsText;
import static inc.ag.sabithblogfeedapp.TestSupport.startMain;
import static inc.ag.sabithblogfeedapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import inc.ag.sabithblogfeedapp.not_use.LanguageAdapter;
import inc.ag.sabithblogfeedapp.not_use.LyricsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Offers tab and the unused parts.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferAndUnusedTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * Selecting the tab only queues the fragment change, so the main looper is idled first. The
     * pages then arrive from a background request whose callback reaches the main looper, so the
     * helper waits until the pager has at least one child, which callers read as page 0.
     */
    private static ViewPager offersOf(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_offer);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor(() -> pager.getChildCount() > 0);
        return pager;
    }

    @Test
    public void offersTabShowsTheFeedAsPagesThatOpenTheOffer() {
        MainActivity activity = startMain();
        ViewPager pager = offersOf(activity);
        // The expected count and the description on the first page both come from the first blog's
        // entries in data.json, so editing that file changes these numbers.
        assertEquals(4, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("Guitar Lessons Online", ((TextView) page.findViewById(R.id.offerdescription)).getText().toString());

        page.findViewById(R.id.offer).performClick();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        // The HTML travels under the DETAILS_LYRICS key. The img check shows the entry content
        // arrives with its markup intact, not reduced to text.
        String html = offer.getStringExtra(Config.DETAILS_LYRICS);
        assertTrue(html.contains("<img"));

        OfferDetailActivity detail = TestSupport.start(OfferDetailActivity.class, offer).get();
        // The detail screen must pass the extra to loadDataWithBaseURL unchanged, because the
        // shadow compares the exact string.
        assertEquals(html, shadowOf((WebView) detail.findViewById(R.id.webOfferData)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void withoutANetworkAnOfferShowsTheErrorDialogInstead() {
        MainActivity activity = startMain();
        ViewPager pager = offersOf(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared only after the pages have loaded, so the pages exist but the
        // connectivity check at click time fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        pager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started; instead the latest dialog must show both the not-connected
        // message and the try-again text.
        assertNull(shadowOf(activity).getNextStartedActivity());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(showsText(dialog, activity.getString(R.string.err_internet_not_conn)));
        assertTrue(showsText(dialog, activity.getString(R.string.try_again)));
    }

    @Test
    public void aBlogWithoutOffersShowsNoPages() throws IOException {
        // The path is relative to the working directory, so this test must run from the project
        // root. Only the first blog's entries are emptied; the rest of the data stays as served
        // normally.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        data.getAsJsonArray("blogs").get(0).getAsJsonObject().add("entries", new JsonArray());
        Path noOffers = Files.writeString(Files.createTempFile("no-offers", ".json"), data.toString());
        // The server has to be stopped first. startServer swallows the UncheckedIOException it
        // gets when the port is taken, so without the stop the old server, with its full data,
        // would keep answering.
        TestSupport.stopServer();
        TestSupport.startServer(noOffers);
        try {
            MainActivity activity = startMain();
            ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_offer);
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            // The test waits for the adapter rather than for children, because an empty feed never
            // adds a page and a child count would time out.
            waitFor(() -> pager.getAdapter() != null);
            assertEquals(0, pager.getAdapter().getCount());
        } finally {
            // Restoring the default server in finally keeps a failed assertion from leaving the
            // emptied data for later tests.
            TestSupport.stopServer();
            TestSupport.startServer();
        }
    }

    @Test
    public void offersLeftBeforeAFailedLoadOfferNoRetry() throws IOException {
        MainActivity activity = startMain();
        RecyclerView home = activity.findViewById(R.id.recycler_view_home_list);
        // The home list must finish loading first, otherwise its own requests would be caught by
        // holdRequests below.
        waitFor(() -> home.getChildCount() > 0);
        Runnable failRequests = TestSupport.holdRequests();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_offer);
        shadowOf(Looper.getMainLooper()).idle();
        // The progress view is looked up while the Offers tab is shown and kept, so its visibility
        // can still be checked after the tab is left.
        View progress = activity.findViewById(R.id.progresBar);
        tabs.setSelectedItemId(R.id.nav_fav);
        shadowOf(Looper.getMainLooper()).idle();
        // Failing the held sockets only after switching to favourites makes the offers request
        // fail while its tab is gone. The test passes when the progress bar is hidden and no retry
        // dialog has been shown.
        failRequests.run();
        waitFor(() -> progress.getVisibility() == View.GONE);
        // holdRequests stopped the server, so it is started again here for the remaining tests.
        TestSupport.startServer();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unusedLanguageRowsAndLyricsScreenStillShow() {
        // The adapter gets one row with a letter and a language name. It is bound at position 0
        // with view type 0, and both text views must show exactly those strings.
        LanguageAdapter adapter = new LanguageAdapter(new LanguageModel[]{new LanguageModel("അ", "Malayalam")});
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder((LanguageAdapter.ViewHolder) holder, 0);
        assertEquals("Malayalam", ((TextView) holder.itemView.findViewById(R.id.list_item_lang_title)).getText().toString());
        assertEquals("അ", ((TextView) holder.itemView.findViewById(R.id.list_item_lang_alpha)).getText().toString());

        // setup() runs create, start and resume, so the window's view tree is complete when it is
        // searched for the app name.
        LyricsActivity lyrics = Robolectric.buildActivity(LyricsActivity.class).setup().get();
        assertTrue(showsText(lyrics.getWindow().getDecorView(), lyrics.getString(R.string.app_name)));
    }
}
