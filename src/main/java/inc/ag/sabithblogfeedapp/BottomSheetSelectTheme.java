/*
 * Shows a bottom sheet listing five fixed color themes and saves the one the user taps.
 * onCreateView builds the ThemeModel array and hands it to ThemeAdapter, which draws one row per
 * entry and gives each row a click listener carrying that entry's code. A tap calls applyTheme,
 * which writes the code under the "theme" preference key and then relaunches MainActivity with the
 * current screen on top, so the recreated screens pick up the new style. The codes "1" to "5" are
 * values that CommentActivity maps to its AppTheme styles.
 */
package inc.ag.sabithblogfeedapp;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class BottomSheetSelectTheme extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bottom_sheet_select_theme, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view_select_theme);
        // Each entry pairs a display name and a preview drawable with the string code saved to
        // preferences. The order here is the order of the rows.
        ThemeModel[] themeModels = new ThemeModel[]{
                new ThemeModel("Sunset", R.drawable.theme_color1, "1"),
                new ThemeModel("Litasso", R.drawable.theme_color2, "2"),
                new ThemeModel("Environment", R.drawable.theme_color3, "3"),
                new ThemeModel("Ocean", R.drawable.theme_color4, "4"),
                new ThemeModel("Retro", R.drawable.theme_color5, "5")
        };

        ThemeAdapter themeAdapter = new ThemeAdapter(themeModels);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(themeAdapter);
        return v;
    }

    class ThemeModel {

        String themeName;

        int icon;

        /**
         * This is the value written under the "theme" key. Readers compare it as a string, so it
         * stays a String rather than an int.
         */
        String code;

        public ThemeModel(String themeName, int icon, String code) {
            this.themeName = themeName;
            this.icon = icon;
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public String getThemeName() {
            return themeName;
        }

        public int getIcon() {
            return icon;
        }

    }

    class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView name;

            public ImageView icon;

            public ConstraintLayout container;

            public ViewHolder(View v) {
                super(v);
                name = v.findViewById(R.id.list_item_theme_title);
                icon = v.findViewById(R.id.list_item_theme_icon);
                container = v.findViewById(R.id.list_item_select_theme_container);
            }

        }

        private ThemeModel[] list;

        // Constructor of the class
        public ThemeAdapter(ThemeModel[] list) {
            this.list = list;
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeAdapter.ViewHolder viewHolder, int i) {
            // The model is captured as final so the listener set below applies this row's code.
            // The listener is replaced on every bind, so a recycled row never keeps the code of
            // the item it showed before.
            final ThemeModel model = list[i];
            viewHolder.name.setText(model.getThemeName());
            viewHolder.icon.setImageResource(model.getIcon());
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyTheme(model.getCode());
                }
            });

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_select_theme, viewGroup, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

    }

    private void applyTheme(String code) {
        // requireNonNull throws if the fragment is no longer attached, before anything is written.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Objects.requireNonNull(getContext()));
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("theme", code);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The activities started next therefore already read the new code.
        editor.apply();
        // startActivities clears the current task and rebuilds it with MainActivity at the bottom
        // and this activity's own intent on top. Both are recreated under the new theme, and the
        // user stays on the same screen.
        TaskStackBuilder.create(getContext())
                .addNextIntent(new Intent(getActivity(), MainActivity.class))
                .addNextIntent(Objects.requireNonNull(getActivity()).getIntent())
                .startActivities();
    }
}
