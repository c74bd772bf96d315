/*
 * Shows the visible sensors of the currently selected controller as list rows, each with a name, a
 * description, two values with units and red alarm colouring, or, for a relay whose controlFrom is
 * "0", a toggle button and a pulse button. The constructor builds the item list through
 * getSensorNames, which also fills the static indexTable from list position to index in the
 * controller's full sensor array. getSensor reads that table on every lookup, so the table must
 * match the current item list. Toggle and pulse taps send commands through Monitor on an AsyncTask
 * and then ask the hosting SensorsActivity to refresh the device, so the context must be a
 * SensorsActivity.
 */
package cc.calridex.app.android.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.calridex.app.android.MainActivity;
import cc.calridex.app.android.R;
import cc.calridex.app.android.SensorsActivity;
import cc.calridex.app.android.TApplication;
import cc.calridex.app.android.api.Monitor;
import cc.calridex.app.android.model.TController;
import cc.calridex.app.android.model.TSensor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Each item string is only a sensor hash code; getView never reads it and gets the real sensor
 * data through getSensor(position).
 */
public class SensorsAdapter extends ArrayAdapter<String> {

    /**
     * Set by every constructor call, so it refers to the most recently built adapter.
     */
    public static SensorsAdapter instance;
    /**
     * Keys are list positions and values are indices into getAll_sensors, both stored as decimal
     * strings. For sensors [A hidden, B visible, C visible] it holds {"0":"1", "1":"2"}. Because
     * it is static, building a new adapter rebuilds it for every instance.
     */
    public static Hashtable<String, String> indexTable = new Hashtable<String, String>();
    public static final String TAG = "SensorsAdapter";
    private final Activity context;
    /**
     * Default text colours taken from a freshly inflated row's first value view, used to undo the
     * red alarm colour on recycled rows.
     */
    ColorStateList oColors = null;
    /**
     * Captured once at construction and used only for the model checks in getView, while getSensor
     * and the click handlers look up the selected controller again on each call.
     */
    TController controller = null;

    public SensorsAdapter(Activity context) {
        // getSensorNames runs before any field is set, which is why it is static and writes to the
        // static table.
        super(context, R.layout.row_sensor, getSensorNames(TApplication.instance().getTController(TApplication.instance().getSelectedController()).getAll_sensors().toArray(new TSensor[0])));
        this.controller = TApplication.instance().getTController(TApplication.instance().getSelectedController());
        this.context = context;
        instance = this;
        Log.d(TAG, "SensorsAdapter initialized");
    }

    /**
     * Walks the array in order, skips null and invisible sensors, and for each kept one adds its
     * hash code and records position to array index, so the returned list and the table always
     * have the same size.
     */
    public static List<String> getSensorNames(TSensor[] sensors) {
        Log.d(TAG, "getSensorNames in");
        // Cleared first so that positions from an earlier controller or visibility state cannot
        // survive into the new mapping.
        indexTable.clear();

        List<String> aux = new ArrayList<String>();
        int index = 0;
        for (int i = 0; i < sensors.length; i++) {
            TSensor obj = sensors[i];
            if (obj != null && obj.isVisible()) {
                Log.d(TAG, "getSensorNames obj visible:" + sensors[i].getSensorName());
                aux.add(Integer.toString(sensors[i].hashCode()));
                // index counts only kept sensors, while i is the raw array slot.
                indexTable.put(Integer.toString(index), Integer.toString(i));
                index++;
            }
        }
        return aux;
    }

    /**
     * Truncates without rounding to one digit after the first dot, and only when at least two
     * digits follow it. "23.456" has pos 2 and length 6, and 2 <= 3, so it becomes "23.4". "23.4"
     * stays unchanged because 2 <= 1 is false. ".5" stays unchanged because pos is 0, and null is
     * returned as is.
     */
    public String cutDecimal(String value) {
        if (value != null) {
            int pos = value.indexOf(".");
            if (pos > 0) {
                if (pos <= value.length() - 3) {
                    value = value.substring(0, pos + 2);
                }
            }
        }
        return value;
    }

    /**
     * Fills a row from the sensor at this position, reusing a recycled row's ViewHolder when one
     * is passed in. Every visual property set on one branch is reset on the other branches,
     * because a recycled row may still carry another sensor's state.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        final ViewHolder viewHolder;

        // Only a new inflation looks up the child views; the holder is stored as the row's tag so
        // later calls skip findViewById.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_sensor, null, true);
            
            
            viewHolder = new ViewHolder();
            viewHolder.objTitle = (TextView) rowView.findViewById(R.id.sensorTitle);
            viewHolder.objDescription = (TextView) rowView.findViewById(R.id.sensorDescription);
            viewHolder.objToggle = (ImageButton) rowView.findViewById(R.id.toggle);
            viewHolder.objPulse = (ImageButton) rowView.findViewById(R.id.pulse);
            viewHolder.objValue1 = (TextView) rowView.findViewById(R.id.sensorValue1);
            // Read before any alarm colour is applied, so it holds the layout's own colours.
            oColors = viewHolder.objValue1.getTextColors();
            viewHolder.objValue2 = (TextView) rowView.findViewById(R.id.sensorValue2);
            viewHolder.values = (LinearLayout) rowView.findViewById(R.id.values);
            viewHolder.control = (LinearLayout) rowView.findViewById(R.id.control);
            viewHolder.unit1 = (TextView) rowView.findViewById(R.id.sensorUnit1);
            viewHolder.unit2 = (TextView) rowView.findViewById(R.id.sensorUnit2);
            viewHolder.units = (LinearLayout) rowView.findViewById(R.id.units);
            
            rowView.setTag(viewHolder);
        } else {
          viewHolder = (ViewHolder) rowView.getTag();
        }

        // Each getSensor call goes through indexTable and the currently selected controller again.
        String sensorName = getSensor(position).getSensorName();
        String sensorDescription = getSensor(position).getDescription();
        String sensorValue1 = getSensor(position).getValue1();

        // Analog inputs on the four listed models show their values with one decimal place, using
        // cutDecimal.
        if (getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT) {
            if (controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241))
                sensorValue1 = cutDecimal(sensorValue1);
        }

        // Analog inputs and plain sensors get a unit on the first value. On the four models the
        // unit is cut to three characters, for example "Volts" becomes "Vol", and it is blanked
        // when the value is the "---" placeholder.
        if (getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT
                || getSensor(position).getSensorType() == TSensor.TYPE_SENSOR) {
            String sensorUnit1 = getSensor(position).getUnit1();
            if (controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)) {
                if (sensorUnit1.length() > 3)
                    sensorUnit1 = sensorUnit1.substring(0, 3);
            }
            if (sensorUnit1 != null && sensorUnit1.length() > 0 && !"---".equals(sensorValue1))
                viewHolder.unit1.setText(sensorUnit1);
            else
                viewHolder.unit1.setText("");
        }

        // The second value gets the same model-based decimal trimming as the first.
        String sensorValue2 = getSensor(position).getValue2();
        if (getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT) {
            if (controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241))
                sensorValue2 = cutDecimal(sensorValue2);
        }

        // On the four models these two types show the unit column and right-align the values so
        // that they line up with their units. Every other combination hides the units and centres
        // the values.
        if (getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT
                || getSensor(position).getSensorType() == TSensor.TYPE_SENSOR) {
            if (controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)) {
                viewHolder.units.setVisibility(View.VISIBLE);
                String sensorUnit2 = getSensor(position).getUnit2();
                viewHolder.objValue1.setGravity(Gravity.RIGHT);
                viewHolder.objValue2.setGravity(Gravity.RIGHT);

                if (controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B)
                        || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)
                        || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220)
                        || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241)) {
                    if (sensorUnit2.length() > 3)
                        sensorUnit2 = sensorUnit2.substring(0, 3);
                }

                if (sensorUnit2 != null && sensorUnit2.length() > 0 && !"---".equals(sensorValue2))
                    viewHolder.unit2.setText(sensorUnit2);
                else
                    viewHolder.unit2.setText("");
            } else {
                viewHolder.units.setVisibility(View.GONE);
                viewHolder.unit1.setText("");
                viewHolder.unit2.setText("");
                viewHolder.objValue1.setGravity(Gravity.CENTER_HORIZONTAL);
                viewHolder.objValue2.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        } else {
            viewHolder.units.setVisibility(View.GONE);
            viewHolder.unit1.setText("");
            viewHolder.unit2.setText("");
            viewHolder.objValue1.setGravity(Gravity.CENTER_HORIZONTAL);
            viewHolder.objValue2.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Plain text goes in before the placeholder and alarm passes below, which read these views
        // back.
        viewHolder.objTitle.setText(sensorName);
        viewHolder.objDescription.setText(sensorDescription);
        viewHolder.objValue1.setText(sensorValue1);
        rowView.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.objValue2.setText(sensorValue2);
        // Only relays with controlFrom "0" get the interactive control area; every other row shows
        // the values area.
        if (getSensor(position).getSensorType() == TSensor.TYPE_RELAY
                && getSensor(position).getControlFrom().equals("0")) {
            viewHolder.values.setVisibility(View.GONE);
            viewHolder.control.setVisibility(View.VISIBLE);

            // Reset first because a recycled row may still show the pulse-on image from another
            // relay.
            viewHolder.objPulse.setImageResource(R.drawable.pulseoff);

            // On the four listed models the on state comes from valueBin1 being "1"; other models
            // compare value1 with VALUE_RELAY_ON.
            boolean checked = !(controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220)
                    || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241))
                    ? getSensor(position).getValue1().equals(TSensor.VALUE_RELAY_ON)
                    : getSensor(position).getValueBin1().equals("1");

            if (checked) {
                viewHolder.objToggle.setImageResource(R.drawable.toggleon);
                // The tag records the bound state and is read back below to fix holderChecked for
                // the listeners.
                viewHolder.objToggle.setTag("toggleon");
            } else {
                viewHolder.objToggle.setImageResource(R.drawable.toggleoff);
                viewHolder.objToggle.setTag("toggleoff");
            }

            // A relay that is in the middle of a pulse shows the pulse-on image.
            if (getSensor(position).getValue1().equalsIgnoreCase("in pulse")) {
                viewHolder.objPulse.setImageResource(R.drawable.pulseon);
            }

            if (viewHolder.objToggle.getTag() == null) {
                viewHolder.objToggle.setTag("toggleoff");
            }

            // Final copy of the state at bind time for the listeners. A toggle tap requests the
            // opposite state, and the pulse handler flips and restores the displayed state from
            // this value.
            final boolean holderChecked = viewHolder.objToggle.getTag().toString().equals("toggleon");

            if (holderChecked) {
                viewHolder.objToggle.setImageResource(R.drawable.toggleon);
            } else {
                viewHolder.objToggle.setImageResource(R.drawable.toggleoff);
            }

            // Only swaps between pressed and unpressed images. Returning false lets the event go
            // on to the click listener, which does the real work.
            viewHolder.objToggle.setOnTouchListener(new View.OnTouchListener() {
                float lastRawX = 0;
                float lastRawY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        if (holderChecked)
                            viewHolder.objToggle.setImageResource(R.drawable.toggleonpressed);
                        else
                            viewHolder.objToggle.setImageResource(R.drawable.toggleoffpressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Cleared on release so the next gesture measures from its own ACTION_DOWN
                        // point.
                        lastRawX = 0;
                        lastRawY = 0;
                        if (holderChecked)
                            viewHolder.objToggle.setImageResource(R.drawable.toggleon);
                        else
                            viewHolder.objToggle.setImageResource(R.drawable.toggleoff);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        final float currentRawX = event.getRawX();
                        final float currentRawY = event.getRawY();


                        // Distances are raw screen pixels from the ACTION_DOWN point. The image
                        // resets only when both axes have moved at least 2, so a purely horizontal
                        // drag of 10 (dx 10, dy 0) keeps the pressed image.
                        float dx = Math.abs(lastRawX - currentRawX);
                        float dy = Math.abs(lastRawY - currentRawY);

                        // restore the unpressed image once the finger moved away
                        if (!(dy < 2) && !(dx < 2)) {
                            if (holderChecked)
                                viewHolder.objToggle.setImageResource(R.drawable.toggleon);
                            else
                                viewHolder.objToggle.setImageResource(R.drawable.toggleoff);
                        }
                    }
                    return false;
                }
            });

            // Same press feedback as the toggle, but the pulse button always returns to pulseoff
            // because it has no on or off state of its own.
            viewHolder.objPulse.setOnTouchListener(new View.OnTouchListener() {
                float lastRawX = 0;
                float lastRawY = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        viewHolder.objPulse.setImageResource(R.drawable.pulseoffpressed);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP) {
                        viewHolder.objPulse.setImageResource(R.drawable.pulseoff);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        final float currentRawX = event.getRawX();
                        final float currentRawY = event.getRawY();


                        float dx = Math.abs(lastRawX - currentRawX);
                        float dy = Math.abs(lastRawY - currentRawY);

                        if (!(dy < 2) && !(dx < 2)) {
                            viewHolder.objPulse.setImageResource(R.drawable.pulseoff);
                        }

                    }
                    return false;
                }
            });

            // Created on the thread that runs getView, the UI thread for an adapter, so runnables
            // posted from doInBackground run on the UI thread.
            final Handler postHandler = new Handler();

            // Sends the opposite of the bound state off the UI thread, then refreshes the whole
            // device on the UI thread.
            viewHolder.objToggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "toggle for sensor " + getSensor(position).getSensorName() + ": " + holderChecked);
                    new AsyncTask<String, String, String>() {
                        ProgressDialog progress = null;

                        protected void onPostExecute(String result) {
                            if (progress != null) {
                                progress.cancel();
                                progress = null;
                            }
                            ((SensorsActivity) context).updateDevice(TApplication.instance().getTController(TApplication.instance().getSelectedController()));
                            super.onPostExecute(result);
                        }

                        protected void onPreExecute() {
                            progress = null;
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                // Failures are printed and swallowed, so onPostExecute still runs
                                // and the refresh shows the relay's real state.
                                Monitor.toggleRelay(TApplication.instance().getTController(TApplication.instance().getSelectedController()),
                                        getSensor(position).getCommandId(), !holderChecked);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    }.execute();
                }
            });

            // Sends a pulse command. It updates the UI optimistically, checks whether the device
            // reports a running pulse, waits for the pulse to end, then refreshes.
            viewHolder.objPulse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "pulse for sensor " + getSensor(position).getSensorName());
                    new AsyncTask<String, String, String>() {
                        ProgressDialog progress = null;

                        protected void onPostExecute(String result) {
                            if (progress != null) {
                                progress.cancel();
                                progress = null;
                            }

                            // The pulse has finished or failed by now, so the button goes back to
                            // its idle image.
                            viewHolder.objPulse.setImageResource(R.drawable.pulseoff);

                            // Both posts join the UI queue behind the message that is running
                            // onPostExecute, so they run only after updateDevice returns and
                            // onPostExecute finishes, in the order they were posted.
                            postHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.removeHud(context);
                                    MainActivity.showHud(context, "Updating device state...");
                                }
                            });

                            ((SensorsActivity) context).updateDevice(TApplication.instance().getTController(TApplication.instance().getSelectedController()));

                            postHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.removeHud(context);
                                }
                            });

                            super.onPostExecute(result);
                        }

                        protected void onPreExecute() {
                            progress = null;
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                // Optimistic update posted to the UI thread: the pulse-on image
                                // appears, and the shown relay state and the sensor's value1 flip
                                // to the opposite of the bound state while the command is sent.
                                postHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewHolder.objPulse.setImageResource(R.drawable.pulseon);
                                        if (holderChecked) {
                                            getSensor(position).setValue1(TSensor.VALUE_RELAY_OFF);
                                            viewHolder.objToggle.setImageResource(R.drawable.toggleoff);
                                        } else {
                                            getSensor(position).setValue1(TSensor.VALUE_RELAY_ON);
                                            viewHolder.objToggle.setImageResource(R.drawable.toggleon);
                                        }
                                        MainActivity.showHud(context, "Sending pulse...");
                                    }
                                });
                                // The model name is compared with equals, so case matters here,
                                // unlike the equalsIgnoreCase checks in getView. The command id
                                // has every "r" replaced: for "r1" the two listed models send
                                // "rpl1" and the rest send "pl1".
                                String modelAuxName = TApplication.instance().getTController(TApplication.instance().getSelectedController()).getDeviceName();
                                TController auxDevice = null;
                                if (modelAuxName.equals(TController.MODEL_TCW220) || modelAuxName.equals(TController.MODEL_TCW241)) {
                                    auxDevice = Monitor.toggleRelay(
                                            TApplication.instance().getTController(TApplication.instance().getSelectedController()),
                                            getSensor(position).getCommandId().replace("r", "rpl"), true);
                                } else {
                                    auxDevice = Monitor.toggleRelay(
                                            TApplication.instance().getTController(TApplication.instance().getSelectedController()),
                                            getSensor(position).getCommandId().replace("r", "pl"), true);
                                }
                                // The relay is found in the device returned by the command through
                                // the same position mapping used by getSensor.
                                TSensor relay = auxDevice.getTSensor(Integer.parseInt(indexTable.get(Integer.toString(position))));
                                // "in pulse" confirms the device accepted the pulse. The UI keeps
                                // the flipped state and removes the "Sending pulse..." HUD, and
                                // the task sleeps so that the refresh only happens after the pulse
                                // ends.
                                if (relay.getValue1().equalsIgnoreCase("in pulse")) {
                                    postHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewHolder.objPulse.setImageResource(R.drawable.pulseon);
                                            MainActivity.removeHud(context);
                                        }
                                    });
                                    // One second is the fallback when getPulseW cannot be parsed.
                                    // For "2.3" the wait is round(2.8) * 1000 = 3000 ms; for "2"
                                    // it is round(2.5) * 1000 = 3000 ms, because Math.round rounds
                                    // halves up.
                                    int value = 1000;
                                    try {
                                        value = Math.round(Float.parseFloat(getSensor(position).getPulseW()) + .5f) * 1000;
                                    } catch (Exception e) {
                                    }
                                    Thread.sleep(value); // asteapta cat dureaza pulsul
                                } else {
                                    // No pulse was reported, so the optimistic changes are undone:
                                    // idle pulse image, and the bound relay state restored in both
                                    // the sensor and the toggle image.
                                    postHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewHolder.objPulse.setImageResource(R.drawable.pulseoff);
                                            if (holderChecked) {
                                                getSensor(position).setValue1(TSensor.VALUE_RELAY_ON);
                                                viewHolder.objToggle.setImageResource(R.drawable.toggleon);
                                            } else {
                                                getSensor(position).setValue1(TSensor.VALUE_RELAY_OFF);
                                                viewHolder.objToggle.setImageResource(R.drawable.toggleoff);

                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any failure during the command or the sleep is only printed, so
                                // onPostExecute still resets the image and refreshes the device.
                                e.printStackTrace();
                            }

                            return null;
                        }
                    }.execute();
                }
            });
            
            // Reset because a recycled row may still have the small style from a relay controlled
            // elsewhere.
            viewHolder.objValue2.setTextAppearance(context, android.R.style.TextAppearance_Medium);

        } else {
            // Non-control rows show the values area and hide the buttons.
            viewHolder.values.setVisibility(View.VISIBLE);
            viewHolder.control.setVisibility(View.GONE);
            // A relay controlled from elsewhere uses its second value line for "Controlled by"
            // followed by the controlFrom value, in small 11sp text.
            if (getSensor(position).getSensorType() == TSensor.TYPE_RELAY
                    && !getSensor(position).getControlFrom().equals("0")) {
                viewHolder.objValue2.setTextAppearance(context, android.R.style.TextAppearance_Small);
                viewHolder.objValue2.setText("Controlled by " + getSensor(position).getControlFrom());
                viewHolder.objValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            } else {
                viewHolder.objValue2.setTextAppearance(context, android.R.style.TextAppearance_Medium);
            }
        }

        // For sensor and input types, a "---" placeholder in either value is shown as empty text.
        if (getSensor(position).getSensorType() == TSensor.TYPE_SENSOR
                || getSensor(position).getSensorType() == TSensor.TYPE_SENSOR_HUMIDITY
                || getSensor(position).getSensorType() == TSensor.TYPE_SENSOR_TEMPERATURE
                || getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT
                || getSensor(position).getSensorType() == TSensor.TYPE_DIGITAL_INPUT) {
            if ("---".equals(viewHolder.objValue1.getText().toString())) {
                viewHolder.objValue1.setText("");
            }

            if ("---".equals(viewHolder.objValue2.getText().toString())) {
                viewHolder.objValue2.setText("");
            }

        }

        // An alarm flag of "1" turns the value and its unit red; otherwise the saved default
        // colours are put back so recycled rows do not stay red.
        if (getSensor(position).getAlarm1().equals("1")) {
            viewHolder.objValue1.setTextColor(Color.RED);
            viewHolder.unit1.setTextColor(Color.RED);
        } else {
            viewHolder.objValue1.setTextColor(oColors);
            viewHolder.unit1.setTextColor(oColors);
        }

        if (getSensor(position).getAlarm2().equals("1")) {
            viewHolder.objValue2.setTextColor(Color.RED);
            viewHolder.unit2.setTextColor(Color.RED);
        } else {
            viewHolder.objValue2.setTextColor(oColors);
            viewHolder.unit2.setTextColor(oColors);
        }

        // Remaining "---" placeholders, such as those on relay rows, are replaced by a single
        // space.
        if (viewHolder.objDescription.getText().equals("---")) {
            viewHolder.objDescription.setText(" ");
        }

        if (viewHolder.objValue1.getText().equals("---")) {
            viewHolder.objValue1.setText(" ");
        }

        if (viewHolder.objValue2.getText().equals("---")) {
            viewHolder.objValue2.setText(" ");
        }

        return rowView;
    }

    /**
     * Turns a list position into a sensor by way of indexTable and the currently selected
     * controller, so it depends on the table having been built for that same controller.
     */
    public TSensor getSensor(int position) {
        return TApplication.instance().getTController(TApplication.instance().getSelectedController()).getTSensor(Integer.parseInt(indexTable.get(Integer.toString(position))));
    }

    /**
     * Caches the child views of one row so that recycled rows are filled without repeated
     * findViewById lookups.
     */
    static class ViewHolder {
        public TextView objTitle;
        public TextView objDescription;
        public ImageButton objToggle;
        public ImageButton objPulse;
        public TextView objValue1;
        public TextView objValue2;
        public LinearLayout values;
        public LinearLayout control;
        public TextView unit1;
        public TextView unit2;
        public LinearLayout units;
    }
}
