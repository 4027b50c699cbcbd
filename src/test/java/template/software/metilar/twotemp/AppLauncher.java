/*
 * Runs one MainActivity launch and writes a text picture of it to standard output: the title, each
 * visible text in tree order, and then any dialog still showing.
 */
package template.software.metilar.twotemp;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, the Android host here, as the README's start command: does the
 * host's part (the manifest's provider), builds MainActivity, runs the looper and its clock until
 * the screen settles, and prints what it shows. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws InterruptedException {
        Robolectric.setupContentProvider(PicassoProvider.class,
                "template.software.metilar.twotemp.com.squareup.picasso");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stops waiting once the progress indicator hides or any dialog appears, and at the latest
        // after the five seconds that settle allows.
        ScreenTest.settle(() -> !ScreenTest.loading(activity) || ShadowDialog.getLatestDialog() != null);
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already have been dismissed, so only a dialog still showing is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so a hidden layout prints
        // none of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence text = ((TextView) view).getText();
            // Button is a TextView too, so it reaches this line and is marked with brackets: a
            // button reading Install prints [Install].
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
