/*
 * Reads the XML status text of an eight-sensor controller into a TController with a device name,
 * host name, ID and sensors S1 to S8. parse builds a DOM with external entities switched off and
 * fills the device fields. It then calls protoSensor once per sensor number and raises the
 * controller's alarm flag when any sensor reports an alarm. Configuration, I/O and XML syntax
 * failures print a trace and return null.
 */
package cc.calridex.app.android.api;

import cc.calridex.app.android.model.TController;
import cc.calridex.app.android.model.TSensor;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Parser_TCW210 implements Parser {

	public static String TAG = "Parser_TCW210";

	public TController parse(String src) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support these features; its defaults apply
		}
		DocumentBuilder db;

		try {
			db = dbf.newDocumentBuilder();

			InputSource is = new InputSource(new StringReader(src));
			Document dom = db.parse(is);

			dom.getDocumentElement().normalize();

			// DEVICE NAME
			TController controller = null;
			NodeList deviceNameNodes = dom.getElementsByTagName("DeviceName");
			if (deviceNameNodes != null) {
				controller = new TController();
				Element deviceName = (Element) deviceNameNodes.item(0);
				// A missing device element leaves item(0) null and the field unset; the values
				// that are found are trimmed.
				if (deviceName != null) {
					controller.setDeviceName(deviceName.getTextContent().trim());
				}
			}

			// HOSTNAME
			NodeList hostNameNodes = dom.getElementsByTagName("HostName");
			if (hostNameNodes != null) {
				Element deviceHostName = (Element) hostNameNodes.item(0);
				if (deviceHostName != null) {
					controller.setDeviceHost(deviceHostName.getTextContent().trim());
				}
			}
			
			//ID
			NodeList deviceId = dom.getElementsByTagName("ID");
			if (deviceId != null) {
				Element id = (Element) deviceId.item(0);
				if (id != null) {
					controller.setDeviceId(id.getTextContent().trim());
				}
			}
			
			// Sensors are looked up as S1 through S8 and added in that order. The key is "Sensor "
			// plus the plain number, for example "Sensor 4" for S4.
			for (int i = 1; i <= 8; i++) {
				TSensor sensor = protoSensor(dom, "S" + Integer.toString(i));
				sensor.setSensorKey("Sensor " + i);
				controller.addTSensor(sensor);
				
				//Check if controller hasAlarm
				if (sensor.getAlarm1().equals("1") || sensor.getAlarm2().equals("1")) {
					controller.setHasAlarm(true);
				} 
			}
			
			return controller;

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
			return null;

		} catch (IOException e) {

			e.printStackTrace();
			return null;

		} catch (SAXException e) {

			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Builds one sensor from the first element named sensorNumber, such as S2. The nested lookups
	 * search all descendants of that element.
	 */
	private TSensor protoSensor(Document dom, String sensorNumber) {
		TSensor sensor = null;

		NodeList sensorNodes = dom.getElementsByTagName(sensorNumber);
		if (sensorNodes != null) {
			sensor = new TSensor();
			sensor.setSensorType(TSensor.TYPE_SENSOR);

			sensor.setSensorName("Sensor " + sensorNumber);
			Element sensorNode = (Element) sensorNodes.item(0);

			NodeList descriptionNodes = sensorNode.getElementsByTagName("description");
			if (descriptionNodes != null) {
				Element descNode = (Element) descriptionNodes.item(0);
				sensor.setDescription(descNode.getTextContent());
			}
			// The description text replaces the provisional "Sensor S2"-style name, and the
			// description field is reset to the placeholder.
			sensor.setSensorName(sensor.getDescription());
			sensor.setDescription("Description");

			NodeList sensorIdNodes = sensorNode.getElementsByTagName("id");
			if (sensorIdNodes != null) {
				Element sensorIdNode = (Element) sensorIdNodes.item(0);
				sensor.setSensorId(sensorIdNode.getTextContent());
			}

			NodeList item1Nodes = sensorNode.getElementsByTagName("item1");
			if (item1Nodes != null) {
				Element item1Element = (Element) item1Nodes.item(0);

				NodeList valueNodes1 = item1Element.getElementsByTagName("value");
				if (valueNodes1 != null) {
					String valItem1 = ((Element) valueNodes1.item(0)).getTextContent();
					sensor.setValue1(valItem1);
					// The same untrimmed text is stored through both setValue1 and setValueBin1.
					sensor.setValueBin1(valItem1);
				}

				NodeList unitNodes1 = item1Element.getElementsByTagName("unit");
				if (unitNodes1 != null) {
					String unitItem1 = ((Element) unitNodes1.item(0)).getTextContent();
					sensor.setUnit1(unitItem1);
				}
				
				NodeList alarmNodes1 = item1Element.getElementsByTagName("alarm");
				if (alarmNodes1 != null) {
					String alarm = ((Element) alarmNodes1.item(0)).getTextContent();
					sensor.setAlarm1(alarm);
				}
				
			}
		
		
			// item2 is read exactly like item1, into the second value, unit and alarm fields.
			NodeList item2Nodes = sensorNode.getElementsByTagName("item2");
			if (item2Nodes != null) {
				Element item2Element = (Element) item2Nodes.item(0);

				NodeList valueNodes2 = item2Element.getElementsByTagName("value");
				if (valueNodes2 != null) {
					String valItem2 = ((Element) valueNodes2.item(0)).getTextContent();
					sensor.setValue2(valItem2);
					sensor.setValueBin2(valItem2);
				}

				NodeList unitNodes2 = item2Element.getElementsByTagName("unit");
				if (unitNodes2 != null) {
					String unitItem2 = ((Element) unitNodes2.item(0)).getTextContent();
					sensor.setUnit2(unitItem2);
				}
				
				NodeList alarmNodes2 = item2Element.getElementsByTagName("alarm");
				if (alarmNodes2 != null) {
					String alarm = ((Element) alarmNodes2.item(0)).getTextContent();
					sensor.setAlarm2(alarm);
				}
				
			}
			
		}
		return sensor;
	}
	

}
