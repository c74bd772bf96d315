/*
 * Holds one device's identity, connection settings, credentials, status flags and its sensors.
 * all_sensors is the master list. addSensor, addDInput, addAInput and addRelay put a TSensor in a
 * typed list and in all_sensors, and the matching remove methods take it out of both. addTSensor
 * and removeTSensor touch only all_sensors. The Vector getters and setters hand out and take the
 * live lists, whereas the underscore-prefixed getters return new arrays. It implements
 * Serializable, so it can be passed to ObjectCloner.deepCopy.
 */
package cc.calridex.app.android.model;

import java.io.Serializable;
import java.util.Vector;

public class TController implements Serializable{
	
	/**
	 * Changing this value makes previously serialized controllers fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7112282351631604684L;
	
	public static String NETWORK_TYPE_SERVER = "1";
	public static String NETWORK_TYPE_CLIENT = "2";
	
	public static String MODEL_TCG120 = "TCG120";
	public static String MODEL_TCW220 = "TCW220";
	public static String MODEL_TCW210 = "TCW210-TH";
	public static String MODEL_TCW122B_CM = "TCW122B-CM";
	public static String MODEL_TCW181B_CM = "TCW181B-CM";
	public static String MODEL_TCW240B = "TCW240B";
	public static String MODEL_TCW241 = "TCW241";
	public static String MODEL_UNKNOWN = "unknown";
	
	/**
	 * getAll_sensors_plus_fake prepends this many blank sensors plus one. With 7, 20 real sensors
	 * give an array of 28, with the first real one at index 8.
	 */
	public static int GROUP_SENSORS_POSITION = 7;
	
	private long id = 0;
	private long userId = 0;
	
	/**
	 * String fields start as "" rather than null, so getters return an empty string until a setter
	 * runs.
	 */
	private String deviceHost = "";
	private String deviceName = "";
	private String deviceIp = "";
	private String deviceFwVer = "";
	private String deviceId = "";
	private String location = "";
	private String devicePort = "";
	/**
	 * A new controller counts as online and without alarm until told otherwise.
	 */
	private boolean online = true;
	private boolean hasAlarm = false;
			
	private String username = "";
	private String password = "";
	
	private String deviceKey = "";
	private String refreshRate = "";
	private String copyNames = "";
					
	/**
	 * The typed add and remove methods keep each entry of the lists below also present here.
	 * addTSensor alone, as Parser_TCW241 uses it, fills only this list.
	 */
	private Vector<TSensor> all_sensors = new Vector<TSensor>();
	private Vector<TSensor> sensors = new Vector<TSensor>();
	private Vector<TSensor> dInputs = new Vector<TSensor>();
	private Vector<TSensor> aInputs = new Vector<TSensor>();
	private Vector<TSensor> relays = new Vector<TSensor>();
	
	public TController(){

	}
	
	public String getDeviceKey() {
		return deviceKey;
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}
	
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String getRefreshRate() {
		return refreshRate;
	}

	public void setRefreshRate(String refreshRate) {
		this.refreshRate = refreshRate;
	}
	
	public boolean isHasAlarm() {
		return hasAlarm;
	}

	public void setHasAlarm(boolean hasAlarm) {
		this.hasAlarm = hasAlarm;
	}

	/**
	 * Clears all five lists. The single reset methods below clear only their typed list and leave
	 * the same entries in all_sensors.
	 */
	public void resetAll(){
		resetSensors();
		resetAInputs();
		resetDInputs();
		resetRelays();
		all_sensors.clear();
	}
	
	public void resetSensors(){
		sensors.clear();
	}
	
	public void resetDInputs(){
		dInputs.clear();
	}
	
	public void resetAInputs(){
		aInputs.clear();
	}
	
	public void resetRelays(){
		relays.clear();
	}
	
	/**
	 * Appends with no duplicate check, so adding the same sensor twice gives two entries.
	 */
	public void addTSensor(TSensor s){
		all_sensors.add(s);
	}
	
	public void addSensor(TSensor s){
		sensors.add(s);
		addTSensor(s);
	}
	
	public void addDInput(TSensor s){
		dInputs.add(s);
		addTSensor(s);
	}
	
	public void addAInput(TSensor s){
		aInputs.add(s);
		addTSensor(s);
	}
	
	/**
	 * Vector.remove(Object) drops the first equal entry from each list and does nothing if it is
	 * absent; the argument is returned either way.
	 */
	public TSensor removeSensor(TSensor s){
		sensors.remove(s);
		return removeTSensor(s);
	}
	
	public TSensor removeDInput(TSensor s){
		dInputs.remove(s);
		return removeTSensor(s);
	}
	
	public TSensor removeAInput(TSensor s){
		aInputs.remove(s);
		return removeTSensor(s);
	}
	
	public TSensor removeRelay(TSensor s){
		relays.remove(s);
		return removeTSensor(s);
	}
	
	public TSensor removeTSensor(TSensor s){
		all_sensors.remove(s);
		return s;
	}
	
	public void addRelay(TSensor s){
		relays.add(s);
		addTSensor(s);
	}
	
	/**
	 * Returns a fresh array, so changing it leaves the list alone, though the TSensor objects
	 * themselves are shared.
	 */
	public TSensor[] _getSensors(){
		return sensors.toArray(new TSensor[0]);
	}
	
	/**
	 * An out-of-range index gives null instead of throwing: with 20 sensors, 20 and -1 both return
	 * null and 19 returns the last.
	 */
	public TSensor getTSensor(int index){
		if(index > all_sensors.size() -1 || index < 0)
			return null;
		else
			return all_sensors.elementAt(index);
	}

	public TSensor[] _getdInputs(){
		return dInputs.toArray(new TSensor[0]);
	}

	public TSensor[] _getaInputs(){
		return aInputs.toArray(new TSensor[0]);
	}

	public TSensor[] _getRelays(){
		return relays.toArray(new TSensor[0]);
	}
	
	public String getDeviceHost() {
		return deviceHost;
	}

	public void setDeviceHost(String deviceHost) {
		this.deviceHost = deviceHost;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public String getDeviceFwVer() {
		return deviceFwVer;
	}

	public void setDeviceFwVer(String deviceFwVer) {
		this.deviceFwVer = deviceFwVer;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns the live Vector, so changes the caller makes affect this controller.
	 */
	public Vector<TSensor> getAll_sensors() {
		return all_sensors;
	}
	
	/**
	 * With no sensors the result is just GROUP_SENSORS_POSITION + 1 blank entries. The blanks are
	 * new TSensor objects built on each call.
	 */
	public TSensor[] getAll_sensors_plus_fake() {
		TSensor[] ss = all_sensors.toArray(new TSensor[0]);
		TSensor [] fake = new TSensor[ss.length + GROUP_SENSORS_POSITION + 1];
		
		for(int i = 0; i < GROUP_SENSORS_POSITION + 1; i++){
			fake[i] = new TSensor();
		}
		
		for(int j = 0; j < ss.length; j++){
			// Sensor j lands at j + 8 with the default position and keeps its order, so the
			// parser's first relay at index 16 appears at 24.
			fake[j + GROUP_SENSORS_POSITION + 1] = ss[j];
		}
		
		return fake;
	}

	/**
	 * Replaces the master list reference without touching the typed lists, so those may then hold
	 * sensors that are not in it.
	 */
	public void setAll_sensors(Vector<TSensor> all_sensors) {
		this.all_sensors = all_sensors;
	}

	public Vector<TSensor> getSensors() {
		return sensors;
	}

	public void setSensors(Vector<TSensor> sensors) {
		this.sensors = sensors;
	}

	public Vector<TSensor> getdInputs() {
		return dInputs;
	}

	public void setdInputs(Vector<TSensor> dInputs) {
		this.dInputs = dInputs;
	}

	public Vector<TSensor> getaInputs() {
		return aInputs;
	}

	public void setaInputs(Vector<TSensor> aInputs) {
		this.aInputs = aInputs;
	}

	public Vector<TSensor> getRelays() {
		return relays;
	}

	public void setRelays(Vector<TSensor> relays) {
		this.relays = relays;
	}

	public String getDevicePort() {
		return devicePort;
	}

	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}
	
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCopyNames() {
		return copyNames;
	}

	public void setCopyNames(String copyNames) {
		this.copyNames = copyNames;
	}
}
