/*
 * Holds one sensor, input or relay entry as a mutable, serializable bean: a numeric type code,
 * naming and identification strings, two value slots and a few control and display settings. Every
 * field is read and written only through plain getters and setters, with no validation, parsing or
 * cross-field checks. Numeric-looking settings such as multipliers, offsets, alarms and pulse
 * width are kept as text, so callers must convert them.
 */
package cc.calridex.app.android.model;

import java.io.Serializable;

public class TSensor implements Serializable {

    /**
     * Fixed so that Java serialization accepts previously serialized instances; changing it, or
     * making incompatible field changes, makes older serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -7408959102970331839L;

    // The type of sensor or output
    public static int TYPE_UNDEFINED = -1;
    public static int TYPE_SENSOR = 0;
    public static int TYPE_SENSOR_TEMPERATURE = 1;
    public static int TYPE_SENSOR_HUMIDITY = 2;
    public static int TYPE_ANALOG_INPUT = 10;
    public static int TYPE_DIGITAL_INPUT = 20;
    public static int TYPE_RELAY = 30;

    /**
     * Text state values for relays and digital inputs; nothing in this class compares against
     * them, so any string can be stored as a value.
     */
    public static String VALUE_RELAY_ON = "ON";
    public static String VALUE_RELAY_OFF = "OFF";
    public static String VALUE_DI_CLOSED = "CLOSED";
    public static String VALUE_DI_OPEN = "OPEN";

    /**
     * Starts at -1 until a caller sets a real type.
     */
    private int sensorType = TYPE_UNDEFINED;

    // The name of the sensor or output
    private String sensorName = "";
    /**
     * A non-empty placeholder, unlike the name and ID, which start as empty strings.
     */
    private String description = "---";

    // The sensor ID
    private String sensorId = "";

    /**
     * A plain counter that callers set; it is not derived from how many of the two value slots are
     * filled.
     */
    private int itemsNumber = 0;

    // First sensor value
    private String value1 = "";

    // First sensor unit
    private String unit1 = "";

    // First sensor alarm
    private String alarm1 = "0";

    // First sensor multiplier
    private String multiplier1 = "";

    // First sensor offset
    private String offset1 = "";

    // Second sensor value
    private String value2 = "";

    // Second sensor unit
    private String unit2 = "";

    // Second sensor alarm
    private String alarm2 = "0";

    // First sensor binary state
    private String valueBin1 = "";

    // Second sensor binary state
    private String valueBin2 = "";

    // Second sensor multiplier
    private String multiplier2 = "";

    // Second sensor offset
    private String offset2 = "";

    // The command ID of the relay/sensor/output
    private String commandId = "";

    /**
     * Defaults to "1" as text; the setter stores whatever string it is given.
     */
    private String pulseW = "1";

    /**
     * Defaults to "0" and is stored as text like the other settings.
     */
    private String controlFrom = "0";

    // Sensor key
    private String sensorKey = "";

    /**
     * New entries start visible; only setVisible changes this.
     */
    private boolean visible = true;

    public String getValueBin1() {
        return valueBin1;
    }

    public void setValueBin1(String valueBin1) {
        this.valueBin1 = valueBin1;
    }

    public String getValueBin2() {
        return valueBin2;
    }

    public void setValueBin2(String valueBin2) {
        this.valueBin2 = valueBin2;
    }

    public String getControlFrom() {
        return controlFrom;
    }

    public void setControlFrom(String controlFrom) {
        this.controlFrom = controlFrom;
    }

    // getter setter for command id
    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSensorType() {
        return sensorType;
    }

    /**
     * Any int is accepted, including values outside the TYPE_ codes above.
     */
    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public int getItemsNumber() {
        return itemsNumber;
    }

    public void setItemsNumber(int itemsNumber) {
        this.itemsNumber = itemsNumber;
    }

    public String getValue1() {
        return value1;
    }

    /**
     * Stores the raw value exactly as given; multiplier1 and offset1 are never applied here, so
     * any scaling happens in the caller.
     */
    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getUnit1() {
        return unit1;
    }

    public void setUnit1(String unit1) {
        this.unit1 = unit1;
    }

    public String getAlarm1() {
        return alarm1;
    }

    public void setAlarm1(String alarm1) {
        this.alarm1 = alarm1;
    }

    public String getMultiplier1() {
        return multiplier1;
    }

    public void setMultiplier1(String multiplier1) {
        this.multiplier1 = multiplier1;
    }

    public String getOffset1() {
        return offset1;
    }

    public void setOffset1(String offset1) {
        this.offset1 = offset1;
    }

    public String getValue2() {
        return value2;
    }

    /**
     * The second slot mirrors the first; its alarm also defaults to "0" while value, unit,
     * multiplier and offset start empty.
     */
    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getUnit2() {
        return unit2;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    public String getAlarm2() {
        return alarm2;
    }

    public void setAlarm2(String alarm2) {
        this.alarm2 = alarm2;
    }

    public String getMultiplier2() {
        return multiplier2;
    }

    public void setMultiplier2(String multiplier2) {
        this.multiplier2 = multiplier2;
    }

    public String getOffset2() {
        return offset2;
    }

    public void setOffset2(String offset2) {
        this.offset2 = offset2;
    }

    // setter and getter for pulse width
    public String getPulseW() {
        return pulseW;
    }

    public void setPulseW(String pulseW) {
        this.pulseW = pulseW;
    }

    public String getSensorKey() {
        return sensorKey;
    }

    /**
     * The key is stored as given, with no check for empty or duplicate keys across instances.
     */
    public void setSensorKey(String sensorKey) {
        this.sensorKey = sensorKey;
    }

}
