/*
 * Paints a snackbar's view in the alert colour and returns the same snackbar, so the call can
 * chain into show().
 */
package inc.ag.sabithblogfeedapp;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Colours a snackbar by its kind.
 */
public class ColoredSnackbar {

    public static Snackbar alert(Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(snackbar.getContext(), R.color.alert));
        return snackbar;
    }
}
