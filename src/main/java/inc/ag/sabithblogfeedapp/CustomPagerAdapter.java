/*
 * Feeds the Home slider's pager: each page is a view_slide inflated from one post, showing its
 * title and picture and opening the post through BigMusicPostAdapter.callDisplayActivity on tap.
 * The page view itself is the key object the pager keeps, so isViewFromObject compares by identity
 * and destroyItem removes that same view. The adapter holds the caller's list by reference, so
 * refilling that list and calling notifyDataSetChanged changes what it shows.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The Home slider: one page per post with its picture and title, opening the post's details.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private Context context;
    private List<MusicPostModel> musicPostModelList;

    public CustomPagerAdapter(Context context, List<MusicPostModel> musicPostModelList) {
        this.context = context;
        this.musicPostModelList = musicPostModelList;
    }

    @Override
    public int getCount() {
        return musicPostModelList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so a view matches only its own page.
        return view == object;
    }

    /**
     * The list is refilled in place, so every page is rebuilt after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final MusicPostModel musicPostModel = musicPostModelList.get(position);
        // attachToRoot is false because the view is added to the container by hand below, before
        // it is returned.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_slide, container, false);
        TextView title = itemView.findViewById(R.id.slide_title);
        title.setText(musicPostModel.getPostTitle());
        ImageView picture = itemView.findViewById(R.id.slide_pic);
        SmallMusicPostListAdapter.showPicture(context, musicPostModel, picture);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigMusicPostAdapter.callDisplayActivity(context, musicPostModel);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
