/*
 * Hosts one content container and swaps fragments into it in response to taps routed through
 * onClick, the Back key and activity results. onCreate records the real screen size in the static
 * width and height fields, writes default preferences on first run, picks the first screen and
 * starts the banner and interstitial ads. Picking a picture is a two-step chain. The gallery
 * result is written to a cache JPEG and handed to the system crop activity. The crop result is
 * then scaled to the screen and saved to internal storage before the picture fragment is shown
 * again. The time-of-day pickers read and write the same preferences file that onCreate fills.
 */
package hu.beltebex.cbylite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every navigation step in this class replaces the content of R.id.lContent_on_main rather than
 * adding to it, so only one screen fragment is in the container at a time.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity{

    // Request codes used with startActivityForResult
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * onActivityResult tells the gallery result apart from the crop result by these two request
     * codes.
     */
    private static final int IMAGE_FROM_CROP = 2;
    /**
     * Preferences file shared by the first-run defaults and by onTimeSetting, whose keys are built
     * by string concatenation from the same names.
     */
    private static final String MY_PREFS_NAME = "MainActivity";
    /**
     * Screen size in physical pixels, set in onCreate and read by doCrop for the crop aspect and
     * output size, and by onActivityResult for the final scaling. Being static, it holds the
     * values from the most recently created instance.
     */
    private static int width;
    private static int height;
    /**
     * Taken at construction; every transaction in this class goes through this one manager.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Loaded in onCreate and loaded again each time it is closed, so showInterstitial usually
     * finds an ad ready.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /////////////////////////////////////////////////
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, so on API 17 and later the size is the full
        // panel; older versions fall back to getMetrics, which may leave out system decorations.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        width = dm.widthPixels;
        height = dm.heightPixels;
        //////////////////////////////////////////////////

        // sharedPref check and fill it if it necessary
        SharedPreferences sharedPref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Any value other than 1, including the default returned when the key is missing, counts
        // as a first run and rewrites every default below.
        int sperfExists = sharedPref.getInt("sharedPrefExist", -117);
        if(sperfExists != 1) {
            // first run -> set default configs
            editor.putInt("sharedPrefExist", 1);
            // The day window defaults to 09:00 to 21:00; these are the values onTimeSetting
            // presets in its picker until the user changes them.
            editor.putInt("Start-of-day-hour", 9);
            editor.putInt("Start-of-day-minute", 0);
            editor.putInt("End-of-day-hour", 21);
            editor.putInt("End-of-day-minute", 0);
            editor.putInt("so-long", 10);
            editor.putInt("how-many-times", 4);
            editor.putBoolean("startChoicePicture",false);
            editor.putBoolean("accept-license", false);
            // apply updates the in-memory copy at once, so the startChoicePicture read just below
            // already sees the value written here.
            editor.apply();
        }

        // First have to decide which screen startup
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // startChoicePicture is a one-shot flag: it is cleared as soon as it is read, so only this
        // launch opens the picture screen first.
        if(sharedPref.getBoolean("startChoicePicture",false)) {
            // open the picture chooser screen
            editor.putBoolean("startChoicePicture", false).apply();
            FChoicePicture fChoicePicture = (FChoicePicture) fragmentManager.findFragmentByTag("PICTURE");
            if (fChoicePicture == null) fChoicePicture = new FChoicePicture();
            // Pushed on the back stack so that Back from this screen takes the pop path in
            // onBackToMainScreen instead of finishing.
            fragmentTransaction.replace(R.id.lContent_on_main,fChoicePicture).addToBackStack(null).commit();
        } else if(this.getIntent().getBooleanExtra("movetoback", false)) {
            // With nothing pushed yet, onBackToMainScreen finishes, so an intent carrying
            // movetoback ends the activity without showing a screen.
            onBackToMainScreen();
            finish();
        } else {
            MainScreen mainScreen = (MainScreen) fragmentManager.findFragmentByTag("MAIN_SCREEN");
            if (mainScreen==null) {mainScreen = new MainScreen();}
            // The main screen is not pushed on the back stack, so Back from it finds a count of
            // zero and finishes the activity.
            fragmentTransaction.replace(R.id.lContent_on_main, mainScreen).commit();
        }

        ///////////////////////////////////////////////////
        // AdMob part
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));

        // Create an ad request. Check your logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("2408CD1A0CEDC19189F749CA269B1C63")
                .build();

        // The banner loads in the background; onPause, onResume and onDestroy pass the lifecycle
        // on to this view.
        mAdView = (AdView) findViewById(R.id.ad_view);
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);


        /////////////////// interstitial ad ///////////////////////////////
        // Create an ad request. Check your logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("2408CD1A0CEDC19189F749CA269B1C63")
                .build();

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_unit_id));

        // Interstitial Ad load request
        mInterstitialAd.loadAd(interstitialRequest);

        // reload interstitial
        mInterstitialAd.setAdListener(new AdListener() {
            // Each close starts a fresh load so the next Tips tap can show an ad; this reload
            // request carries no test-device settings.
            @Override
            public void onAdClosed() {
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(interstitialRequest);
            }
        });
    }

    /**
     * Click handler that dispatches on the id of the tapped view. Fragment screens come in with a
     * right-to-left slide and are pushed on the back stack so onBackToMainScreen can return from
     * them. Any id not listed finishes the activity.
     */
    @SuppressWarnings("deprecation")
    public void onClick(View view) {
        // One transaction is begun for every click, but only the branches that swap a fragment
        // commit it.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch(view.getId()) {
            // Back controls from three different screens share the same return path.
            case (R.id.tvClickable): // btnBackframPicture
            case (R.id.btnBack):
            case (R.id.textbtnBackFromTimer):
                onBackToMainScreen();
                break;
            case(R.id.tVPicture):
                // user wants to choose a picture
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen image comes back to onActivityResult under PICK_IMAGE_REQUEST, which
                // starts the crop step.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_chooser)), PICK_IMAGE_REQUEST);
                break;
            case (R.id.tvProblemWithChoosePicture):
                // show modal window
                final Dialog problemdialog = new Dialog(this, R.style.FullHeightDialog);
                problemdialog.setContentView(R.layout.dialog_problem_with_choose_picture);

                // The help text is rendered as HTML so the string resource can carry markup; the
                // inline style gives white, indented text on the blue background and keeps images
                // within the dialog's width.
                WebView mxWebView = (WebView) problemdialog.findViewById(R.id.tvNotice);

                Uri xCustomImg = Uri.parse("android.resource://hu.beltebex.cbylite/2130837633");

                String xtext = "<html><head><style type=\"text/css\">body,p{ color: #FFFFFF; background-color: #03A9F4; text-indent: 10px;}img{display: inline; height: auto; max-width: 100%;}</style></head>";
                xtext += "<body>"+getString(R.string.notice_message)+"</body></html>";

                mxWebView.getSettings().setDefaultTextEncodingName("utf-8");
                // With a null base URL the page has no origin, so only the inline markup and style
                // take effect.
                mxWebView.loadDataWithBaseURL(null, xtext,"text/html","utf-8",null);

                Button mxDialogButton = (Button) problemdialog.findViewById(R.id.dialogButtonOK);
                mxDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {problemdialog.dismiss();}
                });

                problemdialog.show();
                break;
            // Tapping the current picture first asks for confirmation, then opens the same gallery
            // chooser as tVPicture; choosing No only closes the dialog.
            case(R.id.imgSelected):
                // user wants to choose a picture
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alert_title_change_picture);
                builder.setMessage(R.string.alert_message_change_picture);
                builder.setPositiveButton(R.string.answerYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_chooser)), PICK_IMAGE_REQUEST);
                    }
                });
                builder.setNegativeButton(R.string.answerNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case(R.id.headerLine):
                // open modal window
                final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
                // The about dialog is built the same way as the help dialog above, with plain
                // styling.
                dialog.setContentView(R.layout.dialog_about_hebe);

                WebView mWebView = (WebView) dialog.findViewById(R.id.tvAboutHebe);
                String text = "<html><head><style type=\"text/css\">body,p{ color: #FFFFFF; background-color: #03A9F4;}</style></head>";
                text += "<body>"+getString(R.string.txtAboutHebe)+"</body></html>";
                mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mWebView.loadDataWithBaseURL(null, text,"text/html","utf-8",null);

                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {dialog.dismiss();}
                });

                dialog.show();
                break;
            case (R.id.btnChoicePicture):
                // A fragment already registered under the tag is reused; otherwise a new one is
                // created.
                FChoicePicture fChoicePicture = (FChoicePicture) fragmentManager.findFragmentByTag("PICTURE");
                if (fChoicePicture==null) fChoicePicture = new FChoicePicture();
                // Enters from the right and exits to the left; onBackToMainScreen uses the
                // mirrored pair when returning.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.lContent_on_main,fChoicePicture).addToBackStack(null).commit();
                break;
            case (R.id.btnTimerSet):
                TimerSettings timerSettings = (TimerSettings) fragmentManager.findFragmentByTag("TIMER_SETTINGS");
                if (timerSettings==null) timerSettings = new TimerSettings();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.lContent_on_main,timerSettings).addToBackStack(null).commit();
                break;
            case (R.id.btnHowWork):
                HowWork howWork = (HowWork) fragmentManager.findFragmentByTag("HOW_WORK");
                if (howWork==null) howWork = new HowWork();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.lContent_on_main,howWork).addToBackStack(null).commit();
                break;
            // Tips is the only screen with an interstitial. The ad shows only if one has finished
            // loading, and the Tips fragment is committed in the same click whether or not it
            // does.
            case (R.id.btnTips):

                /////////////////// interstitial ad ///////////////////////////////
                showInterstitial();
                ///////////////////////////////////////////////////////////////////

                Tips tips = (Tips) fragmentManager.findFragmentByTag("TIPS");
                if (tips==null) tips = new Tips();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.lContent_on_main,tips).addToBackStack(null).commit();
                break;
            case (R.id.btnProVer):
                ProQuality proQuality = (ProQuality) fragmentManager.findFragmentByTag("PROQUALITY");
                if (proQuality==null) proQuality = new ProQuality();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.lContent_on_main,proQuality).addToBackStack(null).commit();
                break;
            case (R.id.btnInstProVer):
                Intent impIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the store page of the full package through a market URI.
                impIntent.setData(Uri.parse("market://details?id=hu.beltebex.cby"));
                startActivity(impIntent);
                break;
            case (R.id.btnMakeRate):
                rateApp();
                break;
            // Each time field opens the picker for its end of the day; the string passed becomes
            // the prefix of the preference keys.
            case (R.id.tvPeriodBeginNum):
                onTimeSetting("Start");
                break;
            case (R.id.tvPeriodEndNum):
                onTimeSetting("End");
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Returns to the main screen, or ends the activity when nothing has been pushed on the back
     * stack. The back controls in onClick, the Back key and the movetoback start in onCreate all
     * call it.
     */
    public void onBackToMainScreen() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MainScreen mainScreen = (MainScreen) fragmentManager.findFragmentByTag("MAIN_SCREEN");
        if(mainScreen==null) mainScreen = new MainScreen();

        // The count is read before any pop. popBackStack is asynchronous, so the replace committed
        // below is queued after the pops.
        int countBack = fragmentManager.getBackStackEntryCount();

        if(countBack == 0) {
            finish();

        } else {
            // Otherwise the back stack is popped, and then MainScreen is shown with the reverse
            // slide in place of whatever the pops left in the container.
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
            // The left-entry, right-exit animation mirrors the forward slide used when screens
            // were opened.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.lContent_on_main,mainScreen).commit();
        }
    }

    //This method is needed to catch the button press event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through onBackToMainScreen. Every other key gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            onBackToMainScreen();
            // Returning true consumes the event, so the framework's own Back action does not also
            // run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch(requestCode){
                case PICK_IMAGE_REQUEST:
                    // Pre-cropping
                    Uri uri = data.getData();
                    // Without a Uri nothing is decoded and the chain stops here.
                    if (uri != null) {
                        try {
                            // Decodes the full-size image; an IOException is only logged and
                            // leaves bitmap null.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // An image that cannot be decoded is not cropped.
                        if (bitmap == null) break;

                        // The copy in the external cache gives the crop activity a file Uri it can
                        // read, and doCrop asks for the crop to be written back to this same path.
                        File preOutFile = new File(getExternalCacheDir(), "preyounger.jpg");

                        try {
                            // write the picture to the cache file
                            FileOutputStream preFos = new FileOutputStream(preOutFile);
                            // Quality 100 keeps the intermediate copy as close to the source as
                            // JPEG allows. A write error is only logged, and the crop is still
                            // started.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, preFos);
                            preFos.flush();
                            preFos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Crop this image to the screen size
                        doCrop(Uri.fromFile(preOutFile));
                    }
                    break;
                // The crop result arrives as a bitmap in the "data" extra, as a Uri, or, as doCrop
                // asks, in the pre-crop file.
                case IMAGE_FROM_CROP:
                    // After-crop process
                    Bundle extras = data.getExtras();
                    // Any extras bundle takes priority, even one without a data bitmap; in that
                    // case getParcelable returns null and the file fallback below applies.
                    if (extras != null) {
                        bitmap = extras.getParcelable("data");
                    } else if (data.getData() != null)
                    {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap == null) {
                        // Reads the pre-crop file, which holds the crop if the crop activity wrote
                        // to EXTRA_OUTPUT and the uncropped copy otherwise.
                        bitmap = BitmapFactory.decodeFile(new File(getExternalCacheDir(), "preyounger.jpg").getPath());
                    }
                    // Nothing to show: the picture screen stays as it was.
                    if (bitmap == null) break;

                    // Scales uniformly so the whole image fits the screen. A 540x960 crop on a
                    // 1080x1920 screen gets factor 2 and becomes 1080x1920. A 1000x1000 image gets
                    // min(1.08, 1.92) = 1.08 and becomes 1080x1080.
                    Matrix m= new Matrix();
                    m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
                    // filter true smooths the resampling; with a matrix, createBitmap sizes the
                    // output to the transformed bounds, so the centring offset adds no padding.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    // The final picture is stored in the internal files directory and overwritten
                    // on each new pick, at JPEG quality 96.
                    File outFile = new File(getFilesDir(), "younger.jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(outFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 96, fos);
                        fos.flush();
                        fos.close();

                        FChoicePicture fChoicePicture = (FChoicePicture) fragmentManager.findFragmentByTag("PICTURE");
                        if (fChoicePicture == null) {
                            fChoicePicture = new FChoicePicture();
                        }
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The picture screen is swapped in only after the file is closed; if
                        // writing fails, the swap is skipped and the error is only logged.
                        fragmentTransaction.replace(R.id.lContent_on_main, fChoicePicture).commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            }
        }
    }

    /**
     * Asks a crop activity to cut the image to the screen's aspect and size, with the result
     * returning under IMAGE_FROM_CROP. If no activity handles the crop action, it instead offers
     * to open a photo app's store page.
     */
    public void doCrop(Uri uri) {
        try {
            // This action is not part of the public SDK, so support varies by device; the
            // ActivityNotFoundException branch covers devices without it.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            // The aspect is given as raw pixel counts such as 1080 and 1920, which give the same
            // 9:16 ratio as reduced values.
            cropIntent.putExtra("aspectX",width);
            cropIntent.putExtra("aspectY",height);
            cropIntent.putExtra("outputX",width);
            cropIntent.putExtra("outputY",height);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("noFaceDetection", true);

            // The crop is written over the pre-crop file, as a full-screen bitmap is too large to
            // come back in the result intent.
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cropIntent.putExtra("return-data", false);
            startActivityForResult(cropIntent, IMAGE_FROM_CROP);
        }
        catch(ActivityNotFoundException anfe){
            // cropping is not supported on this device: offer to install a photo app
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alert_title_anfe);
            builder.setMessage(R.string.alert_message_anfe);
            builder.setPositiveButton(R.string.answerYes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent impIntent = new Intent(Intent.ACTION_VIEW);
                    impIntent.setData(Uri.parse("market://details?id=com.google.android.apps.photos"));
                    startActivity(impIntent);
                }
            });
            builder.setNegativeButton(R.string.answerNo, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Opens a time picker preset to the stored hour and minute, falling back to 12:00 if a key is
     * missing. On confirm it writes HH:mm into the tapped field, saves both values and swaps in
     * TimerSettings. Any string other than Start targets the end field, but keys are still built
     * from the string given.
     */
    private void onTimeSetting(final String startOrEnd) {
        // TYPE: Start or End
        // Shows a TimePickerDialog and saves the selected time of day
        SharedPreferences sharedPref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        final TextView eReminderTime;
        if(startOrEnd.equals("Start")) {
            // The time fields are looked up on the activity, so they must be in the currently
            // shown screen's layout.
            eReminderTime = (TextView) findViewById(R.id.tvPeriodBeginNum);
        } else {
            eReminderTime = (TextView) findViewById(R.id.tvPeriodEndNum);
        }
        // Start gives the keys Start-of-day-hour and Start-of-day-minute, matching the names
        // written in onCreate.
        int hour = sharedPref.getInt(startOrEnd+"-of-day-hour", 12);
        int minute = sharedPref.getInt(startOrEnd+"-of-day-minute", 0);

        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // %02d pads to two digits, so 9 and 5 show as 09:05; the field always uses 24-hour
                // form, even when the picker shows AM and PM.
                eReminderTime.setText(String.format("%02d", selectedHour)+":"+String.format("%02d", selectedMinute));

                // create an instance of SharedPreferences
                SharedPreferences sharedPref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

                // get an editor
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(startOrEnd+"-of-day-hour", selectedHour);
                editor.putInt(startOrEnd+"-of-day-minute", selectedMinute);

                // save our changes
                editor.apply();

                // second fragment part
                TimerSettings timerSettings = (TimerSettings) fragmentManager.findFragmentByTag("TIMER_SETTINGS");
                if (timerSettings == null) timerSettings = new TimerSettings();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Not added to the back stack, so this swap leaves the Back path unchanged.
                fragmentTransaction.replace(R.id.lContent_on_main, timerSettings).commit();
            }
        }, hour, minute, DateFormat.is24HourFormat(this));
        mTimePicker.setTitle(getString(R.string.select_time));
        mTimePicker.show();
    }

    /////////////////////////////////////////////////////////////////////////
    // Ad load release
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            // Nothing happens when no ad has loaded yet; the next load starts in onAdClosed only
            // after an ad has been shown.
            mInterstitialAd.show();
        }
    }
    //////////////////////////////////////////////////////////////

    private void rateApp()
    {
        try
        {
            // Tries the store app first; if no activity handles market URIs, it falls back to the
            // web listing.
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Intent rateIntent = rateIntentForUrl("http://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY drops the store screen once the user leaves it. On Lollipop and later
        // NEW_DOCUMENT opens it as its own entry in recents; older versions use the deprecated
        // CLEAR_WHEN_TASK_RESET instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }
        else
        {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The ad view is paused before the activity's own pause, resumed after its resume and
        // destroyed before super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
