/*
 * Base for the Robolectric tests. start runs MainActivity through its setup lifecycle and stores
 * it in the activity field, which every other helper reads, so start must come first. click acts
 * on whatever window is on top and then moves the paused main looper on. view, prefs and webText
 * read back what the click changed.
 */
package hu.beltebex.cbylite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app as its launcher does, and clicks through it. */
abstract class AppRun {
    MainActivity activity;

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    // the window on top: a dialog that is showing, else the activity
    View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning a dialog after it is dismissed, so isShowing decides
        // which window is on top.
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
    }

    // a second is enough for the screens' slide animations to end
    void click(int id) {
        root().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    <T extends View> T view(int id) {
        // Looks only in the activity window, never in a dialog.
        return activity.findViewById(id);
    }

    static File savePicture(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Tests check only that the file exists and its pixel size, so blank pixels are
            // enough.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 96, out);
        }
        return file;
    }

    SharedPreferences prefs() {
        return activity.getSharedPreferences("MainActivity", Activity.MODE_PRIVATE);
    }

    static String webText(View root, int id) {
        // Gives the HTML last passed to loadDataWithBaseURL.
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
