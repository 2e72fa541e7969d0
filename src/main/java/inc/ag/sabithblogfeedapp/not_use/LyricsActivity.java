/*
 * Shows the activity_lyrics layout on creation and adds no state, listeners or other behaviour.
 */
package inc.ag.sabithblogfeedapp.not_use;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import inc.ag.sabithblogfeedapp.R;

public class LyricsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);
    }
}
