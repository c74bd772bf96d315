package cc.calridex.app.android;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints what the main screen shows. Not part of the
 * default test run (its name matches no test pattern); see README.md. With -Dport=PORT it first
 * adds the controller at 127.0.0.1:PORT through the add dialog, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.getListView();
        String port = System.getProperty("port");
        if (port != null) {
            MainActivityTest.add(activity, "127.0.0.1", port, "Example");
            StandIn.waitFor(() -> list.getCount() > 0);
        }
        System.out.println("== " + activity.getTitle() + " ==");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(StandIn.text(list, i, R.id.controllerTitle) + " | "
                    + StandIn.text(list, i, R.id.controllerDescription) + " | "
                    + activity.getResources().getResourceEntryName(MainActivityTest.icon(list, i)));
        }
    }
}
