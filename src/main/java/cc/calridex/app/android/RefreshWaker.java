/*
 * Schedules or cancels the repeating alarm that starts RefreshService in the background, driven by
 * the background_refresh_interval preference. Both methods build the same service PendingIntent
 * with request code 0, so stopRefreshWaker cancels the alarm that startRefreshWaker set.
 */
package cc.calridex.app.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class RefreshWaker {

    public static final String TAG = "Calridex Utils";

    public static void startRefreshWaker(Context context) {
        Log.d(TAG,"startRefreshWaker");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference holds seconds as a string: "60" gives 60000 ms, while the "-1" default
        // gives -1000 and falls to the stop branch. A non-numeric value makes parseInt throw, and
        // values above 2147483 seconds overflow the int product.
        int refreshInterval = Integer.parseInt(sharedPreferences.getString("background_refresh_interval","-1")) * 1000;
        Log.d(TAG,"startRefreshWaker: refresh interval:" + refreshInterval);
        if (refreshInterval > 0) {
            Log.d(TAG,"startRefreshWaker: refresh interval > 0");
            // The first trigger time is the current clock, so the service starts right away and
            // then repeats every interval. RTC_WAKEUP wakes the device for each run.
            Calendar cal = Calendar.getInstance();
            Intent intent = new Intent(context, RefreshService.class);
            PendingIntent pintent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Start service every x seconds
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    refreshInterval, pintent);
        } else {
            Log.d(TAG,"startRefreshWaker: refresh interval <= 0, stopping auto refreshing");
            stopRefreshWaker(context);
        }
    }

    public static void stopRefreshWaker(Context context) {
        Log.d(TAG,"stopRefreshWaker");
        Intent intent = new Intent(context, RefreshService.class);
        PendingIntent sender = PendingIntent.getService(context,0,intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
