/*
 * Checks the settings list of a controller: its header and device rows followed by one row per
 * sensor, and that edits made through its dialogs reach the sensors screen and the saved state.
 * tap clicks a row and returns the dialog it opened. ok presses the positive button and runs the
 * main looper so the edit is applied before the next step.
 */
package cc.calridex.app.android;

import static cc.calridex.app.android.StandIn.row;
import static cc.calridex.app.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.calridex.app.android.model.TController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static AlertDialog tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsShowOnTheSensorsScreenAndSurviveARestart() throws Exception {
        try (StandIn device = new StandIn("TCW122B-CM", null)) {
            SensorsActivityTest.added(device);
            TApplication.instance().setSelectedController(0);
            // The sensors screen is started first and the settings screen is built from the intent
            // its settings menu item starts; sensors is then paused, so resuming it later must
            // show the saved edits.
            ActivityController<SensorsActivity> sensors = Robolectric.buildActivity(SensorsActivity.class).setup();
            shadowOf(sensors.get()).clickMenuItem(R.id.action_settings);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    shadowOf(sensors.get()).getNextStartedActivity()).setup().get();
            sensors.pause();
            ListView list = settings.getListView();

            // Rows follow the layout checked in the next test: 4 is the location, and 8 and 9 are
            // sensors 0 and 1.
            AlertDialog location = tap(list, 4);
            ((EditText) location.findViewById(R.id.valueEdit)).setText("Roof");
            ok(location);
            AlertDialog door = tap(list, 8);
            ((CheckBox) door.findViewById(R.id.visibleCheckBox)).setChecked(false);
            ok(door);
            AlertDialog window = tap(list, 9);
            ((EditText) window.findViewById(R.id.descriptionEdit)).setText("Bedroom window");
            ok(window);
            assertEquals("Roof", text(list, 4, R.id.settingDescription));
            assertFalse(((CheckBox) row(list, 8).findViewById(R.id.settingCheckbox)).isChecked());

            // Saving must finish the settings screen.
            shadowOf(settings).clickMenuItem(R.id.action_save);
            assertTrue(settings.isFinishing());
            sensors.resume();
            ListView shown = sensors.get().getListView();
            // With sensor 0 hidden, 7 of the 8 sensors remain, and sensor 1 with its new
            // description comes first.
            assertEquals(7, shown.getCount());
            assertEquals("Window", text(shown, 0, R.id.sensorTitle));
            assertEquals("Bedroom window", text(shown, 0, R.id.sensorDescription));

            // Restoring after invalidate is expected to bring back all three edits: location,
            // visibility and description.
            TApplication.instance().invalidate();
            TApplication.instance().restoreState();
            TController restored = TApplication.instance().getTController(0);
            assertEquals("Roof", restored.getLocation());
            assertFalse(restored.getTSensor(0).isVisible());
            assertEquals("Bedroom window", restored.getTSensor(1).getDescription());
        }
    }

    @Test
    public void everySensorHasARowAfterTheHeadersAndDeviceRows() throws Exception {
        try (StandIn device = new StandIn("TCW122B-CM", null)) {
            TController controller = SensorsActivityTest.added(device);
            TApplication.instance().setSelectedController(0);
            ListView list = Robolectric.setupActivity(SettingsActivity.class).getListView();

            // Eight fixed rows come first: a header at 0, device rows 1 to 6 and a second header
            // at 7. This model's eight sensors follow from row 8, in sensor order.
            assertEquals(8 + 8, list.getCount());
            assertEquals("Device Information", text(list, 0, R.id.headerText));
            assertEquals("TCW122B-CM", text(list, 1, R.id.settingDescription));
            assertEquals("127.0.0.1", text(list, 2, R.id.settingDescription));
            assertEquals("Password", text(list, 6, R.id.settingTitle));
            assertEquals("Device Features", text(list, 7, R.id.headerText));
            for (int i = 0; i < 8; i++) {
                assertEquals(controller.getTSensor(i).getSensorName(), text(list, 8 + i, R.id.settingTitle));
            }
        }
    }
}
