package com.belbelor.wifi;

import java.util.EventObject;

/**
 * This class is instantiated and passed to DeviceListener objects
 * when a device event occurs. It describes the events which relate
 * to the status of the device.
 *
 * @see DeviceListener
 */

public class DeviceEvent extends EventObject
{
	private Device dev = null;
	int ev;
	String[] devlist;
	/**
	 * Stays -1 unless the quality constructor is used.
	 */
	int quality = -1;

	public static final int
		AVAILABLE_LIST_CHANGED = 1,
		INITIALIZED = 2,
		SIGNAL_STRENGTH_CHANGED = 4,
		SITE_SURVEY_CHANGED = 5,
		POWER_ON = 6,
		POWER_OFF = 7,
		CONNECTED = 8,
		DISCONNECTED = 9;

	/**
	 * No device is attached: the source is a placeholder object and getDevice returns null.
	 */
	public DeviceEvent (int ev, String[] devlist)
	{
		super (new Object());
		this.ev = ev;
		this.devlist = devlist;
	}

	public DeviceEvent (Device dev, int ev)
	{
		this (dev, ev, null);
	}

	public DeviceEvent (Device dev, int ev, String[] list)
	{
		super (dev);
		this.devlist = list;
		this.dev = dev;
		this.ev = ev;
	}

	public DeviceEvent (Device dev, int ev, int quality) {
		this(dev, ev);
		this.quality = quality;
	}

	public Device getDevice() {
		return dev;
	}

	public int getQuality() {
		return quality;
	}

	public int getEventType() {
		return ev;
	}

	public String[] getDeviceList()  {
		return devlist;
	}
}
