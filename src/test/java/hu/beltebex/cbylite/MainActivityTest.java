/*
 * Checks MainActivity from a fresh start: the defaults it writes, the about, how-it-works, tips
 * and pro screens and their texts, the store links for rating and the pro version, and what the
 * back key does. Each test drives the app only by clicking ids. It reads the outcome from views,
 * the preferences file or the intents Robolectric records as started.
 */
package hu.beltebex.cbylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {

    @Test
    public void firstStartWritesDefaultsAndShowsMainScreen() {
        start();
        // getInt falls back to 0, so a 1 proves the first-start values were written: hours 9 to
        // 21, 4 reminders and a 10-minute length.
        assertEquals(1, prefs().getInt("sharedPrefExist", 0));
        assertEquals(9, prefs().getInt("Start-of-day-hour", 0));
        assertEquals(21, prefs().getInt("End-of-day-hour", 0));
        assertEquals(4, prefs().getInt("how-many-times", 0));
        assertEquals(10, prefs().getInt("so-long", 0));
        assertNotNull(view(R.id.btnTimerSet));
        // In these tests ad_view is a TextView showing "Ad", so this checks only that the layout
        // holds it.
        assertNotNull(view(R.id.ad_view));
    }

    @Test
    public void aboutDialogShowsItsTextAndClosesWithOk() {
        start();
        click(R.id.headerLine);
        // The about dialog is outside the activity window, which is why root and webText look in
        // its decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(webText(dialog.getWindow().getDecorView(), R.id.tvAboutHebe).contains(activity.getString(R.string.txtAboutHebe)));
        click(R.id.dialogButtonOK);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void howItWorksShowsItsText() {
        start();
        click(R.id.btnHowWork);
        assertTrue(webText(activity.getWindow().getDecorView(), R.id.tvHowWork).contains(activity.getString(R.string.tvHowWork)));
    }

    @Test
    public void tipsShowTheirText() {
        start();
        click(R.id.btnTips);
        assertTrue(webText(activity.getWindow().getDecorView(), R.id.tvTips).contains(activity.getString(R.string.tvTips)));
    }

    @Test
    public void proVersionShowsItsTextAndItsStorePage() {
        start();
        click(R.id.btnProVer);
        assertTrue(webText(activity.getWindow().getDecorView(), R.id.tvProQuality).contains(activity.getString(R.string.tvProQuality)));
        click(R.id.btnInstProVer);
        // getNextStartedActivity removes the intent it returns, so each started intent is read
        // once.
        assertEquals("market://details?id=hu.beltebex.cby", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        start();
        click(R.id.btnMakeRate);
        // Activity checking is off by default, so the store intent is recorded even though nothing
        // can handle it.
        assertEquals("market://details?id=hu.beltebex.cbylite", shadowOf(activity).getNextStartedActivity().getDataString());

        // no store app: only a browser answers
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("browser", "browser.Main");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, filter);
        // From now on startActivity throws ActivityNotFoundException when no activity matches.
        // Only the http browser matches, so the app is expected to catch the store failure and
        // fall back to the web address.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.btnMakeRate);
        assertEquals("http://play.google.com/store/apps/details?id=hu.beltebex.cbylite", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backReturnsToMainScreenAndThereClosesTheApp() {
        start();
        click(R.id.btnTimerSet);
        click(R.id.textbtnBackFromTimer);
        // No back stack entry and one child in lContent_on_main mean the timer view was removed,
        // not left under the main one.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, ((ViewGroup) view(R.id.lContent_on_main)).getChildCount());
        assertNotNull(view(R.id.btnTimerSet));
        assertFalse(activity.isFinishing());

        // other keys keep their default handling
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // With the back stack empty, back on the main screen is expected to finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
