/*
 * Turns the XML status text of one device into a TController. parse reads DeviceName, HostName and
 * ID from the first matching elements, then builds sensors in a fixed order through four helpers:
 * eight S elements, four AI, four DI and four R, each helper filling one TSensor from the first
 * element with the given tag. All twenty go only into the controller's all_sensors list via
 * addTSensor, at indexes 0–7, 8–11, 12–15 and 16–19. Parser configuration, I/O and SAX errors give
 * a null result, and any other exception escapes to the caller.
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
 * Has no instance fields, so one instance can parse any number of responses.
 */
public class Parser_TCW241 implements Parser {
	
	public static String TAG = "Parser_TCW241";
	
	@Override
	public TController parse(String xmlText) throws Exception {
		
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from device responses
		builderFactory.setExpandEntityReferences(false);
		try {
			// With this feature on, any input that holds a DOCTYPE fails in builder.parse with a
			// SAXException, so parse returns null for it; if the implementation rejects the
			// feature, parsing goes on without it.
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
		DocumentBuilder builder;
		Document document;
		// Created at the DeviceName step, and every later step writes into this one object, so
		// that step must stay first.
		TController c = null;
		
	    try {
	    	
			builder = builderFactory.newDocumentBuilder();
			// The text is handed over as characters through a StringReader, so a character stream
			// is what the parser decodes rather than raw bytes.
			document = builder.parse(new InputSource(new StringReader(xmlText)));
				
			// Merges adjacent text nodes so each element's text is read as one piece.
			document.getDocumentElement().normalize();
			
			// Only the first DeviceName anywhere in the document is used, and its text is trimmed,
			// unlike the sensor fields read by the helpers.
			NodeList _1 = document.getElementsByTagName("DeviceName");
			if (_1 != null){
				c = new TController();
					
				Element _1_ = (Element) _1.item(0);
				if(_1_ != null)
					c.setDeviceName(_1_.getTextContent().trim());
			}
				
			NodeList _2 = document.getElementsByTagName("HostName");
			if (_2 != null){
				Element _2_ = (Element) _2.item(0);
				if(_2_ != null)
					c.setDeviceHost(_2_.getTextContent().trim());
			}
				
			NodeList _3 = document.getElementsByTagName("ID");
			if (_3 != null){
				Element _3_ = (Element) _3.item(0);
				if(_3_ != null){
					String id = _3_.getTextContent().trim();
					c.setDeviceId(id);
				}
			}
				
			// S1 to S8 get keys "Sensor 1" to "Sensor 8". The controller is flagged when either
			// alarm text is exactly "1": alarm "1" on item2 of S3 sets hasAlarm, while " 1" with a
			// space does not, since alarm text is not trimmed. The flag is only set here and never
			// cleared, so one alarming sensor is enough.
			for(int i=1; i<=8; i++){
				TSensor _i = protoSensor(document, "S" + Integer.toString(i));
				_i.setSensorKey("Sensor " + i);
				c.addTSensor(_i);
				if(_i.getAlarm1().equals("1") || _i.getAlarm2().equals("1"))
					c.setHasAlarm(true);
			}
				
			// AI1 to AI4 get keys "Sensor A/I 1" onward, and no alarm check is made for them, so
			// their alarms never set hasAlarm.
			for(int i=1; i<=4; i++){
				TSensor _i = protoAi(document, "AI" + Integer.toString(i));
				_i.setSensorKey("Sensor A/I " + i);
				c.addTSensor(_i);
			}
			
			for(int i=1; i<=4; i++){
				TSensor _i = protoDi(document, "DI" + Integer.toString(i));
				_i.setSensorKey("Sensor D/I " + i);
				c.addTSensor(_i);
			}

			// R1 to R4 fill indexes 16–19 of all_sensors, the last block.
			for(int i=1; i<=4; i++){
				TSensor _i = protoR(document, "R" + Integer.toString(i));
				_i.setSensorKey("Relay " + i);
				c.addTSensor(_i);
			}
				
	    } catch (ParserConfigurationException e) {
			// Each of these failures returns null, so callers must treat null as an unreadable
			// response.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		}
	    
	    // Reached only after all twenty sensors were added.
	    return c;
					
	}
	
	/**
	 * Builds one TSensor from the first element tagged s_id, such as "S3". Child lookups search
	 * all descendants, so value, unit and alarm are each taken from inside item1 or item2
	 * respectively; the text is stored untrimmed.
	 */
	private TSensor protoSensor(Document document, String s_id){
		NodeList s = document.getElementsByTagName(s_id);
		if (s != null){
			TSensor s_ = new TSensor();
			
			s_.setSensorType(TSensor.TYPE_SENSOR);
			
			// Provisional only: the description text replaces this name below.
			s_.setSensorName("Sensor " + s_id);
			
			Element el = (Element)(s.item(0));
			NodeList s_1 = el.getElementsByTagName("description");
			if(s_1 != null)
				s_.setDescription(((Element) s_1.item(0)).getTextContent());
			
			// Moves the description text into the name, then the next step overwrites description
			// with the fixed label. For <description>Boiler</description> the name ends as
			// "Boiler". Swapping these two steps would make the name "Description".
			s_.setSensorName(s_.getDescription());
			
			s_.setDescription("Description");
			
			NodeList s_2 = el.getElementsByTagName("id");
			if(s_2 != null)
				s_.setSensorId(((Element) s_2.item(0)).getTextContent());
		
			NodeList _j1 = el.getElementsByTagName("item1");
			if(_j1 != null){
				Element el_j1 = ((Element)_j1.item(0));
				NodeList el_j1_ = el_j1.getElementsByTagName("value");
				if(el_j1_ != null){
					// The same text feeds both value1 and valueBin1, so "23.5" is stored twice;
					// item2 below does the same for the second channel.
					String temperature = ((Element)el_j1_.item(0)).getTextContent();
					s_.setValue1(temperature);
					s_.setValueBin1(temperature);
				}
					
				NodeList el_j1__ = el_j1.getElementsByTagName("unit");
				if(el_j1__ != null)
					s_.setUnit1(((Element)el_j1__.item(0)).getTextContent());
				
				NodeList el_j1___ = el_j1.getElementsByTagName("alarm");
				if(el_j1___ != null)
					s_.setAlarm1(((Element)el_j1___.item(0)).getTextContent());
			}
			
			NodeList _j2 = el.getElementsByTagName("item2");
			if(_j2 != null){
				Element el_j2 = ((Element)_j2.item(0));
				NodeList el_j2_ = el_j2.getElementsByTagName("value");
				if(el_j2_ != null){
					String humidity = ((Element)el_j2_.item(0)).getTextContent();
					s_.setValue2(humidity);
					s_.setValueBin2(humidity);
				}
					
				NodeList el_j2__ = el_j2.getElementsByTagName("unit");
				if(el_j2__ != null)
					s_.setUnit2(((Element)el_j2__.item(0)).getTextContent());
				
				NodeList el_j2___ = el_j2.getElementsByTagName("alarm");
				if(el_j2___ != null)
					s_.setAlarm2(((Element)el_j2___.item(0)).getTextContent());
			}
			
			return s_;
		}
		return null;
	}
	
	/**
	 * Like protoSensor but with one channel read straight from the element: value, unit,
	 * multiplier, offset and alarm. Multiplier and offset are stored as raw text and not applied
	 * here.
	 */
	private TSensor protoAi(Document document, String s_id){
		NodeList s = document.getElementsByTagName(s_id);
		if (s != null){
			TSensor s_ = new TSensor();
			
			s_.setSensorType(TSensor.TYPE_ANALOG_INPUT);
			s_.setSensorName("Analog Input " + s_id);
			
			Element el = (Element)(s.item(0));
			NodeList s_1 = el.getElementsByTagName("description");
			if(s_1 != null)
				s_.setDescription(((Element) s_1.item(0)).getTextContent());
			
			s_.setSensorName(s_.getDescription());
			
			s_.setDescription("Description");
			
			NodeList _j1 = el.getElementsByTagName("value");
			if(_j1 != null){
				String volts = ((Element)_j1.item(0)).getTextContent();
				s_.setValue1(volts);
				s_.setValueBin1(volts);
			}
					
			NodeList el_j1__ = el.getElementsByTagName("unit");
			if(el_j1__ != null)
				s_.setUnit1(((Element)el_j1__.item(0)).getTextContent());
			
			NodeList el_j1___ = el.getElementsByTagName("multiplier");
			if(el_j1___ != null)
				s_.setMultiplier1(((Element)el_j1___.item(0)).getTextContent());
				
			NodeList el_j1____ = el.getElementsByTagName("offset");
			if(el_j1____ != null)
				s_.setOffset1(((Element)el_j1____.item(0)).getTextContent());	
				
				
			NodeList el_j1_____ = el.getElementsByTagName("alarm");
			if(el_j1_____ != null)
				s_.setAlarm1(((Element)el_j1_____.item(0)).getTextContent());	

			return s_;
		}
		else
			return null;
	}

	/**
	 * Stores value as value1 and takes valueBin1 from a separate valuebin child; when that child
	 * is absent, valueBin1 is left unset.
	 */
	private TSensor protoDi(Document document, String s_id){
		NodeList s = document.getElementsByTagName(s_id);
		if (s != null){
			TSensor s_ = new TSensor();
			
			s_.setSensorType(TSensor.TYPE_DIGITAL_INPUT);
			s_.setSensorName("Digital Input " + s_id);
			
			Element el = (Element)(s.item(0));
			NodeList s_1 = el.getElementsByTagName("description");
			if(s_1 != null)
				s_.setDescription(((Element) s_1.item(0)).getTextContent());
			
			s_.setSensorName(s_.getDescription());
			
			s_.setDescription("Description");
			
			NodeList _j1 = el.getElementsByTagName("value");
			if(_j1 != null){
				String state = ((Element)_j1.item(0)).getTextContent();
				s_.setValue1(state);
			}
			
			NodeList _j1_ = el.getElementsByTagName("valuebin");
			// The length check makes valuebin optional, unlike value and alarm.
			if(_j1_ != null && _j1_.getLength() > 0){
				Element _j1ii = ((Element)_j1_.item(0));
				if(_j1ii != null){
					String valuebin = _j1ii.getTextContent();
					s_.setValueBin1(valuebin);
				}
			}
				
			NodeList el_j1___ = el.getElementsByTagName("alarm");
			if(el_j1___ != null)
				s_.setAlarm1(((Element)el_j1___.item(0)).getTextContent());	
	
			return s_;
		}
		else
			return null;
	}
	
	/**
	 * Relays also get a command id, which is the tag in lower case ("R2" gives "r2"), plus
	 * optional control and pulseWidth texts; no alarm is read.
	 */
	private TSensor protoR(Document document, String s_id){
		NodeList s = document.getElementsByTagName(s_id);
		if (s != null){
			TSensor s_ = new TSensor();
			
			s_.setSensorType(TSensor.TYPE_RELAY);
			s_.setSensorName("Relay " + s_id);
			s_.setCommandId(s_id.toLowerCase());
			
			Element el = (Element)(s.item(0));
			NodeList s_1 = el.getElementsByTagName("description");
			if(s_1 != null)
				s_.setDescription(((Element) s_1.item(0)).getTextContent());
			
			s_.setSensorName(s_.getDescription());
			
			s_.setDescription("Description");
			
			NodeList _j1 = el.getElementsByTagName("value");
			if(_j1 != null){
				String state = ((Element)_j1.item(0)).getTextContent();
				s_.setValue1(state);
			}
			
			NodeList _j1_ = el.getElementsByTagName("valuebin");
			if(_j1_ != null && _j1_.getLength() > 0){
				Element _j1ii = ((Element)_j1_.item(0));
				if(_j1ii != null){
					String valuebin = _j1ii.getTextContent();
					s_.setValueBin1(valuebin);
				}
			}
				

			NodeList el_x = el.getElementsByTagName("control");
			// control and pulseWidth are optional, and when either is missing the matching TSensor
			// field is left unset.
			if(el_x != null && el_x.getLength() > 0){
				s_.setControlFrom(((Element)el_x.item(0)).getTextContent());	
			}
				

			NodeList el_w = el.getElementsByTagName("pulseWidth");
			if(el_w != null && el_w.getLength() > 0){
				s_.setPulseW(((Element)el_w.item(0)).getTextContent());		
			}
			
			return s_;
		}
		return null;
	}


}
