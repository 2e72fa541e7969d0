/*
 * Robolectric tests for MainActivity and what it opens: the theme chosen from the stored "theme"
 * preference, the fragments reached through the drawer and bottom tabs, search, settings, the
 * floating action menu, the email sheets and the WhatsApp entry for subscribers. Each test starts
 * fresh activities with startMain against the shared local server. Activities that the screen
 * starts are not run; their intents are read back from the Robolectric shadow. Tests that change
 * static Config flags or the billing LiveData put them back in finally so later tests see the
 * defaults.
 */
package inc.ag.sabithblogfeedapp;

import static inc.ag.sabithblogfeedapp.TestSupport.showsText;
import static inc.ag.sabithblogfeedapp.TestSupport.startMain;
import static inc.ag.sabithblogfeedapp.TestSupport.toastShown;
import static inc.ag.sabithblogfeedapp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import inc.ag.sabithblogfeedapp.subscription.BillingClientLifeCycle;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen, its drawer, sheets, search, settings and about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * The resolve follows references, so data ends up as the colour int that colorPrimary points
     * to in the activity's theme.
     */
    private static int primaryColour(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private static void storeTheme(String code) {
        // commit writes at once, so the next startMain already reads the new code.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("theme", code).commit();
    }

    private static Fragment shownFragment(MainActivity activity) {
        // Whatever fragment currently fills the main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void drawerItem(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.main_navigation_drawer);
        // Runs the drawer's item handler as a tap would; the idle lets the resulting fragment
        // transaction and posted work finish.
        drawer.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded intent off the queue and returns null when there is
        // none, so a second call will not see the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The email that a chooser started by a contact sheet carries. */
    private static Intent emailIn(Intent chooser) {
        // The sheets send through a chooser that wraps a SENDTO mailto intent addressed to
        // Config.to_Email.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertArrayEquals(new String[]{Config.to_Email}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return email;
    }

    @Test
    public void startsOnHomeInTheStoredThemeWithDrawerAndMenus() {
        // Theme code "3" selects the environment style.
        storeTheme("3");
        MainActivity activity = startMain();

        assertEquals(ContextCompat.getColor(activity, R.color.environmentPrimary), primaryColour(activity));
        assertTrue(shownFragment(activity) instanceof FragmentHome);
        assertEquals(R.id.nav_home, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.appSettings).isVisible());
        View header = ((NavigationView) activity.findViewById(R.id.main_navigation_drawer)).getHeaderView(0);
        for (int icon : new int[]{R.id.social_facebook, R.id.social_twitter, R.id.social_instagram, R.id.social_whatsapp, R.id.social_youtube}) {
            assertEquals(View.VISIBLE, header.findViewById(icon).getVisibility());
        }
        // Unpaid here: the WhatsApp entry keeps its place but is hidden, with the text for non-subscribers.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nav_drawer_whatsapp).getVisibility());
        assertEquals(Config.NONSUBSCRIBED_USERWMESSAGE, ((TextView) activity.findViewById(R.id.textView6)).getText().toString());
    }

    @Test
    public void themeCodesPickTheirStyleAndUnknownCodesKeepTheManifestTheme() {
        // With no stored theme, the sunset colours apply. Below, "0" gives night, and the unknown
        // "9" falls back to sunset.
        assertEquals(ContextCompat.getColor(startMain(), R.color.sunsetPrimary), primaryColour(startMain()));
        storeTheme("0");
        MainActivity night = startMain();
        assertEquals(ContextCompat.getColor(night, R.color.nightPrimary), primaryColour(night));
        storeTheme("9");
        MainActivity unknown = startMain();
        assertEquals(ContextCompat.getColor(unknown, R.color.sunsetPrimary), primaryColour(unknown));
    }

    @Test
    public void searchBarOpensSearchWithTheTrimmedTextAndRefusesAnEmptyOne() {
        MainActivity activity = startMain();
        EditText text = activity.findViewById(R.id.search_bar_text);

        // With the field empty, tapping the icon only shows a toast and starts nothing.
        activity.findViewById(R.id.search_bar_icon).performClick();
        assertTrue(toastShown("Please Provide a Value"));
        assertNull(nextStarted(activity));

        // Surrounding spaces are trimmed from the search text, and the field is cleared once the
        // search starts.
        text.setText("  moon ");
        activity.findViewById(R.id.search_bar_icon).performClick();
        Intent search = nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("moon", search.getStringExtra(Config.SEARCH_STRING));
        assertEquals("", text.getText().toString());

        text.setText("star");
        // Enter in the field starts a search just as the icon does.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("star", nextStarted(activity).getStringExtra(Config.SEARCH_STRING));
    }

    @Test
    public void searchListsThePostsTheServerFindsOrSaysThereAreNone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(Config.SEARCH_STRING, "moon");
        SearchActivity search = TestSupport.start(SearchActivity.class, intent).get();
        RecyclerView results = search.findViewById(R.id.recycler_view_search);
        waitFor(() -> results.getAdapter() != null);
        // For "moon" the test server returns four posts.
        assertEquals(4, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Display_PostDetails.class.getName(), nextStarted(search).getComponent().getClassName());

        // A query with no matches produces the toast rather than a list.
        intent.putExtra(Config.SEARCH_STRING, "no such song");
        TestSupport.start(SearchActivity.class, intent);
        waitFor(() -> toastShown("No Results Found"));
    }

    @Test
    public void settingsSetsAChosenThemeAndTheNightTheme() {
        MainActivity activity = startMain();
        // The settings item sits in the toolbar menu, and selecting it starts SettingsActivity.
        shadowOf(activity).clickMenuItem(R.id.appSettings);
        Intent settingsIntent = nextStarted(activity);
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity settings = TestSupport.start(SettingsActivity.class, settingsIntent).get();

        settings.findViewById(R.id.settings_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetSelectTheme sheet = (BottomSheetSelectTheme) settings.getSupportFragmentManager().findFragmentByTag("theme");
        RecyclerView themes = sheet.getView().findViewById(R.id.recycler_view_select_theme);
        // The theme sheet lists five themes.
        waitFor(() -> themes.getChildCount() == 5);
        // Row 3, the fourth row, stores the code "4", which the next startMain shows as the ocean
        // colours.
        themes.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(settings).getString("theme", null));
        MainActivity themed = startMain();
        assertEquals(ContextCompat.getColor(themed, R.color.oceanPrimary), primaryColour(themed));

        // The night mode item stores "0" directly, without going through the sheet.
        settings.findViewById(R.id.settings_night_mode).performClick();
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(settings).getString("theme", null));
        MainActivity night = startMain();
        assertEquals(ContextCompat.getColor(night, R.color.nightPrimary), primaryColour(night));
    }

    @Test
    public void drawerAndBottomTabsSwitchTheShownFragment() {
        MainActivity activity = startMain();
        BottomNavigationView bottom = activity.findViewById(R.id.bottom_navigation);

        // A drawer item also moves the bottom tab's selection, so the two stay in step.
        drawerItem(activity, R.id.nav_drawer_category);
        assertTrue(shownFragment(activity) instanceof FragmentCategory);
        assertEquals(R.id.nav_category, bottom.getSelectedItemId());
        drawerItem(activity, R.id.nav_drawer_favorites);
        assertTrue(shownFragment(activity) instanceof FragmentFavourite);
        assertEquals(R.id.nav_fav, bottom.getSelectedItemId());
        drawerItem(activity, R.id.nav_drawer_home);
        assertTrue(shownFragment(activity) instanceof FragmentHome);
        assertEquals(R.id.nav_home, bottom.getSelectedItemId());

        bottom.setSelectedItemId(R.id.nav_list);
        // Selecting a bottom tab only posts the fragment change; idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof FragmentList);
        bottom.setSelectedItemId(R.id.nav_offer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof FragmentOffer);

        // About Us opens a separate activity rather than replacing the fragment.
        drawerItem(activity, R.id.nav_drawer_about_us);
        assertEquals(AboutUsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void rateShareAndSocialItemsStartTheirLinks() {
        MainActivity activity = startMain();

        drawerItem(activity, R.id.nav_drawer_rate_us);
        assertEquals(Uri.parse("market://details?id=" + Config.APPLICATION_ID), nextStarted(activity).getData());

        // Without a store app, the web listing opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Config.APPLICATION_ID));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        drawerItem(activity, R.id.nav_drawer_rate_us);
        assertEquals(web.getData(), nextStarted(activity).getData());
        shadowOf(activity.getApplication()).checkActivities(false);

        drawerItem(activity, R.id.nav_drawer_share_app);
        // Sharing goes through a chooser; the inner SEND intent carries text that contains the
        // application id.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Config.APPLICATION_ID));

        View header = ((NavigationView) activity.findViewById(R.id.main_navigation_drawer)).getHeaderView(0);
        header.findViewById(R.id.social_youtube).performClick();
        assertEquals(Uri.parse(Config.lnb_social_youtube_link), nextStarted(activity).getData());
    }

    @Test
    public void configFlagsHideDrawerItemsAndSocialIcons() {
        // The flags are changed before startMain because the drawer reads them when it is built.
        // finally restores them because Config is static and shared by later tests.
        Config.lnb_feedback = false;
        Config.lnb_social_fb_show = false;
        try {
            MainActivity activity = startMain();
            NavigationView drawer = activity.findViewById(R.id.main_navigation_drawer);
            Menu menu = drawer.getMenu();
            assertFalse(menu.findItem(R.id.nav_drawer_feedback).isVisible());
            // Only the feedback flag was turned off, so the other items keep their visibility.
            assertTrue(menu.findItem(R.id.nav_drawer_advertise).isVisible());
            assertEquals(View.GONE, drawer.getHeaderView(0).findViewById(R.id.social_facebook).getVisibility());
            assertEquals(View.VISIBLE, drawer.getHeaderView(0).findViewById(R.id.social_twitter).getVisibility());
        } finally {
            Config.lnb_feedback = true;
            Config.lnb_social_fb_show = true;
        }
    }

    @Test
    public void filledSheetsStartAnEmailChooserToTheContactAddress() {
        MainActivity activity = startMain();

        // The request lyrics item opens a sheet with three fields, all filled here.
        drawerItem(activity, R.id.nav_drawer_request_lyrics);
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.dialog_song_name)).setText("Moon Song");
        ((EditText) request.findViewById(R.id.dialog_youtube_link)).setText("https://youtu.be/x");
        ((EditText) request.findViewById(R.id.dialog_description)).setText("Please");
        request.findViewById(R.id.req_lyrics_button).performClick();
        Intent email = emailIn(nextStarted(activity));
        assertEquals(Config.emailSubject, email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Song Name: Moon Song"));

        drawerItem(activity, R.id.nav_drawer_advertise);
        Dialog advertise = ShadowDialog.getLatestDialog();
        // The advertise sheet uses a message layout with its own title and subject.
        assertEquals("Advertise With Us", ((TextView) advertise.findViewById(R.id.sheet_title)).getText().toString());
        ((EditText) advertise.findViewById(R.id.dialog_message)).setText("A banner");
        advertise.findViewById(R.id.dialog_message_button).performClick();
        email = emailIn(nextStarted(activity));
        assertEquals("Advertise with Us", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Message: A banner", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptySheetsSayFillAllDetails() {
        MainActivity activity = startMain();
        // Only the song name is filled, so the sheet shows its error and no email is started.
        drawerItem(activity, R.id.nav_drawer_request_lyrics);
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.dialog_song_name)).setText("Moon Song");
        request.findViewById(R.id.req_lyrics_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(activity));
        assertTrue(showsText(request.getWindow().getDecorView(), "Fill All details"));

        drawerItem(activity, R.id.nav_drawer_feedback);
        Dialog feedback = ShadowDialog.getLatestDialog();
        // The feedback sheet refuses an empty message the same way.
        feedback.findViewById(R.id.dialog_message_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(activity));
        assertTrue(showsText(feedback.getWindow().getDecorView(), "Fill All details"));
    }

    @Test
    public void fabMenuUnfoldsItsMiniButtonsAndFoldsAfterOne() {
        MainActivity activity = startMain();
        View fab = activity.findViewById(R.id.floating_action_button);
        int[] minis = {R.id.floating_action_request_lyrics, R.id.floating_action_contact_us, R.id.floating_action_feedback, R.id.floating_action_advertise};
        // The mini buttons start hidden.
        assertEquals(View.GONE, activity.findViewById(minis[0]).getVisibility());

        fab.performClick();
        // Advancing the clock by 500 ms lets the unfold animation finish; the main button ends up
        // rotated 135 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(135f, fab.getRotation(), 0.1f);
        for (int mini : minis) {
            assertEquals(View.VISIBLE, activity.findViewById(mini).getVisibility());
        }

        // Tapping a mini button opens its sheet and folds the menu back, resetting the rotation
        // and hiding every mini button.
        activity.findViewById(R.id.floating_action_contact_us).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Contact Us", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_title)).getText().toString());
        assertEquals(0f, fab.getRotation(), 0.1f);
        for (int mini : minis) {
            assertEquals(View.GONE, activity.findViewById(mini).getVisibility());
        }
    }

    @Test
    public void premiumWaitsForTheBillingConnection() {
        MainActivity activity = startMain();
        // Before billing has connected, the premium sheet only reports that the connection is
        // still being set up.
        drawerItem(activity, R.id.nav_drawer_premium);
        Dialog premium = ShadowDialog.getLatestDialog();
        premium.findViewById(R.id.dialog_message_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(premium.getWindow().getDecorView(), "In Process of establishing connection"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subscribersGetTheWhatsAppChat() {
        MainActivity activity = startMain();
        // The status is cast to MutableLiveData so the test can push true. The instance from
        // getInstance may outlive this test, so finally sets it back to false.
        MutableLiveData<Boolean> status = (MutableLiveData<Boolean>) BillingClientLifeCycle.getInstance(activity).getSubscriptionStatus();
        status.setValue(true);
        try {
            View entry = activity.findViewById(R.id.nav_drawer_whatsapp);
            // With the status true, the WhatsApp entry shows and its text switches to the
            // subscribers' message.
            assertEquals(View.VISIBLE, entry.getVisibility());
            assertEquals(Config.SUBSCRIBED_USERWMESSAGE, ((TextView) activity.findViewById(R.id.textView6)).getText().toString());
            entry.performClick();
            // The chat opens through the WhatsApp API link, built from the admin number and the
            // preset message.
            assertEquals(Uri.parse("http://api.whatsapp.com/send?phone=" + Config.ADMIN_MOBILE_NO + "&text=" + Config.WHATSAPP_TEXT_MSG),
                    nextStarted(activity).getData());
        } finally {
            status.setValue(false);
        }
    }
}
