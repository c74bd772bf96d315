/*
 * Turns the TCW122B-CM status XML into a TController. The text is parsed into a DOM, then fixed
 * element names are read block by block. The blocks append one TSensor each for two digital
 * inputs, two relays, two analog inputs and two temperature sensors, in that order. Every value is
 * the text of the first element with its tag. Each sensor first gets a fixed label, is then
 * renamed to its device-side description, and finally has its description set to the literal
 * "Description". XML errors return null; otherwise the controller comes back with name, host and
 * sensors filled.
 */
package cc.calridex.app.android.api;

import android.util.Log;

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

public class Parser_TCW122B_CM implements Parser {
    public static String TAG = "TCW122B Parser";

    @Override
    public TController parse(String txt) throws Exception {
        // These two holders are reused by every block below, so each block assigns them before
        // reading.
        String tmpNodeData = "";
        String tmpDesc = "";
        Log.d(TAG, "Parse start");

        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document doc;
        // Any builder configuration, read or XML syntax error is printed and becomes a null
        // result, which Monitor passes on as a null status.
        try {
            builder = domFactory.newDocumentBuilder();
            StringReader r = new StringReader(txt);
            doc = builder.parse(new InputSource(r));
            // Merges adjacent text nodes so each element's text sits in a single node.
            doc.getDocumentElement().normalize();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } catch (SAXException e1) {
            e1.printStackTrace();
            return null;
        }

        TController temperatureController = null;
        TSensor tempSensor;
        NodeList nodes;
        Element element;

        Log.d(TAG, "Parse Device");
        nodes = doc.getElementsByTagName("Device");
        if (nodes != null) {
            // The controller is created only here and every later block calls methods on it, so
            // this block must stay first.
            temperatureController = new TController();
            element = (Element) nodes.item(0);
            // Only the first `<Device>` element counts; its text becomes the device name that
            // Monitor.getOnlineStatus compares with the stored one.
            tmpNodeData = element.getTextContent();
            temperatureController.setDeviceName(tmpNodeData);
        }

        Log.d(TAG, "Parse Hostname");
        nodes = doc.getElementsByTagName("Hostname");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            temperatureController.setDeviceHost(tmpNodeData);
        }

        Log.d(TAG, "Parse DigitalInput1");
        nodes = doc.getElementsByTagName("DigitalInput1");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            tempSensor.setSensorName("Digital Input 1");
            // Only this description is optional: if it is missing, the description keeps whatever
            // a new TSensor starts with, and that value becomes the sensor name below.
            nodes = doc.getElementsByTagName("DigitalInput1Description");
            if (nodes.getLength() > 0) {
                element = (Element) nodes.item(0);
                tmpDesc = element.getTextContent();
                // getTextContent gives an empty string for an empty element, so "---" replaces
                // only a null.
                if (tmpDesc == null) tmpDesc = "---";
                tempSensor.setDescription(tmpDesc);
            }
            tempSensor.setSensorType(TSensor.TYPE_DIGITAL_INPUT);
            // The description moves into the name, replacing "Digital Input 1", and the
            // description field then holds the fixed caption; every sensor block below ends with
            // the same swap.
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption
            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse DigitalInput2");
        nodes = doc.getElementsByTagName("DigitalInput2");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            tempSensor.setSensorName("Digital Input 2");
            nodes = doc.getElementsByTagName("DigitalInput2Description");
            // Here and in the later blocks the description element must be present: item(0) of an
            // empty list is null, and the NullPointerException from getTextContent ends parse
            // without a result.
            element = (Element) nodes.item(0);
            tmpDesc = element.getTextContent();
            if (tmpDesc == null) tmpDesc = "---";
            tempSensor.setDescription(tmpDesc);
            tempSensor.setSensorType(TSensor.TYPE_DIGITAL_INPUT);
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption
            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse Relay1");
        nodes = doc.getElementsByTagName("Relay1");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            tempSensor.setSensorName("Relay 1");
            // With toggleRelay's cmd=data query form, this id produces requests such as r1=1 to
            // switch on.
            tempSensor.setCommandId("r1");
            nodes = doc.getElementsByTagName("Relay1Description");
            element = (Element) nodes.item(0);
            tmpDesc = element.getTextContent();
            // pulseWidth is one device-wide element; both relays read the same first occurrence.
            nodes = doc.getElementsByTagName("pulseWidth");
            element = (Element) nodes.item(0);
            tempSensor.setPulseW(element.getTextContent());
            if (tmpDesc == null) tmpDesc = "---";
            tempSensor.setDescription(tmpDesc);
            tempSensor.setSensorType(TSensor.TYPE_RELAY);
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption

            // Relay1Control falls back to "0" when the element is missing, empty or
            // whitespace-only; a non-blank value is kept untrimmed.
            String tmpCF = "0";
            nodes = doc.getElementsByTagName("Relay1Control");
            if (nodes != null) {
                if (nodes.getLength() > 0) {
                    element = (Element) nodes.item(0);
                    tmpCF = element.getTextContent();
                    if (tmpCF == null) tmpCF = "0";
                    if (tmpCF.trim().length() == 0) tmpCF = "0";
                }
            }
            tempSensor.setControlFrom(tmpCF);

            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse Relay2");
        nodes = doc.getElementsByTagName("Relay2");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            tempSensor.setSensorName("Relay 2");
            tempSensor.setCommandId("r2");
            nodes = doc.getElementsByTagName("Relay2Description");
            element = (Element) nodes.item(0);
            tmpDesc = element.getTextContent();
            if (tmpDesc == null) tmpDesc = "---";
            tempSensor.setDescription(tmpDesc);
            tempSensor.setSensorType(TSensor.TYPE_RELAY);
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption

            // Read after the description here rather than before, but from the same element as
            // relay 1, so both relays get the same value.
            nodes = doc.getElementsByTagName("pulseWidth");
            element = (Element) nodes.item(0);
            tempSensor.setPulseW(element.getTextContent());

            String tmpCF = "0";
            nodes = doc.getElementsByTagName("Relay2Control");
            if (nodes != null) {
                if (nodes.getLength() > 0) {
                    element = (Element) nodes.item(0);
                    tmpCF = element.getTextContent();
                    if (tmpCF == null) tmpCF = "0";
                    if (tmpCF.trim().length() == 0) tmpCF = "0";
                }
            }
            tempSensor.setControlFrom(tmpCF);

            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse AnalogInput1");
        nodes = doc.getElementsByTagName("AnalogInput1");
        // Analog inputs follow the digital-input pattern, with TYPE_ANALOG_INPUT as the only
        // difference.
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            tempSensor.setSensorName("Analog Input 1");
            nodes = doc.getElementsByTagName("AnalogInput1Description");
            element = (Element) nodes.item(0);
            tmpDesc = element.getTextContent();
            if (tmpDesc == null) tmpDesc = "---";
            tempSensor.setDescription(tmpDesc);
            tempSensor.setSensorType(TSensor.TYPE_ANALOG_INPUT);
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption
            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse AnalogInput2");
        nodes = doc.getElementsByTagName("AnalogInput2");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            tempSensor.setSensorName("Analog Input 2");
            nodes = doc.getElementsByTagName("AnalogInput2Description");
            element = (Element) nodes.item(0);
            tmpDesc = element.getTextContent();
            if (tmpDesc == null) tmpDesc = "---";
            tempSensor.setDescription(tmpDesc);
            tempSensor.setSensorType(TSensor.TYPE_ANALOG_INPUT);
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption
            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse Temperature1");
        nodes = doc.getElementsByTagName("Temperature1");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            // Both temperature blocks start with the same label "Temperature", which the
            // description then replaces; Temperature1 pairs with Sensor1Description.
            tempSensor.setSensorName("Temperature");
            nodes = doc.getElementsByTagName("Sensor1Description");
            element = (Element) nodes.item(0);
            tmpDesc = element.getTextContent();
            if (tmpDesc == null) tmpDesc = "---";
            tempSensor.setDescription(tmpDesc);
            tempSensor.setSensorType(TSensor.TYPE_SENSOR_TEMPERATURE);
            // Humidity goes into value2 of the same sensor, so one TSensor carries temperature in
            // value1 and humidity in value2.
            nodes = doc.getElementsByTagName("Humidity1");
            if (nodes != null) {
                element = (Element) nodes.item(0);
                tmpNodeData = element.getTextContent();
                tempSensor.setValue2(tmpNodeData);
            }
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption
            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse Temperature2");
        nodes = doc.getElementsByTagName("Temperature2");
        if (nodes != null) {
            element = (Element) nodes.item(0);
            tmpNodeData = element.getTextContent();
            tempSensor = new TSensor();
            tempSensor.setValue1(tmpNodeData);
            tempSensor.setSensorName("Temperature");
            // Sensor2Description and Humidity2 fill the second sensor the same way.
            nodes = doc.getElementsByTagName("Sensor2Description");
            element = (Element) nodes.item(0);
            tmpDesc = element.getTextContent();
            if (tmpDesc == null) tmpDesc = "---";
            tempSensor.setDescription(tmpDesc);
            tempSensor.setSensorType(TSensor.TYPE_SENSOR_TEMPERATURE);
            nodes = doc.getElementsByTagName("Humidity2");
            if (nodes != null) {
                element = (Element) nodes.item(0);
                tmpNodeData = element.getTextContent();
                tempSensor.setValue2(tmpNodeData);
            }
            tempSensor.setSensorName(tempSensor.getDescription()); //TODO: List header
            tempSensor.setDescription("Description"); //TODO: List caption
            temperatureController.addSensor(tempSensor);
        }

        Log.d(TAG, "Parse end");
        // The controller carries no ip, port or credentials; Monitor sets those after parsing.
        return temperatureController;
    }
}
