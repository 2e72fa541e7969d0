/*
 * Runs the home screen: an auto-advancing slider of the first posts, a list of the following posts
 * beneath it, and a banner ad that is hidden for subscribers. When the view is created, posts held
 * in HomeMemoryDataSource are used if there are any; otherwise one page is fetched from the API.
 * Either way, divideList refills the two lists that both adapters were built on, notifies the
 * adapters and restarts the slide timer. Pull-to-refresh always fetches again. While a load runs,
 * a progress bar shows and the window ignores touches, and a failed fetch offers a retry dialog.
 * onPause cancels the slide timer.
 */
package inc.ag.sabithblogfeedapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import inc.ag.sabithblogfeedapp.subscription.BillingClientLifeCycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHome extends Fragment {

    /**
     * Index of the next slider page to show; SliderTimer reads and advances it on the UI thread.
     */
    private int current_position = 0;
    private ViewPager mViewPager;
    private SpringDotsIndicator dotsIndicator;
    private CustomPagerAdapter mCustomPagerAdapter;
    private RecyclerView homePostRecyclerView;
    /**
     * These two lists are created once and handed by reference to the adapters, so divideList
     * fills them in place; assigning new lists would leave the adapters showing the old ones.
     */
    private List<MusicPostModel> slideShowList;
    private List<MusicPostModel> homeShowList;
    private SmallMusicPostListAdapter smallMusicPostAdapter;
    private ApiInterface apiInterface;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Drives SliderTimer; createSlideshow replaces it and onPause cancels it.
     */
    private Timer timer;
    private SwipeRefreshLayout swipeRefreshLayout;
    AlertDialog alertDialog;
    private HomeMemoryDataSource memoryDataSource;
    /**
     * Page number and page size sent with each home fetch; nothing here changes them, so every
     * fetch asks for the same first page.
     */
    private int currentPage = 1;
    private int perPageItems = Config.perPageItemsOnLoad_HomePage;
    private String tag = "FragmentHome";
    private BillingClientLifeCycle billingClientLifeCycle;
    private boolean isSubscribed = false;
    private AdView mAdView;
    private AdRequest adRequest;

    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slideShowList = new ArrayList<>();
        homeShowList = new ArrayList<>();
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        context = getContext();
        memoryDataSource = HomeMemoryDataSource.getInstance();
        billingClientLifeCycle = BillingClientLifeCycle.getInstance(context);

        // Applies each subscription status to the banner: subscribers get it hidden, others get it
        // shown and an ad request sent.
        billingClientLifeCycle.getSubscriptionStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Log.d(tag, "Subscription Status " + aBoolean);
                isSubscribed = aBoolean;
                if(aBoolean){
                    mAdView.setVisibility(View.GONE);
                }
                else{
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.loadAd(adRequest);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "Resume");
        // The observer added here takes the place of the earlier ones, so one observer is kept
        // and each resume still reapplies the current status.
        billingClientLifeCycle.getSubscriptionStatus().removeObservers(this);
        billingClientLifeCycle.getSubscriptionStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Log.d(tag, "Subscription Status " + aBoolean);
                isSubscribed = aBoolean;
                if(aBoolean){
                    mAdView.setVisibility(View.GONE);
                }
                else{
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.loadAd(adRequest);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(tag, "CreateView");
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_home, container, false);

        // adRequest is kept in a field so the subscription observers can load the banner again
        // with the same request.
        mAdView = view.findViewById(R.id.adView1);
        adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
                Log.d(tag, "Error Loading Ads" + errorCode);
            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
        });

        mViewPager = view.findViewById(R.id.post_view_pager);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefreshHome);
        dotsIndicator = view.findViewById(R.id.worm_dots_indicator);
        // Both adapters wrap this fragment's own lists, so filling those lists and calling
        // notifyDataSetChanged is all that is needed to redraw.
        mCustomPagerAdapter = new CustomPagerAdapter(getContext(), slideShowList);
        mViewPager.setAdapter(mCustomPagerAdapter);
        dotsIndicator.setViewPager(mViewPager);

        homePostRecyclerView = view.findViewById(R.id.recycler_view_home_list);
        homePostRecyclerView.setHasFixedSize(true);

        homePostRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        smallMusicPostAdapter = new SmallMusicPostListAdapter(homeShowList, context);
        homePostRecyclerView.setAdapter(smallMusicPostAdapter);

        progressBar = view.findViewById(R.id.progresBar);
        ThreeBounce progress = new ThreeBounce();
        progressBar.setIndeterminateDrawable(progress);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh skips the cache and fetches fresh; the spinner is cleared in either
                // callback of loadDataFromApi.
                swipeRefreshLayout.setRefreshing(true);
                loadDataFromApi();
            }
        });

        // The cache lives in a singleton and outlives this view, so coming back to the fragment
        // redraws from memory without a network call.
        checkIfInCache();

        return view;
    }

    /**
     * The progress bar is started before the check so both paths end with a stop: the cached path
     * stops it at once, and the network path stops it in its callback.
     */
    private void checkIfInCache(){
        startProgressBar();

        if(memoryDataSource.getMusicPostModelList() != null && memoryDataSource.getMusicPostModelList().size() > 0){
            stopProgressBar();
            divideList(memoryDataSource.getMusicPostModelList());
            return;
        }

        loadDataFromApi();
    }

    /**
     * Retrofit delivers these callbacks on the main thread, so they can change views directly.
     */
    private void loadDataFromApi(){
        startProgressBar();

        Call<List<MusicPostModel>> getLatestPosts = apiInterface.getAllLatestPosts_HomePage(currentPage, perPageItems);
        getLatestPosts.enqueue(new Callback<List<MusicPostModel>>() {
            @Override
            public void onResponse(Call<List<MusicPostModel>> call, Response<List<MusicPostModel>> response) {
                stopProgressBar();
                swipeRefreshLayout.setRefreshing(false);

                // An HTTP error arrives here rather than in onFailure, so it gets no retry dialog.
                // An empty body also leaves the lists untouched. Only a non-empty body is shown
                // and cached, so this path never caches an empty list.
                if(response.isSuccessful() && response.body() != null && response.body().size() > 0){
                    //add to Home Page
                        divideList(response.body());
                        // The response list itself is handed to the cache, which then returns it
                        // to checkIfInCache when the view is next created.
                        memoryDataSource.cacheInMemory(response.body());
                        }
                    }

            @Override
            public void onFailure(Call<List<MusicPostModel>> call, Throwable t) {
                stopProgressBar();
                // A fragment that has been removed offers no retry.
                if(isAdded())
                    createRetryDialog();
                swipeRefreshLayout.setRefreshing(false);
                Log.d(tag, "Error" + t.getMessage());
            }
        });
    }

    /**
     * Touches on the whole window are blocked while loading and the page dots are hidden.
     * stopProgressBar undoes both, and each caller's paths reach a stop.
     */
    private void startProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
        dotsIndicator.setVisibility(View.GONE);
        if(getActivity() != null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    ,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void stopProgressBar(){
        progressBar.setVisibility(View.GONE);
        dotsIndicator.setVisibility(View.VISIBLE);
        if(getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Clears both lists, then fills them only when the response holds at least totalNumberInListH
     * posts. The first totalNumberInSliderH posts go to the slider and the rest, up to
     * totalNumberInListH, go to the list. For example, with a limit of 10, a slider of 4 and 12
     * posts: posts 0 to 3 go to the slider, 4 to 9 to the list, and 10 and 11 are dropped. With
     * fewer posts than the limit, both lists stay empty, yet the adapters are still notified and
     * the slideshow restarted.
     */
    private void divideList(List<MusicPostModel> responseList){

        if(slideShowList != null){
            slideShowList.clear();
        }

        if(homeShowList != null){
            homeShowList.clear();
        }

        if(responseList.size() >= Config.totalNumberInListH){

            int count = 0;

            for(MusicPostModel musicPostModel : responseList){
                if(count < Config.totalNumberInSliderH){
                    slideShowList.add(musicPostModel);
                }
                else{
                    homeShowList.add(musicPostModel);
                }
                count++;

                // Posts past the limit are never read.
                if(count == Config.totalNumberInListH){
                    break;
                }
            }

        }

        setupBottomList();
        setupViewPager();

    }

    /**
     * The dialog can't be cancelled, so the user must choose. Yes starts a new fetch, which opens
     * another dialog if it fails too.
     */
    private void createRetryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Failed to load data. Do you want to try Again?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadDataFromApi();
                if(alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        // Kept in a field so the button handlers can dismiss the dialog they belong to.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

    private void setupBottomList(){
        /*
        * Updating Adapter
        */

        smallMusicPostAdapter.notifyDataSetChanged();
    }

    private void setupViewPager(){
        mCustomPagerAdapter.notifyDataSetChanged();
        createSlideshow();
    }

    private void createSlideshow(){
        // Stop a slideshow left over from an earlier load before starting a new one
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first slide change comes after 1 s and then one every 2.5 s. TimerTask runs off the
        // UI thread, which is why SliderTimer posts its work to the UI thread.
        timer.scheduleAtFixedRate(new SliderTimer(), 1000, 2500);
    }

    /**
     * The timer is not restarted on resume; a new one starts only when divideList runs again, on a
     * refresh or when the view is recreated.
     */
    @Override
    public void onPause() {
            super.onPause();
        Log.d(tag, "onPause");
        if(timer != null) {
            Log.d(tag, "onTimer");
            timer.cancel();
        }
    }

    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            // With no activity there is no UI thread to post to, so the tick is skipped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(tag, "slide" + current_position);
                        // Post-increment shows current_position and then advances it, so with 3
                        // slides the pages go 0, 1, 2, 0, ... A position past the slides, as left
                        // by a smaller slider, starts over too.
                        if (current_position >= slideShowList.size()) {
                            current_position = 0;
                        }

                        mViewPager.setCurrentItem(current_position++, true);
                    }
                });
            }

        }
    }

}
