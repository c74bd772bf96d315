/*
 * Builds one list row for each visible sensor of the currently selected controller. The
 * constructor passes that controller's sensor array to getSensorNames, which returns one item for
 * each visible sensor and refills the static indexTable that maps row positions back to array
 * indexes. getSensor reads that table, so rows resolve correctly only after getSensorNames has run
 * on the same array. getView fills each recycled row with the title, description, values, units
 * and alarm colours. Relays with controlFrom "0" get an on/off button pair instead of values; each
 * press sends the command off the UI thread and then asks the hosting SensorsActivity to refresh
 * the device.
 */
package cc.calridex.app.android.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.calridex.app.android.R;
import cc.calridex.app.android.SensorsActivity;
import cc.calridex.app.android.TApplication;
import cc.calridex.app.android.api.Monitor;
import cc.calridex.app.android.model.TController;
import cc.calridex.app.android.model.TSensor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SensorsAdapter2 extends ArrayAdapter<String> {

	// ===========================================================
	// Constants
	// ===========================================================

	public final static String TAG = "SensorsAdapter";

	// ===========================================================
	// Fields
	// ===========================================================
	
	public static SensorsAdapter2 instance;
	/**
	 * Maps a row position to the index of its sensor in the array last passed to getSensorNames,
	 * both stored as decimal strings. For example, the array [hidden A, B, null, C] gives "0"→"1"
	 * and "1"→"3". The table is static, so every instance shares it, and each getSensorNames call
	 * replaces its contents.
	 */
	public static Hashtable<String,String> indexTable = new Hashtable<String,String>();
	/**
	 * The value text's default colours, taken from each newly inflated row. They are used to
	 * restore the colour of a recycled row once its alarm clears.
	 */
	ColorStateList oColors = null;
	private final Activity context;
	/**
	 * Captured once in the constructor and used only for the device-model checks. getSensor and
	 * the relay commands look up the selected controller again on every call.
	 */
	TController controller = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SensorsAdapter2(Activity context) { 
		// The item list has to be computed inside the super call because super must be the first
		// statement. This call also rebuilds indexTable before getView can call getSensor.
		super(context, R.layout.row_sensor2, getSensorNames( TApplication.instance().getTController(TApplication.instance().getSelectedController()).getAll_sensors().toArray(new TSensor[] {})) );
		controller = TApplication.instance().getTController(TApplication.instance().getSelectedController());
		this.context = context;
		instance = this;
		Log.d(TAG,"SensorsAdapter initialized");
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static List<String> getSensorNames(TSensor[] sensors) {

		Log.d(TAG,"getSensorNames in");

		int j = 0;

		// Clearing first removes mappings from an earlier, longer sensor list, so old positions
		// cannot point to the wrong sensor.
		indexTable.clear();
		List<String> sensor_hashcodes = new ArrayList<String>();
		for (int i = 0; i < sensors.length; i++) {
			if (sensors[i] != null && sensors[i].isVisible() ) {
				Log.d(TAG,"getSensorNames obj visible:"+sensors[i].getSensorName());
				// The items are the sensors' hash codes as strings. Only how many there are
				// affects this adapter, because getView looks sensors up by position through
				// indexTable and never reads the item.
				sensor_hashcodes.add(Integer.toString(sensors[i].hashCode()));
				// j counts only visible rows, so positions stay contiguous even when sensors in
				// the array are skipped.
				indexTable.put(Integer.toString(j), Integer.toString(i));
				j++;
			}
		}

		return sensor_hashcodes;
	}
	
	/**
	 * Cuts the value to one digit after the first dot, but only when at least two digits follow
	 * it. It truncates and does not round. "23.456" has its dot at 2 with length 6, and 2 ≤ 3, so
	 * it becomes "23.4". "23.4" is left unchanged. A string with a leading dot such as ".45", or
	 * with no dot, is returned as it is, and so is null.
	 */
	public String cutDecimal(String v){
		if (v != null) {
			int ind = v.indexOf(".");
			if (ind > 0 && ind <= v.length()-3) v = v.substring(0, ind+2);
		}
		return v;
	}

	public View getView(final int position, View view, ViewGroup parent) {

		View rowView = view;
		ViewHolder viewHolder = null;

		// A new row is inflated only when there is no view to recycle. Its child views are cached
		// in a ViewHolder stored as the tag, so later calls skip the findViewById lookups.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView= inflater.inflate(R.layout.row_sensor2, null, true);
			viewHolder = new ViewHolder();
			viewHolder.objTitle=(TextView) rowView.findViewById(R.id.sensorTitle);
			viewHolder.objDescription=(TextView) rowView.findViewById(R.id.sensorDescription);
			viewHolder.objToggle=(ImageButton) rowView.findViewById(R.id.toggle );
			viewHolder.objToggle2=(ImageButton) rowView.findViewById(R.id.toggle2 );
			viewHolder.objValue1=(TextView) rowView.findViewById(R.id.sensorValue1 );
			oColors = viewHolder.objValue1.getTextColors();
			viewHolder.objValue2=(TextView) rowView.findViewById(R.id.sensorValue2 );
			viewHolder.values=(LinearLayout) rowView.findViewById(R.id.values );
			viewHolder.control=(LinearLayout) rowView.findViewById(R.id.control );
			viewHolder.unit1=(TextView) rowView.findViewById(R.id.sensorUnit1 );
			viewHolder.unit2=(TextView) rowView.findViewById(R.id.sensorUnit2 );
			viewHolder.units=(LinearLayout) rowView.findViewById(R.id.units );
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		String sensorTitle = getSensor(position).getSensorName();
		String sensorDescription = getSensor(position).getDescription();
		String sensorValue1 = getSensor(position).getValue1();

		// On the four listed models, an analog input's first value is cut to one decimal.
		if ( getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT &&
			( controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B) ||
			controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210) ||
			controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) ||
			controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ) ) sensorValue1 = cutDecimal(sensorValue1);
			
		// If this is false, the units-column branch below is also false, and its else clears
		// unit1. So unit1 never keeps text from a previous row.
		if ( getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT ||
			 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B) ||
			 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210) ||
			 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) ||
			 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ) {
			
			// For the four models a unit longer than three characters keeps only its first three
			// characters.
			String sensorUnit1 = getSensor(position).getUnit1();
			if ( (controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B) || 
			 	 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210) ||
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) || 
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ) && sensorUnit1 != null && sensorUnit1.length() > 3) {
				sensorUnit1 = sensorUnit1.substring(0, 3);
			}

			// No unit is shown next to the "---" placeholder value.
			if (sensorUnit1 != null && sensorUnit1.length() > 0 && !"---".equals(sensorValue1)) {
				viewHolder.unit1.setText(sensorUnit1);
			} else {
				viewHolder.unit1.setText("");
			}
		}
		
		// The second value gets the same one-decimal cut as the first.
		String sensorValue2 = getSensor(position).getValue2();
		if ( getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT &&
			( controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B) ||
			controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210) ||
			controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) ||
			controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ) ) sensorValue2 = cutDecimal(sensorValue2);
		// The units column appears only for analog-input or sensor types on the four models, with
		// the values right-aligned next to it. The else branch clears both units and centres the
		// values, because a recycled view may still carry another row's layout.
		if ((getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT || getSensor(position).getSensorType() == TSensor.TYPE_SENSOR) && ( controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B) || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210) || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) || controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ) ) {
			viewHolder.units.setVisibility(View.VISIBLE);
			String sensorUnit2 = getSensor(position).getUnit2();
			viewHolder.objValue1.setGravity(Gravity.RIGHT);
			viewHolder.objValue2.setGravity(Gravity.RIGHT);
			if ( (controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B) || 
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210) ||
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) ||
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ) && sensorUnit2 != null && sensorUnit2.length() > 3) {
				sensorUnit2 = sensorUnit2.substring(0, 3);
			}
			if (sensorUnit2 != null && sensorUnit2.length() > 0 && !"---".equals(sensorValue2) ) {
				viewHolder.unit2.setText(sensorUnit2);
			} else {
				viewHolder.unit2.setText("");
			}
		} else {
			viewHolder.units.setVisibility(View.GONE);
			viewHolder.unit1.setText("");
			viewHolder.unit2.setText("");
			viewHolder.objValue1.setGravity(Gravity.CENTER_HORIZONTAL);
			viewHolder.objValue2.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		viewHolder.objTitle.setText(sensorTitle);
		viewHolder.objDescription.setText(sensorDescription);
		viewHolder.objValue1.setText(sensorValue1);
		viewHolder.objValue2.setText(sensorValue2);
		
		// Resets the background, which a recycled view may carry from an earlier use.
		rowView.setBackgroundColor(Color.TRANSPARENT);


		// Only relays with controlFrom "0" get the on/off buttons. Relays controlled from
		// elsewhere fall to the else branch and show that source as text.
		if (getSensor(position).getSensorType() == TSensor.TYPE_RELAY && getSensor(position).getControlFrom().equals("0")) {
			viewHolder.values.setVisibility(View.GONE);
			viewHolder.control.setVisibility(View.VISIBLE);
			

			viewHolder.objToggle2.setImageResource(R.drawable.toggleoffoff);
			final boolean holderChecked;
			if ( controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW240B) ||
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210) ||
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) ||
				 controller.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ) {
				// The four models report the relay state as "1" in the binary value; other models
				// compare value1 with VALUE_RELAY_ON. The result is final so the listeners below
				// capture the state as it was when the row was bound.
				holderChecked = getSensor(position).getValueBin1().equals("1");
			} else {
				holderChecked = getSensor(position).getValue1().equals(TSensor.VALUE_RELAY_ON);
			}
			
			if ( holderChecked ) {
				viewHolder.objToggle.setImageResource(R.drawable.toggleonon);
				viewHolder.objToggle2.setImageResource(R.drawable.toggleoffoff);
				viewHolder.objToggle.setTag("toggleon");
			} else {
				viewHolder.objToggle.setImageResource(R.drawable.toggleonoff);
				viewHolder.objToggle2.setImageResource(R.drawable.toggleoffon);
				viewHolder.objToggle.setTag("toggleoff");
			}
			
			if (viewHolder.objToggle.getTag() == null) {
				viewHolder.objToggle.setTag("toggleoff");
			}
			
			
			final ViewHolder holder = viewHolder;
			boolean checked = holder.objToggle.getTag().toString().equals("toggleon");
			if ( checked ) {
				viewHolder.objToggle.setImageResource(R.drawable.toggleonon);
				viewHolder.objToggle2.setImageResource(R.drawable.toggleoffoff);
			} else {
				viewHolder.objToggle.setImageResource(R.drawable.toggleonoff);
				viewHolder.objToggle2.setImageResource(R.drawable.toggleoffon);
			}
			
			
			// Gives pressed feedback on the "on" button. DOWN shows the pressed image, UP restores
			// the images for the bound state, and MOVE restores them only after a drag of at least
			// 2 px on both axes. A 5 px horizontal drag with no vertical movement changes nothing.
			// Every branch returns false, so the button still handles the touch itself and its
			// click listener still fires.
			viewHolder.objToggle.setOnTouchListener(new OnTouchListener(){
	    	     float lastRawX = 0, lastRawY = 0;

	    	     public boolean onTouch(View v, MotionEvent event) {
	 				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	    		lastRawX = event.getRawX();
	    	    		lastRawY = event.getRawY();
	    	    		
	    	    		if ( holderChecked ) {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonpressed);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffoff);
	    	    		} else {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonpressed);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffon);
	    	    		}

	    	    		return false;
	    	    	} else if (event.getAction() == MotionEvent.ACTION_UP){
	    	    		lastRawX = 0;
	    	    		lastRawY = 0;
	    	    		
	    	    		if ( holderChecked ) {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonon);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffoff);
	    	    		} else {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonoff);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffon);
	    	    		}

	    	    		return false;
	    	    	}  else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    	    		float currentX = event.getRawX(); 
	    	    		float currentY = event.getRawY();

	    	    		float diffX = Math.abs(lastRawX - currentX);
	    	    		float diffY = Math.abs(lastRawY - currentY);

	    	    		if (diffY < 2  || diffX < 2)// ignore small movements
	    	    		{
	    	    			return false;
	    	    		}

	    	    		if ( holderChecked ) {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonon);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffoff);
	    	    		} else {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonoff);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffon);
	    	    		}

	    	    		return false;
	    	    	}
	 				return false;
	    	     }
			});
			
			// The "on" button sends on and the "off" button sends off, whatever the bind-time state.
			viewHolder.objToggle.setOnClickListener(new OnClickListener() {
				// Each click starts a new background task. The message logs the bound state, but
				// the command sent is always "on".
				public void onClick(View v) {
					Log.d(TAG,"toggle for sensor "+getSensor(position).getSensorName()+": "+holderChecked);
					// doInBackground runs off the UI thread and prints any failure instead of
					// rethrowing it. onPostExecute then runs on the UI thread whether or not the
					// command succeeded, and refreshes the selected controller through the
					// activity. This requires the context to be a SensorsActivity.
					new AsyncTask<String, String, String>() {
						ProgressDialog progress = null;

						protected void onPostExecute(String response) {
							if (progress != null) {
								progress.cancel();
								progress = null;
							}
							
							((SensorsActivity)context).updateDevice(TApplication.instance().getTController(TApplication.instance().getSelectedController()));
							super.onPostExecute(response);
						}

						protected void onPreExecute() {
							progress = null;
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(String... params) {
							try {
								// getSensor(position) is resolved when the task runs, so it uses
								// whatever indexTable holds at that moment.
								Monitor.toggleRelay(TApplication.instance().getTController(TApplication.instance().getSelectedController()),getSensor(position).getCommandId(),true  );
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
					}.execute();
				}
			});
			
			// Mirrors the "on" button's touch handling, showing the pressed image on the "off"
			// button instead.
			viewHolder.objToggle2.setOnTouchListener(new OnTouchListener(){
	    	     float lastRawX = 0, lastRawY = 0;

	    	     public boolean onTouch(View v, MotionEvent event) {
				    
	 				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	    		lastRawX = event.getRawX();
	    	    		lastRawY = event.getRawY();
	    	    		
	    	    		if ( holderChecked ) {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonon);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffpressed);
	    	    		} else {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonoff);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffpressed);
	    	    		}
	    	    		
	    	    		return false;
	    	    	} else if (event.getAction() == MotionEvent.ACTION_UP){
	    	    		lastRawX = 0;
	    	    		lastRawY = 0;
	    	    		
	    	    		if ( holderChecked ) {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonon);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffoff);
	    	    		} else {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonoff);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffon);
	    	    		}

	    	    		return false;
	    	    	}  else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    	    		float currentX = event.getRawX(); 
	    	    		float currentY = event.getRawY();

	    	    		float diffX = Math.abs(lastRawX - currentX);
	    	    		float diffY = Math.abs(lastRawY - currentY);

	    	    		if (diffY < 2  || diffX < 2) // ignore small movements
	    	    		{
	    	    			return false;
	    	    		}

	    	    		if ( holderChecked ) {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonon);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffoff);
	    	    		} else {
	    	    			holder.objToggle.setImageResource(R.drawable.toggleonoff);
	    	    			holder.objToggle2.setImageResource(R.drawable.toggleoffon);
	    	    		}

	    	    		return false;
	    	    	}
	 				
	 				return false;
	    	     }
			});
			viewHolder.objToggle2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.d(TAG,"toggle for sensor "+getSensor(position).getSensorName()+": "+holderChecked);
					new AsyncTask<String, String, String>() {
						ProgressDialog progress = null;

						protected void onPostExecute(String response) {
							if (progress != null) {
								progress.cancel();
								progress = null;
							}
							((SensorsActivity)context).updateDevice(TApplication.instance().getTController(TApplication.instance().getSelectedController()));
							super.onPostExecute(response);
						}

						protected void onPreExecute() {
							progress = null;
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(String... params) {
							try {
								// Same task as the "on" button, but it sends false.
								Monitor.toggleRelay(TApplication.instance().getTController(TApplication.instance().getSelectedController()),getSensor(position).getCommandId(),false  );
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
					}.execute();
				}
			});
			// The appearance must be reset here because a recycled row may still have the small
			// "Controlled by" style. The alarm colouring below runs afterwards, so it decides the
			// final text colour.
			viewHolder.objValue2.setTextAppearance(context,android.R.style.TextAppearance_Medium);
			
			
		} else {
			viewHolder.values.setVisibility(View.VISIBLE);
			viewHolder.control.setVisibility(View.GONE);
			// A relay controlled from elsewhere shows "Controlled by" followed by its controlFrom
			// value, in the small style, with the size then fixed at 11 sp.
			if (getSensor(position).getSensorType() == TSensor.TYPE_RELAY && !getSensor(position).getControlFrom().equals("0") ) {
				viewHolder.objValue2.setTextAppearance(context,android.R.style.TextAppearance_Small);
				viewHolder.objValue2.setText("Controlled by "+getSensor(position).getControlFrom());
				viewHolder.objValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
			} else {
				viewHolder.objValue2.setTextAppearance(context,android.R.style.TextAppearance_Medium);
				
			}
		}
		
		
		// For input and sensor types the "---" placeholder becomes empty text. Lines further down
		// turn any "---" that remains in other row types into a single space.
		if (getSensor(position).getSensorType() == TSensor.TYPE_SENSOR || getSensor(position).getSensorType() == TSensor.TYPE_SENSOR_HUMIDITY || getSensor(position).getSensorType() == TSensor.TYPE_SENSOR_TEMPERATURE || getSensor(position).getSensorType() == TSensor.TYPE_ANALOG_INPUT || getSensor(position).getSensorType() == TSensor.TYPE_DIGITAL_INPUT) {
			if (viewHolder.objValue1.getText().equals("---")) viewHolder.objValue1.setText("");
			if (viewHolder.objValue2.getText().equals("---")) viewHolder.objValue2.setText("");
		} 
		

		// An alarm value of "1" colours the value and its unit red. Otherwise the colours captured
		// in oColors are restored, so a recycled row does not stay red.
		if (getSensor(position).getAlarm1().equals("1")) { //Check for Alarm
			viewHolder.objValue1.setTextColor(Color.RED);
			viewHolder.unit1.setTextColor(Color.RED);
		} else {
			viewHolder.objValue1.setTextColor(oColors);
			viewHolder.unit1.setTextColor(oColors);
		}
		
		if (getSensor(position).getAlarm2().equals("1")) { //Check for Alarm
			viewHolder.objValue2.setTextColor(Color.RED);
			viewHolder.unit2.setTextColor(Color.RED);
		} else {
			viewHolder.objValue2.setTextColor(oColors);
			viewHolder.unit2.setTextColor(oColors);
		}
		
		
		// For every row type, any "---" still left in the description or values is replaced by a
		// single space.
		if (viewHolder.objDescription.getText().equals("---")) viewHolder.objDescription.setText(" ");
		if (viewHolder.objValue1.getText().equals("---")) viewHolder.objValue1.setText(" ");
		if (viewHolder.objValue2.getText().equals("---")) viewHolder.objValue2.setText(" ");
		
		return rowView;
	}

	/**
	 * Maps the row position through indexTable to an index and asks the currently selected
	 * controller for that sensor. A position with no entry makes parseInt receive null and throw
	 * NumberFormatException.
	 */
	public TSensor getSensor(int position) {
		return TApplication.instance().getTController(TApplication.instance().getSelectedController()).getTSensor(Integer.parseInt(indexTable.get(Integer.toString(position))));
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	static class ViewHolder {
		public TextView objTitle;
		public TextView objDescription;
		public TextView objValue1;
		public TextView objValue2;
		public TextView unit1;
		public TextView unit2;
		public LinearLayout values;
		public LinearLayout control;
		public LinearLayout units;
		/**
		 * objToggle always sends "on" (true) and objToggle2 always sends "off" (false).
		 */
		public ImageButton objToggle;
		public ImageButton objToggle2;
	}
}
