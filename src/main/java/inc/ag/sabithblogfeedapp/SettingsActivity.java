/*
 * Applies and changes the app's theme. setStoredTheme is the static helper that activities call
 * before super.onCreate; it reads the "theme" preference with Config.defaultTheme as the fallback.
 * The settings screen opens BottomSheetSelectTheme for the coloured themes, and a night switch
 * mirrors whether the stored code is "0". Flipping the switch stores the new code and restarts the
 * task as MainActivity with this screen on top, so the screens are recreated with the new theme.
 */
package inc.ag.sabithblogfeedapp;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

/**
 * Settings: the theme sheet for themes "1" to "5", and the night theme "0". Turning night mode
 * off goes back to the default theme.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Sets the theme stored under "theme", as the other activities do, before the layout is
     * inflated.
     */
    static void setStoredTheme(Activity activity) {
        // A stored value other than "0" to "5" matches no case and leaves the activity's current
        // theme unchanged.
        switch (PreferenceManager.getDefaultSharedPreferences(activity).getString("theme", Config.defaultTheme)) {
            case "0":
                activity.setTheme(R.style.AppThemeNight);
                break;
            case "1":
                activity.setTheme(R.style.AppTheme);
                break;
            case "2":
                activity.setTheme(R.style.AppTheme2);
                break;
            case "3":
                activity.setTheme(R.style.AppTheme3);
                break;
            case "4":
                activity.setTheme(R.style.AppTheme4);
                break;
            case "5":
                activity.setTheme(R.style.AppTheme5);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStoredTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.settings_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheetSelectTheme().show(getSupportFragmentManager(), "theme");
            }
        });
        SwitchCompat nightMode = findViewById(R.id.settings_night_mode);
        // The switch state is set before the listener is attached, so this initial setChecked does
        // not store a value or restart the screens.
        nightMode.setChecked("0".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", Config.defaultTheme)));
        // apply updates the in-memory preferences at once, so the recreated activities already
        // read the new code. getIntent() puts this settings screen back on top of MainActivity, so
        // Back still leads to the main screen.
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                        .putString("theme", isChecked ? "0" : Config.defaultTheme).apply();
                // Rebuilds the stack as BottomSheetSelectTheme does, so every screen takes the theme.
                TaskStackBuilder.create(SettingsActivity.this)
                        .addNextIntent(new Intent(SettingsActivity.this, MainActivity.class))
                        .addNextIntent(getIntent())
                        .startActivities();
            }
        });
    }
}
