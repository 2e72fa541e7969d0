/*
 * Robolectric tests for the post details screen, the favourites table and the comment screens, all
 * run against a local blog server that server() starts once for the class. Most tests start an
 * activity through TestSupport.start with an Intent carrying the Config.DETAILS_* extras. They
 * then poll with waitFor until work delivered to the main looper shows up in the views. Helpers
 * read the HTML last given to the details WebView and which media views are visible, and observe
 * collects LiveData values for the repository test.
 */
package inc.ag.sabithblogfeedapp;

import static inc.ag.sabithblogfeedapp.TestSupport.start;
import static inc.ag.sabithblogfeedapp.TestSupport.startMain;
import static inc.ag.sabithblogfeedapp.TestSupport.toastShown;
import static inc.ag.sabithblogfeedapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Post details, favourites and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Runs once before any test, so every test shares the server and relies on its fixed posts and
     * comments, such as the two comments on post 114.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static Intent detailsOf(String id, String title, String html) {
        // The id and title go in as strings and the category is always 2. Tests vary only the
        // HTML, which decides what the screen shows.
        return new Intent(RuntimeEnvironment.getApplication(), Display_PostDetails.class)
                .putExtra(Config.DETAILS_ID, id).putExtra(Config.DETAILS_TITLE, title)
                .putExtra(Config.DETAILS_LYRICS, html).putExtra(Config.DETAILS_CATEGORY, 2);
    }

    private static String shownHtml(Display_PostDetails details) {
        // Reads the HTML last handed to loadDataWithBaseURL, so assertions see the page after the
        // screen has rewritten it.
        return shadowOf((WebView) details.findViewById(R.id.webDisplayData)).getLastLoadDataWithBaseURL().data;
    }

    /** Which of the player, the picture and the audio view are visible, as three flags. */
    private static String media(Display_PostDetails details) {
        // The flags are in the order player, picture, audio: "010" means only the picture is
        // visible.
        String shown = "";
        for (int view : new int[]{R.id.youtubePlayerVideo, R.id.imageView, R.id.webContentAudio}) {
            shown += details.findViewById(view).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    /** Holds the latest value a LiveData gives. */
    private static <T> Object[] observe(LiveData<T> liveData) {
        // A one-slot array lets the lambda store each value. observeForever needs no lifecycle
        // owner and is never removed, so it keeps updating for the rest of the test.
        Object[] latest = new Object[1];
        liveData.observeForever(value -> latest[0] = value);
        return latest;
    }

    @Test
    public void postOpenedFromAListShowsItsContentAndPlayer() {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_list);
        // Rows arrive from the server asynchronously, so clicking before this wait would find no
        // holder at position 0.
        waitFor(() -> list.getChildCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The click only records the intent it fired; getNextStartedActivity takes that intent
        // back so the details screen can be built from it.
        Display_PostDetails details = start(Display_PostDetails.class, shadowOf(activity).getNextStartedActivity()).get();
        // The newest post below the slider has a video link, which becomes the player.
        assertTrue(shownHtml(details).contains("The night of power, calm and deep"));
        // The link text is stripped from the text once the link becomes the player.
        assertFalse(shownHtml(details).contains("Watch</a>"));
        assertEquals("100", media(details));
        // The page refers to the bundled Malayalam font.
        assertTrue(shownHtml(details).contains("fonts/malayalam.ttf"));
    }

    @Test
    public void mediaViewFollowsWhatThePostHoldsAndNightThemeDarkensTheText() {
        // An img gives the picture, an audio tag gives the audio view, and plain text shows none
        // of the three.
        assertEquals("010", media(start(Display_PostDetails.class, detailsOf("1", "t", "<img src=\"http://localhost:8089/media/post1.png\"/><p>x</p>")).get()));
        assertEquals("001", media(start(Display_PostDetails.class, detailsOf("1", "t", "<audio controls src=\"a.mp3\"></audio><p>x</p>")).get()));
        Display_PostDetails plain = start(Display_PostDetails.class, detailsOf("1", "t", "<p>only words</p>")).get();
        assertEquals("000", media(plain));
        // With no stored theme, the page gets no black background.
        assertFalse(shownHtml(plain).contains("background-color: #000"));

        // This is the file PreferenceManager uses by default, and MainActivityTest shows that the
        // theme code "0" is the night theme.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
                .edit().putString("theme", "0").commit();
        Display_PostDetails night = start(Display_PostDetails.class, detailsOf("1", "t", "<p>only words</p>")).get();
        assertTrue(shownHtml(night).contains("background-color: #000"));
    }

    @Test
    public void detailsDropEachLinkAndBorderStyleButKeepTheWordsBetween() {
        // The input mixes a YouTube link, another link, a bordered div and a paragraph with a
        // plain colour style.
        String html = shownHtml(start(Display_PostDetails.class, detailsOf("1", "t",
                "<p><a href=\"https://www.youtube.com/watch?v=a1\">Watch</a> Verse one <a href=\"https://example.com/\">More</a></p>\n"
                        + "<div style=\"border:2px solid red\">Chorus</div><p style=\"color:red\">Verse two</p>")).get());
        // Both links are gone, and the words between them are trimmed into their own paragraph.
        assertTrue(html.contains("<p>Verse one</p>"));
        // The border style is dropped from the div, but the colour style on the next paragraph
        // survives.
        assertTrue(html.contains(">Chorus</div><p style=\"color:red\">Verse two"));
    }

    @Test
    public void favouriteToggleAddsAndRemovesThePostAndTheFavouritesTabFollows() {
        Display_PostDetails details = start(Display_PostDetails.class, detailsOf("107", "Kaattile Poonkuyil", "<p>words</p>")).get();
        View fav = details.findViewById(R.id.fabFav);
        // The tag reads "0" only after the favourite check finishes; clicking earlier could toggle
        // from an unknown state.
        waitFor(() -> "0".equals(fav.getTag()));
        details.findViewById(R.id.fabMain).performClick();
        // fabMain unfolds the layout that holds the favourite button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.favLayout).getVisibility());

        fav.performClick();
        waitFor(() -> "1".equals(fav.getTag()));
        // A fresh main screen is opened while the details screen stays alive, so the second toggle
        // below can be seen in the open favourites tab.
        MainActivity activity = startMain();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_fav);
        // Lets the tab switch's fragment transaction run before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = activity.findViewById(R.id.recycler_view_favourite);
        waitFor(() -> favourites.getChildCount() == 1);
        assertEquals("Kaattile Poonkuyil", ((TextView) favourites.getChildAt(0).findViewById(R.id.post_li_title)).getText().toString());

        fav.performClick();
        waitFor(() -> "0".equals(fav.getTag()));
        // The open favourites list follows the removal through its LiveData without being
        // reopened.
        waitFor(() -> favourites.getAdapter().getItemCount() == 0);
    }

    @Test
    public void favouriteCountIsPerPostAndDeleteAllEmptiesTheTable() {
        FavouriteRepository repository = new FavouriteRepository(RuntimeEnvironment.getApplication());
        // Both observers are attached before any insert so that every later change reaches them.
        Object[] all = observe(repository.getAllTheFavouritePosts());
        Object[] count = observe(repository.checkIfPostIsFav("10"));
        repository.insertIntoFavouriteTable(new MusicPostModel("1", "B", "b", 2));
        repository.insertIntoFavouriteTable(new MusicPostModel("10", "A", "a", 3));
        // The same post goes in twice, yet the wait below expects two rows and a count of 1 for
        // post 10.
        repository.insertIntoFavouriteTable(new MusicPostModel("10", "A", "a", 3));
        waitFor(() -> all[0] != null && ((List<?>) all[0]).size() == 2 && Integer.valueOf(1).equals(count[0]));
        MusicPostModel first = (MusicPostModel) ((List<?>) all[0]).get(0);
        // Post 10 comes first although it was inserted after post 1, so the list does not keep
        // insertion order.
        assertEquals("A", first.getPostTitle());
        assertEquals(3, first.getCorrespondingCategoryId());

        // Both observed values follow the deletion: the list becomes empty and the count drops to
        // 0.
        repository.deleteAllFavouriteData();
        waitFor(() -> ((List<?>) all[0]).isEmpty() && Integer.valueOf(0).equals(count[0]));
    }

    @Test
    public void commentsListThePostsCommentsOrSayThereAreNone() {
        // The id is passed as a String here, but the Add Comment intent checked below carries it
        // as the int 114.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra(Config.DETAILS_ID, "114");
        CommentActivity comments = start(CommentActivity.class, intent).get();
        RecyclerView list = comments.findViewById(R.id.commentRecyclerView);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Fathima", ((TextView) list.getChildAt(0).findViewById(R.id.post_li_writer)).getText().toString());

        comments.findViewById(R.id.fabMain).performClick();
        assertEquals(114, shadowOf(comments).getNextStartedActivity().getIntExtra(Config.DETAILS_ID, 0));

        // A site with avatars turned off sends its comments without avatar addresses.
        CommentModel bare = new Gson().fromJson("{\"author_name\":\"Ravi\",\"content\":{\"rendered\":\"<p>Hi</p>\"}}", CommentModel.class);
        // A model parsed without avatar fields must still bind to a row.
        list.setAdapter(new CommentPostAdapter(comments, Collections.singletonList(bare)));
        waitFor(() -> list.getChildCount() == 1);

        // The intent is reused with id 103, which has no comments on the server, so the screen
        // shows the toast instead of rows.
        start(CommentActivity.class, intent.putExtra(Config.DETAILS_ID, "103"));
        waitFor(() -> toastShown("No Comments Found"));
    }

    @Test
    public void failedCommentLoadOffersARetryOnlyWhileTheScreenIsOpen() throws IOException {
        // Requests stay pending until failRequests runs, so the failure can be made to arrive
        // after the first screen has closed.
        Runnable failRequests = TestSupport.holdRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra(Config.DETAILS_ID, "124");
        ActivityController<CommentActivity> left = start(CommentActivity.class, intent);
        View progress = left.get().findViewById(R.id.progresBar);
        left.get().onBackPressed();
        // The screen is fully destroyed before the failure arrives.
        left.pause().stop().destroy();
        failRequests.run();
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The progress bar is still hidden, but a closed screen gets no retry dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This time the screen is still open when the load fails, so the retry dialog appears.
        CommentActivity comments = start(CommentActivity.class, intent).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server is started again before Retry is pressed, so the second load succeeds and
        // fills the list.
        TestSupport.startServer();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = comments.findViewById(R.id.commentRecyclerView);
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void addedCommentIsPostedAndListed() {
        // DETAILS_ID is an int here, as the comment screen sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCommentActivity.class).putExtra(Config.DETAILS_ID, 110);
        AddCommentActivity add = start(AddCommentActivity.class, intent).get();
        ((TextInputEditText) add.findViewById(R.id.nameEdit)).setText(" Asha ");
        ((TextInputEditText) add.findViewById(R.id.emailEdit)).setText("asha@example.com");
        ((TextInputEditText) add.findViewById(R.id.commentEdit)).setText("Sung it at the wedding");
        // The name was typed with spaces around it; the last comment listed later reads "Asha", so
        // it is posted trimmed.
        add.findViewById(R.id.sendCommentButton).performClick();
        waitFor(() -> toastShown("Comment Posted"));
        // After a successful post the screen closes itself.
        assertTrue(add.isFinishing());

        Intent list = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra(Config.DETAILS_ID, "110");
        RecyclerView comments = start(CommentActivity.class, list).get().findViewById(R.id.commentRecyclerView);
        waitFor(() -> comments.getChildCount() > 0);
        assertEquals("Asha", ((TextView) comments.getChildAt(comments.getChildCount() - 1).findViewById(R.id.post_li_writer)).getText().toString());
    }

    @Test
    public void commentNeedsNameEmailAndTextAndAValidEmail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCommentActivity.class).putExtra(Config.DETAILS_ID, 110);
        AddCommentActivity add = start(AddCommentActivity.class, intent).get();
        ((TextInputEditText) add.findViewById(R.id.nameEdit)).setText("Asha");
        ((TextInputEditText) add.findViewById(R.id.commentEdit)).setText("Hello");
        // The email field is still empty, so the request is refused before the email format is
        // checked.
        add.findViewById(R.id.sendCommentButton).performClick();
        assertTrue(toastShown("Kindly Fill All the Required Fields"));

        ((TextInputEditText) add.findViewById(R.id.emailEdit)).setText("asha@");
        // A malformed email gets its own message, and the screen stays open.
        add.findViewById(R.id.sendCommentButton).performClick();
        assertTrue(toastShown("Enter a Valid Email Id"));
        assertFalse(add.isFinishing());
        // The same check accepts a complete address.
        assertTrue(Config.isEmailValid("asha@example.com"));
    }
}
