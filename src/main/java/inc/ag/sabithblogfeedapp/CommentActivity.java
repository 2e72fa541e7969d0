/*
 * Lists the comments of one post, whose id arrives as a string extra. onCreate applies the saved
 * theme, wires the toolbar and the add button, and creates the Retrofit service. onResume then
 * calls loadDataFromAPI, so the list is fetched again each time the screen returns to the
 * foreground, including after AddCommentActivity closes. While a request runs, the progress bar is
 * shown and the window ignores touches. A response either rebuilds the adapter or shows a toast,
 * and a failure offers a retry dialog that calls loadDataFromAPI again.
 */
package inc.ag.sabithblogfeedapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends AppCompatActivity {

    private Context context;

    private Toolbar commentToolbar;

    private RecyclerView commentRecyclerView;

    private CommentPostAdapter commentPostAdapter;

    private ProgressBar progressBar;

    private ApiInterface apiInterface;

    private FloatingActionButton addButton;

    /**
     * The post id in string form. It is parsed to int for the API call and for the extra passed to
     * AddCommentActivity.
     */
    public String defaultPostId;

    private String tag="CommentActivity";

    /**
     * The most recent retry dialog, kept so its buttons can dismiss it.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPref.getString("theme", Config.defaultTheme);
        // setTheme must run before super.onCreate and setContentView so the inflated views use the
        // chosen style. A value that matches no case leaves the activity's declared theme in
        // place.
        switch (theme) {
            case "1":  setTheme(R.style.AppTheme);
                break;
            case "2":  setTheme(R.style.AppTheme2);
                break;
            case "3":  setTheme(R.style.AppTheme3);
                break;
            case "4":  setTheme(R.style.AppTheme4);
                break;
            case "5":  setTheme(R.style.AppTheme5);
                break;
            case "0":  setTheme(R.style.AppThemeNight);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        //context
        context=this;
        //Get Default Post id
        Intent commentIntent=getIntent();
        defaultPostId= commentIntent.getStringExtra(Config.DETAILS_ID);
        //check for null
        if(defaultPostId==null){
            Toast.makeText(this,"Try Again",Toast.LENGTH_LONG).show();
            finish();
        }
        //View Init
        commentToolbar=findViewById(R.id.toolbar);
        //onNavigate
        commentToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //API INIT
        apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        commentRecyclerView=findViewById(R.id.commentRecyclerView);
        progressBar=findViewById(R.id.progresBar);
        ThreeBounce threeBounce = new ThreeBounce();
        progressBar.setIndeterminateDrawable(threeBounce);
        addButton=findViewById(R.id.fabMain);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CommentActivity.this,AddCommentActivity.class);
                // Sent as an int extra, unlike the string extra this screen received.
                intent.putExtra(Config.DETAILS_ID,Integer.parseInt(defaultPostId));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDataFromAPI();
    }

    private void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore every touch, so nothing can be tapped until
        // stopProgressBar clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void loadDataFromAPI() {
        startProgressBar();
        Call<List<CommentModel>> allComments=apiInterface.getAllComments(Integer.parseInt(defaultPostId));
        allComments.enqueue(new Callback<List<CommentModel>>() {
            @Override
            public void onResponse(Call<List<CommentModel>> call, Response<List<CommentModel>> response) {
                // Retrofit delivers this callback on the main thread, so the views can be changed
                // directly.
                stopProgressBar();
                // An HTTP error status, a null body and an empty list all lead to the same toast.
                // Only a non-empty list replaces the adapter.
                if (response.body() != null && response.body().size() > 0 && response.isSuccessful()) {
                   Log.d(tag,response.body().get(0).getComment());
                    // A new adapter is built on every load, so the rows always match the latest
                    // response.
                    commentPostAdapter = new CommentPostAdapter(context, response.body());
                    commentRecyclerView.setHasFixedSize(true);
                    commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                    commentRecyclerView.setAdapter(commentPostAdapter);
                    commentPostAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "No Comments Found", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<CommentModel>> call, Throwable t) {
                stopProgressBar();
                // Reached on network or parsing failure. HTTP error statuses arrive in onResponse
                // instead. A screen that is closing or closed offers no retry.
                if (!isFinishing() && !isDestroyed()) {
                    createRetryDialog();
                }
                Log.d(tag,"Failure"+t.getMessage());

            }
        });
    }
    private void createRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Failed to load data. Do you want to try Again?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If this request fails too, a new dialog opens and replaces the one stored in
                // alertDialog.
                loadDataFromAPI();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog = builder.create();
        // The dialog is not cancelable, so back presses and outside taps do nothing and the user
        // must choose Yes or No.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
