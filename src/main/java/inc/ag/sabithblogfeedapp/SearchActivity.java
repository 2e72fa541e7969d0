/*
 * Runs one search against the blog API with the text from the SEARCH_STRING extra, which also
 * becomes the toolbar title, and lists the matching posts with SmallMusicPostListAdapter. A failed
 * call offers FragmentCategory's retry dialog, which calls loadResults again with the same text.
 * An empty or unsuccessful response ends in a short toast instead.
 */
package inc.ag.sabithblogfeedapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the posts that the search text passed by MainActivity finds.
 */
public class SearchActivity extends AppCompatActivity {

    private ApiInterface apiInterface;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private String searchText;
    private String tag = "SearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SettingsActivity.setStoredTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // getStringExtra returns null when the extra is absent, and the value is passed as it is
        // to both the title and the query.
        searchText = getIntent().getStringExtra(Config.SEARCH_STRING);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(searchText);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progresBar);
        progressBar.setIndeterminateDrawable(new ThreeBounce());
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // This is called last, after recyclerView, progressBar and apiInterface are set, because
        // the request and its callbacks use all three.
        loadResults();
    }

    /**
     * Asks for up to 100 posts, the most the API gives in one page.
     */
    private void loadResults() {
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.getPostsBySearch(searchText, 1, 100).enqueue(new Callback<List<MusicPostModel>>() {
            @Override
            public void onResponse(Call<List<MusicPostModel>> call, Response<List<MusicPostModel>> response) {
                progressBar.setVisibility(View.GONE);
                // An unsuccessful HTTP status and a successful empty list both take the else
                // branch, so both show the same toast.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    // SearchActivity.this is needed because inside the callback, this is the
                    // anonymous Callback and not a Context.
                    recyclerView.setAdapter(new SmallMusicPostListAdapter(response.body(), SearchActivity.this));
                } else {
                    Toast.makeText(SearchActivity.this, "No Results Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<MusicPostModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A screen that is closing or closed offers no retry.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // This reuses the package-private static dialog of FragmentCategory, so a retry
                // here behaves like one in the Category tab.
                FragmentCategory.createRetryDialog(SearchActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        loadResults();
                    }
                });
                Log.d(tag, "Error" + t.getMessage());
            }
        });
    }
}
