/*
 * Turns the XML status text of a relay controller into a TController that holds one digital-input
 * sensor followed by eight relay sensors, in that order. The text is parsed into a DOM with
 * external entities switched off. Each block then looks up its tag by name, takes the first match
 * and copies that element's text into the model. The Device block creates the controller that
 * every later block adds to, so it must run first. Parser configuration, I/O and XML syntax
 * failures are printed and yield null; any other exception reaches the caller.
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

public class Parser_TCW181B_CM implements Parser {

	public TController parse(String src) throws Exception {
		// The features are set on the factory before newDocumentBuilder is called, because a
		// builder takes the factory's settings at the moment it is created.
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
			// The encoding is taken from the text's own declaration. A value equal to "utf-8" in
			// any letter case is passed upper-cased; any other value is passed unchanged.
			String enc = ParserFactory.getDocEncoding(src);
			is.setEncoding(enc.equalsIgnoreCase("utf-8") ? enc.toUpperCase() : enc);
			Document dom = db.parse(is);

			// normalize removes adjacent and empty text nodes under the root, so each element's
			// text is read as one piece.
			dom.getDocumentElement().normalize();

			// DEVICE
			TController controller = null;
			// getElementsByTagName searches the whole document and returns a list, which is empty
			// rather than null when nothing matches. item(0) gives the first match in document
			// order, or null if there is none. The text is read from it directly, so each tag read
			// below is expected to be present.
			NodeList deviceNodes = dom.getElementsByTagName("Device");
			if (deviceNodes != null) {
				controller = new TController();
				Element deviceName = (Element) deviceNodes.item(0);
				// Only the device name and hostname are trimmed; sensor names and values below
				// keep any surrounding whitespace from the XML.
				controller.setDeviceName(deviceName.getTextContent().trim());
			}

			// HOSTNAME
			NodeList hostnameNodes = dom.getElementsByTagName("Hostname");
			if (hostnameNodes != null) {
				Element hostname = (Element) hostnameNodes.item(0);
				// controller is assigned only in the Device block above; this block and every
				// later one write into it.
				controller.setDeviceHost(hostname.getTextContent().trim());
			}

			// DIGITAL INPUT
			NodeList digitalInputNodes = dom.getElementsByTagName("DigitalInput");
			if (digitalInputNodes != null) {
				// The raw text becomes the sensor's first value with no trimming or conversion, so
				// an element whose text is 1 gives value1 the string "1".
				String digitalInputVal = ((Element) digitalInputNodes.item(0)).getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(digitalInputVal);
				// The fixed name is a fallback that the DigitalInputDescription text replaces just
				// below, while the description field keeps the literal placeholder.
				sensor.setSensorName("Digital Input");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_DIGITAL_INPUT);

				NodeList digitalInputDescNodes = dom.getElementsByTagName("DigitalInputDescription");
				if (digitalInputDescNodes != null) {
					sensor.setSensorName(((Element) digitalInputDescNodes.item(0)).getTextContent());
				}

				controller.addSensor(sensor);
			}

			// RELAY 1
			NodeList relay1Nodes = dom.getElementsByTagName("Relay1");
			// Every relay block follows one pattern: the state text goes into value1, then a
			// default name and the command id "r" plus the relay number. After that, the
			// RelayNDescription text becomes the name and the pwN text the pulse width. For Relay3
			// this gives command id "r3", with the name and pulse width read from
			// Relay3Description and pw3.
			if (relay1Nodes != null) {
				Element relay1 = (Element) relay1Nodes.item(0);
				String relayState = relay1.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 1");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_RELAY);
				sensor.setCommandId("r1");

				NodeList relayDescNodes = dom.getElementsByTagName("Relay1Description");
				if (relayDescNodes != null) {
					Element relay1Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay1Desc.getTextContent());
				}

				NodeList pulseWidthNodes = dom.getElementsByTagName("pw1");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					// The pulse width is stored as raw text; no number parsing happens here.
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				controller.addSensor(sensor);
			}

			// RELAY 2
			NodeList relay2Nodes = dom.getElementsByTagName("Relay2");
			if (relay2Nodes != null) {
				Element relay2 = (Element) relay2Nodes.item(0);
				String relayState = relay2.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 2");
				sensor.setCommandId("r2");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_RELAY);

				NodeList relayDescNodes = dom.getElementsByTagName("Relay2Description");
				if (relayDescNodes != null) {
					Element relay2Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay2Desc.getTextContent());
				}

				NodeList pulseWidthNodes = dom.getElementsByTagName("pw2");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				controller.addSensor(sensor);
			}

			// RELAY 3
			NodeList relay3Nodes = dom.getElementsByTagName("Relay3");
			if (relay3Nodes != null) {
				Element relay3 = (Element) relay3Nodes.item(0);
				String relayState = relay3.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 3");
				sensor.setCommandId("r3");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_RELAY);

				NodeList relayDescNodes = dom.getElementsByTagName("Relay3Description");
				if (relayDescNodes != null) {
					Element relay3Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay3Desc.getTextContent());
				}

				NodeList pulseWidthNodes = dom.getElementsByTagName("pw3");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				controller.addSensor(sensor);
			}

			// RELAY 4
			NodeList relay4Nodes = dom.getElementsByTagName("Relay4");
			if (relay4Nodes != null) {
				Element relay4 = (Element) relay4Nodes.item(0);
				String relayState = relay4.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 4");
				sensor.setCommandId("r4");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_RELAY);

				NodeList relayDescNodes = dom.getElementsByTagName("Relay4Description");
				if (relayDescNodes != null) {
					Element relay4Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay4Desc.getTextContent());
				}

				NodeList pulseWidthNodes = dom.getElementsByTagName("pw4");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				controller.addSensor(sensor);
			}

			// RELAY 5
			NodeList relay5Nodes = dom.getElementsByTagName("Relay5");
			if (relay5Nodes != null) {
				Element relay5 = (Element) relay5Nodes.item(0);
				String relayState = relay5.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 5");
				sensor.setCommandId("r5");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_RELAY);

				NodeList relayDescNodes = dom.getElementsByTagName("Relay5Description");
				if (relayDescNodes != null) {
					Element relay5Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay5Desc.getTextContent());
				}

				NodeList pulseWidthNodes = dom.getElementsByTagName("pw5");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				controller.addSensor(sensor);
			}

			// RELAY 6
			NodeList relay6Nodes = dom.getElementsByTagName("Relay6");
			if (relay6Nodes != null) {
				Element relay6 = (Element) relay6Nodes.item(0);
				String relayState = relay6.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 6");
				sensor.setCommandId("r6");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_RELAY);

				// Here the pulse width is read before the description, unlike the other relays;
				// the two steps write different fields, so the resulting sensor is the same.
				NodeList pulseWidthNodes = dom.getElementsByTagName("pw6");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				NodeList relayDescNodes = dom.getElementsByTagName("Relay6Description");
				if (relayDescNodes != null) {
					Element relay6Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay6Desc.getTextContent());
				}

				controller.addSensor(sensor);
			}

			// Relays 7 and 8 follow the same pattern without section headers.
			NodeList relay7Nodes = dom.getElementsByTagName("Relay7");
			if (relay7Nodes != null) {
				Element relay7 = (Element) relay7Nodes.item(0);
				String relayState = relay7.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 7");
				sensor.setCommandId("r7");
				sensor.setDescription("Description");
				sensor.setSensorType(TSensor.TYPE_RELAY);

				NodeList relayDescNodes = dom.getElementsByTagName("Relay7Description");
				if (relayDescNodes != null) {
					Element relay7Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay7Desc.getTextContent());
				}

				NodeList pulseWidthNodes = dom.getElementsByTagName("pw7");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				controller.addSensor(sensor);
			}

			NodeList relay8Nodes = dom.getElementsByTagName("Relay8");
			if (relay8Nodes != null) {
				Element relay8 = (Element) relay8Nodes.item(0);
				String relayState = relay8.getTextContent();

				TSensor sensor = new TSensor();
				sensor.setValue1(relayState);
				sensor.setSensorName("Relay 8");
				sensor.setCommandId("r8");
				sensor.setDescription("Description");

				NodeList relayDescNodes = dom.getElementsByTagName("Relay8Description");
				if (relayDescNodes != null) {
					Element relay8Desc = (Element) relayDescNodes.item(0);
					sensor.setSensorName(relay8Desc.getTextContent());
				}

				NodeList pulseWidthNodes = dom.getElementsByTagName("pw8");
				if (pulseWidthNodes != null) {
					Element pulseWidth = (Element) pulseWidthNodes.item(0);
					sensor.setPulseW(pulseWidth.getTextContent());
				}

				// For relay 8 the type is set after the lookups rather than before; nothing in
				// between reads it, so the result matches the other relays.
				sensor.setSensorType(TSensor.TYPE_RELAY);

				controller.addSensor(sensor);
			}

			// The controller lists sensors in the order added, digital input first and then relays
			// 1 to 8, so list position 3 holds Relay3.
			return controller;

		} catch (ParserConfigurationException e) {

			// Each handled failure is printed and answered with null instead of a partial
			// controller, so callers must test the result for null.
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
}
