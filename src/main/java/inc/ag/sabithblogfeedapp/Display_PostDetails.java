/*
 * Shows one post, whose HTML arrives in the launching Intent, inside a WebView. The page is styled
 * by the saved theme and framed by a randomly chosen bordered div. Above the text, the first
 * matching tag in the HTML decides which single media view appears: a YouTube player, an image, or
 * an audio WebView. Banner and interstitial ads load only while the billing LiveData reports no
 * subscription, and for non-subscribers the back button may show the interstitial first. Floating
 * buttons open the comment screen or toggle the post's favourite row through FavouriteRepository,
 * whose LiveData count keeps the heart icon in step.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import inc.ag.sabithblogfeedapp.subscription.BillingClientLifeCycle;

import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Display_PostDetails extends AppCompatActivity {
    private WebView webcontent;
    /**
     * Filled by initializeContent from the parsed post HTML; the anchor, image and audio lists
     * decide which media view is shown.
     */
    Elements aTag, imgTag,audioTag;
    Document parse;
    private YouTubePlayerView youTubePlayerView;
    private ImageView imageView;
    private AdView mAdView;
    private AdRequest adRequest, interstitialAdRequest;
    /**
     * Field initializers run while the activity is being constructed, so this is the activity
     * itself; setupFloatingActionButton casts it to LifecycleOwner.
     */
    private Context context = this;
    private InterstitialAd interstitialAd = null;
    private FloatingActionButton fabMain, fabFav, fabComment;
    private LinearLayout layoutFav, layoutComment;
    String tag = "Display_Post";
    private String detailLyrics, detailPostId, detailPostTitle;
    private int detailCategoryId;
    private FavouriteRepository favouriteRepository;
    private boolean isNightMode;
    private WebView webAudioContent;
    private BillingClientLifeCycle billingClientLifeCycle;
    /**
     * Stays false until the subscription LiveData first emits in onResume, so a back press before
     * then goes through the ad path.
     */
    private boolean isSubscription = false;
    private String parsedLyrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the layout
        // inflates with the manifest theme; a value outside "0" to "5" matches no case and leaves
        // that theme in place.
        SharedPreferences themePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String myTheme = themePrefs.getString("theme", Config.defaultTheme);
        switch (myTheme) {
            case "0":
                setTheme(R.style.AppThemeNight);
                break;
            case "1":
                setTheme(R.style.AppTheme);
                break;
            case "2":
                setTheme(R.style.AppTheme2);
                break;
            case "3":
                setTheme(R.style.AppTheme3);
                break;
            case "4":
                setTheme(R.style.AppTheme4);
                break;
            case "5":
                setTheme(R.style.AppTheme5);
                break;

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display__post_details);
        //Billing lifecycle
        billingClientLifeCycle = BillingClientLifeCycle.getInstance(this);
        getLifecycle().addObserver(billingClientLifeCycle);
        // Created here but only loaded in onResume, and only once the billing status says the user
        // is not subscribed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads_unitid));
        interstitialAdRequest = new AdRequest.Builder().build();
        //Ads  initialization
        mAdView = findViewById(R.id.bottombannerad);
        adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Called when the user has exited the ad
                // and returned to the application.
                Log.d(tag, "Ad is Closed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed banner collapses so it takes no space; the next onResume for a
                // non-subscriber sets it visible and requests it again.
                mAdView.setVisibility(View.GONE);
                Log.d(tag, "Failed to show ads" + i);
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has
                // left the app.
                Log.d(tag, "Ads Left");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens
                // an overlay that covers the screen.
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {

            }
        });

        // Get the Extra Data from the launching Intent
        detailPostId = getIntent().getStringExtra(Config.DETAILS_ID);
        detailPostTitle = getIntent().getStringExtra(Config.DETAILS_TITLE);
        detailLyrics = getIntent().getStringExtra(Config.DETAILS_LYRICS);
        // A missing category extra becomes 2, and that value is what a new favourite row stores.
        detailCategoryId = getIntent().getIntExtra(Config.DETAILS_CATEGORY, 2 /* default value */);


        //Favourite Repository Object Creation
        favouriteRepository = new FavouriteRepository(this);
        // Must come after favouriteRepository and detailPostId are set, because it queries the
        // favourite count for this post id straight away.
        setupFloatingActionButton();
        webcontent = findViewById(R.id.webDisplayData);
        WebSettings webSettings = webcontent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Only theme "0" is the night theme, so only it gets the white-on-black page style in
        // initializeContent.
        if (myTheme.equals("0")) {
            isNightMode = true;
        } else {
            isNightMode = false;
        }

        webcontent.setWebViewClient(new WebViewClient());
        webcontent.setWebChromeClient(new WebChromeClient());
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may not reach other files or other origins, even though the page itself loads
        // a font from the app's assets.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        // Webview for the Play Audio on the Post
        webAudioContent = findViewById(R.id.webContentAudio);
        WebSettings webSettingsAudio = webAudioContent.getSettings();
        webSettingsAudio.setJavaScriptEnabled(true);
        webAudioContent.setWebViewClient(new WebViewClient());
        webAudioContent.setWebChromeClient(new WebChromeClient());
        // finish() does not return from onCreate, so the rest of setup still runs; the null check
        // before initializeContent keeps it from parsing null.
        if (detailLyrics == null) {
            Toast.makeText(this, "No Lyrics Found! Try Again", Toast.LENGTH_SHORT).show();
            finish();
        }
        youTubePlayerView = findViewById(R.id.youtubePlayerVideo);
        getLifecycle().addObserver(youTubePlayerView);
        imageView = findViewById(R.id.imageView);

        // Consuming the long click, together with the two calls below, blocks the text selection
        // menu, so the post text cannot be selected and copied.
        webcontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webcontent.setLongClickable(false);
        webcontent.setHapticFeedbackEnabled(false);

        if (detailLyrics != null) {
            initializeContent();
        }
    }

    /**
     * Builds the HTML page from detailLyrics, picks the media view, and loads the page into
     * webcontent; it needs detailLyrics to be non-null and the views already found.
     */
    private void initializeContent() {
        //Set Styles for background
        String designs;
        String dark = "";
        if (isNightMode) {
            // Set only in night mode; in the other themes it stays empty and adds nothing to the
            // page.
            dark = "<style type=\"text/css\">body{color: #fff; background-color: #000;}</style>";
        }
        Random random = new Random();

        // nextInt(9) gives 0 to 8, so randomInt is 1 to 9; for example, 4 picks the pink-bordered
        // frame.
        int randomInt = random.nextInt(9) + 1;

        // Each case opens a div whose closing tag is the trailing </div> appended when the page is
        // loaded.
        switch (randomInt) {
            case 1:
                designs = "<div style=\"border: 2px solid #42772f;" +
                        " box-shadow: 0 3px 10px rgb(42 136 49 / 95%);" +
                        " padding: 20px;\">\n";
                break;
            case 2:
                designs = "<div style=\"border: 2px solid #3807a2;" +
                        " box-shadow: 0 3px 10px rgba(4, 4, 4, 0.95);" +
                        " padding: 20px;\">\n";
                break;
            case 3:
                designs = "<div style=\"border: 2px solid #1f20e4;" +
                        " box-shadow: 0 3px 10px rgb(42 32 62 / 95%);" +
                        " padding: 20px;\">\n";
                break;
            case 4:
                designs = "<div style=\"border: 2px solid #e41fc6;" +
                        "box-shadow: 0 3px 10px rgb(132 25 123 / 95%);" +
                        " padding: 20px;\">\n";
                break;
            case 5:
                designs = "<div style=\"border: 2px solid #e41f1f;" +
                        "box-shadow: 0 3px 10px rgb(218 31 48 / 95%);" +
                        " padding: 20px;\">\n";
                break;
            case 6:
                designs = "<div style=\"" +
                        "border: 2px solid #2ba00b;" +
                        "box-shadow: 0 3px 10px rgb(10 47 5 / 95%);" +
                        " padding: 20px;" +
                        "\">\n";
                break;
            case 7:
                designs = "<div " +
                        "style=\"border:1px solid #000000;box-shadow:inset 0 0 13px 3px rgb(498,32,34);padding:20px;\">\n";
                break;
            case 8:
                designs = "<div " +
                        "style=\"border:1px solid #000000;" +
                        "box-shadow: inset 0 0 13px 3px rgb(32 90 255);" +
                        "padding:20px;\">\n";
                break;
            case 9:
                designs = "<div " +
                        "style=\"border:1px solid #000000;" +
                        "box-shadow: inset 0 0 13px 3px rgb(32 131 255);" +
                        "padding:20px;\">\n";
                break;
            default:
                designs = "<div " +
                        "style=\"border:1px solid #000000;box-shadow:inset 0 0 13px 3px rgb(498,32,314);padding:20px;\">\n";

        }


        //Jsoup code for HyperLinks in a Document
        parse = Jsoup.parse(detailLyrics);
        // The log labels the anchor count as Video because an anchor is how a video link is found
        // below.
        Log.d(tag, "Video" + parse.getElementsByTag("a").size() + "IMG" + parse.getElementsByTag("img").size() + "audio" + parse.getElementsByTag("audio").size());
        aTag = parse.getElementsByTag("a");
        imgTag = parse.getElementsByTag("img");
        audioTag = parse.getElementsByTag("audio");
        // Only the first anchor is checked, and the branches are exclusive. If it has "v=", the
        // video wins even when images or audio exist. Otherwise any image wins over audio. For a
        // post with no anchor, image or audio tag, all three media views keep their layout
        // visibility.
        if (aTag.size() > 0 && aTag.get(0).attr("href").contains("v=")) {
            try {
                // Takes the text between "v=" and the next "&": an href ending "?v=abc123&t=5"
                // gives "abc123"; with no "&" the whole remainder is used.
                String finalUrl = aTag.get(0).attr("href").split("v=")[1].split("&")[0];
                if (finalUrl != null) {
                    youTubePlayerView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    webAudioContent.setVisibility(View.GONE);
                    youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                            super.onReady(youTubePlayer);
                            // Runs once the player reports it is ready, starting the video at
                            // second 0; loading earlier would have no player to call.
                            youTubePlayer.loadVideo(finalUrl, 0);
                        }
                    });
                }

            } catch (Exception e) {
                Log.d(tag, "Error" + e);
            }
        } else if (imgTag.size() > 0) {
            // Called on Elements, attr returns the src of the first matched image that has one, so
            // only that first picture is shown.
            String src = imgTag.attr("src");
            youTubePlayerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            webAudioContent.setVisibility(View.GONE);
            Glide.with(this).
                    load(src).
                    into(imageView);
        } else if (audioTag.size() > 0) {
            youTubePlayerView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            webAudioContent.setVisibility(View.VISIBLE);
            Log.d(tag,audioTag.get(0).toString());
        }
        // Strip links and the post's own border styles before display
        parsedLyrics = detailLyrics;
        // Non-greedy, so each anchor and its surrounding whitespace is removed on its own, keeping
        // the text between two links. Because "." does not match line breaks, an anchor whose
        // markup spans lines stays in place.
        parsedLyrics = parsedLyrics.replaceAll("\\s*<a.*?</a>\\s*", "");
        // The check looks for the compact forms border:2px or border:1px. Once it passes, every
        // style attribute that starts with border is cut up to its closing quote and bracket. For
        // example, <div style="border:2px solid red;"> becomes <div >, so the post's own frame
        // does not double the one added here.
        if (parsedLyrics.contains("border:2px") || parsedLyrics.contains("border:1px")) {
            parsedLyrics = parsedLyrics.replaceAll("\\s*style=\"border.*?\">\\s*", " >");
        }
        try {
            // The empty base URL and the explicit UTF-8 encoding let non-ASCII text render. The
            // page is built in order: viewport meta, optional dark style, asset font and body
            // style, the random frame, the cleaned post, and then padding breaks before the frame
            // is closed.
            webcontent.loadDataWithBaseURL("",
                    "<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>" +
                            dark +
                            "<style>@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/malayalam.ttf\")}body {font-family: MyFont,Georgia, Times New Roman, serif;font-size: 18px;text-align: justify;}</style>" + designs
                            + parsedLyrics + "<br/><br/><br/></div>",
                    "text/html; charset=utf-8", "UTF-8", "");
        } catch (Exception e) {
            // The fallback hides all three media views when the post contains a figure element,
            // then retries the same page load.
            Log.d(tag, e.getMessage());
            if (parse.getElementsByTag("figure").size() > 0) {
                youTubePlayerView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                webAudioContent.setVisibility(View.GONE);
            }
            webcontent.loadDataWithBaseURL("",
                    "<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>" +
                            dark +
                            "<style>@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/malayalam.ttf\")}body {font-family: MyFont,Georgia, Times New Roman, serif;font-size: 18px;text-align: justify;}</style>" + designs
                            + parsedLyrics + "<br/><br/><br/></div>",
                    "text/html; charset=utf-8", "UTF-8", "");
        }

    }


    @Override
    protected void onPause() {
        // Clearing the audio WebView's history and cache before pausing means a resumed screen
        // does not reuse what it had loaded.
        super.onPause();
        Log.d(tag, "On Pause");
        if (webAudioContent != null) {
            webAudioContent.clearHistory();
            webAudioContent.clearCache(true);
            webAudioContent.onPause();
        }
        if (webcontent != null) {
            webcontent.onPause();
        }
        super.onPause();
        Log.d(tag, "On Pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "Resume");
        if (webcontent != null) {
            webcontent.onResume();

        }
        if (webAudioContent != null) {
            webAudioContent.onResume();
        }
        //Subscription status
        billingClientLifeCycle.getSubscriptionStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSubscribed) {
                Log.d(tag, "Subscription Status " + isSubscribed);
                isSubscription = isSubscribed;
                if (isSubscribed) {
                    //Hide the banner ad
                    mAdView.setVisibility(View.GONE);
                } else {
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.loadAd(adRequest);
                    interstitialAd.loadAd(interstitialAdRequest);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Subscribers leave at once. For others, a loaded interstitial is shown and the activity
        // finishes only when that ad is closed. If no interstitial has loaded, the normal back
        // handling runs.
        if (isSubscription) {
            super.onBackPressed();
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The listener is attached right after show(); closing the ad later still reaches
                // it, and that close is the only path that finishes the screen here.
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(tag, "Eror" + loadAdError.getMessage());
                    }


                });

            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player was also added as a lifecycle observer, but it is released here explicitly;
        // the WebViews are destroyed and nulled so the null checks in onPause and onResume skip
        // them.
        youTubePlayerView.release();
        if (webAudioContent != null) {
            webAudioContent.destroy();
            webAudioContent = null;
        }
        if (webcontent != null) {
            webcontent.destroy();
            webcontent = null;
        }

    }

    //Setup the Floating action button action
    private void setupFloatingActionButton() {
        // All four animations are loaded once and captured by the click listener below, which
        // reuses them on every toggle.
        Animation mShowButton = AnimationUtils.loadAnimation(this, R.anim.showbutton);
        Animation mHideButton = AnimationUtils.loadAnimation(this, R.anim.hidebutton);
        Animation mShowLayout = AnimationUtils.loadAnimation(this, R.anim.showlayout);
        Animation mHideLayout = AnimationUtils.loadAnimation(this, R.anim.hidelayout);
        layoutFav = findViewById(R.id.favLayout);
        layoutComment = findViewById(R.id.commentLayout);
        fabMain = findViewById(R.id.fabMain);
        fabFav = findViewById(R.id.fabFav);
        fabComment = findViewById(R.id.fabComment);
        //Check Favourite asynchronously; if this is fav then the icon will change
        favouriteRepository.checkIfPostIsFav(detailPostId).observe((LifecycleOwner) context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer data) {
                if (data > 0) {
                    fabFav.setImageResource(R.drawable.ic_favorite);
                    fabFav.setTag("1");
                } else {
                    fabFav.setImageResource(R.drawable.ic_unfav);
                    fabFav.setTag("0");
                }
            }
        });

        //Main button shows or hides the sub buttons
        fabMain.

                setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // The two sub-button rows are only treated as open when
                                           // both are visible; any other mix shows both of them
                                           // again.
                                           if (layoutComment.getVisibility() == View.VISIBLE && layoutFav.getVisibility() == View.VISIBLE) {
                                               //Hide Button
                                               layoutComment.setVisibility(View.GONE);
                                               layoutFav.setVisibility(View.GONE);
                                               layoutComment.startAnimation(mHideLayout);
                                               layoutFav.startAnimation(mHideLayout);
                                               fabMain.startAnimation(mHideButton);
                                           } else {
                                               //Show Button
                                               layoutComment.setVisibility(View.VISIBLE);
                                               layoutFav.setVisibility(View.VISIBLE);
                                               layoutComment.startAnimation(mShowLayout);
                                               layoutFav.startAnimation(mShowLayout);
                                               fabMain.startAnimation(mShowButton);
                                           }
                                       }
                                   }

                );
        fabComment.

                setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           Intent intent = new

                                                   Intent(Display_PostDetails.this, CommentActivity.class);
                                           // The comment screen receives only the post id.
                                           intent.putExtra(Config.DETAILS_ID, detailPostId);
                                           startActivity(intent);

                                       }
                                   }

                );
        fabFav.

                setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           //Check The condition if Fab tag id set to 1 then unfav and vice versa
                                           if (fabFav.getTag().equals("0")) {
                                               // The row is built from the Intent extras, title and
                                               // HTML included, so the favourite can be shown later
                                               // without a network fetch. Neither branch changes
                                               // the tag here; it flips when the count LiveData
                                               // re-emits.
                                               MusicPostModel modelPost = new MusicPostModel(detailPostId, detailPostTitle, detailLyrics, detailCategoryId);
                                               favouriteRepository.insertIntoFavouriteTable(modelPost);


                                           } else {

                                               // Removes the row by post id; the observer then sees
                                               // a count of 0 and switches back to the empty heart.
                                               favouriteRepository.deleteFavouriteData(detailPostId);
                                           }
                                       }
                                   }

                );
    }


}
