package cc.calridex.app.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cc.calridex.app.android.adapter.SensorsAdapter;
import cc.calridex.app.android.adapter.SensorsAdapter2;
import cc.calridex.app.android.api.Monitor;
import cc.calridex.app.android.model.TController;

/**
 * The sensors and relays of the selected controller.
 */
public class SensorsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensors);
        selectController(getIntent());
    }

    // Started SINGLE_TOP from an alarm notification while already shown.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectController(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSensors();
    }

    private void selectController(Intent intent) {
        String selected = intent.getStringExtra("selectedController");
        if (selected != null) {
            TApplication.instance().setSelectedController(Integer.parseInt(selected));
        }
    }

    private void showSensors() {
        setTitle(selectedController().getDeviceHost());
        String mode = PreferenceManager.getDefaultSharedPreferences(this).getString("toggle_mode", "toggle");
        setListAdapter("buttons".equals(mode) ? new SensorsAdapter2(this) : new SensorsAdapter(this));
    }

    private TController selectedController() {
        return TApplication.instance().getTController(TApplication.instance().getSelectedController());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sensors, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            updateDevice(selectedController());
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Reads the controller's state from the device and shows it; the stored controller is replaced,
     * keeping its location and the sensors' descriptions and visibility.
     */
    public void updateDevice(final TController c) {
        new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                MainActivity.showHud(SensorsActivity.this, "Updating device state...");
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    TController device = Monitor.getStatus(c.getDeviceIp(), c.getDevicePort(), c.getUsername(),
                            c.getPassword(), c.getDeviceName(), false);
                    if (device != null && TApplication.instance().updateController(device)) {
                        device.setOnline(true);
                        return null;
                    }
                } catch (Exception e) {
                    if ("auth_required".equals(e.getMessage())) return "auth_required";
                }
                c.setOnline(false);
                return "Could not update the device state.";
            }

            protected void onPostExecute(String error) {
                MainActivity.removeHud(SensorsActivity.this);
                MainActivity.saveState(SensorsActivity.this);
                if ("auth_required".equals(error)) {
                    MainActivity.askCredentials(SensorsActivity.this, c.getDeviceHost(), new MainActivity.OnCredentials() {
                        public void onCredentials(String username, String password) {
                            c.setUsername(username);
                            c.setPassword(password);
                            updateDevice(c);
                        }
                    });
                } else if (error != null) {
                    Toast.makeText(SensorsActivity.this, error, Toast.LENGTH_SHORT).show();
                }
                showSensors();
            }
        }.execute();
    }
}
