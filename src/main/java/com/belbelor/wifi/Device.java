package com.belbelor.wifi;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class represents a WiFi device. It can be used to set/get WiFi
 * parameters of the device as well as receive information on events
 * from the device.
 * 
 * @see DeviceSettings
 * @see DeviceEvent
 * @see DeviceListener
 */

public class Device
{
	private String devname = "";
	private Vector listeners = new Vector();
	private FileInputStream file = null;
	private DeviceSettings settings = null;
	private boolean power = false;

	/**
	 * Every per-device node is this control path, a colon, the device name and a comma suffix.
	 * The system property wifi.root, empty by default, goes in front of it and of /dev/.
	 */
	private static final String root = System.getProperty("wifi.root", "");
	private static final String wifictl = root + "/devices/pseudo/wifictl@0";
	private String surveydev;
	private String configdev;
	private String statusdev;
	private String infodev;
	private Properties infoprops;

	public Device (String devname) throws IOException
	{
		if (devname != null) {
			this.devname = devname;
		} else {
			throw new IOException ("Device not specified!");
		}
		// Example: for device name "wl0" the config node is "/devices/pseudo/wifictl@0:wl0,cfg".
		configdev = new StringBuffer(wifictl).append(':').append(devname).
			append(",cfg").toString();
		statusdev = new StringBuffer(wifictl).append(':').append(devname).
			append(",status").toString();
		surveydev = new StringBuffer(wifictl).append(':').append(devname).
			append(",survey").toString();
		infodev = new StringBuffer(wifictl).append(':').append(devname).
			append(",info").toString();

		// Opening "/dev/<name>" checks that the device exists before any node is read. Any failure
		// becomes an IOException that carries the cause's message.
		try {
			file = new FileInputStream (root+"/dev/"+devname);
			file.close();
		} catch (Exception e) {
			throw new IOException (
				"Unable to access device "+devname + "\n"+
				"Reason: "+e.getMessage()
			);
		}
		// Info is read only once, here. getChannelList and hasFeature always use this snapshot.
		infoprops = getDeviceInfo();
		updateSettings();
		fireEvent(DeviceEvent.INITIALIZED);
	}

	/**
	 * A fresh object is filled from the config node and swapped in only after the read and parse
	 * succeed, so a failed read keeps the previous settings.
	 */
	public void updateSettings() throws IOException
	{
		DeviceSettings settings = new DeviceSettings();
		settings.setProperties (Util.
				loadPropertiesFile(configdev));
		this.settings = settings;
	}

	/**
	 * Returns the current link status.
	 *
	 * @see Util#loadPropertiesFile
	 */

	public Properties getLinkStatus() throws IOException
	{
		return Util.
			loadPropertiesFile(statusdev);
	}

	/**
	 * Returns the current list of site survey results.
	 *
	 * @see Util#loadPropertiesFile
	 */

	public Properties getSiteSurvey() throws IOException
	{
		return Util.
			loadPropertiesFile(surveydev);
	}

	/**
	 * Gets device info.
	 *
	 * @see Util#loadPropertiesFile
	 */

	public Properties getDeviceInfo() throws IOException
	{
		return Util.
			loadPropertiesFile(infodev);
	}

	/**
	 * Sets the current settings for this device. Once the settings
	 * are configured, DeviceSettingsListener objects will be fired,
	 * indicating the settings were modified.
	 *
	 * @see DeviceSettingsListener
	 */

	public void configureSettings(DeviceSettings settings) throws IOException
	{
		// Invalid settings throw before anything is written. The node is written only when the new
		// settings differ by equals.
		validateSettings(settings);

		if(!settings.equals(this.settings))
		{
			FileOutputStream file = new FileOutputStream (configdev);
			try {
				settings.getProperties(true).store (file, "");
			} finally {
				file.close();
			}
			// The stored settings are updated in place, so listeners registered on them get one
			// event.
			this.settings.load(settings);
		}
	}

	/**
	 * Returns the current device settings.
	 */

	public DeviceSettings getDeviceSettings()
	{
		try {
			// Callers get a copy, so editing it changes nothing until it is passed to
			// configureSettings.
			return (DeviceSettings)settings.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Enables/disables the device
	 */

	public void setPower(boolean on) throws IOException
	{
		// Power is switched by writing "enabled" as "1" or "0" to the status node.
		Properties p = new Properties();
		FileOutputStream file = new FileOutputStream (statusdev);
		p.setProperty("enabled", on ? "1" : "0");
		try {
			p.store(file, "");
		} finally {
			file.close();
		}
	}

	/**
	 * Returns a list of all devices currently available
	 *
	 */

	public static String[] allDevices() throws IOException
	{
		// Each line of the devices node is one device name. An empty node gives an empty array.
		FileInputStream file = new FileInputStream (wifictl+":devices");
		BufferedReader in = new BufferedReader
			(new InputStreamReader (file));
		String s;
		Vector v = new Vector();

		try {
			while((s=in.readLine()) != null) {
				v.addElement (s);
			}
		} finally {
			in.close();
		}
		String[] devices = new String [v.size()];
		for (int i=0; i<v.size(); i++) {
			devices[i] = (String)v.elementAt(i);
		}
		return devices;
	}

	/**
	 * Returns the name for this device
	 */

	public String getName()
	{
		return devname;
	}

	/**
	 * Adds a DeviceListener to the device
	 */

	public void addDeviceListener (DeviceListener listener)
	{
		// A listener that is already registered (by equals) is not added twice.
		if (!listeners.contains (listener))
			listeners.addElement (listener);
	}

	/**
	 * Removes a DeviceListener from the device
	 */

	public void removeDeviceListener (DeviceListener listener)
	{
		listeners.removeElement (listener);
	}

	/**
	 * Returns a list of all channels supported by this device
	 */

	public String[] getChannelList()
	{
		// Channels are stored as supported_channel.0 to supported_channel.(count-1). A missing
		// count gives an empty list and a missing entry becomes "". A non-numeric count throws
		// NumberFormatException.
		String tmp = infoprops.getProperty("supported_channel.count");
		int cnt;
		if (tmp == null) {
			cnt = 0;
		} else {
			cnt = Integer.parseInt(tmp);
		}
		String[] list = new String[cnt];
		for (int i=0; i<cnt; i++) {
			list[i] = infoprops.getProperty("supported_channel."+i);
			if (list[i] == null) {
				list[i] = "";
			}
		}
		return list;
	}

	/**
	 * Check a feature
	 */

	public boolean hasFeature (String feature)
	{
		// A feature is present only when feature.<name> is exactly "1".
		return "1".equals (infoprops.getProperty ("feature."+feature));
	}

	/**
	 * Listeners run on the caller's thread in registration order, and an exception from one stops
	 * delivery to the rest.
	 */
	protected void fireEvent (int ev, String[] devlist)
	{
		DeviceEvent e = new DeviceEvent (this, ev, devlist);
		Enumeration en = listeners.elements();
		while (en.hasMoreElements())
		{
			DeviceListener l = (DeviceListener)en.nextElement();
			l.deviceEvent (e);
		}
	}

	protected void fireEvent (int ev)
	{
		fireEvent (ev, null);
	}

	/**
	 * An empty key marks an unused slot and passes. Otherwise the key must be 10 or 26 hex digits,
	 * and 26 needs wep128. Example: 10 digits are 40 bits and 26 are 104.
	 */
	private void validateKey (String n, String key) throws IOException
	{
		int i;
		if (key.length() == 0)
			return;
		if (!hasFeature("wep"))
			throw new IOException ("Device does not support WEP");
		if (key.length() != 10 && key.length() != 26)
			throw new IOException ("Key "+n+" length "+key.length()+
				" incorrect");
		if (!hasFeature("wep128") && key.length() == 26)
			throw new IOException (
				"Device does not support 128 bit WEP");
		for (i=0; i<key.length(); i++) {
			if (Character.digit (key.charAt(i), 16) < 0) {
				throw new IOException ("Key "+n+
					" contains a non-hexadecimal character");
			}
		}
	}

	/**
	 * Validates a WEP wep configuration to check for
	 * compliance with the standards. If the configuration is
	 * invalid, IOException is thrown.
	 *
	 */

	public void validateSettings(DeviceSettings s) throws IOException
	{
		// Checks run in order and only the first failure is thrown. The SSID must be 1 to 32
		// characters.
		if(s.getSSID().length() == 0)
		{
			throw new IOException ("SSID not set");
		}
		if(s.getSSID().length() > 32)
		{
			throw new IOException ("SSID too long");
		}
		int i = s.getAuthentication();
		if(i != DeviceSettings.AUTH_OPEN && i != DeviceSettings.AUTH_SHARED)
		{
			throw new IOException ("Authentication mode invalid");
		}
		i = s.getDefaultTxKey();
		if (i < 0 || i > 3) {
			throw new IOException ("Default key index invalid");
		}
		// The fragmentation threshold must be even and within 256 to 2346 inclusive.
		i = s.getFragThreshold();
		if (i % 2 != 0) {
			throw new IOException (
				"Fragmentation threshold is not an even number"
			);
		}
		if (i < 256) {
			throw new IOException (
				"Fragmentation threshold too low"
			);
		}
		if (i > 2346) {
			throw new IOException (
				"Fragmentation threshold too high"
			);
		}
		// The RTS threshold must be within 256 to 2432 inclusive.
		i = s.getRTSThreshold();
		if (i < 256) {
			throw new IOException ("RTS threshold too low");
		}
		if (i > 2432) {
			throw new IOException ("RTS threshold too high");
		}
		if (s.getShortPreamble())
		{
			if (!hasFeature("short_preamble"))
			{
				throw new IOException ("Device does not support short preamble");
			}
		}
		// Each key slot is checked even when WEP is off, so a malformed key is rejected in every
		// mode.
		validateKey ("0", s.getKey0());
		validateKey ("1", s.getKey1());
		validateKey ("2", s.getKey2());
		validateKey ("3", s.getKey3());

		// Shared-key authentication needs keys just as enabled WEP does. The default transmit slot
		// must be filled and at least one key must exist.
		if(s.getWEP() || s.getAuthentication() == DeviceSettings.AUTH_SHARED)
		{
			boolean at_least_one_key = false;
			if (!hasFeature("wep")) {
				throw new IOException ("Device does not support WEP");
			}
			for (i=0; i<4; i++) {
				String k ;
				switch(i) {
					case 0: k = s.getKey0(); break;
					case 1: k = s.getKey1(); break;
					case 2: k = s.getKey2(); break;
					case 3: k = s.getKey3(); break;
					default: k = ""; /* make compiler happy */ break;
				}
				if(k.length()==0 && i==s.getDefaultTxKey())
				{
					throw new IOException (
						"Default TX key not defined"
					);
				}
				at_least_one_key |= (k.length() != 0);
			}
			if(!at_least_one_key)
			{
				throw new IOException ("WEP enabled without any keys");
			}
		}
		if(s.getWEPMandatory() && !s.getWEP())
		{
			throw new IOException ("WEP mandatory but not enabled");
		}
	}
}
