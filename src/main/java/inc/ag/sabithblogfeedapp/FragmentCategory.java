/*
 * Builds the Category tab. onCreate sets up the API client, the category memory cache and the
 * repository; onCreateView lays out a horizontal category row over a vertical post list.
 * Categories come from the memory cache when it holds a list, or else from the API, and showing
 * them at once loads the first category's posts. Tapping a category replaces the post list with
 * that category's first page. Both network calls share one progress bar, and on failure, while the
 * fragment is attached, they offer a retry dialog that repeats the same call.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Category tab: the categories in a row at the top, kept in the in-memory cache and stored in the
 * database, and the chosen category's posts as big cards below. The first category is shown at
 * the start.
 */
public class FragmentCategory extends Fragment {

    private Context context;
    private ApiInterface apiInterface;
    private CategoryMemoryDataSource memoryDataSource;
    private CategoryRespository categoryRespository;
    private RecyclerView categoryRecyclerView, postRecyclerView;
    private ProgressBar progressBar;
    private String tag = "FragmentCategory";

    public FragmentCategory() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept in a field for the callbacks, which can run after the fragment has
        // detached, when getContext would return null.
        context = getContext();
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        memoryDataSource = CategoryMemoryDataSource.getInstance();
        categoryRespository = new CategoryRespository(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        categoryRecyclerView = view.findViewById(R.id.recycler_view_category);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        postRecyclerView = view.findViewById(R.id.recycler_view_category_posts);
        postRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressBar = view.findViewById(R.id.progresBar);
        progressBar.setIndeterminateDrawable(new ThreeBounce());

        // getCategoryModelList returns null for an empty cache, so only a miss goes to the network.
        if (memoryDataSource.getCategoryModelList() != null) {
            showCategories(memoryDataSource.getCategoryModelList());
        } else {
            loadCategories();
        }
        return view;
    }

    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.getAllCategories().enqueue(new Callback<List<CategoryModel>>() {
            @Override
            public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                progressBar.setVisibility(View.GONE);
                // An empty or unsuccessful response hides the spinner and shows nothing, with no
                // message and no retry; only onFailure offers one.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    // The list is cached before it is shown, so a later onCreateView takes the
                    // memory path and skips the network.
                    memoryDataSource.cacheInMemory(response.body());
                    categoryRespository.insertAllCategory(response.body());
                    showCategories(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A fragment that has been removed offers no retry.
                if (!isAdded()) {
                    return;
                }
                createRetryDialog(context, new Runnable() {
                    @Override
                    public void run() {
                        loadCategories();
                    }
                });
                Log.d(tag, "Error" + t.getMessage());
            }
        });
    }

    private void showCategories(List<CategoryModel> categoryModelList) {
        categoryRecyclerView.setAdapter(new CategoryAdapter(categoryModelList));
        // get(0) needs a non-empty list. The network path checks for size above 0 before calling
        // here.
        loadPosts(categoryModelList.get(0).getCategoryId());
    }

    private void loadPosts(final int categoryId) {
        progressBar.setVisibility(View.VISIBLE);
        // This always asks for page 1 with perPageItemsOnLoad (10) posts; no further pages are
        // requested from this tab.
        apiInterface.getPostsByCategory(categoryId, 1, Config.perPageItemsOnLoad).enqueue(new Callback<List<MusicPostModel>>() {
            @Override
            public void onResponse(Call<List<MusicPostModel>> call, Response<List<MusicPostModel>> response) {
                progressBar.setVisibility(View.GONE);
                // Each load sets a new adapter, so a category change swaps the whole list rather
                // than appending to it.
                if (response.isSuccessful() && response.body() != null) {
                    // BigMusicPostAdapter observes LiveData, so it is given the activity, held since onCreate.
                    postRecyclerView.setAdapter(new BigMusicPostAdapter(response.body(), context));
                }
            }

            @Override
            public void onFailure(Call<List<MusicPostModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A fragment that has been removed offers no retry.
                if (!isAdded()) {
                    return;
                }
                createRetryDialog(context, new Runnable() {
                    @Override
                    public void run() {
                        loadPosts(categoryId);
                    }
                });
                Log.d(tag, "Error" + t.getMessage());
            }
        });
    }

    /**
     * Not cancelable, so the user has to pick Yes or No; Yes runs the failed load again.
     */
    static void createRetryDialog(Context context, final Runnable retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Failed to load data. Do you want to try Again?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // retry only starts a new async call, so the dialog is dismissed right after,
                // without waiting for the result.
                retry.run();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * This is an inner, non-static class so that a tap can call loadPosts on the enclosing
     * fragment.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private List<CategoryModel> list;

        CategoryAdapter(List<CategoryModel> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final CategoryModel categoryModel = list.get(position);
            holder.name.setText(categoryModel.getCategoryName());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts a fresh page-1 request for that category, even when it is
                    // the one already shown.
                    loadPosts(categoryModel.getCategoryId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.list_item_category_name);
            }
        }
    }
}
