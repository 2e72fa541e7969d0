/*
 * Lets the user write a comment on one post and sends it to the blog's comments endpoint. onCreate
 * applies the saved theme before super.onCreate and setContentView, reads the post id from the
 * launching intent, then wires the send button. The click handler checks the form, builds a
 * CommentRequest and posts it through one of two ApiInterface calls, chosen by Config.isDomainURL.
 * startProgressBar and stopProgressBar bracket each request, showing the spinner and blocking
 * touches until a callback runs. A successful response closes the activity; any other outcome
 * leaves the form filled so the user can send again.
 */
package inc.ag.sabithblogfeedapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCommentActivity extends AppCompatActivity {
    /**
     * Log tag used for the response and failure messages below.
     */
    private String tag=AddCommentActivity.class.getSimpleName();
    private Toolbar commentToolbar;
    private Button sendComment;
    private ProgressBar progressBar;
    private TextInputEditText nameEdit,emailEdit,websiteEdit,commentEdit;
    /**
     * Id of the post being commented on; read once in onCreate and placed in every CommentRequest.
     */
    private int postId;
    /**
     * Retrofit service built from the shared ApiClient, so both posting branches hit the base URL
     * that ApiClient picked.
     */
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // The theme is chosen before super.onCreate and setContentView because setTheme only affects
    // views inflated after it.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    String CurrentTheme = sharedPreferences.getString("theme",Config.defaultTheme);
        // Stored value "0" maps to the night theme and "1" to "5" map to AppTheme to AppTheme5.
        // Any other value makes no setTheme call, so the manifest theme stays.
        switch (CurrentTheme) {
            case "0":
                //night
                setTheme(R.style.AppThemeNight);

                break;
            case "1":
                setTheme(R.style.AppTheme);
                break;
            case "2":
                setTheme(R.style.AppTheme2);

                break;
            case "3":
                setTheme(R.style.AppTheme3);

                break;
            case "4":
                setTheme(R.style.AppTheme4);

                break;
            case "5":
                setTheme(R.style.AppTheme5);

                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        // With no DETAILS_ID extra in the intent, the fallback 6 is used, so the comment is
        // addressed to post 6 instead of failing.
        postId=getIntent().getIntExtra(Config.DETAILS_ID,6);
         apiInterface= ApiClient.getApiClient().create(ApiInterface.class);
        commentToolbar=findViewById(R.id.toolbar);
        // The navigation icon just closes the screen; typed text is not kept.
        commentToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar=findViewById(R.id.progresBar);
        // The ThreeBounce spinner replaces the default indeterminate drawable; startProgressBar
        // and stopProgressBar toggle its visibility.
        ThreeBounce threeBounce = new ThreeBounce();
        progressBar.setIndeterminateDrawable(threeBounce);
        nameEdit=findViewById(R.id.nameEdit);
        emailEdit=findViewById(R.id.emailEdit);
        websiteEdit=findViewById(R.id.websiteEdit);
        commentEdit=findViewById(R.id.commentEdit);

        sendComment=findViewById(R.id.sendCommentButton);
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, email and comment are required; emptiness is tested on the raw text,
                // before trimming.
                if ((!nameEdit.getText().toString().isEmpty())&&(!emailEdit.getText().toString().isEmpty())&&(!commentEdit.getText().toString().isEmpty())){
                    // The email is trimmed both for validation and for the request, while the
                    // comment text is sent exactly as typed.
                    if (Config.isEmailValid(emailEdit.getText().toString().trim())){
                    CommentRequest commentRequest = new CommentRequest(nameEdit.getText().toString().trim(),
                            emailEdit.getText().toString().trim(),commentEdit.getText().toString(),postId);
                        // Touches are blocked before the call is enqueued, so the button cannot
                        // send the same comment again while the request is in flight.
                        startProgressBar();
                        // The flag matches the one ApiClient used for the base URL; when it is
                        // false, the request also carries an Authorization header.
                        if (!Config.isDomainURL)
                        {
                            // The header value is Config.type and Config.postKey joined by one
                            // space.
                            apiInterface.postNewSubDomainComment(Config.type+" "+Config.postKey,commentRequest).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    // Every callback calls stopProgressBar first, so the window
                                    // becomes touchable again on success, on an error status and
                                    // on a network failure alike.
                                    stopProgressBar();
                                    if (response.isSuccessful()){
                                        Toast.makeText(AddCommentActivity.this,"Comment Posted",Toast.LENGTH_SHORT).show();
                                        // The screen closes only when the response is successful,
                                        // that is, a 2xx status.
                                        finish();
                                    }else {
                                        Toast.makeText(AddCommentActivity.this,"Failed To Post Comment",Toast.LENGTH_SHORT).show();
                                        // Appending "" turns a null message into the text "null"
                                        // rather than passing null to Log.d.
                                        Log.d(tag,response.message()+"");
                                    }
                                }

                                // Runs when no response arrived at all, for example with no
                                // connection; the form stays filled.
                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    stopProgressBar();
                                    Toast.makeText(AddCommentActivity.this,"Try Again Later",Toast.LENGTH_SHORT).show();
                                    Log.d(tag,t.getMessage()+"");
                                }
                            });
                        }
                        else {
                            // This branch sends no Authorization header; its responses are handled
                            // the same way as in the other branch.
                            apiInterface.postNewComment(commentRequest).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    stopProgressBar();
                                    if (response.isSuccessful()){
                                        Toast.makeText(AddCommentActivity.this,"Comment Posted",Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else {
                                        Toast.makeText(AddCommentActivity.this,"Failed To Post Comment",Toast.LENGTH_SHORT).show();
                                        Log.d(tag,response.message()+"");
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    stopProgressBar();
                                    Toast.makeText(AddCommentActivity.this,"Try Again Later",Toast.LENGTH_SHORT).show();
                                    Log.d(tag,t.getMessage()+"");
                                }
                            });
                        }

                    }else {
                        // Reached when the trimmed email fails Config.isEmailValid; nothing is
                        // sent.
                        Toast.makeText(AddCommentActivity.this,"Enter a Valid Email Id",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(AddCommentActivity.this,"Kindly Fill All the Required Fields",Toast.LENGTH_SHORT).show();
                }
            }
        });




    }
    /**
     * FLAG_NOT_TOUCHABLE makes the whole window, toolbar included, ignore touches until
     * stopProgressBar clears it.
     */
    private void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    /**
     * Must follow every startProgressBar; a callback that skipped it would leave the screen
     * untouchable.
     */
    private void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
