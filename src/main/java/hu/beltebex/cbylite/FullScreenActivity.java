/*
 * Shows the saved picture as the whole screen, then finishes after a number of minutes read from
 * the "MainActivity" preferences, the same file MainActivity writes. Without younger.jpg it leaves
 * a flag in those preferences, opens MainActivity instead and closes at once.
 */
package hu.beltebex.cbylite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;

public class FullScreenActivity extends Activity {
    private static final String MY_PREFS_NAME = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        File picture = new File(getFilesDir(), "younger.jpg");
        if (!picture.exists()) {
            // no picture yet: MainActivity opens the picture screen on its next start
            sharedPref.edit().putBoolean("startChoicePicture", true).apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here keeps the rest of onCreate from decoding a file that is not there.
            return;
        }

        // The delay below is minutes times 60000. For example, so-long 5 gives 5 * 60 * 1000 =
        // 300000 ms, after which the posted Runnable calls finish.
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
        setContentView(imageView);

        // "so-long" is the length in minutes
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {finish();}
        }, sharedPref.getInt("so-long", 10) * 60 * 1000L);
    }
}
