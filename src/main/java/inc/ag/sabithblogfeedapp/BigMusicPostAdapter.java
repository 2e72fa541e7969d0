/*
 * RecyclerView adapter that shows each MusicPostModel as a large card with a title, a view count,
 * a category label and an image, and opens Display_PostDetails when a card is tapped. The
 * constructor subscribes to the billing subscription status and keeps the latest value in a field
 * that the click handler reads. Binding parses the post body with Jsoup to pick an image: a video
 * thumbnail when the first link has a ?v= parameter, otherwise the first image inside a link,
 * otherwise the bundled placeholder. Category names arrive as LiveData from CategoryRespository
 * and are observed against the context, which must be a LifecycleOwner.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import inc.ag.sabithblogfeedapp.subscription.BillingClientLifeCycle;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BigMusicPostAdapter extends RecyclerView.Adapter<BigMusicPostAdapter.ViewHolder> {
    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    private List<MusicPostModel> musicPostModelList;
    private Context context;
    AlertDialog errorDialog;
    private CategoryRespository categoryRespository;
    private BillingClientLifeCycle billingClientLifeCycle;
    /**
     * Stays false until the status LiveData first emits; subscribers skip the connectivity check
     * on tap.
     */
    private boolean isActiveSubscription=false;
    public BigMusicPostAdapter(List<MusicPostModel> musicPostModelList, Context context) {
        this.musicPostModelList = musicPostModelList;
        this.context = context;
        categoryRespository=new CategoryRespository(context);
        billingClientLifeCycle=BillingClientLifeCycle.getInstance(context);
        // The cast throws ClassCastException if the context passed in is not a LifecycleOwner.
        billingClientLifeCycle.getSubscriptionStatus().observe((LifecycleOwner) context,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isActiveSub) {
                        isActiveSubscription=isActiveSub;
                    }
                });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_big_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MusicPostModel musicPostModel = musicPostModelList.get(position);
        holder.title.setText(musicPostModel.getPostTitle());
        // Config.calculateViews is called on every bind; its result is not stored in the model.
        holder.views.setText(Config.calculateViews());
        // The category label is filled in whenever this LiveData emits, which can be after the
        // bind has returned. The holder's earlier binding stops observing first.
        if (holder.categoryName != null) {
            holder.categoryName.removeObservers((LifecycleOwner) context);
        }
        // Each bind requests a fresh LiveData for the current post's category id.
        holder.categoryName = categoryRespository.getCategoryName(musicPostModel.getCorrespondingCategoryId());
        holder.categoryName.observe((LifecycleOwner) context, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                holder.tag.setText(s);
            }
        });
        //get the img url from <a> Tag
        Document docElem = Jsoup.parse(musicPostModel.getLyrics());
        Elements aTag=docElem.getElementsByTag("a");
        // Takes the first img inside any link; with no base URI given to parse, a relative src
        // resolves to an empty string.
        String imageUrl = aTag.select("img").attr("abs:src");
        // The placeholder is loaded first so a recycled holder never keeps the previous row's
        // image; a later load into the same ImageView replaces this request.
        Glide.with(context).load(R.drawable.songs).thumbnail(0.1f).into(holder.imageView);
        //Get The Youtube Thumbnail
        if (aTag.size()>0){
            String VideoId=null;
            String RawVideoId = aTag.get(0).attr("href");
            // For example, an href ending in watch?v=abc123&t=10 gives abc123 after "?v=" and the
            // split on &. A v parameter that follows & instead of ? yields no id.
            if (RawVideoId.indexOf("?v=") != -1){
                VideoId = RawVideoId.substring(RawVideoId.indexOf("?v=") + 3).split("&")[0];
            }
            if (VideoId!=null){
                // The first link decides the image: a video id wins even when the body also
                // contains an image.
                String thumbnail_url ="http://img.youtube.com/vi/" + VideoId + "/0.jpg";
                Glide.with(context)
                        .load(thumbnail_url)
                        .thumbnail(0.1f)
                        .into( holder.imageView);
            }else {
                // The linked image is used only when the first link gives no video id.
                if (!imageUrl.isEmpty()){
                    Glide.with(context)
                            .load(imageUrl)
                            .thumbnail(0.1f)
                            .into( holder.imageView);
                }

            }


        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActiveSubscription){
                    // position is captured at bind time, and the item is read at that index when
                    // clicked; subscribers open the details without a network check.
                    callDisplayActivity(context, musicPostModelList.get(position));
                }else {
                // Non-subscribers need an active network; otherwise a dialog is shown and nothing
                // opens.
                if (isNetworkConnected()) {
                    Intent intent = new Intent(context, Display_PostDetails.class);
                    intent.putExtra(Config.DETAILS_LYRICS, musicPostModelList.get(position).getLyrics());
                    intent.putExtra(Config.DETAILS_ID, musicPostModelList.get(position).getPostId());
                    intent.putExtra(Config.DETAILS_TITLE, musicPostModelList.get(position).getPostTitle());
                    intent.putExtra(Config.DETAILS_CATEGORY, musicPostModelList.get(position).getCorrespondingCategoryId());
                    context.startActivity(intent);
                } else {
                    errorDialog(context.getString(R.string.err_internet_not_conn),
                            context.getString(R.string.error_connect_net_tryagain));
                }

                    }

            }
        });

    }

    /**
     * Static, so any context can open the details screen with the same four extras that the
     * non-subscriber branch sets.
     */
    static void callDisplayActivity(Context context, MusicPostModel musicPostModel) {
        Intent intent = new Intent(context, Display_PostDetails.class);
        intent.putExtra(Config.DETAILS_LYRICS, musicPostModel.getLyrics());
        intent.putExtra(Config.DETAILS_ID, musicPostModel.getPostId());
        intent.putExtra(Config.DETAILS_TITLE, musicPostModel.getPostTitle());
        intent.putExtra(Config.DETAILS_CATEGORY, musicPostModel.getCorrespondingCategoryId());
        context.startActivity(intent);
    }
    /**
     * A null getActiveNetworkInfo means no default network; a non-null value does not prove the
     * internet is reachable.
     */
    private boolean isNetworkConnected() {
        //is there app connect to internet
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a non-cancelable dialog kept in errorDialog so its buttons can dismiss it; each call
     * replaces the stored dialog. The try-again button is added only for the two listed titles,
     * and both buttons just dismiss.
     */
    private void errorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InternetDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (title.equals(context.getString(R.string.err_internet_not_conn))||
                (title.equals(context.getString(R.string.server_error)))) {
            builder.setNegativeButton(context.getString(R.string.try_again),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            errorDialog.dismiss();
                        }
                    });
        }

        builder.setPositiveButton(context.getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        errorDialog.dismiss();
                    }
                });
        errorDialog = builder.create();
        errorDialog.show();
    }

    @Override
    public int getItemCount() {
        return musicPostModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,author,views,tag;
        public ImageView imageView;
        /**
         * The LiveData this holder currently observes, kept so the next bind can remove its
         * observers before attaching new ones.
         */
        LiveData<String> categoryName;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.post3_li_title);
            author = itemView.findViewById(R.id.post3_li_author);
            views = itemView.findViewById(R.id.post3_li_view);
            tag = itemView.findViewById(R.id.post3_li_tag);
            imageView = itemView.findViewById(R.id.post3_li_pic);
        }

    }
}
