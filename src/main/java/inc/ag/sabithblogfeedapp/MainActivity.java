/*
 * Runs the app's main screen: a toolbar with a side drawer, a bottom bar that swaps fragments in
 * one container, a search field, an expandable floating button menu, and bottom-sheet forms that
 * hand messages to an email app. onCreate applies the saved theme before inflating the layout,
 * then wires the view listeners and applies Config switches to drawer items and social icons.
 * Drawer entries and floating buttons share the same helpers (feedback, advertise, contactus,
 * requestLyrics), and the premium sheet uses the same billing object whose subscription status
 * LiveData is observed here. That observer decides whether the drawer's WhatsApp row is shown and
 * which message it carries.
 */
package inc.ag.sabithblogfeedapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import inc.ag.sabithblogfeedapp.subscription.BillingClientLifeCycle;

/**
 * Keeps the views it wires up as fields so the helper methods and anonymous listeners below can
 * reach them after onCreate has run.
 */
public class MainActivity extends AppCompatActivity {
    Toolbar bar;
    DrawerLayout drawerLayout;
    BottomNavigationView navigationView;
    NavigationView drawer;
    /**
     * The main button toggles the four mini buttons; each mini button runs one action and then
     * collapses the menu through fabRotateAndAnimate.
     */
    FloatingActionButton fab, fabReqLyr, fabContactUs, fabSuggestion, fabAdvertise;
    /**
     * Set only by the main button's click and reused by fabRotateAndAnimate when a mini button
     * collapses the menu, so it holds the view recorded by the last main-button click.
     */
    View fabView;



    /**
     * Drawer row that opens a WhatsApp chat; first shown or hidden by Config.lnb_whatsapp, then
     * overridden by the subscription observer in onCreate.
     */
    ConstraintLayout lnb_whatsapp;

    /**
     * Obtained through getInstance, registered as a lifecycle observer of this activity, and
     * queried for billing readiness and subscription status.
     */
    private BillingClientLifeCycle billingClientLifeCycle;
    private TextView whatsappText;
    private ProgressBar progressBar;

    /**
     * One instance of each tab fragment lives as long as this activity; every tab switch replaces
     * the container content with the same instance rather than creating a new one.
     */
    final Fragment fragmentList = new FragmentList();
    final Fragment fragmentCategory = new FragmentCategory();
    final Fragment fragmentHome = new FragmentHome();
    final Fragment fragmentFavourite = new FragmentFavourite();
    final Fragment fragmentOffer = new FragmentOffer();

    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Reassigned by the navigation listeners; starts as the home fragment, which onCreate places
     * in the container first.
     */
    Fragment active = fragmentHome;

    boolean isFabRotated = false; //true if Fab button already rotated, false if not yet

    /**
     * Search field in the activity layout; the icon or the Enter key submits its trimmed text.
     */
    EditText searchText;
    ImageView searchBarButton;
    ImageView social_fb;
    ImageView social_insta;
    ImageView social_twit;
    ImageView social_wa;
    ImageView social_yt;

    /**
     * Log tag for the debug messages written in this class.
     */
    String tag = "MainActivity";
    int playing = 1;
    int l = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Reads the theme choice as a string key; when nothing is stored, Config.defaultTheme
        // decides.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPreferences.getString("theme", Config.defaultTheme);

        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick up its attributes. A stored value outside "0" to "5" matches no case and leaves the
        // activity's current theme unchanged.
        switch (theme) {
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
            case "0":
                setTheme(R.style.AppThemeNight);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registering the billing object as a lifecycle observer lets it follow this activity's
        // lifecycle events; its status LiveData is observed near the end of onCreate.
        billingClientLifeCycle = BillingClientLifeCycle.getInstance(this);
        getLifecycle().addObserver(billingClientLifeCycle);
        progressBar = findViewById(R.id.progresBar);

        // The home fragment is placed explicitly, with tag "1", because the setSelectedItemId call
        // below runs before the bottom bar's listener is attached and so triggers no transaction.
        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentHome, "1").commit();

        bar = findViewById(R.id.toolbar);
        setSupportActionBar(bar);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        navigationView = findViewById(R.id.bottom_navigation);
        drawer = findViewById(R.id.main_navigation_drawer);

        fab = findViewById(R.id.floating_action_button);
        fabReqLyr = findViewById(R.id.floating_action_request_lyrics);
        fabContactUs = findViewById(R.id.floating_action_contact_us);
        fabSuggestion = findViewById(R.id.floating_action_feedback);
        fabAdvertise = findViewById(R.id.floating_action_advertise);

        AnimationFab.init(fabReqLyr);
        AnimationFab.init(fabContactUs);
        AnimationFab.init(fabSuggestion);
        AnimationFab.init(fabAdvertise);

        // The main button records itself in fabView before toggling, since fabRotateAndAnimate
        // rotates whichever view that field holds.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabView = v;
                fabRotateAndAnimate();
            }
        });

        // Each mini button first opens its bottom sheet, then collapses the menu; the sheet
        // appears regardless of the animation.
        fabReqLyr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLyrics();
                fabRotateAndAnimate();
            }
        });

        fabContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactus();
                fabRotateAndAnimate();
            }
        });

        fabSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
                fabRotateAndAnimate();
            }
        });

        fabAdvertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertise();
                fabRotateAndAnimate();
            }
        });

        // The toolbar's navigation icon opens the drawer from the start edge.
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Only highlights the home tab: the item listener is attached on the next lines, so no
        // fragment transaction fires here.
        navigationView.setSelectedItemId(R.id.nav_home);
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Each tab swaps the container through replace, so the previous fragment's view is torn
        // down. Returning true marks the tapped item as selected; an unknown id returns false and
        // leaves the selection as it was.
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_fav:
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentFavourite).commit();
                        active = fragmentFavourite;
                        return true;
                    case R.id.nav_category:
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentCategory).commit();
                        active = fragmentCategory;
                        return true;
                    case R.id.nav_offer:
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentOffer).commit();
                        active = fragmentOffer;
                        return true;
                    case R.id.nav_list:
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentList).commit();
                        active = fragmentList;
                        return true;
                    case R.id.nav_home:
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentHome).commit();
                        active = fragmentHome;
                        return true;
                }
                return false;
            }
        });

        // Drawer entries either swap a fragment and sync the bottom bar, launch another screen or
        // app, or open one of the shared bottom sheets, and then close the drawer. Unmatched ids
        // return false, so those items are not marked as checked.
        drawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_drawer_home: {
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentHome).commit();
                        active = fragmentCategory;
                        // Selecting the matching bottom item keeps both menus in agreement; the
                        // bottom bar passes this selection on to its own item listener as well.
                        navigationView.setSelectedItemId(R.id.nav_home);
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_category: {
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentCategory).commit();
                        active = fragmentCategory;
                        navigationView.setSelectedItemId(R.id.nav_category);
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_favorites: {
                        fragmentManager.beginTransaction().replace(R.id.main_container, fragmentFavourite).commit();
                        active = fragmentCategory;
                        navigationView.setSelectedItemId(R.id.nav_fav);
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_rate_us: {
                        // Tries the store app's market: scheme first; the flags open it as a
                        // separate task that is not kept in the back history.
                        Uri uri = Uri.parse("market://details?id=" + Config.APPLICATION_ID);
                        Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW, uri);
                        goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToGooglePlay);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + Config.APPLICATION_ID)));
                        }
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_about_us: {
                        Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                        MainActivity.this.startActivity(intent);
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_feedback: {
                        feedback();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_advertise: {
                        advertise();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_request_lyrics: {
                        requestLyrics();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    case R.id.nav_drawer_contact_us: {
                        contactus();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    // Opens the premium sheet; the purchase itself starts from that sheet's
                    // button.
                    case R.id.nav_drawer_premium:
                        getToPremium();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    case R.id.nav_drawer_share_app: {

                            // Builds a plain-text share with the app name as subject and a store
                            // link as body, shown through a chooser. Any exception from this block
                            // is caught and ignored, and the drawer closes either way.
                            try {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                String shareSubText = "\nLet me recommend you this application\nhttps://play.google.com/store/apps/details?id=" + Config.APPLICATION_ID;
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareSubText);
                                startActivity(Intent.createChooser(sendIntent, "choose one"));
                            } catch (Exception e) {
                            }
                            drawerLayout.closeDrawer(Gravity.LEFT);
                            return true;
                        }
                }
                return false;
            }
        });

        // Search Elements
        searchText = findViewById(R.id.search_bar_text);
        searchBarButton = findViewById(R.id.search_bar_icon);

        if (searchBarButton == null)
            Log.d(tag, "null");
        if (searchText == null)
            Log.d(tag, "null");

        // The icon tap and the Enter key both send the trimmed text to startSearchActivity.
        searchBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startSearchActivity(searchText.getText().toString().trim());
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of an Enter press starts a search, so one press does not
                // launch two searches; other keys return false so the field still receives them.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                        startSearchActivity(searchText.getText().toString().trim());
                        return true;
                    }
                }
                return false;
            }
        });

        // The icons sit in the drawer's first header view, not in the activity layout, so they are
        // looked up through getHeaderView(0).
        social_fb = drawer.getHeaderView(0).findViewById(R.id.social_facebook);
        social_twit = drawer.getHeaderView(0).findViewById(R.id.social_twitter);
        social_insta = drawer.getHeaderView(0).findViewById(R.id.social_instagram);
        social_wa = drawer.getHeaderView(0).findViewById(R.id.social_whatsapp);
        social_yt = drawer.getHeaderView(0).findViewById(R.id.social_youtube);

        // Each icon is hidden first and made visible only when its Config flag is on.
        social_fb.setVisibility(View.GONE);
        if (Config.lnb_social_fb_show)
            social_fb.setVisibility(View.VISIBLE);

        social_twit.setVisibility(View.GONE);
        if (Config.lnb_social_twitter_show)
            social_twit.setVisibility(View.VISIBLE);

        social_insta.setVisibility(View.GONE);
        if (Config.lnb_social_insta_show)
            social_insta.setVisibility(View.VISIBLE);

        social_wa.setVisibility(View.GONE);
        if (Config.lnb_social_whatsapp_show)
            social_wa.setVisibility(View.VISIBLE);

        social_yt.setVisibility(View.GONE);
        if (Config.lnb_social_youtube_show)
            social_yt.setVisibility(View.VISIBLE);


        // Looked up through the drawer view; the visibility set from Config.lnb_whatsapp here is
        // later replaced by the subscription observer.
        lnb_whatsapp = drawer.findViewById(R.id.nav_drawer_whatsapp);
        lnb_whatsapp.setVisibility(View.GONE);
        if (Config.lnb_whatsapp)
            lnb_whatsapp.setVisibility(View.VISIBLE);

        // Each icon opens its Config link with a plain ACTION_VIEW intent, letting the system pick
        // a browser or app for it.
        social_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri url = Uri.parse(Config.lnb_social_fb_link);
                Intent i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
            }
        });

        social_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri url = Uri.parse(Config.lnb_social_insta_link);
                Intent i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
            }
        });

        social_twit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri url = Uri.parse(Config.lnb_social_twitter_link);
                Intent i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
            }
        });

        social_wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri url = Uri.parse(Config.lnb_social_whatsapp_link);
                Intent i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
            }
        });

        social_yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri url = Uri.parse(Config.lnb_social_youtube_link);
                Intent i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
            }
        });

        lnb_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a chat link from the admin number and preset text, appended to the query
                // as they are. If launching fails, the stack trace is printed and a toast asks the
                // user to install WhatsApp.
                try {
                    String text = Config.WHATSAPP_TEXT_MSG;
                    String toNumber = Config.ADMIN_MOBILE_NO;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + toNumber + "&text=" + text));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Install WhatsApp", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Drawer items are filtered after their listener is set; a hidden item keeps its listener
        // case but cannot be tapped.
        hideNavigationItem();

        // Subscription
        whatsappText = drawer.findViewById(R.id.textView6);

        // Observed with this activity as owner, so updates arrive only while it is started and
        // stop when it is destroyed. A subscribed user gets the subscriber message and a visible
        // row; otherwise the row turns INVISIBLE, which keeps its space in the drawer, and the
        // other message is set.
        billingClientLifeCycle.getSubscriptionStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subscriptionStatus) {
                Log.d(tag, "Subscription Status " + subscriptionStatus);
                if (subscriptionStatus) {
                    whatsappText.setText(Config.SUBSCRIBED_USERWMESSAGE);
                    lnb_whatsapp.setVisibility(View.VISIBLE);
                } else {
                    whatsappText.setText(Config.NONSUBSCRIBED_USERWMESSAGE);
                    lnb_whatsapp.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Sets each drawer item's visibility straight from its Config flag; each listed id must exist
     * in the drawer menu, because findItem's result is used without a null check.
     */
    private void hideNavigationItem() {
        Menu nav_Menu = drawer.getMenu();
        nav_Menu.findItem(R.id.nav_drawer_home).setVisible(Config.lnb_home);
        nav_Menu.findItem(R.id.nav_drawer_category).setVisible(Config.lnb_category);
        nav_Menu.findItem(R.id.nav_drawer_favorites).setVisible(Config.lnb_favourite);
        nav_Menu.findItem(R.id.nav_drawer_request_lyrics).setVisible(Config.lnb_request);
        nav_Menu.findItem(R.id.nav_drawer_contact_us).setVisible(Config.lnb_contactus);
        nav_Menu.findItem(R.id.nav_drawer_feedback).setVisible(Config.lnb_feedback);
        nav_Menu.findItem(R.id.nav_drawer_advertise).setVisible(Config.lnb_advertise);
        nav_Menu.findItem(R.id.nav_drawer_about_us).setVisible(Config.lnb_aboutus);
        nav_Menu.findItem(R.id.nav_drawer_rate_us).setVisible(Config.lnb_rateus);
        nav_Menu.findItem(R.id.nav_drawer_share_app).setVisible(Config.lnb_shareapp);
        nav_Menu.findItem(R.id.nav_drawer_premium).setVisible(Config.lnb_premium);
    }

    //to open a search result activity and if string is empty then display a toast
    private void startSearchActivity(String passedText) {

        // The keyboard is hidden before validation, so it closes even when the search is rejected.
        dismissKeyboard();

        // Callers pass trimmed text, so input of only spaces such as "   " arrives as "" and gets
        // the toast instead of a search.
        if (TextUtils.isEmpty(passedText)) {

            Toast.makeText(MainActivity.this, "Please Provide a Value", Toast.LENGTH_SHORT).show();
        } else {
            //to pass the search string to the search activity

            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            // The query travels to SearchActivity as an extra under the Config.SEARCH_STRING key.
            intent.putExtra(Config.SEARCH_STRING, passedText);
            searchText.setText("");         //to clear the text after passing it
            searchText.setHint("Enter Song to Search");         //to reset the hint after passing it to search
            startActivity(intent);
        }
    }

    //to remove the keyboard on search button pressed
    private void dismissKeyboard() {
        // Hides the keyboard using the search field's window token; if the service lookup returns
        // null, nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm) {

            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }
    /**
     * Requests the opposite of the current state and stores what rotateFab returns, so the flag
     * follows the animation helper's result. When it ends up true the four mini buttons animate
     * in; when false they animate out. Mini-button clicks call this too, so choosing an action
     * while the menu is open collapses it.
     */
    private void fabRotateAndAnimate() {
        isFabRotated = AnimationFab.rotateFab(fabView, !isFabRotated);

        if (isFabRotated) {
            AnimationFab.showIn(fabReqLyr);
            AnimationFab.showIn(fabContactUs);
            AnimationFab.showIn(fabSuggestion);
            AnimationFab.showIn(fabAdvertise);

        } else {
            AnimationFab.showOut(fabReqLyr);
            AnimationFab.showOut(fabContactUs);
            AnimationFab.showOut(fabSuggestion);
            AnimationFab.showOut(fabAdvertise);

        }
    }
    //for inflating a menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds main_menu's items to the toolbar; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the settings item has an action; every other item also reaches the true below and
        // is reported as handled without doing anything.
        if (item.getItemId() == R.id.appSettings) {

            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Opens a bottom sheet with song name, YouTube link and description fields; its button hands
     * the three values to an email app.
     */
    void requestLyrics(){
        View view = getLayoutInflater().inflate(R.layout.dialog_request_lyrics, null);
        BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
        dialog.setContentView(view);
        dialog.show();

        // The sheet's views are looked up in the inflated view, not in the activity layout.
        final EditText songName = view.findViewById(R.id.dialog_song_name);
        final EditText youtube = view.findViewById(R.id.dialog_youtube_link);
        final EditText description = view.findViewById(R.id.dialog_description);

        Button req = view.findViewById(R.id.req_lyrics_button);
        req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty; the text is not trimmed, so a field holding
                // only a space passes.
                if(!songName.getText().toString().equals("") && !youtube.getText().toString().equals("")
                        && !description.getText().toString().equals("")) {
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email handlers;
                    // the recipient comes from Config.to_Email, and the sheet stays open after the
                    // chooser starts.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.to_Email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, Config.emailSubject);
                    // For example, name "Song", link "yt" and description "d" give "Song Name:
                    // Song\n Youtube Link: yt \nDescription: d".
                    intent.putExtra(Intent.EXTRA_TEXT, "Song Name: "+songName.getText().toString()+
                            "\n Youtube Link: "+youtube.getText().toString()+
                            " \nDescription: "+description.getText().toString());
                    startActivity(Intent.createChooser(intent, "Email via..."));
                }
                else{
                    Snackbar snackbar;
                    // The snackbar is anchored to the sheet's root view so it appears over the
                    // sheet; its OK action hides the view it receives, which is the action button.
                    snackbar = Snackbar.make(view.getRootView(), "Fill All details", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View i) {
                                    i.setVisibility(View.GONE);
                                }
                            });
                    // The snackbar returned by ColoredSnackbar.alert is the one shown.
                    ColoredSnackbar.alert(snackbar).show();

                    //setting action text color
                    snackbar.setActionTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Contact sheet: reuses dialog_communicate with its own title and emails one message under the
     * subject "Contact Us".
     */
    void contactus(){
        View view = getLayoutInflater().inflate(R.layout.dialog_communicate, null);
        BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
        dialog.setContentView(view);
        dialog.show();
        final EditText description = view.findViewById(R.id.dialog_message);
        TextView title = view.findViewById(R.id.sheet_title);
        title.setText("Contact Us");

        Button req = view.findViewById(R.id.dialog_message_button);
        req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message shows a snackbar instead; its OK action adds nothing beyond the
                // snackbar's own dismissal.
                if(!description.getText().toString().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.to_Email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us");
                    intent.putExtra(Intent.EXTRA_TEXT, "Message: "+ description.getText().toString());
                    startActivity(Intent.createChooser(intent, "Email via..."));
                }
                else{
                    Snackbar snackbar;
                    snackbar = Snackbar.make(view.getRootView(), "Fill All details", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    ColoredSnackbar.alert(snackbar).show();

                    //setting action text color
                    snackbar.setActionTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Same sheet and flow as contactus, differing only in the title and the subject line.
     */
    void advertise(){
        View view = getLayoutInflater().inflate(R.layout.dialog_communicate, null);
        BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
        dialog.setContentView(view);
        dialog.show();
        final EditText description = view.findViewById(R.id.dialog_message);
        TextView title = view.findViewById(R.id.sheet_title);
        title.setText("Advertise With Us");

        Button req = view.findViewById(R.id.dialog_message_button);
        req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!description.getText().toString().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.to_Email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Advertise with Us");
                    intent.putExtra(Intent.EXTRA_TEXT, "Message: "+ description.getText().toString());
                    startActivity(Intent.createChooser(intent, "Email via..."));
                } else{
                    Snackbar snackbar;
                    snackbar = Snackbar.make(view.getRootView(), "Fill All details", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    ColoredSnackbar.alert(snackbar).show();

                    //setting action text color
                    snackbar.setActionTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Same flow again, with a Feedback title and subject.
     */
    void feedback(){
        View view = getLayoutInflater().inflate(R.layout.dialog_communicate, null);
        BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
        dialog.setContentView(view);
        dialog.show();

        final EditText description = view.findViewById(R.id.dialog_message);
        TextView title = view.findViewById(R.id.sheet_title);
        title.setText("Feedback");

        Button req = view.findViewById(R.id.dialog_message_button);
        req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for the empty string, so this is the same emptiness
                // test the other sheets use.
                if(!description.getText().toString().matches("")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.to_Email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    intent.putExtra(Intent.EXTRA_TEXT, "Message: "+ description.getText().toString());
                    startActivity(Intent.createChooser(intent, "Email via..."));
                }else{
                    Snackbar snackbar;
                    snackbar = Snackbar.make(view.getRootView(), "Fill All details", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    ColoredSnackbar.alert(snackbar).show();

                    //setting action text color
                    snackbar.setActionTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Shows the premium sheet; its button starts a subscription purchase only once the billing
     * connection reports ready.
     */
    private void getToPremium() {
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_premium, null);
        BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
        dialog.setContentView(sheetView);
        dialog.show();
        Button getIt = sheetView.findViewById(R.id.dialog_message_button);
        getIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While billing is not ready, a snackbar reports the pending connection; its OK
                // action hides the button and closes the sheet, so the user reopens it from the
                // drawer to try again.
                if (!billingClientLifeCycle.checkIsBillingReady()) {
                    Snackbar snackbar;
                    snackbar = Snackbar.make(sheetView.getRootView(), "In Process of establishing connection", Snackbar.LENGTH_SHORT)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View i) {
                                    i.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            });
                    ColoredSnackbar.alert(snackbar).show();
                    //setting action text color
                    snackbar.setActionTextColor(Color.WHITE);

                } else {
                    // Passes this activity to start the purchase flow, then closes the sheet
                    // without waiting for the outcome.
                    billingClientLifeCycle.initiateSubscriptionProcess(MainActivity.this);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * This observer only updates the drawer text; the row's visibility is left to the observer
     * registered in onCreate. Since LiveData hands its latest value to a newly added observer, the
     * text is refreshed on resume once the status holds a value.
     */
    @Override
    protected void onResume() {
        super.onResume();

        billingClientLifeCycle.getSubscriptionStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subscriptionStatus) {
                Log.d(tag, "Subscription Status " + subscriptionStatus);
                if (subscriptionStatus) {
                    whatsappText.setText(Config.SUBSCRIBED_USERWMESSAGE);
                } else {
                    whatsappText.setText(Config.NONSUBSCRIBED_USERWMESSAGE);
                }
            }
        });

    }
}
