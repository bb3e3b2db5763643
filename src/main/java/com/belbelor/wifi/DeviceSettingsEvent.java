package com.belbelor.wifi;

import java.util.EventObject;

/**
 * An instance of this class is passed to the DeviceSettingsListener
 * when a settings object is modified.
 *
 * @see DeviceSettings
 * @see DeviceSettingsListener
 */

public class DeviceSettingsEvent extends EventObject
{
	private DeviceSettings ds;

	/**
	 * Instantiates a new DeviceSettingsEvent for passed-in settings
	 */

	public DeviceSettingsEvent(DeviceSettings s)
	{
		// getSource and getDeviceSettings return the same object, so listeners need not cast the
		// source.
		super(s);
		ds = s;
	}

	/**
	 * Returns the DeviceSettings object which generated this event
	 */

	public DeviceSettings getDeviceSettings()
	{
		return ds;
	}
}
