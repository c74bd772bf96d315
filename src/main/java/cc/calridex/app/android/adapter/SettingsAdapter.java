/*
 * Shows the selected controller's settings as one list. Position 0 is the "Device Information"
 * header and positions 1 to 6 show the device name, address, port, location, username and masked
 * password. Position GROUP_SENSORS_POSITION is the "Device Features" header, and each later
 * position is a sensor with a checkbox. The checkbox writes the sensor's visible flag straight
 * into the model, which SensorsAdapter2.getSensorNames filters on. Header rows are always freshly
 * inflated with a null tag, and the regular-row code rebuilds its holder when a recycled view has
 * none.
 */
package cc.calridex.app.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import cc.calridex.app.android.R;
import cc.calridex.app.android.TApplication;
import cc.calridex.app.android.model.TSensor;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends ArrayAdapter<String> {

    // ===========================================================
    // Fields
    // ===========================================================

    public static SettingsAdapter instance;
    /**
     * Sensor rows start right after this position, which is also the second header.
     */
    public static int GROUP_SENSORS_POSITION = 7;
    private final Activity context;


    // ===========================================================
	// Constructors
	// ===========================================================

    public SettingsAdapter(Activity context) {
        super(context, R.layout.row_setting, getSensorNames(TApplication.instance().getTController(TApplication.instance().getSelectedController()).getAll_sensors_plus_fake()));
        this.context = context;
        instance = this;
    }




    // ===========================================================
	// Methods
	// ===========================================================

    public static List<String> getSensorNames(TSensor[] sensors) {

        // Adds one item for each array element, calling hashCode on it, so every element must be
        // non-null. Only the number of items matters here, because getView finds its data by
        // position.
        List<String> sensor_hashcodes = new ArrayList<String>();
        for (int i = 0; i < sensors.length; i++) {
            sensor_hashcodes.add(Integer.toString(sensors[i].hashCode()));
        }
        return sensor_hashcodes;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        View rowView = view;
        // A fresh holder is used for header rows, whose device and sensor branches never run.
        // Regular rows replace it with the cached or newly built holder.
        ViewHolder viewHolder = new ViewHolder();
        // Turns a list position into a sensor index by skipping the header and device rows. With
        // the header at 7, position 8 gives sensor 0 and position 10 gives sensor 2. The value is
        // negative for earlier positions, but it is used only when position is greater than 7.
        final int sensorIndex = position - GROUP_SENSORS_POSITION - 1;

        // group header rows are inflated further below
        if (position != 0 && position != GROUP_SENSORS_POSITION) {
            if (rowView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.row_setting, null, true);
                viewHolder.objTitle = (TextView) rowView.findViewById(R.id.settingTitle);
                viewHolder.objDescription = (TextView) rowView.findViewById(R.id.settingDescription);
                viewHolder.objCheck = (CheckBox) rowView.findViewById(R.id.settingCheckbox);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
                // Header rows store a null tag, so a recycled header view has no holder. A fresh
                // row_setting view is inflated in its place rather than reusing the header layout.
                if (viewHolder == null) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = context.getLayoutInflater();
                    rowView = inflater.inflate(R.layout.row_setting, null, true);
                    viewHolder.objTitle = (TextView) rowView.findViewById(R.id.settingTitle);
                    viewHolder.objDescription = (TextView) rowView.findViewById(R.id.settingDescription);
                    viewHolder.objCheck = (CheckBox) rowView.findViewById(R.id.settingCheckbox);
                    rowView.setTag(viewHolder);
                }
            }

            // The checkbox is shown again because the device-information rows hide it and views
            // are recycled between row types.
            viewHolder.objCheck.setVisibility(View.VISIBLE);
        }



        if (position > GROUP_SENSORS_POSITION) {
            // The listener is replaced before setChecked runs. If setChecked came first, a change
            // would fire the previous listener and set the visibility of the sensor that row
            // showed earlier. In this order, a change only writes this sensor's own current
            // visibility back.
            viewHolder.objCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getSensor(sensorIndex).setVisible(isChecked);
                }
            });

            String sensorTitle = getSensor(sensorIndex).getSensorName();
            String sensorDescription = getSensor(sensorIndex).getDescription();
            viewHolder.objCheck.setChecked(getSensor(sensorIndex).isVisible());
            viewHolder.objTitle.setText(sensorTitle);
            viewHolder.objDescription.setText(sensorDescription);

            rowView.setBackgroundColor(Color.TRANSPARENT);

        } else {

            // Header rows ignore any recycled view and inflate row_group_header. Clearing the tag
            // is what lets the branch above recognise them later.
            if (position == 0) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.row_group_header, null, true);
                TextView headerText = (TextView) rowView.findViewById(R.id.headerText);
                rowView.setTag(null);
                headerText.setText("Device Information");
            }

            // Positions 1 to 6 show read-only device fields, so the checkbox is hidden for each of
            // them.
            if (position == 1) {
                viewHolder.objTitle.setText("Device Name");
                viewHolder.objDescription.setText(TApplication.instance().getTController(TApplication.instance().getSelectedController()).getDeviceName());
                viewHolder.objCheck.setVisibility(View.GONE);
            }

            if (position == 2) {
                viewHolder.objTitle.setText("Device Address");
                viewHolder.objDescription.setText(TApplication.instance().getTController(TApplication.instance().getSelectedController()).getDeviceIp());
                viewHolder.objCheck.setVisibility(View.GONE);
            }

            if (position == 3) {
                viewHolder.objTitle.setText("Port");
                viewHolder.objDescription.setText(TApplication.instance().getTController(TApplication.instance().getSelectedController()).getDevicePort());
                viewHolder.objCheck.setVisibility(View.GONE);
            }

            if (position == 4) {
                viewHolder.objTitle.setText("Location");
                viewHolder.objDescription.setText(TApplication.instance().getTController(TApplication.instance().getSelectedController()).getLocation());
                viewHolder.objCheck.setVisibility(View.GONE);
            }

            if (position == 5) {
                viewHolder.objTitle.setText("Username");
                viewHolder.objDescription.setText(TApplication.instance().getTController(TApplication.instance().getSelectedController()).getUsername());
                viewHolder.objCheck.setVisibility(View.GONE);
            }

            if (position == 6) {
                viewHolder.objTitle.setText("Password");

                // Shows one asterisk per character, so "abc" becomes "***". A null password shows
                // as empty text.
                String password = TApplication.instance().getTController(TApplication.instance().getSelectedController()).getPassword();
                String encPassword = "";
                if (password != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < password.length(); i++) {
                        builder.append("*");
                    }

                    encPassword = builder.toString();
                }
                viewHolder.objDescription.setText(encPassword);
                viewHolder.objCheck.setVisibility(View.GONE);
            }

            if (position == GROUP_SENSORS_POSITION) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.row_group_header, null, true);
                TextView headerText = (TextView) rowView.findViewById(R.id.headerText);
                rowView.setTag(null);
                headerText.setText("Device Features");
            }

        }

        return rowView;
    }

    /**
     * Unlike SensorsAdapter2.getSensor, this passes the index straight to getTSensor without any
     * visibility mapping, so hidden sensors keep their rows here.
     */
    public TSensor getSensor(int position) {
        return TApplication.instance().getTController(TApplication.instance().getSelectedController()).getTSensor(position);
    }

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

    static class ViewHolder {
        public TextView objTitle;
        public TextView objDescription;
        public CheckBox objCheck;
    }
}
