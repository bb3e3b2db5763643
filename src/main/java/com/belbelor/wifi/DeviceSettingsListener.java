package com.belbelor.wifi;

import java.util.EventListener;

/**
 * A class which implements this interface and calls the
 * DeviceSettings.addDeviceSettingsListener() method will be informed
 * (via the deviceSettingsEvent() callback method) when the various
 * settings are modified.
 * <p/>
 * To remove registration, call
 * DeviceSettings.removeDeviceSettingsListener().
 *
 * @see DeviceSettings
 * @see DeviceSettingsEvent
 *
 *
 */

public interface DeviceSettingsListener extends EventListener
{
	/**
	 * Called synchronously once per changed value, and once per load even when nothing changed.
	 */
	public void deviceSettingsEvent(DeviceSettingsEvent event);
}
