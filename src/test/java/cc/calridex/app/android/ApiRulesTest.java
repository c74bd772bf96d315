package cc.calridex.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cc.calridex.app.android.api.Monitor;
import cc.calridex.app.android.model.TController;
import cc.calridex.app.android.model.TSensor;

@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    @Test
    public void eachModelsStatusParsesToItsModelAndSensorsInOrder() throws Exception {
        String[][] expected = {
                {"TCW122B-CM", "8", "Door", "Window", "Outside"},
                {"TCW181B-CM", "9", "Gate", "Lights", "Relay 8"},
                {"TCW240B", "20", "Server room", "Cold store", "Light"},
                {"TCW220", "14", "Server room", "Cold store", "Pump"},
                {"TCW241", "20", "Server room", "Cold store", "Light"},
                {"TCW210-TH", "8", "Server room", "Cold store", "Sensor 8"}};
        for (String[] model : expected) {
            try (StandIn device = new StandIn(model[0], null)) {
                TController controller = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
                int count = controller.getAll_sensors().size();
                assertEquals(model[0], controller.getDeviceName());
                assertEquals(model[0], Integer.parseInt(model[1]), count);
                assertEquals(model[0], model[2], controller.getTSensor(0).getSensorName());
                assertEquals(model[0], model[3], controller.getTSensor(1).getSensorName());
                assertEquals(model[0], model[4], controller.getTSensor(count - 1).getSensorName());
            }
        }
    }

    @Test
    public void parsersLeaveOutMissingElementsAndTypeBothOneWireSensors() throws Exception {
        for (String model : new String[]{"TCW220", "TCW240B"}) {
            try (StandIn device = new StandIn(model, null)) {
                int all = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false).getAll_sensors().size();
                Files.writeString(device.file, device.status().replaceFirst("(?s)<S3>.*?</S3>", "")
                        .replace("<description>Server room</description>", ""));
                TController controller = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
                assertEquals(model, all - 1, controller.getAll_sensors().size());
                assertEquals(model, "---", controller.getTSensor(0).getSensorName());
                assertEquals(model, "22.37", controller.getTSensor(0).getValue1());
                assertEquals(model, "Sensor 4", controller.getTSensor(2).getSensorName());
            }
        }
        try (StandIn device = new StandIn("TCW122B-CM", null)) {
            TController controller = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
            assertEquals(TSensor.TYPE_SENSOR_TEMPERATURE, controller.getTSensor(6).getSensorType());
            assertEquals(TSensor.TYPE_SENSOR_TEMPERATURE, controller.getTSensor(7).getSensorType());
        }
    }

    @Test
    public void toggleRelaySendsEachModelsCommandForm() throws Exception {
        List<String> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status.xml", exchange -> {
            requests.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String port = Integer.toString(server.getAddress().getPort());
            Monitor.toggleRelay(controller("TCW122B-CM", port, "user", "pass"), "r1", true);
            Monitor.toggleRelay(controller("TCW181B-CM", port, "", ""), "pl2", true);
            Monitor.toggleRelay(controller("TCW240B", port, "", ""), "r4", false);
            Monitor.toggleRelay(controller("TCW241", port, "user", "pass"), "r3", true);
            Monitor.toggleRelay(controller("TCW241", port, "", ""), "r4", false);
            Monitor.toggleRelay(controller("TCW241", port, "", ""), "rpl2", true);
            Monitor.toggleRelay(controller("TCW220", port, "", ""), "r2", true);
        } finally {
            server.stop(0);
        }
        assertEquals(List.of("a=user:pass&r1=1 Basic dXNlcjpwYXNz", "pl2=1 null", "r4=0 null",
                "ron=4 Basic dXNlcjpwYXNz", "rof=8 null", "rpl=2 null", "ron=2 null"), requests);
    }

    static TController controller(String model, String port, String username, String password) {
        TController controller = new TController();
        controller.setDeviceName(model);
        controller.setDeviceIp("127.0.0.1");
        controller.setDevicePort(port);
        controller.setUsername(username);
        controller.setPassword(password);
        return controller;
    }

    @Test
    public void updateControllerKeepsTheUsersSettingsAndRefusesAnotherModel() throws Exception {
        try (StandIn device = new StandIn("TCW241", null)) {
            TController stored = SensorsActivityTest.added(device);
            stored.setLocation("Lab");
            stored.getTSensor(1).setVisible(false);
            stored.getTSensor(2).setDescription("Door side");

            TController fresh = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
            assertTrue(TApplication.instance().updateController(fresh));
            assertSame(fresh, TApplication.instance().getTController(0));
            assertEquals("Lab", fresh.getLocation());
            assertFalse(fresh.getTSensor(1).isVisible());
            assertEquals("Door side", fresh.getTSensor(2).getDescription());
            assertEquals("Description", fresh.getTSensor(3).getDescription());

            TController other = Monitor.getStatus("127.0.0.1", device.port(), "", "", "", false);
            other.setDeviceName("TCW220");
            assertFalse(TApplication.instance().updateController(other));
            assertSame(fresh, TApplication.instance().getTController(0));
        }
    }
}
