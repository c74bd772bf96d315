/*
 * Keeps the app's list of controllers in a process-wide singleton, together with a validity flag
 * and a selected index. Screens read and edit that list by position. updateController swaps in a
 * freshly read controller while keeping the user's own settings. saveState and restoreState write
 * and read the whole list as one serialized array in a private file. They depend on each other's
 * format: an array of TController.
 */
package cc.calridex.app.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import cc.calridex.app.android.model.TController;
import cc.calridex.app.android.model.TSensor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class TApplication extends Application {
	// singleton instance
	private static TApplication instance;
	private Vector<TController> controllers;
	private boolean valid;
	/**
	 * Starts at -1, before any setSelectedController call.
	 */
	private int selectedController;
	static public boolean ignoreAlarm = false;
	final public static String TAG="TApplication";
	
    public TApplication() {
		super();
		controllers = new Vector<TController>();
		valid = false;
		selectedController = -1;
		instance = this;
	}
	
	public static int getCurrentTheme(Context context){
		// Only the night-mode bits of uiMode are kept, so callers can compare the result with
		// Configuration.UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
		return context.getResources().getConfiguration().uiMode
	            & Configuration.UI_MODE_NIGHT_MASK;
	}
	public static TApplication instance() {
		// Fallback for a call that comes before the framework has built the Application.
		if (instance == null) instance = new TApplication();
		if (instance.controllers == null) instance.controllers = new Vector<TController>();
		return instance;
	}
	
	/**
	 * Replaces the stored controller with the same ip:port and device name by c, carrying over its
	 * location and per-sensor visibility and description; c's alarm flag, read from the device,
	 * stands. Returns false and changes nothing when no entry matches.
	 */
	public synchronized boolean updateController(TController c) throws Exception {
		boolean ret=false;
		String ncid = c.getDeviceIp() + ":" + c.getDevicePort();
		// Loops over a snapshot, but writes into the live vector at the same index i.
		TController[] currentControllers = controllers.toArray(new TController[0]);
		// The loop does not stop at the first match, so every entry with the same ip:port and name
		// is replaced by c.
		for (int i=0; i<currentControllers.length; i++) {
			if (currentControllers[i]==null) continue;
			String nextncid = currentControllers[i].getDeviceIp() + ":" + currentControllers[i].getDevicePort();
			Log.d(TAG,"next controller ncid:"+nextncid+" = "+ncid+ " ?");
			Log.d(TAG,"next controller device name :"+currentControllers[i].getDeviceName() + " = " + c.getDeviceName() + " ?");
			if (ncid.equals(nextncid)) {
				if (c.getDeviceName().equals(currentControllers[i].getDeviceName())) {
					Log.d(TAG,"match found");
					c.setLocation(currentControllers[i].getLocation());
					Log.d(TAG,"Controller "+c.getDeviceHost().trim()+" has ALARM = "+c.isHasAlarm());
					TSensor[] sensors = currentControllers[i].getAll_sensors().toArray(new TSensor[0]);	
					// Sensors are paired by position. A null old sensor still advances k, so old
					// sensor 3 still pairs with c's sensor 3.
					int k=0;
					for (TSensor sensor:sensors) {
						if (sensor==null) {k++;continue;}
						TSensor newSensor = c.getTSensor(k);
						if (newSensor!=null) {
							newSensor.setVisible(sensor.isVisible());
							newSensor.setDescription(sensor.getDescription());
						}
						k++;
					}
					controllers.setElementAt(c, i);
					ret = true;
				}
			}
		}
		return ret;
	}
	
	public void saveState() throws Exception { 
		FileOutputStream fos = openFileOutput("calridex.state", Context.MODE_PRIVATE); 
		ObjectOutputStream out = new ObjectOutputStream(fos);
		try {
			// Writes an array, which is the type restoreState casts back to.
			out.writeObject(instance().getTControllers());
		} finally {
			out.close();
		}
	}

	public void restoreState() throws Exception {
		FileInputStream fis = openFileInput("calridex.state"); 
		ObjectInputStream ois = new ObjectInputStream(fis);
		// The list is cleared before the read, so if reading fails it is left empty.
		controllers.removeAllElements();
		TController[] resc;
		try {
			resc = (TController[]) ois.readObject();
		} finally {
			ois.close();
		}
		if (resc != null) {
			// Entries are appended in stored order, so saved positions keep their meaning for
			// getTController and setSelectedController.
			for (int i=0;i < resc.length; i++)
				instance().addTController(resc[i]);
		} else {
			// A null array also clears the list and drops the validity flag. A successful restore
			// does not set the flag.
			instance().invalidate();
		}
	}
	
	public TController[] getTControllers() {
		return controllers.toArray(new TController[0]);
	}
	
	public TController getTController(int index) {
		return controllers.elementAt(index);
	}
	
	public void addTController(TController tController) {
		controllers.add(tController);
	}

	public void validate() {
		valid = true;
	}
	
	public void invalidate() {
		valid = false;
		controllers.removeAllElements();
	}
	
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getSelectedController() {
		return selectedController;
	}

	public void setSelectedController(int selectedController) {
		this.selectedController = selectedController;
	}
	
	public void removeController(int index) {
		// Later controllers shift down by one, so stored positions such as selectedController can
		// then point to a different entry.
		controllers.remove(index);
	}
}
