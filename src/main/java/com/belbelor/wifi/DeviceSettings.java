package com.belbelor.wifi;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class contains an encapsulation of all settable network parameters
 * of a wireless device.
 *
 * Various properties can be modified. Once they are all set, the settings
 * object should be passed to a Device object's configureSettings()
 * method to cause the settings to take effect.
 *
 * @see Device
 */

public class DeviceSettings
{
	/**
	 * Defaults are an empty SSID and keys, channel -1 and 40-bit keys. The thresholds start at 0,
	 * which validateSettings rejects, so they must be set before configureSettings.
	 */
	private String ssid = "";
	private int channel = -1;
	private boolean adhoc = false;
	private String key0 = "";
	private String key1 = "";
	private String key2 = "";
	private String key3 = "";
	private int txkey = 0;
	private int keybits = 40;
	private boolean wep_enable = false;
	private boolean wep_mandatory = false;
	private boolean short_preamble = false;
	private int frag_thresh = 0;
	private int rts_thresh = 0;
	private Vector listeners = new Vector();

	/**
	 * Carries the settings it was raised for along with the reason.
	 */
	public static class SettingsInvalidException extends Exception
	{
		private final DeviceSettings settings;
		public SettingsInvalidException (DeviceSettings s, String reason)
		{
			super (reason);
			settings = s;
		}
	}

	/**
	 * Compares every setting field but not the listener list.
	 */
	public boolean equals(Object s)
	{
		if(s.getClass() != getClass())
			return false;
		DeviceSettings settings = (DeviceSettings)s;
		if (ssid.equals(settings.ssid) &&
		    channel == settings.channel &&
		    adhoc == settings.adhoc &&
		    key0.equals(settings.key0) &&
		    key1.equals(settings.key1) &&
		    key2.equals(settings.key2) &&
		    key3.equals(settings.key3) &&
		    txkey == settings.txkey &&
		    wep_enable == settings.wep_enable &&
		    wep_mandatory == settings.wep_mandatory &&
		    short_preamble == settings.short_preamble &&
		    rts_thresh == settings.rts_thresh &&
		    frag_thresh == settings.frag_thresh &&
		    auth_mode == settings.auth_mode &&
		    keybits == settings.keybits)
			return true;
		else
			return false;
	}

	/**
	 * Built through load, so the listeners are not carried over. The exception is never thrown.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		DeviceSettings settings = new DeviceSettings();
		settings.load(this);
		return settings;
	}

	/**
	 * Copies every setting and fires exactly one event, even when no value changed.
	 */
	public void load(DeviceSettings s)
	{
		ssid = s.ssid;
		channel = s.channel;
		adhoc = s.adhoc;
		key0 = s.key0;
		key1 = s.key1;
		key2 = s.key2;
		key3 = s.key3;
		txkey = s.txkey;
		wep_enable = s.wep_enable;
		auth_mode = s.auth_mode;
		wep_mandatory = s.wep_mandatory;
		short_preamble = s.short_preamble;
		rts_thresh = s.rts_thresh;
		frag_thresh = s.frag_thresh;
		keybits = s.keybits;
		fireEvent();
	}

	/**
	 * Uses only ssid, adhoc and channel. equals compares all three, so equal objects hash alike.
	 */
	public int hashCode()
	{
		return ssid.hashCode()+
			(adhoc ? 16 : 0 )
			+ (channel);
	}

	/**
	 * Returns the network identifier, or ESSID.
	 *
	 */

	public String getSSID()
	{
		return ssid;
	}

	/**
	 * Sets the network identifier, or ESSID.
	 *
	 */

	public void setSSID(String s)
	{
		// Each setter fires an event only when the value actually changes.
		if(!ssid.equals(s))
		{
			ssid = s;
			fireEvent();
		}
	}

	/**
	 * Returns the frequency channel to use.
	 *
	 */

	public int getChannel()
	{
		return channel;
	}

	/**
	 * Sets the frequency channel.
	 *
	 */

	public void setChannel(int i)
	{
		if(channel != i)
		{
			channel = i;
			fireEvent();
		}
	}

	/**
	 * Returns true if configured for ad-hoc or peer-to-peer.
	 *
	 */

	public boolean getAdhoc()
	{
		return adhoc;
	}

	/**
	 * Configures for ad-hoc or peer-to-peer operation.
	 *
	 */

	public void setAdhoc(boolean b)
	{
		if(adhoc != b)
		{
			adhoc = b;
			fireEvent();
		}
	}

	/**
	 * Returns encryption key 0.
	 */

	public String getKey0 ()
	{
		return key0;
	}
	/**
	 * Sets encryption key 0.
	 */

	public void setKey0(String key)
	{
		if(!key0.equals(key))
		{
			key0 = key;
			fireEvent();
		}
	}

	/**
	 * Returns encryption key 1.
	 */

	public String getKey1()
	{
		return key1;
	}

	/**
	 * Sets encryption key 1.
	 */

	public void setKey1(String key)
	{
		if(!key1.equals(key))
		{
			key1 = key;
			fireEvent();
		}
	}

	/**
	 * Returns encryption key 2.
	 */

	public String getKey2()
	{
		return key2;
	}

	/**
	 * Sets encryption key 2.
	 */

	public void setKey2(String key)
	{
		if(!key2.equals(key))
		{
			key2 = key;
			fireEvent();
		}
	}

	/**
	 * Returns encryption key 3.
	 */

	public String getKey3()
	{
		return key3;
	}

	/**
	 * Sets encryption key 3.
	 */

	public void setKey3(String key)
	{
		if(!key3.equals(key))
		{
			key3 = key;
			fireEvent();
		}
	}

	/**
	 * Returns the number of bits for each WEP key.
	 */

	public int getKeyBits ()
	{
		return keybits;
	}

	/**
	 * Sets the number of bits for each WEP key. A value of 0 is ignored.
	 */

	public void setKeyBits (int keybits)
	{
		// A value of 0 is ignored, which is how an empty key leaves the bit count unchanged.
		if (keybits != 0 && keybits != this.keybits)
		{
			this.keybits = keybits;
			fireEvent();
		}
	}

	/**
	 * Returns current default transmit key index, starting from 0 for first
	 * key, and 1 for second etc)
	 */

	public int getDefaultTxKey()
	{
		return txkey;
	}

	/**
	 * Sets index of default transmit key
	 */

	public void setDefaultTxKey(int i)
	{
		if(txkey != i)
		{
			txkey = i;
			fireEvent();
		}
	}

	/**
	 * Returns true if WEP is enabled.
	 */

	public boolean getWEP()
	{
		return wep_enable;
	}

	/**
	 * Enable/disabling WEP
	 */

	public void setWEP(boolean b)
	{
		if(wep_enable != b)
		{
			wep_enable = b;
			fireEvent();
		}
	}

	/**
	 * Returns true if WEP flag in frame control bits is set
	 */

	public boolean getWEPMandatory()
	{
		return wep_mandatory;
	}

	/**
	 * Set wep mandatory frame control bit
	 */

	public void setWEPMandatory(boolean b)
	{
		if(wep_mandatory != b)
		{
			wep_mandatory = b;
			fireEvent();
		}
	}

	/**
	 * Returns true if short preamble is selected
	 *
	 */

	public boolean getShortPreamble()
	{
		return short_preamble;
	}

	/**
	 * Sets whether short preamble is selected
	 *
	 */

	public void setShortPreamble(boolean b)
	{
		if(short_preamble != b)
		{
			short_preamble = b;
			fireEvent();
		}
	}

	/**
	 * Returns fragmentation threshold value
	 *
	 */

	public int getFragThreshold()
	{
		return frag_thresh;
	}

	/**
	 * Sets fragmentation threshold value
	 */

	public void setFragThreshold(int i)
	{
		if(frag_thresh != i)
		{
			frag_thresh = i;
			fireEvent();
		}
	}

	/**
	 * Returns RTS/CTS exchange threshold value
	 *
	 */

	public int getRTSThreshold()
	{
		return rts_thresh;
	}

	/**
	 * Sets RTS/CTS exchange threshold value
	 */

	public void setRTSThreshold(int i)
	{
		if(rts_thresh != i)
		{
			rts_thresh = i;
			fireEvent();
		}
	}

	/**
	 * The authentication property is stored as these integers.
	 */
	public static final int AUTH_OPEN = 1;
	public static final int AUTH_SHARED = 2; /* Shared Key */

	private int auth_mode = AUTH_OPEN;

	/**
	 * @return return current auth mode (one of AUTH_OPEN or AUTH_SHARED
	 */

	public int getAuthentication()
	{
		return auth_mode;
	}

	/**
	 * Sets the authentication mode to use
	 */

	public void setAuthentication(int i)
	{
		if (i != auth_mode)
		{
			auth_mode = i;
			fireEvent();
		}
	}

	/**
	 * Creates a java.util.Properties object built from the fields in
	 * this DeviceSettings object. You can use this to save configuration settings
	 * to persistent storage (via Properties.store()). Use loadPropertiesFile()
	 * to restore them later.
	 *
	 * @param include_keys specifies whether the WEP keys should be included. If false,
	 * they will not be part of the resulting object.
	 *
	 * @see Util#loadPropertiesFile
	 * @see #setProperties
	 *
	 */

	public Properties getProperties(boolean include_keys)
	{
		// Booleans are written as "1" or "0". keybits is not written, because setProperties
		// derives it from key length.
		Properties p = new Properties();
		p.setProperty("ssid", getSSID());
		p.setProperty("channel", String.valueOf(getChannel()));
		p.setProperty("adhoc", getAdhoc() ? "1" : "0");
		p.setProperty("wep_enable", getWEP() ? "1" : "0");
		p.setProperty("wep_mandatory", getWEPMandatory() ? "1" : "0");
		p.setProperty("wep_default_key", String.valueOf(getDefaultTxKey()));
		if(include_keys)
		{
			p.setProperty("wep_key_0", getKey0());
			p.setProperty("wep_key_1", getKey1());
			p.setProperty("wep_key_2", getKey2());
			p.setProperty("wep_key_3", getKey3());
		}
		p.setProperty("rtscts_threshold", String.valueOf(getRTSThreshold()));
		p.setProperty("fragmentation_threshold", String.valueOf(getFragThreshold()));
		p.setProperty("short_preamble", getShortPreamble() ? "1" : "0");
		p.setProperty("authentication", String.valueOf(getAuthentication()));
		return p;
	}

	/**
	 * Configures this object using properties, which were previously saved
	 * by using
	 *
	 * @see #getProperties
	 * @see Util#loadPropertiesFile
	 */

	public void setProperties(Properties p)
	{
		// Only properties present in p are applied; the rest keep their values. Each applied
		// change fires its own event. A non-numeric value for an integer setting throws
		// NumberFormatException.
		String s;
		if((s=p.getProperty("ssid")) != null)
			setSSID(s);
		if((s=p.getProperty("channel")) != null)
			setChannel(Integer.parseInt(s));
		if((s=p.getProperty("adhoc")) != null)
			setAdhoc(s.equals("1"));
		if((s=p.getProperty("wep_enable")) != null)
			setWEP(s.equals("1"));
		if((s=p.getProperty("wep_mandatory")) != null)
			setWEPMandatory(s.equals("1"));
		if((s=p.getProperty("wep_default_key")) != null)
			setDefaultTxKey(Integer.parseInt(s));
		if((s=p.getProperty("wep_key_0")) != null)
		{
			// keybits follows the last non-empty key read, in slot order 0 to 3. Example: a
			// 26-character key gives 104 bits.
			setKeyBits(s.length()*4);
			setKey0(s);
		}
		if((s=p.getProperty("wep_key_1")) != null)
		{
			setKeyBits(s.length()*4);
			setKey1(s);
		}
		if((s=p.getProperty("wep_key_2")) != null)
		{
			setKeyBits(s.length()*4);
			setKey2(s);
		}
		if((s=p.getProperty("wep_key_3")) != null)
		{
			setKeyBits(s.length()*4);
			setKey3(s);
		}
		if((s=p.getProperty("short_preamble")) != null)
			setShortPreamble(s.equals("1"));
		if((s=p.getProperty("rtscts_threshold")) != null)
			setRTSThreshold(Integer.parseInt(s));
		if((s=p.getProperty("fragmentation_threshold")) != null)
			setFragThreshold(Integer.parseInt(s));
		if((s=p.getProperty("authentication")) != null)
			setAuthentication(Integer.parseInt(s));
	}

	/**
	 * Listeners are called synchronously in registration order.
	 */
	protected void fireEvent()
	{
		DeviceSettingsEvent e=new DeviceSettingsEvent(this);
		Enumeration en = listeners.elements();
		while(en.hasMoreElements())
		{
			DeviceSettingsListener l = (DeviceSettingsListener)en.nextElement();
			l.deviceSettingsEvent(e);
		}
	}

	/**
	 * Adds a DeviceSettingsListener to the list of listeners
	 *
	 */

	public void addDeviceSettingsListener(DeviceSettingsListener s)
	{
		if(!listeners.contains(s))
			listeners.addElement(s);
	}

	/**
	 * Removes a DeviceSettingsListener from the list of listeners
	 *
	 */

	public void removeDeviceSettingsListener(DeviceSettingsListener s)
	{
		listeners.removeElement(s);
	}
}
