/*
 * Drives the timer screen and the reminder chain it feeds. Default and edited schedule values are
 * checked against the preferences, the comma-separated time list and the alarms set with
 * AlarmManager, each of which targets NotificationPublisher. Sending an alarm's PendingIntent acts
 * as the alarm firing. The notification that results opens FullScreenActivity, whose picture and
 * close timing are checked on the main looper's paused clock.
 */
package hu.beltebex.cbylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerTest extends AppRun {

    @Before
    public void use24HourClock() {
        // The expected strings below use 24-hour times, so the system setting is fixed to 24
        // before every test.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private String timeList() {
        return ((TextView) view(R.id.tvTimeDetails)).getText().toString();
    }

    @Test
    public void timerScreenListsTheTimesAndSetsAnAlarmForEach() {
        start();
        click(R.id.btnTimerSet);
        assertEquals("09:00", ((TextView) view(R.id.tvPeriodBeginNum)).getText().toString());
        // With the defaults 9 to 21 and 4 reminders, the gap is (21 - 9) / (4 - 1) = 4 hours,
        // giving 09, 13, 17 and 21.
        assertEquals("09:00, 13:00, 17:00, 21:00", timeList());
        assertEquals(4, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            assertEquals(NotificationPublisher.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void settingTheStartSavesItAndRebuildsListAndAlarms() {
        start();
        click(R.id.btnTimerSet);
        click(R.id.tvPeriodBeginNum);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(15, 0);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // performClick calls the time-set listener, and idle runs what is left on the main looper,
        // such as the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(15, prefs().getInt("Start-of-day-hour", 0));
        // From a start of 15 to the end at 21 with 4 reminders, the times fall (21 - 15) / 3 = 2
        // hours apart.
        assertEquals("15:00, 17:00, 19:00, 21:00", timeList());
        assertEquals(4, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Every alarm lands at or after the new 15:00 start, so none from the old schedule
            // remain.
            assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 15);
        }
    }

    @Test
    public void countBarSavesItsValueButNeverLessThanTwo() {
        start();
        click(R.id.btnTimerSet);
        SeekBar seekBar = view(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        seekBar.setProgress(3);
        // setProgress fires no touch events, so onStopTrackingTouch is called by hand as a finger
        // lift would, and the save follows it.
        listener.onStopTrackingTouch(seekBar);
        assertEquals(3, prefs().getInt("how-many-times", 0));
        // Three reminders are (21 - 9) / 2 = 6 hours apart: 09, 15 and 21.
        assertEquals("09:00, 15:00, 21:00", timeList());

        seekBar.setProgress(0);
        listener.onStopTrackingTouch(seekBar);
        // Progress 0 is raised to 2, the fewest that still mark both the start and the end.
        assertEquals(2, prefs().getInt("how-many-times", 0));
        assertEquals("09:00, 21:00", timeList());
    }

    @Test
    public void lengthBarKeepsTheLengthOnATouchWithoutMove() {
        start();
        click(R.id.btnTimerSet);
        SeekBar seekBar = view(R.id.seekSoLongBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // This is a touch without movement: onProgressChanged never runs, and the saved 10 must
        // survive rather than be reset from the bar.
        listener.onStopTrackingTouch(seekBar);
        assertEquals(10, prefs().getInt("so-long", 0));
        assertEquals("Picture shown for: 10 min", ((TextView) view(R.id.tvSeekSoLongDescr)).getText().toString());

        seekBar.setProgress(3);
        listener.onStopTrackingTouch(seekBar);
        // The saved length is not the raw progress, since 3 is expected to become 15 minutes.
        assertEquals(15, prefs().getInt("so-long", 0));
    }

    @Test
    public void reminderPostsTheNotificationThatOpensTheFullScreenPicture() throws Exception {
        start();
        click(R.id.btnTimerSet);
        // send acts as the alarm firing: the broadcast reaches NotificationPublisher, and idle
        // lets its work run.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(107);
        assertEquals(activity.getString(R.string.notifTitle), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.notifMessage), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("android.resource://hu.beltebex.cbylite/" + R.raw.reminder), notification.sound);
        PendingIntent tap = notification.contentIntent;
        assertTrue(shadowOf(tap).isActivityIntent());
        assertEquals(FullScreenActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void fullScreenShowsThePictureAndClosesAfterTheLength() throws Exception {
        start();
        // 5 minutes gives a 300000 ms delay. idleFor below advances the paused clock to 4 minutes,
        // short of it, and then to 5, when finish runs.
        prefs().edit().putInt("so-long", 5).apply();
        savePicture(new File(activity.getFilesDir(), "younger.jpg"), 30, 40);
        FullScreenActivity fullScreen = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        ImageView picture = (ImageView) ((ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(30, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(fullScreen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void fullScreenWithoutPictureLeadsToThePictureScreen() {
        start();
        FullScreenActivity fullScreen = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        // finish is called inside onCreate, so setup already leaves the activity finishing.
        assertTrue(fullScreen.isFinishing());
        Intent next = shadowOf(fullScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(view(R.id.tVPicture).isShown());
        // getBoolean defaults to true here, so false proves MainActivity cleared the flag
        // FullScreenActivity had set.
        assertFalse(prefs().getBoolean("startChoicePicture", true));
    }

    @Test
    public void windowAcrossMidnightIsSplitAcrossIt() {
        start();
        // apply updates the in-memory preferences at once, so the timer screen opened next reads
        // them. Start 22 and end 6 make an 8-hour window through midnight, so 3 reminders fall 4
        // hours apart: 22, 02 and 06.
        prefs().edit().putInt("Start-of-day-hour", 22).putInt("End-of-day-hour", 6).putInt("how-many-times", 3).apply();
        click(R.id.btnTimerSet);
        assertEquals("22:00, 02:00, 06:00", timeList());
        assertEquals(3, alarms().size());
    }
}
