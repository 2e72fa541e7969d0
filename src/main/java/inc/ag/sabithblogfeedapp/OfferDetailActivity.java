/*
 * Renders one offer's HTML, taken from the DETAILS_LYRICS extra, in a WebView under the stored
 * theme.
 */
package inc.ag.sabithblogfeedapp;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the HTML of one offer.
 */
public class OfferDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SettingsActivity.setStoredTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        WebView webView = findViewById(R.id.webOfferData);
        // With an empty base URL, relative links and images in the offer HTML have no base to
        // resolve against.
        webView.loadDataWithBaseURL("", getIntent().getStringExtra(Config.DETAILS_LYRICS), "text/html; charset=utf-8", "UTF-8", "");
    }
}
