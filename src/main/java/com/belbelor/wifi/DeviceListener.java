package com.belbelor.wifi;

import java.util.EventListener;

/**
 * Implemented by classes which wish to receive device event notification.
 *
 * A class which implements this interface and calls the
 * Device.addDeviceListener() method will be informed (via the
 * deviceEvent() callback method) when various events occur related
 * to the status of a wireless device.
 *
 * To remove registration, call Device.removeDeviceListener().
 *
 * @see DeviceEvent
 * @see Device#addDeviceListener
 * @see Device#removeDeviceListener
 *
 */

public interface DeviceListener extends EventListener {
	/**
	 * Invoked when a change of state occurs on a Device.
	 */

	public void deviceEvent (DeviceEvent e);
}
