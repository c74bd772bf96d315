package cc.calridex.app.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.calridex.app.android.adapter.SettingsAdapter;
import cc.calridex.app.android.model.TController;
import cc.calridex.app.android.model.TSensor;

/**
 * Settings of the selected controller: location, credentials, and each sensor's description and
 * visibility. Rows are laid out by SettingsAdapter.
 */
public class SettingsActivity extends ListActivity {

    private static final int LOCATION_POSITION = 4;
    private static final int PASSWORD_POSITION = 6;
    private static final String[] VALUE_LABELS = {"Location", "Username", "Password"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setListAdapter(new SettingsAdapter(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            MainActivity.saveState(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        TController controller = TApplication.instance().getTController(TApplication.instance().getSelectedController());
        if (position >= LOCATION_POSITION && position <= PASSWORD_POSITION) {
            editControllerValue(controller, position);
        } else if (position > SettingsAdapter.GROUP_SENSORS_POSITION) {
            editSensor(((SettingsAdapter) getListAdapter()).getSensor(position - SettingsAdapter.GROUP_SENSORS_POSITION - 1));
        }
    }

    private void editControllerValue(final TController controller, final int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_controller, null);
        ((TextView) view.findViewById(R.id.valueLabel)).setText(VALUE_LABELS[position - LOCATION_POSITION]);
        final EditText edit = (EditText) view.findViewById(R.id.valueEdit);
        if (position == LOCATION_POSITION) {
            edit.setText(controller.getLocation());
        } else if (position == PASSWORD_POSITION) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edit.setText(controller.getPassword());
        } else {
            edit.setText(controller.getUsername());
        }
        showEditDialog(R.string.controller_edit_title, view, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String value = edit.getText().toString();
                if (position == LOCATION_POSITION) {
                    controller.setLocation(value);
                } else if (position == PASSWORD_POSITION) {
                    controller.setPassword(value);
                } else {
                    controller.setUsername(value);
                }
            }
        });
    }

    private void editSensor(final TSensor sensor) {
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_sensor, null);
        final EditText description = (EditText) view.findViewById(R.id.descriptionEdit);
        final CheckBox visible = (CheckBox) view.findViewById(R.id.visibleCheckBox);
        description.setText(sensor.getDescription());
        visible.setChecked(sensor.isVisible());
        showEditDialog(R.string.sensor_edit_title, view, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sensor.setDescription(description.getText().toString());
                sensor.setVisible(visible.isChecked());
            }
        });
    }

    // OK stores the value through onOk, then the rows redraw.
    private void showEditDialog(int title, View view, final DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.onClick(dialog, which);
                        ((SettingsAdapter) getListAdapter()).notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
