package cc.calridex.app.android;

import static cc.calridex.app.android.StandIn.row;
import static cc.calridex.app.android.StandIn.text;
import static cc.calridex.app.android.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.calridex.app.android.api.Monitor;
import cc.calridex.app.android.model.TController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static TController saved(String host, String model, String location, boolean online) {
        TController controller = new TController();
        controller.setDeviceHost(host);
        controller.setDeviceName(model);
        controller.setLocation(location);
        controller.setOnline(online);
        TApplication.instance().addTController(controller);
        return controller;
    }

    static int icon(ListView list, int row) {
        ImageView icon = row(list, row).findViewById(R.id.controllerIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Types into the add dialog and presses OK. */
    static void add(MainActivity activity, String host, String port, String location) {
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.hostEdit)).setText(host);
        ((EditText) dialog.findViewById(R.id.portEdit)).setText(port);
        ((EditText) dialog.findViewById(R.id.locationEdit)).setText(location);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedControllersAfterRestart() throws Exception {
        saved("Greenhouse", "TCW122B-CM", "Roof", true);
        saved("Warehouse", "TCW240B", "", false);
        TApplication.instance().saveState();
        TApplication.instance().invalidate();

        ListView list = Robolectric.setupActivity(MainActivity.class).getListView();

        assertEquals(2, list.getCount());
        assertEquals("Greenhouse", text(list, 0, R.id.controllerTitle));
        assertEquals("TCW122B-CM, Roof", text(list, 0, R.id.controllerDescription));
        assertEquals(R.drawable.connected, icon(list, 0));
        assertEquals("Warehouse", text(list, 1, R.id.controllerTitle));
        assertEquals("TCW240B", text(list, 1, R.id.controllerDescription));
        assertEquals(R.drawable.disconnected, icon(list, 1));
    }

    @Test
    public void addsAReachableControllerAndRefusesAnEmptyHost() throws Exception {
        try (StandIn device = new StandIn("TCW241", null)) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            ListView list = activity.getListView();

            add(activity, "", device.port(), "");
            assertEquals("Host and port are required.", ShadowToast.getTextOfLatestToast());

            add(activity, "127.0.0.1", device.port(), "Lab");
            waitFor(() -> list.getCount() == 1);
            assertEquals("Data center", text(list, 0, R.id.controllerTitle));
            assertEquals("TCW241, Lab", text(list, 0, R.id.controllerDescription));
            TApplication.instance().restoreState();
            assertEquals(1, TApplication.instance().getTControllers().length);
        }
    }

    @Test
    public void addsAControllerThatAsksForCredentials() throws Exception {
        // a login page, then a 401 from a model that uses basic authentication
        String[][] models = {{"TCW122B-CM", "Greenhouse"}, {"TCW241", "Data center"}};
        for (int i = 0; i < models.length; i++) {
            try (StandIn device = new StandIn(models[i][0], "USER:PASS")) {
                MainActivity activity = Robolectric.setupActivity(MainActivity.class);
                add(activity, "127.0.0.1", device.port(), "");
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.username) != null);

                AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) auth.findViewById(R.id.username)).setText("USER");
                ((EditText) auth.findViewById(R.id.password)).setText("PASS");
                auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

                ListView list = activity.getListView();
                int count = i + 1;
                waitFor(() -> list.getCount() == count);
                assertEquals(models[i][1], text(list, i, R.id.controllerTitle));
                assertEquals("USER", TApplication.instance().getTController(i).getUsername());
            }
        }
    }

    @Test
    public void refreshMarksEachControllerOnlineOrOffline() throws Exception {
        StandIn stopped = new StandIn("TCW220", null);
        stopped.close();
        try (StandIn device = new StandIn("TCW220", null)) {
            TController reachable = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
            reachable.setOnline(false);
            TApplication.instance().addTController(reachable);
            TController gone = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
            gone.setDevicePort(stopped.port());
            TApplication.instance().addTController(gone);
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            ListView list = activity.getListView();

            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            waitFor(() -> icon(list, 1) == R.drawable.disconnected);
            assertEquals(R.drawable.connected, icon(list, 0));
        }
    }

    @Test
    public void removesAControllerFromItsLongPressOptions() throws Exception {
        saved("Greenhouse", "TCW122B-CM", "", true);
        saved("Warehouse", "TCW240B", "", true);
        ListView list = Robolectric.setupActivity(MainActivity.class).getListView();

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals(1, list.getCount());
        assertEquals("Warehouse", text(list, 0, R.id.controllerTitle));
        TApplication.instance().restoreState();
        assertEquals(1, TApplication.instance().getTControllers().length);
    }

    @Test
    public void preferencesStoreTheRefreshIntervalAndToggleMode() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, started).setup().get();

        ((ListPreference) activity.findPreference("background_refresh_interval")).setValue("300");
        ((ListPreference) activity.findPreference("toggle_mode")).setValue("buttons");

        assertEquals("buttons", PreferenceManager.getDefaultSharedPreferences(activity).getString("toggle_mode", ""));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(300000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
    }
}
