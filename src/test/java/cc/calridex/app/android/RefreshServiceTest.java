/*
 * Drives the background refresh end to end: controllers are built from StandIn devices, then
 * RefreshService is run directly on the test thread with the main looper idled so the list redraw
 * it posts runs. The first test checks online marks, the disconnected icon and alarm notifications
 * over two runs. The second checks that RefreshWaker schedules the service from the interval
 * preference and leaves nothing scheduled at -1.
 */
package cc.calridex.app.android;

import static cc.calridex.app.android.StandIn.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {

    @Test
    public void aRunMarksControllersPostsTheAlarmsAndRedrawsTheList() throws Exception {
        String alarm = "<value>-18.25</value><unit>C</unit><alarm>1</alarm>";
        String calm = "<value>-18.25</value><unit>C</unit><alarm>0</alarm>";
        // A device closed at once frees its port with nothing listening, so a controller pointed
        // at that port cannot be reached on refresh.
        StandIn stopped = new StandIn("TCW220", null);
        stopped.close();
        try (StandIn device = new StandIn("TCW241", null); StandIn second = new StandIn("TCW240B", null)) {
            // The device is made calm first, so the controllers are added while it reports no
            // alarm and only the change made before the refresh raises one.
            device.change(alarm, calm);
            // Controllers 0 and 1 both come from the same device; moving 1 to the stopped port
            // makes it the offline one, and second becomes controller 2, the index its later
            // notification carries.
            SensorsActivityTest.added(device);
            SensorsActivityTest.added(device).setDevicePort(stopped.port());
            SensorsActivityTest.added(second);
            // Granted so the service's notifications can be posted and then counted.
            shadowOf(TApplication.instance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            ListView list = Robolectric.setupActivity(MainActivity.class).getListView();

            device.change(calm, alarm);
            // The service is called directly, and the looper idled after, so UI work the run posts
            // to the main thread is done before the asserts.
            Robolectric.setupService(RefreshService.class).onHandleIntent(new Intent());
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(TApplication.instance().getTController(0).isOnline());
            assertFalse(TApplication.instance().getTController(1).isOnline());
            // Controller 1 sits at list row 1, whose icon must show it as disconnected.
            ImageView icon = row(list, 1).findViewById(R.id.controllerIcon);
            assertEquals(R.drawable.disconnected, shadowOf(icon.getDrawable()).getCreatedFromResId());
            NotificationManager notifications = (NotificationManager) TApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Only controller 0 raises an alarm; the offline controller, though built from the
            // same device, posts none.
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            Notification first = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Alarm on Data center", first.extras.getString(Notification.EXTRA_TITLE));
            Intent open = shadowOf(first.contentIntent).getSavedIntent();
            assertEquals(SensorsActivity.class.getName(), open.getComponent().getClassName());
            // The offline mark is expected to survive restoring the saved state.
            TApplication.instance().restoreState();
            assertFalse(TApplication.instance().getTController(1).isOnline());

            // Now the first device goes calm and the second alarms; the earlier notification stays
            // posted, so two are expected, one per title.
            device.change(alarm, calm);
            second.change(calm, alarm);
            Robolectric.setupService(RefreshService.class).onHandleIntent(new Intent());
            shadowOf(Looper.getMainLooper()).idle();

            // Each title maps to its selectedController extra, a string index: "0" for the first
            // device, "2" for second.
            Map<String, String> opens = new HashMap<>();
            for (Notification posted : shadowOf(notifications).getAllNotifications()) {
                opens.put(posted.extras.getString(Notification.EXTRA_TITLE),
                        shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("selectedController"));
            }
            assertEquals(2, shadowOf(notifications).getAllNotifications().size());
            assertEquals(Map.of("Alarm on Data center", "0", "Alarm on Warehouse", "2"), opens);
        }
    }

    @Test
    public void wakerSchedulesTheServiceEveryIntervalAndNoneWhenOff() {
        Context context = TApplication.instance();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // The interval is stored as a string of seconds: "60" gives a repeat of 60000 ms.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("background_refresh_interval", "60").commit();
        RefreshWaker.startRefreshWaker(context);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(RefreshService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // "-1" turns refresh off; rescheduling then leaves no alarm pending, not even the one set
        // above.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("background_refresh_interval", "-1").commit();
        RefreshWaker.startRefreshWaker(context);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
