/*
 * Lets a person look at the app rather than asserting anything. It starts MainActivity, clicks the
 * views named in the clicks system property in order, prints each visible text and WebView HTML of
 * the top window, and renders that window to target/screen.png. Real view animations and draw
 * traversals are switched on first, so the image matches what was drawn after each one-second
 * idle.
 */
package hu.beltebex.cbylite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: mvn -q test -Dtest=Launch -Dclicks=btnTimerSet,... clicks views by id name, prints the texts shown and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppRun {

    @Test
    public void launch() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An unset property gives "", and splitting that yields one empty name. The check below
        // skips it, as it does the empty name left by a trailing comma.
        for (String name : System.getProperty("clicks", "").split(",")) {
            if (!name.isEmpty()) click(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        }
        View root = root();
        print(root);
        // createBitmap throws for a width or height of 0, so the root must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof WebView) System.out.println(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
