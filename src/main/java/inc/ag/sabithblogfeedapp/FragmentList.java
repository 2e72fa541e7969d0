/*
 * Shows a paged list of posts with infinite scroll. Each new view empties the list and fetches
 * page 1. On success, the response list becomes the backing list, and the adapter and layout
 * manager are attached only then. Reaching the bottom appends a null row, raises page and fetches
 * the next page with the scroll page size; the reply removes that row and appends the new posts.
 * isAlreadyRequested lets only one such request run at a time.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentList extends Fragment{

    private Context context;
    private ApiInterface apiInterface;
    private List<MusicPostModel> musicPostModelList;
    private SmallMusicPostListAdapter smallMusicPostListAdapter;
    private ProgressBar progressBar;
    AlertDialog alertDialog;
    private String tag = "FragmentList";
    /**
     * The page last asked for. loadDataFromAPI resets it to 1, the scroll listener raises it, and
     * a failed scroll fetch lowers it again.
     */
    private int page = 1;
    private int perPageItems = 50;
    RecyclerView postRecyclerView;
    /**
     * True from the moment the bottom is reached until that request answers or fails, so further
     * scroll events at the bottom add no extra null rows or requests.
     */
    private boolean isAlreadyRequested = false;

    public FragmentList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        musicPostModelList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        postRecyclerView = view.findViewById(R.id.recycler_view_post);

        postRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // canScrollVertically(1) returns false once the list can move no further down,
                // meaning the last row is in view.
                if(!postRecyclerView.canScrollVertically(1) && isAlreadyRequested == false){//Bottom Reached
                    Log.d(tag, "Requested More Data");
                    isAlreadyRequested = true;
                    // The null entry marks a pending load at the end of the list; both callbacks
                    // of loadAdditionalData remove it before changing anything else.
                    musicPostModelList.add(null);
                    smallMusicPostListAdapter.notifyItemInserted(musicPostModelList.size() - 1);
                    page++;

                    loadAdditionalData();
                }

            }
        });

        progressBar = view.findViewById(R.id.progresBar);
        ThreeBounce progress = new ThreeBounce();
        progressBar.setIndeterminateDrawable(progress);

        // A new view starts again from page 1, so the rows kept from an earlier view go.
        musicPostModelList.clear();
        loadDataFromAPI();

        return view;
    }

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
     * Always asks for page 1 with the on-load size. The adapter is created only while the list is
     * empty, so a reply that arrives after rows exist does not replace it. The list from Retrofit
     * replaces the one made in onCreate, and later pages are appended to it.
     */
    private void loadDataFromAPI(){

        startProgressBar();
        page = 1;
        Call<List<MusicPostModel>> getLatestPosts = apiInterface.getAllLatestPosts(page, Config.perPageItemsOnLoad);
        getLatestPosts.enqueue(new Callback<List<MusicPostModel>>() {
            @Override
            public void onResponse(Call<List<MusicPostModel>> call, Response<List<MusicPostModel>> response) {
                stopProgressBar();

                // An HTTP error or an empty body lands here, shows no retry dialog and leaves the
                // list empty.
                if(response.isSuccessful() && response.body() != null && response.body().size() > 0){
                    if(musicPostModelList.size() == 0){
                        musicPostModelList = response.body();
                        smallMusicPostListAdapter = new SmallMusicPostListAdapter(musicPostModelList, context);
                        postRecyclerView.setHasFixedSize(true);
                        postRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                        postRecyclerView.setAdapter(smallMusicPostListAdapter);
                    }

                }
            }

            @Override
            public void onFailure(Call<List<MusicPostModel>> call, Throwable t) {
                stopProgressBar();
                // A fragment that has been removed offers no retry.
                if(isAdded())
                    createRetryDialog();
                Log.d(tag, "Error" + t.getMessage());
            }
        });
    }

    /**
     * The dialog can't be cancelled; Yes starts the page-1 fetch again.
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

    /**
     * Uses the page the scroll listener has already raised. For example, after page 1 the first
     * bottom reach asks for page 2. If that fails, page drops back to 1, so the next reach asks
     * for 2 again.
     */
    private void loadAdditionalData(){
        Log.d(tag, "Page " + page);
        Log.d(tag, "List Items " + musicPostModelList.size());

        final Call<List<MusicPostModel>> getLatestPosts = apiInterface.getAllLatestPosts(page, Config.perPageItemsOnScroll);
        getLatestPosts.enqueue(new Callback<List<MusicPostModel>>() {
            @Override
            public void onResponse(Call<List<MusicPostModel>> call, Response<List<MusicPostModel>> response) {
                isAlreadyRequested = false;
                // The null row is last, so after removing it size() equals its old index, which is
                // the position passed to notifyItemRemoved.
                musicPostModelList.remove(musicPostModelList.size() - 1);
                smallMusicPostListAdapter.notifyItemRemoved(musicPostModelList.size());
                if(response.isSuccessful() && response.body() != null && response.body().size() > 0){

                    musicPostModelList.addAll(response.body());
                    // The range starts at the old size: with 20 rows and 10 new ones the size
                    // becomes 30, so 10 items are inserted from position 20.
                    smallMusicPostListAdapter.notifyItemRangeInserted(musicPostModelList.size() - response.body().size(), response.body().size());
                    Log.d(tag, "ListSize" + musicPostModelList.size());

                }

                else{
                    // An empty page or an HTTP error ends with this toast, and page stays raised,
                    // so the next bottom reach asks for the page after it.
                    Toast.makeText(context, "No More Data Available", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<MusicPostModel>> call, Throwable t) {
                Log.d(tag, "Error" + t.getMessage());
                isAlreadyRequested = false;
                // The failed page is asked for again on the next scroll.
                page--;
                musicPostModelList.remove(musicPostModelList.size() - 1);
                smallMusicPostListAdapter.notifyItemRemoved(musicPostModelList.size());
                Toast.makeText(context, "No More Data Available", Toast.LENGTH_SHORT).show();

            }
        });
    }

}
