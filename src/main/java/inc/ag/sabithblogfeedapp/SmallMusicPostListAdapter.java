/*
 * Turns a list of posts into RecyclerView rows: each non-null entry becomes a row with its title
 * and a picture taken from the first img tag in its lyrics HTML, and each null entry becomes a
 * spinner row. getItemViewType picks the row kind from the entry at that position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only post rows. The
 * list is stored as given, not copied, so the owner changes it in place and tells the adapter.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.util.List;

import org.jsoup.Jsoup;

/**
 * One row per post with its picture and title, opening the post's details. A null entry is the
 * loading row that FragmentList appends while it fetches the next page.
 */
public class SmallMusicPostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two row kinds: getItemViewType returns one of them and onCreateViewHolder branches on
     * it, so a new kind needs a value here and a branch there.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private List<MusicPostModel> musicPostModelList;
    /**
     * Used for Glide and for opening a post; it is the constructor's context, not the parent
     * view's.
     */
    private Context context;

    public SmallMusicPostListAdapter(List<MusicPostModel> musicPostModelList, Context context) {
        this.musicPostModelList = musicPostModelList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list [post, post, null] gives the types 0, 0, 1.
        return musicPostModelList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            View view = inflater.inflate(R.layout.list_item_loading, parent, false);
            ProgressBar progressBar = view.findViewById(R.id.progresBar);
            // Swaps the bar's default indeterminate animation for the three-dot style.
            progressBar.setIndeterminateDrawable(new ThreeBounce());
            // RecyclerView.ViewHolder is abstract, so the loading row uses an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new ViewHolder(inflater.inflate(R.layout.list_item_small_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MusicPostModel musicPostModel = musicPostModelList.get(position);
        // A loading row has nothing to bind, and returning here keeps its anonymous holder away
        // from the cast below.
        if (musicPostModel == null) {
            return;
        }
        // The cast holds because a non-null entry got VIEW_TYPE_ITEM, which created a ViewHolder.
        ViewHolder postHolder = (ViewHolder) holder;
        postHolder.title.setText(musicPostModel.getPostTitle());
        showPicture(context, musicPostModel, postHolder.picture);
        // A new listener is set on every bind because a recycled row shows a different post each
        // time.
        postHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigMusicPostAdapter.callDisplayActivity(context, musicPostModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicPostModelList.size();
    }

    /**
     * Shows the first picture of the post, or the songs placeholder when it has none.
     */
    static void showPicture(Context context, MusicPostModel musicPostModel, ImageView imageView) {
        // Jsoup returns the src of the first img that has one, or an empty string when no img is
        // found.
        String src = Jsoup.parse(musicPostModel.getLyrics()).select("img").attr("src");
        // An empty src becomes a null model, which makes Glide show the songs error drawable.
        Glide.with(context).load(src.isEmpty() ? null : src).error(R.drawable.songs).into(imageView);
    }

    /**
     * Looks up the title and picture views once per row so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView picture;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.post_li_title);
            picture = itemView.findViewById(R.id.post_li_pic);
        }
    }
}
