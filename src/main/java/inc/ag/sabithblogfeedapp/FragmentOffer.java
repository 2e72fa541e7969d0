/*
 * Shows offer posts from a blog feed as swipeable pages, with a banner ad that is hidden for
 * subscribers. onCreateView inflates the layout, sets up the banner and starts the fetch, and the
 * entries in the reply's feed become the pager adapter's data. onResume, which comes after the
 * view exists, then observes the subscription status to show or hide the banner. A failed fetch
 * shows a retry dialog while the fragment is attached.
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
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import inc.ag.sabithblogfeedapp.subscription.BillingClientLifeCycle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentOffer extends Fragment {

    private ViewPager mPager;
    private ApiInterface apiInterface;
    private List<OfferModelOfferPost> lyricsdata;
    /**
     * Holds the entries behind the current adapter; each successful fetch replaces it with the
     * feed's entry list.
     */
    private List<ParsedOfferModel> offerModelList;
    private Context context;
    private ProgressBar progressBar;
    private String tag = "FragmentOffer";
    AlertDialog alertDialog;
    private OfferAdapter adapter;
    private BillingClientLifeCycle billingClientLifeCycle;
    private AdView mAdView;
    private AdRequest adRequest;

    public FragmentOffer() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // Built from the offer API client, not from getApiClient as used by the home and list
        // screens.
        apiInterface = ApiClient.getOfferApiClient().create(ApiInterface.class);
        offerModelList = new ArrayList<>();
        billingClientLifeCycle = BillingClientLifeCycle.getInstance(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observed from onResume, which comes after onCreateView, so mAdView and adRequest are set
        // whenever this observer runs. It takes the place of the one added by an earlier resume.
        billingClientLifeCycle.getSubscriptionStatus().removeObservers(this);
        billingClientLifeCycle.getSubscriptionStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Log.d(tag, "Subscription Status " + aBoolean);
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offer, container, false);

        mAdView = view.findViewById(R.id.adView1);
        // Kept in a field so the subscription observer can load the banner with it.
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

        mPager = view.findViewById(R.id.view_pager);

        progressBar = view.findViewById(R.id.progresBar);
        ThreeBounce progress = new ThreeBounce();
        progressBar.setIndeterminateDrawable(progress);

        // The fetch starts from onCreateView, so it runs again each time the view is recreated.
        loadDataFromAPI();

        return view;
    }

    /**
     * Each successful reply builds a new OfferAdapter on the pager, so a retry or a reload
     * replaces the pages instead of adding to them.
     */
    void loadDataFromAPI(){
        startProgressBar();
        Call<OfferModelOfferPost> getOffersPost = apiInterface.getAllFeeds(Config.contentBlogIDForOffer,10,"json");
        getOffersPost.enqueue(new Callback<OfferModelOfferPost>() {
            @Override
            public void onResponse(Call<OfferModelOfferPost> call, Response<OfferModelOfferPost> response) {
                stopProgressBar();
                Log.d(tag, "Response" + response.message());
                // An HTTP error also reaches this method and is only logged; no retry dialog is
                // shown for it.
                if(response.isSuccessful() && response.body()!=null){
                    Log.d(tag, "Entries " + response.body().getFeed().getEntries().size());
                    offerModelList = response.body().getFeed().getEntries();
                    adapter = new OfferAdapter(context, offerModelList);
                    mPager.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<OfferModelOfferPost> call, Throwable t) {
                stopProgressBar();
                // A fragment that has been removed offers no retry.
                if(isAdded())
                    createRetryDialog();
                Log.d(tag, "Error" + t.getMessage());
            }
        });
    }

    /**
     * Touches on the whole window are ignored while loading; stopProgressBar clears the flag in
     * both callbacks.
     */
    private void startProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
        if(getActivity() != null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    ,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void stopProgressBar(){
        progressBar.setVisibility(View.GONE);
        if(getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The dialog can't be cancelled, so the user must choose; Yes runs the whole fetch again.
     */
    private void createRetryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Failed to load data. Do you want to try Again?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadDataFromAPI();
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

        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

}
