/*
 * Bounded range model whose value lives in the DeviceSettings fragmentation threshold rather than
 * in the model, ranging from 256 to 2346; a settings listener fires stateChanged so that attached
 * views redraw when the settings change.
 */
package com.belbelor.wifi.gui;

import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;

import javax.swing.DefaultBoundedRangeModel;

public class FragmentationModel extends DefaultBoundedRangeModel {

  private class DevListener implements DeviceSettingsListener {
    public void deviceSettingsEvent(DeviceSettingsEvent e) {
      fireStateChanged();
    }
  }

  private DeviceSettings settings;

  public FragmentationModel(DeviceSettings settings) {
    super(256, 1, 256, 2346);
    this.settings = settings;
    this.settings.addDeviceSettingsListener(new DevListener());
  }

  public void setValue(int n) {
    // Odd values are rounded down before clamping; for example, 257 becomes 256, and 3001 becomes
    // 3000 and then 2346.
    if ((n % 2) != 0) n--;
    if (n > getMaximum()) n = getMaximum();
    if (n < getMinimum()) n = getMinimum();
    settings.setFragThreshold(n);
  }

  public int getValue() {
    return settings.getFragThreshold();
  }

}
