/*
 * Shows the application's controllers as list rows, each with a host title, a description and an
 * online icon. The adapter's own items are only the controllers' hash codes, taken once when it is
 * built. They set how many rows there are. getView fetches the row's data from TApplication by
 * position, so both lists must keep the same order and length.
 */
package cc.calridex.app.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.calridex.app.android.R;
import cc.calridex.app.android.TApplication;
import cc.calridex.app.android.model.TController;

import java.util.ArrayList;
import java.util.List;

public class ControllersAdapter extends ArrayAdapter<String> {
	/**
	 * Holds the most recently built adapter.
	 */
	public static ControllersAdapter instance;
	
    private final Activity context;
    
    public ControllersAdapter(Activity context) {
    	// The name list is a fresh copy, so controllers added to or removed from TApplication
    	// later do not change the row count until a new adapter is built.
    	super(context, R.layout.row_controller, getControllerNames(TApplication.instance().getTControllers()));
		this.context = context;
		instance = this;
	}
    
    public static List<String> getControllerNames(TController [] controllers) {
    	List<String> ret = new ArrayList<String>();
    	for (int i=0;i<controllers.length;i++) {
    		ret.add(Integer.toString(controllers[i].hashCode()));
    	}
    	return ret;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View viewRow = convertView;
     	// Only a freshly inflated row gets a ViewHolder. A recycled convertView keeps the holder
     	// in its tag, which skips repeated findViewById lookups.
     	if (viewRow == null) {
		    LayoutInflater inflater = context.getLayoutInflater();
	        viewRow = inflater.inflate(R.layout.row_controller, null, true);
	        ViewHolder viewHolder = new ViewHolder();
	        viewHolder.objTitle = (TextView) viewRow.findViewById(R.id.controllerTitle);
	        viewHolder.objDescription = (TextView) viewRow.findViewById(R.id.controllerDescription);
            viewHolder.objIcon = (ImageView) viewRow.findViewById(R.id.controllerIcon);
	        viewRow.setTag(viewHolder);
     	}
     	ViewHolder holder = (ViewHolder) viewRow.getTag();
        String deviceIP = TApplication.instance().getTController(position).getDeviceHost();
        String deviceName = TApplication.instance().getTController(position).getDeviceName();
        String location = TApplication.instance().getTController(position).getLocation();
        String deviceDesc = deviceName;
        // The location is appended only when it is non-empty. For example, name "Pump" with
        // location "Cellar" gives "Pump, Cellar", while an empty location gives just "Pump".
        if (location.length()>0) deviceDesc+=", "+location;
        holder.objTitle.setText(deviceIP);
        holder.objDescription.setText(deviceDesc);
		if (TApplication.instance().getTController(position).isOnline()) {
		    holder.objIcon.setImageResource(R.drawable.connected);
        } else {
            holder.objIcon.setImageResource(R.drawable.disconnected);
        }
        // The background is reset every time because a recycled row may still carry its earlier
        // state.
        viewRow.setBackgroundColor(Color.TRANSPARENT);
        return viewRow;
    }

	public TController getController(int position) {
		return TApplication.instance().getTController(position);
	}
	
	static class ViewHolder {
		public TextView objTitle;
		public TextView objDescription;
	    public ImageView objIcon;
	}
}
