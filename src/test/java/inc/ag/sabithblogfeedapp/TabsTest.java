/*
 * Checks the Home, List and Category tabs of the main activity against the blog server. The
 * helpers start the activity on a tab, read a row's title, force a synchronous layout and count
 * lifecycle observers. That count catches subscriptions that pile up on resume or on rebinding.
 * The cases cover the home split into slider and list with its memory cache, the slider starting
 * over after running empty, and the rule that an empty list counts as nothing cached. The rest
 * cover paging the List tab by title with a retry and an end toast, and a category's posts
 * loading, including after the tab is left.
 */
package inc.ag.sabithblogfeedapp;

import static inc.ag.sabithblogfeedapp.TestSupport.startMain;
import static inc.ag.sabithblogfeedapp.TestSupport.toastShown;
import static inc.ag.sabithblogfeedapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The Home, List and Category tabs against the stand-in blog server.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * The looper is idled so the selected tab's fragment is in place before callers look up its
     * views.
     */
    private static MainActivity startOnTab(int tab) {
        MainActivity activity = startMain();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which would
     * throw here. Callers therefore scroll and lay out or idle first, as at position 23 below.
     */
    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.post_li_title)).getText().toString();
    }

    /** Lays the list out at once, before any answer that the layout asks for reaches the main looper. */
    private static void layOut(RecyclerView list) {
        // Measuring at the list's current size keeps its bounds unchanged. This needs a prior
        // layout; a list not yet laid out has zero width and height.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * The cast holds because AndroidX activities and fragments back their lifecycle with a
     * LifecycleRegistry. The observer count before and after an action shows whether the action
     * leaked a subscription.
     */
    private static int observersOf(LifecycleOwner owner) {
        return ((LifecycleRegistry) owner.getLifecycle()).getObserverCount();
    }

    @Test
    public void homeSplitsTheLatestPostsIntoSliderAndListAndCachesThem() {
        // The controller is kept, unlike with startMain, so the test can pause and resume the
        // activity later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ViewPager slider = activity.findViewById(R.id.post_view_pager);
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_list);
        waitFor(() -> slider.getAdapter().getCount() > 0 && list.getChildCount() > 0);

        assertEquals(Config.totalNumberInSliderH, slider.getAdapter().getCount());
        // The posts are split between slider and list: the slider holds the first
        // totalNumberInSliderH, and the list holds the rest up to totalNumberInListH.
        assertEquals(Config.totalNumberInListH - Config.totalNumberInSliderH, list.getAdapter().getItemCount());
        // Newest first: the slider starts with the newest post and the list goes on after the slider.
        assertTrue(TestSupport.showsText(slider, "Akale Oru Kinavu"));
        // The memory cache holds the whole first response of perPageItemsOnLoad_HomePage posts,
        // not only the rows on screen.
        assertEquals(Config.perPageItemsOnLoad_HomePage, HomeMemoryDataSource.getInstance().getMusicPostModelList().size());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Display_PostDetails.class.getName(), details.getComponent().getClassName());
        // The title extra must equal the text of the clicked row, so the detail screen opens the
        // post that was tapped.
        assertEquals(titleAt(list, 0), details.getStringExtra(Config.DETAILS_TITLE));

        // Coming back to the screen keeps one subscription observer, not one more each time.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        int observers = observersOf(home);
        // Two pause and resume cycles: if each resume added an observer, the count would grow by
        // two.
        main.pause().resume().pause().resume();
        assertEquals(observers, observersOf(home));
    }

    /**
     * A one-post cache is planted before start, so the home screen shows it instead of fetching.
     * The slider stays empty while its timer keeps advancing the current item.
     */
    @Test
    public void sliderStartsOverWhenFilledAfterRunningEmpty() throws InterruptedException {
        // A response shorter than the list leaves the slider empty while its timer runs.
        HomeMemoryDataSource.getInstance().cacheInMemory(new ArrayList<>(Arrays.asList(new MusicPostModel("1", "A", "a", 2))));
        MainActivity activity = startMain();
        // Six slide changes: the first after 1 s, then one every 2.5 s.
        Thread.sleep(14000);
        // Idling delivers the slide changes the timer has posted.
        shadowOf(Looper.getMainLooper()).idle();

        // Caching an empty list makes the next visit to Home count as uncached, so returning from
        // favourites fetches the full list from the server.
        HomeMemoryDataSource.getInstance().cacheInMemory(new ArrayList<>());
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_fav);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setSelectedItemId(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager slider = activity.findViewById(R.id.post_view_pager);
        // Current item 1 means the refilled slider restarted from its first position and has taken
        // one tick. An index left over from the empty period would fail this.
        waitFor(() -> slider.getAdapter().getCount() == Config.totalNumberInSliderH && slider.getCurrentItem() == 1);
    }

    @Test
    public void memoryCachesCountAnEmptyListAsNothingCached() {
        HomeMemoryDataSource home = HomeMemoryDataSource.getInstance();
        home.cacheInMemory(new ArrayList<>());
        // An empty list is not stored, so the getter returns null, as with nothing cached.
        assertNull(home.getMusicPostModelList());
        List<MusicPostModel> first = new ArrayList<>(Arrays.asList(new MusicPostModel("1", "A", "a", 2)));
        home.cacheInMemory(first);
        home.cacheInMemory(new ArrayList<>(Arrays.asList(new MusicPostModel("2", "B", "b", 2))));
        // Caching again empties the list held before.
        assertTrue(first.isEmpty());
        // This leaves the home cache empty, which counts as nothing cached.
        home.cacheInMemory(new ArrayList<>());

        CategoryMemoryDataSource categories = CategoryMemoryDataSource.getInstance();
        categories.cacheInMemory(new ArrayList<>());
        assertNull(categories.getCategoryModelList());
    }

    @Test
    public void listPagesByTitleToTheEnd() {
        MainActivity activity = startOnTab(R.id.nav_list);
        RecyclerView list = activity.findViewById(R.id.recycler_view_post);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds perPageItemsOnLoad posts in title order. Its first title and the
        // total of 24 below come from data.json.
        assertEquals(Config.perPageItemsOnLoad, list.getAdapter().getItemCount());
        assertEquals("Aathmavin Ragam", titleAt(list, 0));
        // A one-element array lets the anonymous observer add to a counter that the test reads
        // afterwards.
        int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });

        // A page that fails to arrive is asked for again on the next scroll.
        TestSupport.stopServer();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        waitFor(() -> toastShown("No More Data Available") && list.getAdapter().getItemCount() == Config.perPageItemsOnLoad);
        TestSupport.startServer();
        ShadowToast.reset();
        // Scrolling back to the top and laying out resets the scroll position, so the next scroll
        // to the end counts as reaching the end again and triggers a new request.
        list.scrollToPosition(0);
        layOut(list);

        // Scrolling to the end shows the loading row, then the next page in its place.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        assertEquals(Config.perPageItemsOnLoad + 1, list.getAdapter().getItemCount());
        // A loading row with view type 1 is appended just past the last post. Post rows have view
        // type 0, as the loop below relies on.
        assertEquals(1, list.getAdapter().getItemViewType(Config.perPageItemsOnLoad));
        waitFor(() -> list.getAdapter().getItemCount() == Config.perPageItemsOnLoad + Config.perPageItemsOnScroll);
        // Two loading rows and the page.
        assertEquals(2 + Config.perPageItemsOnScroll, inserted[0]);

        // Each pass scrolls to the last row and waits until it is a post row again, meaning the
        // loading row has been replaced. The loop stops at the toast or after three pages.
        for (int page = 0; page < 3 && !toastShown("No More Data Available"); page++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 0);
        }
        assertTrue(toastShown("No More Data Available"));
        // All 24 posts are loaded; 23 is the last index. The looper is idled after the scroll so
        // that row's holder exists before its title is read.
        assertEquals(24, list.getAdapter().getItemCount());
        list.scrollToPosition(23);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yathrayil Oru Geetham", titleAt(list, 23));
    }

    @Test
    public void categoryTabShowsTheCategoriesAndTheChosenOnesPostsTaggedWithItsName() {
        MainActivity activity = startOnTab(R.id.nav_category);
        RecyclerView categories = activity.findViewById(R.id.recycler_view_category);
        RecyclerView posts = activity.findViewById(R.id.recycler_view_category_posts);
        waitFor(() -> posts.getAdapter() != null && posts.getChildCount() > 0);
        // The tab's adapter and the category memory cache both hold the same four categories from
        // the server.
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals(4, CategoryMemoryDataSource.getInstance().getCategoryModelList().size());

        TextView love = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_category_name);
        assertEquals("Love Songs", love.getText().toString());
        love.performClick();
        // Choosing the second category loads its nine posts into the lower list, replacing the
        // earlier selection.
        waitFor(() -> posts.getAdapter().getItemCount() == 9);
        // The tag is the category name read back from the database.
        TextView tag = posts.getChildAt(0).findViewById(R.id.post3_li_tag);
        // The tag is filled in after the row is bound, from a database read, so the test waits for
        // it instead of reading it at once.
        waitFor(() -> "Love Songs".contentEquals(tag.getText()));
        // Binding the rows again drops the category observers of their earlier binding.
        int observers = observersOf(activity);
        posts.getAdapter().notifyDataSetChanged();
        layOut(posts);
        // notifyDataSetChanged with a synchronous layout rebinds every visible row. The activity's
        // observer count must stay the same afterwards.
        assertEquals(observers, observersOf(activity));

        // Leaving the tab before the chosen category's posts arrive must not stop the app.
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_category_name).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_fav);
        // The tab is switched right after the click, so the first category's posts (seven of them)
        // arrive while the tab is gone. The test passes if they still reach the adapter without a
        // crash.
        waitFor(() -> posts.getAdapter().getItemCount() == 7);
    }
}
