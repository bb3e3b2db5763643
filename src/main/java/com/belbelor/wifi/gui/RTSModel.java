package com.belbelor.wifi.gui;

import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;

import javax.swing.DefaultBoundedRangeModel;

/**
 * A <code>BoundedRangeModel</code> that gets its values from
 * the <code>&quot;RTS&quot;</code> setting in a
 * <code>DeviceSettings</code> and reflects changes both in it
 * as well as any <code>DeviceSettings</code>.<p>
 *
 * This model will automatically attach an instance of
 * DeviceSettingsListener to the associated DeviceSettings.
 *
 */
public class RTSModel extends DefaultBoundedRangeModel {

  /**
   * A settings change is passed on as a change event, so views read getValue again.
   */
  private class DevListener implements DeviceSettingsListener {
    public void deviceSettingsEvent(DeviceSettingsEvent e) {
      fireStateChanged();
    }
  }

  private DeviceSettings settings;

  public RTSModel(DeviceSettings settings) {
    // Starting value 256, extent 1, range 256 to 2432.
    super(256, 1, 256, 2432);
    this.settings = settings;
    this.settings.addDeviceSettingsListener(new DevListener());
  }

  /**
   * Unlike the fragmentation model, odd values are kept. Values out of range are clamped, e.g.
   * 3000 becomes 2432 and 0 becomes 256.
   */
  public void setValue(int n) {
    if (n > getMaximum()) n = getMaximum();
    if (n < getMinimum()) n = getMinimum();
    settings.setRTSThreshold(n);
  }

  /**
   * Gets the value of the rtsThreshold property setting.
   *
   * @return an <code>int</code> value
   */
  public int getValue() {
    // The value kept by the superclass is never read. Only the settings decide what views see.
    return settings.getRTSThreshold();
  }

}
