/*
 * Pages through a list of parsed offer posts, showing each post's title and a thumbnail on a
 * view_offer page. Each page's button and body open OfferDetailActivity with that post's lyrics
 * HTML, but only when a network is reported; otherwise a non-cancelable error dialog appears. The
 * thumbnail comes from the post HTML: a YouTube video id in the first link's URL becomes a YouTube
 * still-image URL, and otherwise the first linked image's source is used. Glide loads either one.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OfferAdapter extends PagerAdapter {
    // Layout Inflater
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the most recently shown error dialog, which its buttons dismiss.
     */
    AlertDialog errorDialog;


    private Context context;
    private List<ParsedOfferModel> offerModelList;

    /**
     * Viewpager Constructor
     * initializing
     * context and offers
     */

    public OfferAdapter(Context context, List<ParsedOfferModel> offerModelList) {
        this.context = context;
        this.offerModelList = offerModelList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The page count follows the list, so the list must not be null.
        return offerModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // inflating the view_offer layout
        View itemView = mLayoutInflater.inflate(R.layout.view_offer, container, false);
        TextView offer_det = itemView.findViewById(R.id.offerdescription);
        Button offer = itemView.findViewById(R.id.offer);
        // position is final and captured by both click listeners, so each page always opens its
        // own post.
        offer_det.setText(offerModelList.get(position).getPostTitle());
        container.addView(itemView);
        offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {

                    Intent intent = new Intent(context, OfferDetailActivity.class);
                    intent.putExtra(Config.DETAILS_LYRICS, offerModelList.get(position).getLyrics());
                    context.startActivity(intent);

                } else {
                    errorDialog(context.getString(R.string.err_internet_not_conn), context.getString(R.string.error_connect_net_tryagain));
                }
            }
        });
        // A tap anywhere on the page does the same as the button.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View data) {
                if (isNetworkConnected()) {

                    Intent intent = new Intent(context, OfferDetailActivity.class);
                    intent.putExtra(Config.DETAILS_LYRICS, offerModelList.get(position).getLyrics());
                    context.startActivity(intent);

                } else {
                    errorDialog(context.getString(R.string.err_internet_not_conn), context.getString(R.string.error_connect_net_tryagain));
                }
            }
        });
        ImageView imageView = itemView.findViewById(R.id.imageView12);
        // Parses the lyrics HTML and keeps only anchor elements; images outside links never become
        // thumbnails.
        org.jsoup.nodes.Document doc = Jsoup.parse(offerModelList.get(position).getLyrics());
        Elements anchors = doc.getElementsByTag("a");
        // Removes the linked img elements from the parsed tree and takes the first one's absolute
        // src. This yields an empty string when there is none or when it cannot be made absolute.
        String img = anchors.select("img").remove().attr("abs:src");

        String url = null;
        // With no anchor, no image is loaded and the layout's default stays.
        if (anchors.size() > 0) {
            Element anchor = anchors.get(0);
            url = anchor.attr("href");
            // extract the YouTube video id from the link
            if (url.indexOf("?v=") != -1) {
                url = url.substring(url.indexOf("?v=") + 3).split("&")[0];
            } else {
                url = null;
            }
            if (url != null) {
                String img_url = "http://img.youtube.com/vi/" + url + "/0.jpg";
                Glide.with(context).load(img_url).into(imageView);
                Log.d("url", img_url);
            } else if (!img.isEmpty()) {

                Glide.with(context).load(img).into(imageView);
            }
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts any active network as connected, without checking whether it can reach the
        // internet.
        return (connectivityManager.getActiveNetworkInfo() != null);

    }

    private void errorDialog(String title, String Contents) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.InternetDialog);
        dialog.setTitle(title);
        dialog.setMessage(Contents);
        dialog.setCancelable(false);
        // The "try again" button is added only for the no-internet and server-error titles, and it
        // only closes the dialog.
        if ((title.equals(context.getString(R.string.err_internet_not_conn))) || (title.equals(context.getString(R.string.server_error)))) {
            dialog.setNegativeButton(context.getString(R.string.try_again), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    errorDialog.dismiss();

                }
            });
        }
        // Every dialog gets an exit button, which also just closes it.
        dialog.setPositiveButton(context.getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                errorDialog.dismiss();
            }
        });
        // The field is replaced before showing, so the button listeners dismiss this newest
        // dialog.
        errorDialog = dialog.create();
        errorDialog.show();
    }
}
