package inc.ag.sabithblogfeedapp;

import android.util.Patterns;

import java.util.Locale;
import java.util.Random;

/**
 * The app's settings: the blog server, the intent extras, the paging sizes, the drawer items and
 * the contact details.
 */
public class Config {

    // Theme code used until the user picks one: "1" to "5" are AppTheme to AppTheme5, "0" is night
    public static final String defaultTheme = "1";
    public static final String APPLICATION_ID = "inc.ag.sabithblogfeedapp";

    // Intent extras
    public static final String SEARCH_STRING = "search_string";
    public static final String DETAILS_ID = "details_id";
    public static final String DETAILS_LYRICS = "details_lyrics";
    public static final String DETAILS_TITLE = "details_title";
    public static final String DETAILS_CATEGORY = "details_category";

    // Contact sheets
    public static final String to_Email = "contact@example.com";
    public static final String emailSubject = "Lyrics Request";

    // Drawer items
    public static boolean lnb_home = true;
    public static boolean lnb_category = true;
    public static boolean lnb_favourite = true;
    public static boolean lnb_request = true;
    public static boolean lnb_contactus = true;
    public static boolean lnb_feedback = true;
    public static boolean lnb_advertise = true;
    public static boolean lnb_aboutus = true;
    public static boolean lnb_rateus = true;
    public static boolean lnb_shareapp = true;
    public static boolean lnb_premium = true;
    public static boolean lnb_whatsapp = true;

    // Social icons of the drawer header
    public static boolean lnb_social_fb_show = true;
    public static boolean lnb_social_insta_show = true;
    public static boolean lnb_social_twitter_show = true;
    public static boolean lnb_social_whatsapp_show = true;
    public static boolean lnb_social_youtube_show = true;
    public static final String lnb_social_fb_link = "https://www.facebook.com/";
    public static final String lnb_social_insta_link = "https://www.instagram.com/";
    public static final String lnb_social_twitter_link = "https://twitter.com/";
    public static final String lnb_social_whatsapp_link = "https://chat.whatsapp.com/";
    public static final String lnb_social_youtube_link = "https://www.youtube.com/";

    // WhatsApp entry for subscribers; both values go into the link as they are
    public static final String WHATSAPP_TEXT_MSG = "Hello";
    public static final String ADMIN_MOBILE_NO = "910000000000";
    public static final String SUBSCRIBED_USERWMESSAGE = "Chat with us on WhatsApp";
    public static final String NONSUBSCRIBED_USERWMESSAGE = "Subscribe to chat with us on WhatsApp";

    // Blog server: the WordPress REST API of the blog, or of its sub domain with an Authorization
    // header of type and postKey for new comments, and the Blogger feed of the offers
    public static final boolean isDomainURL = true;
    public static final String DOMAIN_URL = "http://localhost:8089/wp-json/wp/v2/";
    public static final String SUB_DOMAIN_URL = "http://localhost:8089/wp-json/wp/v2/";
    public static final String OFFER_FEED_SUBDOMAIN_URL = "http://localhost:8089/";
    public static final String type = "Basic";
    public static final String postKey = "";
    public static final String contentBlogIDForOffer = "3141592653589793238";

    // Paging: the Home tab shows totalNumberInSliderH posts in the slider and the rest of
    // totalNumberInListH in the list; the List tab's first and further pages are of one size, so
    // that page 2 goes on where page 1 ends
    public static final int perPageItemsOnLoad_HomePage = 15;
    public static final int totalNumberInSliderH = 5;
    public static final int totalNumberInListH = 15;
    public static final int perPageItemsOnLoad = 10;
    public static final int perPageItemsOnScroll = 10;

    public static final String productIdSubscription = "premium_subscription";

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The API sends no view count, so a card shows an estimate between 1K and 10K views.
     */
    public static String calculateViews() {
        return String.format(Locale.US, "%.1fK Views", 1 + new Random().nextInt(90) / 10f);
    }
}
