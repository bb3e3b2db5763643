/*
 * Bottom strip shared by the console configuration panels: Apply and Revert buttons, a radio power
 * toggle and a signal quality label. Device events from the tool set the power label, the stored
 * power and connection flags, and the quality text. Changes to the shared settings decide whether
 * Apply and Revert are enabled. Button presses act on the tool's current device and then reload
 * its settings through WiFiTool.loadDevice().
 */
package com.belbelor.wifi.console;

import charva.awt.BorderLayout;
import charva.awt.Color;
import charva.awt.FlowLayout;
import charva.awt.event.ActionEvent;
import charva.awt.event.ActionListener;

import charvax.swing.JButton;
import charvax.swing.JDialog;
import charvax.swing.JLabel;
import charvax.swing.JOptionPane;
import charvax.swing.JPanel;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;
import com.belbelor.wifi.WiFiTool;

import java.io.IOException;

public class ApplyPane extends JPanel 
  implements ActionListener,DeviceListener, DeviceSettingsListener
{
  private JLabel signal;
  private JButton apply;
  private JButton revert;
  private JButton power;
  private DeviceSettings settings;
  private WiFiTool app;
  /**
   * Holds the last power state reported by POWER_ON or POWER_OFF; the power button toggles against
   * it.
   */
  private boolean pwren;
  private boolean connected;

  public ApplyPane(WiFiTool app ){
    pwren=false;
    connected=false;

    setLayout(new BorderLayout());
    add(buildApplyPane(), BorderLayout.NORTH);
    add(buildRadioPower(), BorderLayout.WEST);
    add(buildSignalStrength(), BorderLayout.EAST);

    // The buttons are created by the build methods above, so listeners can only be attached after
    // those calls.
    apply.addActionListener(this);
    revert.addActionListener(this);
    power.addActionListener(this);

    // app is assigned before enableButtons runs, because that method reads the current device and
    // settings from it.
    this.app = app;
    app.addDeviceListener(this);
    app.getSettings().addDeviceSettingsListener(this);
    enableButtons();
  }

  public JPanel buildApplyPane(){
    JPanel applyPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1,0));
    apply = new JButton("Apply");
    revert = new JButton("Revert");
    applyPane.add(apply);
    applyPane.add(revert);
    return applyPane;
  }

  public JPanel buildRadioPower(){
    JPanel t = new JPanel();
    t.setLayout(new FlowLayout(FlowLayout.CENTER, 1,0));
    power = new JButton("Radio: ???");
    t.add(power);
    return t;
  }

  public JPanel buildSignalStrength(){
    JPanel t = new JPanel();
    t.setLayout(new FlowLayout(3, 1,0));
    JLabel caption = new JLabel("Signal Quality");
    signal = new JLabel("----");
    t.add(caption);
    t.add(signal);
    return t;
  }

  public void actionPerformed(ActionEvent ae){
    Device d = app.getCurrentDevice();
    DeviceSettings settings = app.getSettings();

    //----------------------------------------------------------------------
    // Turn device off or on
    //----------------------------------------------------------------------
    if(ae.getSource() == power ){
      try {
          // Toggles against pwren, the last power state reported by POWER_ON or POWER_OFF.
          d.setPower( !pwren );
      }catch( IOException e ){
        errDialog( e );
      }
    }

    //----------------------------------------------------------------------
    // Send DeviceSettings to driver
    //----------------------------------------------------------------------
    if(ae.getSource() == apply ){
      try {
          // Sends the edited settings to the driver, then loadDevice() reads them back and throws
          // "Settings mismatch!" if the driver did not keep them. On any failure the settings are
          // reloaded anyway, so the panels show what the driver holds.
          d.configureSettings( settings );
        app.loadDevice();
      }catch( IOException e ){
        errDialog( e );
        try {
          app.loadDevice();
        }catch( IOException err ){ errDialog( err );}
      }
    }

    //----------------------------------------------------------------------
    // Re-load settings from driver
    //----------------------------------------------------------------------
    if(ae.getSource() == revert ){
      try {
          // Discards the edits by reading the settings back from the current device.
          app.loadDevice();
      }catch( IOException err ){ errDialog( err );}
    }
  }

  public void errDialog( Exception e ){
    JOptionPane pane = new 
          JOptionPane( "Error! " + e.getMessage(), 
                        100);
    JDialog d = pane.createDialog( this, "Oops!");
    d.show();
  }

  public void enableButtons(){
    Device d = app.getCurrentDevice();
    DeviceSettings settings = app.getSettings();

    // Both buttons are enabled only while the edited settings differ from the device's. With no
    // device they stay disabled.
    if(d==null  || settings.equals( d.getDeviceSettings())){
      apply.setEnabled(false);
      revert.setEnabled(false);
    }else{
      apply.setEnabled(true);
      revert.setEnabled(true);
    }
  }

  private void updateSignal(DeviceEvent e){
    Device d = e.getDevice();
    int q = e.getQuality();
    // A negative quality shows "----" in red. WiFiTool sends a negative quality when the radio is
    // off, when not connected, in ad hoc mode, or when the status can't be read.
    if(q<0){
    if(!pwren){
        signal.setText("----");
    }else
      if(!connected)
        signal.setText("----");
      else
        if(d.getDeviceSettings().getAdhoc())
          signal.setText("----");
        else
          signal.setText("----");
      signal.setForeground(Color.red);
    }else{
      signal.setText( String.valueOf(q) + "%");
      // Colour bands are: above 50 green, 26 to 50 yellow, 25 or less red. For example, 51 shows
      // green, 50 shows yellow and 25 shows red.
      if(q>50)
      signal.setForeground( Color.green );
      else if(q>25)
        signal.setForeground( Color.yellow );
      else
        signal.setForeground( Color.red );
    }
    signal.repaint();
    this.repaint();
  }

  /**
   * SIGNAL_STRENGTH_CHANGED, POWER_ON, POWER_OFF, CONNECTED and DISCONNECTED are handled; all
   * others are ignored.
   */
  public void deviceEvent( DeviceEvent e){
    switch(e.getEventType()){

    case DeviceEvent.SIGNAL_STRENGTH_CHANGED:
      updateSignal(e);
      break;

    case DeviceEvent.POWER_ON:
      power.setText("Radio: ON");
      power.setForeground( Color.green );
      pwren=true;
      break;

    case DeviceEvent.POWER_OFF:
      power.setText("Radio: OFF");
      power.setForeground( Color.red );
      pwren=false;
      break;

    case DeviceEvent.CONNECTED:
      connected=true;
      break;

    case DeviceEvent.DISCONNECTED:
      connected=false;
      break;

    default:
      break;
    }
  }

  /**
   * Any settings change rechecks whether Apply and Revert should be enabled.
   */
  public void deviceSettingsEvent( DeviceSettingsEvent e ){
    enableButtons();
  }
}
