package cc.calridex.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import stubs.TcwDevice;

/**
 * The stand-in controller on a free loopback port, serving a copy of one of the samples in stubs/,
 * and the waits that the app's background tasks need under Robolectric.
 */
class StandIn implements Closeable {
    final Path file;
    final TcwDevice device;

    StandIn(String model, String credentials) throws IOException {
        file = Files.createTempFile(model, ".xml");
        Files.copy(Paths.get("stubs", model + ".xml"), file, StandardCopyOption.REPLACE_EXISTING);
        device = new TcwDevice(0, file, credentials);
    }

    String port() {
        return Integer.toString(device.port());
    }

    /** The device's state as it stands in its status file. */
    String status() throws IOException {
        return Files.readString(file);
    }

    /** Changes the device's state, as a reading or a switch on the device would. */
    void change(String from, String to) throws IOException {
        Files.writeString(file, status().replace(from, to));
    }

    @Override
    public void close() {
        device.stop();
    }

    /**
     * Runs main-thread work until the condition holds, while background tasks finish. A list that
     * is rebuilt meanwhile may have no rows yet, so a failing check counts as not yet.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        Exception last = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (Exception e) {
                last = e;
            }
        }
        throw new AssertionError("timed out", last);
    }

    /** The text of a view in the shown row of a list. */
    static String text(ListView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    /** The shown row at a list position, scrolled into view. */
    static View row(ListView list, int row) {
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }
}
