/*
 * Shows the saved favourite posts. The RecyclerView is the layout root, and the LiveData of all
 * favourites from FavouriteRepository is observed with the view's lifecycle. Each change to the
 * table sets a new SmallMusicPostListAdapter, and observing stops when the view is destroyed.
 */
package inc.ag.sabithblogfeedapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Favourites tab: the saved posts ordered by title, updated whenever the favourites change.
 */
public class FragmentFavourite extends Fragment {

    public FragmentFavourite() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast holds only while fragment_favourite's root element is a RecyclerView.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_favourite, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        new FavouriteRepository(getContext()).getAllTheFavouritePosts().observe(getViewLifecycleOwner(), new Observer<List<MusicPostModel>>() {
            @Override
            public void onChanged(List<MusicPostModel> musicPostModels) {
                recyclerView.setAdapter(new SmallMusicPostListAdapter(musicPostModels, getContext()));
            }
        });
        return recyclerView;
    }
}
