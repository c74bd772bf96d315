/*
 * Turns a TCW220 status XML string into a TController that holds the device fields and one TSensor
 * for each input or relay element found. parse builds a DOM tree and reads the device name, host
 * and ID. It then calls one builder per element kind: protoSensor for S elements, protoAi for AI,
 * protoDi for DI and protoR for R. Each builder looks up its key anywhere in the document, takes
 * the first match, and copies the child text into a new TSensor without trimming or converting it.
 * Only parse touches the controller; the builders share nothing but the parsed Document.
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

/**
 * Parses XML strings containing a TCW220 data.
 */
public class Parser_TCW220 implements Parser {

	/**
	 * Holds the simple class name, "Parser_TCW220"; it is public and not final, so any code can
	 * reassign it.
	 */
	public static String TAG = Parser_TCW220.class.getSimpleName();

	/**
	 * Builds one TController from a TCW220 status document. Entries are added in the order S1 to
	 * S8, AI1 to AI2, DI1 to DI2, then R1 to R2, which is 14 entries in all. Parse, configuration
	 * and I/O errors are printed and make the method return null. Any other exception reaches the
	 * caller. An element that the document lacks is left out, and a missing child tag leaves its
	 * field at the TSensor default.
	 */
	public TController parse(String strXML) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the device XML
		try {
			// If the parser rejects a feature, the exception is swallowed and parsing goes on with
			// the parser's default entity handling; when the first call throws, the second is
			// skipped.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		// Keeps entity references in the tree as reference nodes instead of replacing them with
		// their text.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder;
		Document doc = null;

		try {
			builder = factory.newDocumentBuilder();
			// A StringReader hands the parser characters that are already decoded, so any encoding
			// declared in the XML prolog is not used for decoding; a null strXML makes the
			// StringReader constructor throw a NullPointerException, which reaches the caller.
			doc = builder.parse(new InputSource(new StringReader(strXML)));
			// Merges adjacent text nodes under the root element before any text is read.
			doc.getDocumentElement().normalize();

			TController mCntrl = null;

			NodeList nodeList = doc.getElementsByTagName("DeviceName");

			// getElementsByTagName returns a list, possibly empty, so the controller is created
			// even without a DeviceName; the later steps call mCntrl without a null check and
			// depend on that.
			if (nodeList != null) {

				mCntrl = new TController();

				// item(0) is the first DeviceName in document order at any depth, or null when the
				// list is empty, which leaves the name unset.
				Element element = (Element) nodeList.item(0);
				if (element != null) {
					String strDevName = element.getTextContent();
					mCntrl.setDeviceName(strDevName.trim());
				}

			}

			nodeList = doc.getElementsByTagName("HostName");

			if (nodeList != null) {
				Element element = (Element) nodeList.item(0);
				if (element != null) {
					String tmpHost = element.getTextContent();
					// Leading and trailing whitespace is trimmed, so "  host1\n" is stored as
					// "host1"; an empty element stores "".
					mCntrl.setDeviceHost(tmpHost.trim());
				}
			}

			nodeList = doc.getElementsByTagName("ID");

			if (nodeList != null) {
				Element element = (Element) nodeList.item(0);
				if (element != null) {
					String strId = element.getTextContent();
					mCntrl.setDeviceId(strId.trim());
				}
			}

			// Missing elements are skipped, so gaps are allowed; with only S1 and S3 present there
			// are two entries, keyed "Sensor 1" and "Sensor 3", because the key uses the loop
			// index and not the entry's position.
			for (int i = 1; i <= 8; i++) {
				String key = "S" + Integer.toString(i);
				TSensor mSensor = protoSensor(doc, key);
				if (mSensor == null) continue;
				mSensor.setSensorKey("Sensor " + i);
				mCntrl.addTSensor(mSensor);

				// The alarm text is compared untrimmed with exactly "1", so " 1" does not count;
				// the flag is only ever set to true here, and only S sensors can set it.
				if (mSensor.getAlarm1().equals("1")
						|| mSensor.getAlarm2().equals("1"))
					mCntrl.setHasAlarm(true);

			}

			for (int i = 1; i <= 2; i++) {
				String key = "AI" + Integer.toString(i);
				// AI alarms are stored on the sensor but do not affect the controller's alarm
				// flag.
				TSensor mSensor = protoAi(doc, key);
				if (mSensor == null) continue;
				mSensor.setSensorKey("Sensor A/I " + i);
				mCntrl.addTSensor(mSensor);
			}

			for (int i = 1; i <= 2; i++) {
				String key = "DI" + Integer.toString(i);
				TSensor mSensor = protoDi(doc, key);
				if (mSensor == null) continue;
				mSensor.setSensorKey("Sensor D/I " + i);
				mCntrl.addTSensor(mSensor);
			}

			for (int i = 1; i <= 2; i++) {
				String key = "R" + Integer.toString(i);
				TSensor mSensor = protoR(doc, key);
				if (mSensor == null) continue;
				mSensor.setSensorKey("Relay " + i);
				mCntrl.addTSensor(mSensor);
			}

			// Returned even when no S, AI, DI or R element exists, in which case it holds only the
			// device fields.
			return mCntrl;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns null when the document has no element named key; otherwise it fills a TYPE_SENSOR
	 * entry from the first such element, with item1 feeding the first value, unit and alarm slots
	 * and item2 feeding the second.
	 */
	private TSensor protoSensor(Document document, String key) {

		// The search covers the whole document, so an element with this tag name at any depth
		// matches.
		NodeList nodeList = document.getElementsByTagName(key);
		TSensor mSensor = null;

		if (nodeList != null && nodeList.getLength() > 0) {

			mSensor = new TSensor();
			mSensor.setSensorType(TSensor.TYPE_SENSOR);
			mSensor.setSensorName("Sensor " + key);

			Element element = (Element) nodeList.item(0);
			// Child lookups on element search all descendants, not only direct children, so the
			// first "description" in document order wins even if it sits inside item1.
			NodeList tmpList = element.getElementsByTagName("description");

			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);
				mSensor.setDescription(tmpEl.getTextContent());
			}

			// The placeholder name set above is replaced with the description text, or with
			// TSensor's default description when no description tag exists; the description field
			// is then overwritten with the literal "Description".
			mSensor.setSensorName(mSensor.getDescription());
			mSensor.setDescription("Description");

			// Searches all descendants, so an "id" nested inside item1 or item2 is also found.
			tmpList = element.getElementsByTagName("id");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);
				mSensor.setSensorId(tmpEl.getTextContent());
			}

			tmpList = element.getElementsByTagName("item1");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);

				NodeList aList = tmpEl.getElementsByTagName("value");
				if (aList != null && aList.getLength() > 0) {
					Element aEl = (Element) aList.item(0);
					String sValue = aEl.getTextContent();
					mSensor.setValue1(sValue);
					mSensor.setValueBin1(sValue);    // value doubles as binary value
				}

				aList = tmpEl.getElementsByTagName("unit");
				if (aList != null && aList.getLength() > 0) {
					Element aEl = (Element) aList.item(0);
					String sValue = aEl.getTextContent();
					mSensor.setUnit1(sValue);
				}

				aList = tmpEl.getElementsByTagName("alarm");
				if (aList != null && aList.getLength() > 0) {
					Element aEl = (Element) aList.item(0);
					String sValue = aEl.getTextContent();
					// The raw alarm text lands in alarm1 and is what parse compares with "1".
					mSensor.setAlarm1(sValue);
				}

			}

			// Same three reads as item1, stored in the second slots; a missing item2 leaves those
			// slots at their defaults.
			tmpList = element.getElementsByTagName("item2");

			if (tmpList != null && tmpList.getLength() > 0) {

				Element tmpEl = (Element) tmpList.item(0);

				NodeList aList = tmpEl.getElementsByTagName("value");
				if (aList != null && aList.getLength() > 0) {
					Element aEl = (Element) aList.item(0);
					String sValue = aEl.getTextContent();
					mSensor.setValue2(sValue);
					mSensor.setValueBin2(sValue);    // value doubles as binary value
				}

				aList = tmpEl.getElementsByTagName("unit");
				if (aList != null && aList.getLength() > 0) {
					Element aEl = (Element) aList.item(0);
					String sValue = aEl.getTextContent();
					mSensor.setUnit2(sValue);
				}

				aList = tmpEl.getElementsByTagName("alarm");
				if (aList != null && aList.getLength() > 0) {
					Element aEl = (Element) aList.item(0);
					String sValue = aEl.getTextContent();
					mSensor.setAlarm2(sValue);
				}

			}

		}

		return mSensor;

	}

	/**
	 * Builds a TYPE_ANALOG_INPUT entry that reads value, unit, multiplier, offset and alarm
	 * straight from the AI element, with no item nesting; multiplier and offset are stored as text
	 * and not applied to the value here.
	 */
	private TSensor protoAi(Document document, String key) {

		NodeList nodeList = document.getElementsByTagName(key);
		TSensor mSensor = null;

		if (nodeList != null && nodeList.getLength() > 0) {

			mSensor = new TSensor();
			mSensor.setSensorType(TSensor.TYPE_ANALOG_INPUT);
			mSensor.setSensorName("Analog Input " + key);

			Element element = (Element) nodeList.item(0);
			NodeList tmpList = element.getElementsByTagName("description");

			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);
				mSensor.setDescription(tmpEl.getTextContent());
			}

			mSensor.setSensorName(mSensor.getDescription());
			mSensor.setDescription("Description");

			tmpList = element.getElementsByTagName("value");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setValue1(sValue);
				mSensor.setValueBin1(sValue);    // value doubles as binary value
			}

			tmpList = element.getElementsByTagName("unit");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setUnit1(sValue);
			}

			tmpList = element.getElementsByTagName("multiplier");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setMultiplier1(sValue);
			}

			tmpList = element.getElementsByTagName("offset");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setOffset1(sValue);
			}

			tmpList = element.getElementsByTagName("alarm");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setAlarm1(sValue);
			}
		}

		return mSensor;

	}

	/**
	 * Builds a TYPE_DIGITAL_INPUT entry; unlike the S and AI builders, the binary value comes from
	 * its own "valuebin" tag and not from "value".
	 */
	private TSensor protoDi(Document document, String key) {

		NodeList nodeList = document.getElementsByTagName(key);
		TSensor mSensor = null;

		if (nodeList != null && nodeList.getLength() > 0) {

			mSensor = new TSensor();
			mSensor.setSensorType(TSensor.TYPE_DIGITAL_INPUT);
			mSensor.setSensorName("Digital Input " + key);

			Element element = (Element) nodeList.item(0);

			NodeList tmpList = element.getElementsByTagName("description");

			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);
				mSensor.setDescription(tmpEl.getTextContent());
			}

			mSensor.setSensorName(mSensor.getDescription());
			mSensor.setDescription("Description");

			tmpList = element.getElementsByTagName("value");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setValue1(sValue);
			}

			tmpList = element.getElementsByTagName("valuebin");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				// item(0) cannot be null once getLength() > 0, so this check never skips the read.
				if (aEl != null) {
					String sValue = aEl.getTextContent();
					mSensor.setValueBin1(sValue);
				}
			}

			tmpList = element.getElementsByTagName("alarm");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setAlarm1(sValue);
			}

		}

		return mSensor;

	}

	/**
	 * Builds a TYPE_RELAY entry; the command ID is the key in lower case, so "R2" gives "r2".
	 */
	private TSensor protoR(Document document, String key) {

		NodeList nodeList = document.getElementsByTagName(key);
		TSensor mSensor = null;

		if (nodeList != null && nodeList.getLength() > 0) {

			mSensor = new TSensor();
			mSensor.setSensorType(TSensor.TYPE_RELAY);
			mSensor.setSensorName("Relay " + key);
			mSensor.setCommandId(key.toLowerCase());

			Element element = (Element) nodeList.item(0);

			NodeList tmpList = element.getElementsByTagName("description");

			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);
				mSensor.setDescription(tmpEl.getTextContent());
			}

			mSensor.setSensorName(mSensor.getDescription());
			mSensor.setDescription("Description");

			tmpList = element.getElementsByTagName("value");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				String sValue = aEl.getTextContent();
				mSensor.setValue1(sValue);
			}

			tmpList = element.getElementsByTagName("valuebin");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element aEl = (Element) tmpList.item(0);
				if (aEl != null) {
					String sValue = aEl.getTextContent();
					mSensor.setValueBin1(sValue);
				}
			}

			// The "control" and "pulseWidth" texts are stored as read, without parsing them as
			// numbers.
			tmpList = element.getElementsByTagName("control");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);
				mSensor.setControlFrom(tmpEl.getTextContent());
			}

			tmpList = element.getElementsByTagName("pulseWidth");
			if (tmpList != null && tmpList.getLength() > 0) {
				Element tmpEl = (Element) tmpList.item(0);
				mSensor.setPulseW(tmpEl.getTextContent());
			}

		}

		return mSensor;

	}

}
