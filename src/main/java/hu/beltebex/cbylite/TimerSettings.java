/*
 * Shows the daily reminder window, the number of reminders per day and a second value stored as
 * so-long, and turns them into one-shot alarms. All values live in the private preferences file
 * named by MY_PREFS_NAME. onCreateView fills the labels and two seek bars from it and attaches
 * listeners that write changes back through one shared editor. changedData rereads the
 * preferences, spreads the reminders evenly from start to end, sets one alarm per time that
 * broadcasts to NotificationPublisher, cancels leftover alarms and lists the times on screen. It
 * runs on every onStart and after each change of the daily count; the so-long bar only saves its
 * value.
 */
package hu.beltebex.cbylite;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerSettings extends Fragment {

    public static final String TAG = "TIMER_SETTINGS";
    private static final String MY_PREFS_NAME = "MainActivity";
    public View view;
    public SeekBar seekBar;
    public TextView textViewOfSeekBar;
    public SeekBar seekSoLongBar;
    public TextView textViewOfSeekBarSoLong;
    /**
     * Lowest accepted count of reminders per day; the interval in changedData divides by the count
     * minus one.
     */
    public static int minValueOfDaily = 2;
    /**
     * Lowest accepted position of the second bar, so the saved so-long value is at least 5.
     */
    public static int minValueOfTime = 1;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_timer, container, false);

        final SharedPreferences sharedPref = getActivity().getSharedPreferences(
                MY_PREFS_NAME, Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();


        // The window defaults to 9:00 to 22:00 when nothing is saved; changedData reads the same
        // keys with the same defaults, so both places must change together.
        int startOfHour = sharedPref.getInt("Start-of-day-hour", 9);
        int startOfMinute = sharedPref.getInt("Start-of-day-minute", 0);
        int endOfHour = sharedPref.getInt("End-of-day-hour", 22);
        int endOfMinute = sharedPref.getInt("End-of-day-minute", 0);
        TextView tvBegin = (TextView) view.findViewById(R.id.tvPeriodBeginNum);
        TextView tvEnd = (TextView) view.findViewById(R.id.tvPeriodEndNum);
        // Labels follow the device's 12- or 24-hour setting.
        if (DateFormat.is24HourFormat(getActivity())) {
            tvBegin.setText(String.format("%02d",startOfHour)+":"+String.format("%02d",startOfMinute));
            tvEnd.setText(String.format("%02d",endOfHour)+":"+String.format("%02d",endOfMinute));
        } else {
            String AM=" a.m.";
            String PM=" p.m.";
            if (startOfHour>=12) {
                // (h + 11) % 12 + 1 maps a 24-hour hour to 1 to 12: 0 gives 12, 12 gives 12, 13
                // gives 1, 22 gives 10.
                tvBegin.setText(String.format("%02d",(startOfHour + 11) % 12 + 1)+":"+String.format("%02d",startOfMinute)+" "+PM);
            } else {
                tvBegin.setText(String.format("%02d",(startOfHour + 11) % 12 + 1)+":"+String.format("%02d",startOfMinute)+" "+AM);
            }
            if (endOfHour>=12) {
                tvEnd.setText(String.format("%02d",(endOfHour + 11) % 12 + 1)+":"+String.format("%02d",endOfMinute)+PM);
            } else {
                tvEnd.setText(String.format("%02d",(endOfHour + 11) % 12 + 1)+":"+String.format("%02d",endOfMinute)+AM);
            }
        }

        // The default is 3 reminders, and the bar position equals the stored count, unlike the
        // second bar, which moves in steps of five.
        final int howManyTimes = sharedPref.getInt("how-many-times", 3);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        textViewOfSeekBar = (TextView) view.findViewById(R.id.tvSeekDescr);
        textViewOfSeekBar.setText(getString(R.string.how_many_times_per_day)+howManyTimes+getString(R.string.x_multiplier));
        seekBar.setProgress(howManyTimes);
        // onCreateView runs on the main thread, so runOnUiThread runs this at once and the
        // listener is attached before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // The listener's own copy of the count, holding the last position moved to;
                    // this is the value that gets saved.
                    int progress = howManyTimes;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                        // The check reads the previous position before progressValue replaces it,
                        // so a position below the minimum is pushed back up on the next change or
                        // on release.
                        if (progress < minValueOfDaily){
                            progress=minValueOfDaily;
                            seekBar.setProgress(progress);
                        }
                        progress = progressValue;
                        textViewOfSeekBar.setText(getString(R.string.how_many_times_per_day)+ progress + getString(R.string.x_multiplier));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Raising the count to minValueOfDaily before saving keeps the stored
                        // count at 2 or more, which the division in changedData needs.
                        if (progress < minValueOfDaily){
                            progress=minValueOfDaily;
                            seekBar.setProgress(progress);
                        }
                        textViewOfSeekBar.setText(getString(R.string.how_many_times_per_day) + progress + getString(R.string.x_multiplier));
                        editor.putInt("how-many-times", progress);
                        editor.apply();
                        // Reschedules every alarm with the new count; apply writes to disk later,
                        // but the in-memory preferences already hold the new value that
                        // changedData reads.
                        changedData();
                    }
                });
            }
        });
        final int soLong = sharedPref.getInt("so-long", 10);
        seekSoLongBar = (SeekBar) view.findViewById(R.id.seekSoLongBar);
        textViewOfSeekBarSoLong = (TextView) view.findViewById(R.id.tvSeekSoLongDescr);
        textViewOfSeekBarSoLong.setText(getString(R.string.so_long)+soLong+getString(R.string.mplong));
        // The bar moves in steps of five: the default stored value 10 puts it at position 2, and
        // position 3 is saved as 15.
        seekSoLongBar.setProgress(soLong /5);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekSoLongBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    int progress = soLong / 5;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                        if (progress < minValueOfTime){
                            progress=minValueOfTime;
                            seekBar.setProgress(progress);
                        }
                        progress = progressValue;
                        textViewOfSeekBarSoLong.setText(getString(R.string.so_long)+(progress * 5) + getString(R.string.mplong));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (progress < minValueOfTime){
                            progress=minValueOfTime;
                            seekBar.setProgress(progress);
                        }
                        textViewOfSeekBarSoLong.setText(getString(R.string.so_long) + (progress * 5) + getString(R.string.mplong));
                        // The value is only saved here; no alarms are rescheduled.
                        editor.putInt("so-long", progress * 5);
                        editor.apply();
                    }
                });
            }
        });

        return view;
    }

    public void changedData() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                MY_PREFS_NAME, Activity.MODE_PRIVATE);
        int startOfHour = sharedPref.getInt("Start-of-day-hour", 9);
        int startOfMinute = sharedPref.getInt("Start-of-day-minute", 0);
        int endOfHour = sharedPref.getInt("End-of-day-hour", 22);
        int endOfMinute = sharedPref.getInt("End-of-day-minute", 0);
        int howManyTimes = sharedPref.getInt("how-many-times", 3);
        // Request codes and notification IDs start at 108, one per alarm, because notifId is
        // increased before each use.
        int notifId = 107;

        String tvOfTimeDescriptionsText="";


        AlarmManager mgrAlarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        final ArrayList<PendingIntent> intentArray = new ArrayList<PendingIntent>();


        Calendar jcalendar = Calendar.getInstance();
        jcalendar.setTimeInMillis(System.currentTimeMillis());
        int actYear = jcalendar.get(Calendar.YEAR);
        int actMonth = jcalendar.get(Calendar.MONTH);
        int actDay = jcalendar.get(Calendar.DATE);
        // Today's date at the start time with seconds zeroed; milliseconds keep the current value
        // until the loop clears them.
        jcalendar.set(actYear, actMonth, actDay, startOfHour, startOfMinute, 0);

        long startFor,endFor;
        startFor= jcalendar.getTimeInMillis();

        jcalendar.set(actYear,actMonth,actDay,endOfHour,endOfMinute,0);

        endFor=jcalendar.getTimeInMillis();


        // An end not after the start means the window crosses midnight: 22:00 to 6:00 moves the
        // end to 6:00 tomorrow, an 8-hour span.
        if (endFor <= startFor) {
            jcalendar.set(actYear,actMonth,actDay+1,endOfHour,endOfMinute,0);
            endFor=jcalendar.getTimeInMillis();
        }

        // The spacing puts the first alarm on the start and the last on the end: 9:00 to 22:00
        // with 3 reminders gives 13 h / 2 = 6.5 h, so 9:00, 15:30 and 22:00. A count of 1 would
        // divide by zero.
        long intervalum = (endFor - startFor) / (howManyTimes - 1);

        jcalendar.set(actYear, actMonth, actDay, startOfHour, startOfMinute, 0);
        String amTimes ="AM: ";
        String pmTimes="PM: ";
        // The <= test includes the end time itself, so an even split yields exactly the stored
        // count of alarms.
        for (long alarmTime = jcalendar.getTimeInMillis(); alarmTime <= endFor; alarmTime += intervalum) {
            notifId++;
            jcalendar.setTimeInMillis(alarmTime);
            jcalendar.set(Calendar.SECOND,0);
            jcalendar.set(Calendar.MILLISECOND,0);
            if (System.currentTimeMillis() >= jcalendar.getTimeInMillis()) {
                // times already passed today are moved to the next day
                jcalendar.setTimeInMillis(jcalendar.getTimeInMillis() + 1000 * 60 * 60 * 24);
            }
            int aHour=jcalendar.get(Calendar.HOUR_OF_DAY);
            int aMinute=jcalendar.get(Calendar.MINUTE);
            if (DateFormat.is24HourFormat(getActivity())) {
                if(tvOfTimeDescriptionsText.isEmpty()) {
                    tvOfTimeDescriptionsText = (String.format("%02d",aHour)+":"+String.format("%02d",aMinute));
                } else {
                    tvOfTimeDescriptionsText = tvOfTimeDescriptionsText+", "+ (String.format("%02d",aHour)+":"+String.format("%02d",aMinute));
                }
            } else {
                // Hours 12 to 23 go to the PM list and the others to the AM list, on the 12-hour
                // clock, where hours 0 and 12 read 12.
                if (aHour>=12) {
                    pmTimes = pmTimes+String.valueOf((aHour + 11) % 12 + 1)+":"+(String.format("%02d",aMinute))+", ";
                } else {
                    amTimes = amTimes+String.valueOf((aHour + 11) % 12 + 1)+":"+(String.format("%02d",aMinute))+", ";
                }
                tvOfTimeDescriptionsText = amTimes +pmTimes;
            }
            // The label is rebuilt on each pass. The ", PM:" join moves the PM list onto its own
            // line and the trailing ", " becomes a newline, so "AM: 9:00, PM: 3:30, " becomes "AM:
            // 9:00\nPM: 3:30\n". 24-hour text has neither pattern and stays as is.
            String regex = ", PM:";
            tvOfTimeDescriptionsText = tvOfTimeDescriptionsText.replaceAll(regex,"\nPM:");
            String regexend = ", $";
            tvOfTimeDescriptionsText = tvOfTimeDescriptionsText.replaceAll(regexend,"\n");

            Intent intent = new Intent(getActivity().getApplication(), NotificationPublisher.class);
            intent.putExtra("notification-title", getString(R.string.notifTitle));
            intent.putExtra("notification-id", notifId);
            intent.putExtra("notification", getString(R.string.notifMessage));

            // FLAG_CANCEL_CURRENT replaces any pending intent already held under this request
            // code, so rescheduling an ID puts the new extras in place.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity().getApplication(), notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // A one-shot alarm that wakes the device; the times are set again on the next onStart.
            mgrAlarm.set(AlarmManager.RTC_WAKEUP, jcalendar.getTimeInMillis(), alarmIntent);

            intentArray.add(alarmIntent);

        }
        // Alarms left from an earlier, higher count have the next IDs, and are cancelled.
        PendingIntent oldAlarm;
        // FLAG_NO_CREATE only looks up an existing pending intent and returns null when none
        // exists. Matching ignores extras, so any earlier alarm under that ID is found, and the
        // loop stops at the first unused ID.
        while ((oldAlarm = PendingIntent.getBroadcast(getActivity().getApplication(), ++notifId, new Intent(getActivity().getApplication(), NotificationPublisher.class), PendingIntent.FLAG_NO_CREATE)) != null) {
            // The first call removes the scheduled alarm; the second voids the pending intent so a
            // later lookup of this ID returns null.
            mgrAlarm.cancel(oldAlarm);
            oldAlarm.cancel();
        }
        TextView tv = (TextView) view.findViewById(R.id.tvTimeDetails);



        tv.setText(tvOfTimeDescriptionsText);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Alarms and the time list are rebuilt each time the fragment starts, so the saved window
        // and count take effect.
        changedData();
    }
}
