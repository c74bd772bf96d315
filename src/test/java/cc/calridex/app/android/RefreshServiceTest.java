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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {

    @Test
    public void aRunMarksControllersPostsTheAlarmAndRedrawsTheList() throws Exception {
        StandIn stopped = new StandIn("TCW220", null);
        stopped.close();
        try (StandIn device = new StandIn("TCW241", null)) {
            SensorsActivityTest.added(device);
            SensorsActivityTest.added(device).setDevicePort(stopped.port());
            shadowOf(TApplication.instance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            ListView list = Robolectric.setupActivity(MainActivity.class).getListView();

            Robolectric.setupService(RefreshService.class).onHandleIntent(new Intent());
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(TApplication.instance().getTController(0).isOnline());
            assertFalse(TApplication.instance().getTController(1).isOnline());
            ImageView icon = row(list, 1).findViewById(R.id.controllerIcon);
            assertEquals(R.drawable.disconnected, shadowOf(icon.getDrawable()).getCreatedFromResId());
            NotificationManager notifications = (NotificationManager) TApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            Notification alarm = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Alarm on Data center", alarm.extras.getString(Notification.EXTRA_TITLE));
            Intent open = shadowOf(alarm.contentIntent).getSavedIntent();
            assertEquals(SensorsActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("0", open.getStringExtra("selectedController"));
            TApplication.instance().restoreState();
            assertFalse(TApplication.instance().getTController(1).isOnline());
        }
    }

    @Test
    public void wakerSchedulesTheServiceEveryIntervalAndNoneWhenOff() {
        Context context = TApplication.instance();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("background_refresh_interval", "60").commit();
        RefreshWaker.startRefreshWaker(context);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(RefreshService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("background_refresh_interval", "-1").commit();
        RefreshWaker.startRefreshWaker(context);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
