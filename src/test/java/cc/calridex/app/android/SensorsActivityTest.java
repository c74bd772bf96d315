/*
 * Checks the sensors screen against StandIn devices: rows built from a device's status, refresh
 * after the device changes, relay commands reaching the device's status file, and the
 * selectedController extra. Helpers add a controller from a device, open the screen on a chosen
 * index and read the image a row's button was drawn from. Switching and refreshing finish in
 * background tasks, so tests wait with StandIn.waitFor and then check both the list and the device
 * file.
 */
package cc.calridex.app.android;

import static cc.calridex.app.android.StandIn.row;
import static cc.calridex.app.android.StandIn.text;
import static cc.calridex.app.android.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.calridex.app.android.adapter.SensorsAdapter;
import cc.calridex.app.android.adapter.SensorsAdapter2;
import cc.calridex.app.android.api.Monitor;
import cc.calridex.app.android.model.TController;

@RunWith(RobolectricTestRunner.class)
public class SensorsActivityTest {

    /**
     * Fetches the device's status from its loopback port through Monitor.getStatus and appends the
     * controller, so the first call in a test gives index 0 and the next index 1. Other test
     * classes reuse it.
     */
    static TController added(StandIn device) throws Exception {
        TController controller = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
        TApplication.instance().addTController(controller);
        return controller;
    }

    /**
     * The selection is set before the activity is created, since the screen shows the selected
     * controller.
     */
    static SensorsActivity open(int index) {
        TApplication.instance().setSelectedController(index);
        return Robolectric.setupActivity(SensorsActivity.class);
    }

    /**
     * Gives the drawable resource that an ImageButton in a row was created from, such as
     * R.drawable.toggleon, so tests compare switch states by id.
     */
    static int image(ListView list, int row, int id) {
        return shadowOf(((ImageButton) row(list, row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensAControllerFromTheListAndShowsItsVisibleSensors() throws Exception {
        try (StandIn device = new StandIn("TCW241", null)) {
            // Hiding sensor 4 drops one row: the same sample shows 20 rows with all sensors
            // visible (see the last test) and 19 here, and row 4 then shows the sensor after the
            // hidden one.
            added(device).getTSensor(4).setVisible(false);
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            // Clicking row 0 of the main list must start SensorsActivity; the intent it started is
            // then used to build the screen.
            shadowOf(main.getListView()).performItemClick(0);
            Intent started = shadowOf(main).getNextStartedActivity();
            SensorsActivity activity = Robolectric.buildActivity(SensorsActivity.class, started).setup().get();
            ListView list = activity.getListView();

            assertEquals("Data center", activity.getTitle());
            assertEquals(19, list.getCount());
            assertEquals("Server room", text(list, 0, R.id.sensorTitle));
            assertEquals("22.37", text(list, 0, R.id.sensorValue1));
            assertEquals(Color.RED, ((TextView) row(list, 1).findViewById(R.id.sensorValue1)).getCurrentTextColor());
            assertEquals("Sensor 6", text(list, 4, R.id.sensorTitle));
            assertEquals("Battery", text(list, 7, R.id.sensorTitle));
            assertEquals("12.4", text(list, 7, R.id.sensorValue1));
            assertEquals("Vol", text(list, 7, R.id.sensorUnit1));
            assertEquals("Controlled by Temperature 1", text(list, 18, R.id.sensorValue2));
        }
    }

    @Test
    public void refreshShowsWhatChangedOnTheDevice() throws Exception {
        try (StandIn device = new StandIn("TCW241", null)) {
            added(device);
            SensorsActivity activity = open(0);
            // Only the reading in the status file changes; the screen keeps showing 22.37 until a
            // refresh fetches the status again.
            device.change("<value>22.37</value>", "<value>23.91</value>");

            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            // The refresh completes in the background, so the check repeats until the new reading
            // is drawn.
            waitFor(() -> text(activity.getListView(), 0, R.id.sensorValue1).equals("23.91"));
        }
    }

    @Test
    public void toggleButtonSwitchesARelayOnTheDevice() throws Exception {
        try (StandIn device = new StandIn("TCW122B-CM", null)) {
            added(device);
            ListView list = open(0).getListView();
            // On this model row 2 holds the relay, shown as off.
            assertEquals(R.drawable.toggleoff, image(list, 2, R.id.toggle));

            row(list, 2).findViewById(R.id.toggle).performClick();
            // The command completes asynchronously; once the button shows on, the device file must
            // record Relay1 as ON.
            waitFor(() -> image(list, 2, R.id.toggle) == R.drawable.toggleon);
            assertTrue(device.status().contains("<Relay1>ON</Relay1>"));
        }
    }

    @Test
    public void onAndOffButtonsSwitchARelayOnTheDevice() throws Exception {
        // In buttons mode a relay row shows two buttons, toggle to switch on and toggle2 to switch
        // off, instead of one switch.
        PreferenceManager.getDefaultSharedPreferences(TApplication.instance()).edit().putString("toggle_mode", "buttons").commit();
        try (StandIn device = new StandIn("TCW241", null)) {
            added(device);
            ListView list = open(0).getListView();
            assertEquals(R.drawable.toggleonoff, image(list, 16, R.id.toggle));
            // The relay's block in the status file after an on or off command, matched including
            // its description and valuebin.
            String on = "<R1><description>Heater</description><value>ON</value><valuebin>1</valuebin>";
            String off = "<R1><description>Heater</description><value>OFF</value><valuebin>0</valuebin>";

            // When a press leaves the drawable unchanged, the test waits instead for
            // SensorsAdapter2.instance to be replaced, which marks the list as redrawn.
            SensorsAdapter2 offShown = SensorsAdapter2.instance;
            row(list, 16).findViewById(R.id.toggle2).performClick();
            waitFor(() -> SensorsAdapter2.instance != offShown);
            assertTrue(device.status().contains(off));
            assertEquals(R.drawable.toggleoffon, image(list, 16, R.id.toggle2));

            row(list, 16).findViewById(R.id.toggle).performClick();
            waitFor(() -> image(list, 16, R.id.toggle) == R.drawable.toggleonon);
            assertTrue(device.status().contains(on));

            SensorsAdapter2 onShown = SensorsAdapter2.instance;
            // Pressing on while the relay is already on keeps it on and keeps the on image.
            row(list, 16).findViewById(R.id.toggle).performClick();
            waitFor(() -> SensorsAdapter2.instance != onShown);
            assertTrue(device.status().contains(on));
            assertEquals(R.drawable.toggleonon, image(list, 16, R.id.toggle));

            row(list, 16).findViewById(R.id.toggle2).performClick();
            waitFor(() -> image(list, 16, R.id.toggle2) == R.drawable.toggleoffon);
            assertTrue(device.status().contains(off));
        }
    }

    @Test
    public void pulseRefreshesTheListOnceThePulseHasEnded() throws Exception {
        try (StandIn device = new StandIn("TCW122B-CM", null)) {
            // Hiding sensor 0 shifts the rows, so row 1 is sensor 2, the relay that gets pulsed.
            added(device).getTSensor(0).setVisible(false);
            ListView list = open(0).getListView();
            SensorsAdapter shown = SensorsAdapter.instance;

            row(list, 1).findViewById(R.id.pulse).performClick();
            // The device first reports the pulse, then restores the value after the pulse width;
            // the list is expected to be rebuilt after that and to show the relay OFF again.
            waitFor(() -> device.status().contains("<Relay1>in pulse</Relay1>"));
            waitFor(() -> SensorsAdapter.instance != shown);
            assertEquals("OFF", TApplication.instance().getTController(0).getTSensor(2).getValue1());
            assertEquals(R.drawable.pulseoff, image(list, 1, R.id.pulse));
        }
    }

    @Test
    public void notificationIntentSelectsItsController() throws Exception {
        try (StandIn first = new StandIn("TCW241", null); StandIn second = new StandIn("TCW220", null)) {
            added(first);
            added(second);
            // The extra carries the controller index as a string.
            Intent intent = new Intent(TApplication.instance(), SensorsActivity.class).putExtra("selectedController", "1");
            ActivityController<SensorsActivity> controller = Robolectric.buildActivity(SensorsActivity.class, intent).setup();
            assertEquals("Boiler room", controller.get().getTitle());

            // The stored selection is set to 1, yet the new intent's extra "0" wins when the
            // activity resumes, and the list then holds all 20 rows of the first device.
            TApplication.instance().setSelectedController(1);
            controller.pause().newIntent(intent.putExtra("selectedController", "0")).resume();
            assertEquals("Data center", controller.get().getTitle());
            assertEquals(20, controller.get().getListView().getCount());
        }
    }
}
