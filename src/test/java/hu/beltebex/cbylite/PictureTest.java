/*
 * Follows the picture flow. A tap opens a chooser for image content, and the picked result leads
 * to preyounger.jpg in the external cache plus a crop request sized to the screen. The crop result
 * then becomes younger.jpg in the files directory, which the picture screen reads. Results go back
 * through receiveResult, which finds the request by the intent the app started, so that intent
 * must first be popped with getNextStartedActivity. The picture screen's dialogs are checked too:
 * the notice, the alert when no crop app exists, and the question before a saved picture is
 * replaced.
 */
package hu.beltebex.cbylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppRun {

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Button clicks post the dialog's dismissal, so idle runs the main-looper tasks that are
        // due before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextChooser() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The app's GET_CONTENT request travels inside the chooser as EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The chooser itself is returned because receiveResult must be given the intent that was
        // started.
        return chooser;
    }

    // picks a picture on the picture screen and returns the crop request that follows
    private Intent pickAndCrop() throws Exception {
        click(R.id.btnChoicePicture);
        click(R.id.tVPicture);
        // It goes in the cache directory, not the files directory, so no younger.jpg exists yet.
        Uri picked = Uri.fromFile(savePicture(new File(activity.getCacheDir(), "picked.jpg"), 200, 100));
        shadowOf(activity).receiveResult(nextChooser(), Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pictureScreenShowsTheSavedPictureOrAsksForOne() throws Exception {
        start();
        click(R.id.btnChoicePicture);
        assertTrue(view(R.id.tVPicture).isShown());
        assertFalse(view(R.id.imgSelected).isShown());
        click(R.id.tvClickable);

        // Saved only after the first visit, so the second visit shows that the view checks the
        // file each time it is created.
        savePicture(new File(activity.getFilesDir(), "younger.jpg"), 30, 40);
        click(R.id.btnChoicePicture);
        assertFalse(view(R.id.tVPicture).isShown());
        assertTrue(view(R.id.imgSelected).isShown());
        assertTrue(((ImageView) view(R.id.imgSelected)).getDrawable() != null);
    }

    @Test
    public void pickedPictureIsCroppedScaledToTheScreenAndShown() throws Exception {
        start();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Intent crop = pickAndCrop();
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(new File(activity.getExternalCacheDir(), "preyounger.jpg").exists());
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("preyounger.jpg", crop.getData().getLastPathSegment());
        // outputX and outputY carry the screen's pixel size; for example, a 480 by 800 display
        // asks for a 480 by 800 crop.
        assertEquals(width, crop.getIntExtra("outputX", 0));
        assertEquals(height, crop.getIntExtra("outputY", 0));

        // the crop app writes to the output file, as a full-screen bitmap does not fit in the result
        assertEquals(crop.getData(), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertFalse(crop.getBooleanExtra("return-data", true));
        // Written at half the screen size, so the checks after the result prove the app scales it
        // to exactly width by height.
        savePicture(new File(crop.getData().getPath()), width / 2, height / 2);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "younger.jpg").getPath());
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        assertTrue(view(R.id.imgSelected).isShown());
    }

    @Test
    public void cropResultWithoutABitmapReadsTheOutputFileOrKeepsThePicture() throws Exception {
        start();
        Intent crop = pickAndCrop();
        ShadowActivity shadow = shadowOf(activity);
        File saved = new File(activity.getFilesDir(), "younger.jpg");

        // extras, but no "data" bitmap in them
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("rect", "0 0 100 100"));
        // delete returns true only if younger.jpg existed, so this asserts the app read the crop
        // output file. It also clears the way for the next case.
        assertTrue(saved.delete());

        // nothing to read at all
        new File(crop.getData().getPath()).delete();
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("rect", "0 0 100 100"));
        // With neither a bitmap nor an output file, no younger.jpg may appear.
        assertFalse(saved.exists());
    }

    @Test
    public void dialogsOfThePictureScreen() throws Exception {
        start();
        click(R.id.btnChoicePicture);

        // the problem notice, closed with OK
        click(R.id.tvProblemWithChoosePicture);
        // Kept in a variable because later dialogs replace the latest one.
        Dialog problem = ShadowDialog.getLatestDialog();
        assertTrue(webText(problem.getWindow().getDecorView(), R.id.tvNotice).contains(activity.getString(R.string.notice_message)));
        click(R.id.dialogButtonOK);
        assertFalse(problem.isShowing());

        // no crop app: a photo app is offered
        click(R.id.tVPicture);
        Intent chooser = nextChooser();
        // From here, a start with no matching activity throws. No crop app is registered, so the
        // crop request fails and the app is expected to show its alert_title_anfe dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri picked = Uri.fromFile(savePicture(new File(activity.getCacheDir(), "picked.jpg"), 20, 20));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Switched off again so the photo app's store intent, which nothing handles either, is
        // recorded instead of thrown.
        shadowOf(activity.getApplication()).checkActivities(false);
        AlertDialog noCrop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_title_anfe), shadowOf(noCrop).getTitle());
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.google.android.apps.photos", shadowOf(activity).getNextStartedActivity().getDataString());

        // a saved picture: tapping it asks first, and only Yes opens the chooser
        savePicture(new File(activity.getFilesDir(), "younger.jpg"), 30, 40);
        click(R.id.tvClickable);
        click(R.id.btnChoicePicture);
        // With the picture saved, imgSelected is shown and takes the tap.
        click(R.id.imgSelected);
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_message_change_picture), shadowOf(change).getMessage());
        press(Dialog.BUTTON_NEGATIVE);
        // Null because No starts nothing and the store intent was already popped.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.imgSelected);
        press(Dialog.BUTTON_POSITIVE);
        nextChooser();
    }
}
