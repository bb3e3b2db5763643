/*
 * Bottom strip shared by the configuration tabs: Apply and Revert buttons, a radio power toggle
 * and a signal-quality bar. Device events keep the power and connection flags, and updateSignal
 * uses them to pick a message when quality is unknown. Settings events re-run enableButtons, which
 * allows Apply and Revert only while the pending settings differ from the device's own. Apply
 * writes the pending settings to the device and reloads it; Revert only reloads, discarding the
 * edits.
 */
package com.belbelor.wifi.gui;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;
import com.belbelor.wifi.WiFiTool;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

// pane at the bottom of the configuration
public class ApplyPane extends JPanel implements ActionListener, DeviceListener,
DeviceSettingsListener {
   private JProgressBar signal;
   private JButton apply;
   private JButton revert;

   private DeviceSettings settings;

   private WiFiTool app;

   private JButton power;
   /**
    * Mirrors the last POWER_ON or POWER_OFF event; false until one arrives.
    */
   private boolean pwren = false;

   /**
    * Set and cleared only by CONNECTED and DISCONNECTED events; read only when choosing the
    * unknown-quality message.
    */
   private boolean connected = false;

   public ApplyPane(WiFiTool app) {
      GridBagConstraints c = new GridBagConstraints();

      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(5,5,5,5);

      c.gridx = 0;

      setLayout(new GridBagLayout());

      JPanel signalPanel = buildSignalStrength();
      JPanel applyPanel = buildApplyPane();

      c.gridy = 0;
      add(applyPanel, c);

      c.gridy = 1;
      add(signalPanel, c);

      apply.addActionListener(this);
      revert.addActionListener(this);
      power.addActionListener(this);

      // app must be assigned before enableButtons runs, and enableButtons comes last because it
      // needs apply and revert from buildApplyPane.
      this.app = app;
      app.addDeviceListener(this);
      app.getSettings().addDeviceSettingsListener(this);

      enableButtons();
   }

   /**
    * Apply and Revert buttons.
    *
    */
   public JPanel buildApplyPane() {
      GridBagLayout gridbag;
      GridBagConstraints c;
      JPanel panel;

      gridbag = new GridBagLayout();
      c = new GridBagConstraints();

      panel = new JPanel(gridbag);

      apply = new JButton("Apply");
      revert = new JButton("Revert");

      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.insets = new Insets(5, 5, 5, 5);
      c.gridx = 0;
      c.gridy = 0;
      panel.add(apply);
      c.gridx = 1;
      panel.add(revert);

      return panel;
   }


   /**
    * Set UP the Signal Quality
    */
   public JPanel buildSignalStrength() {
      JLabel signal_quality;

      // With a nonzero row count, GridLayout ignores the column count, so the three components
      // added below share one row of three cells.
      GridLayout layout = new GridLayout(1, 2);
      layout.setHgap(5);
      JPanel panel = new JPanel(layout);

      signal_quality = new JLabel("Signal Quality", JLabel.RIGHT);

      // The label shows "???" until the first power event sets ON or OFF.
      power = new JButton("Radio: ???");
      power.setForeground(Color.white);
      power.setBackground(Color.green);

      // The 0 to 100 range matches the percentage quality that updateSignal puts in.
      signal = new JProgressBar(0, 100);
      signal.setStringPainted(true);
      signal.setString("?");
      signal.setValue(0);
      signal.setForeground(Color.red);

      panel.add(power);
      panel.add(signal_quality);
      panel.add(signal);

      return panel;
   }

   public void actionPerformed(ActionEvent evt) {
      Device device = app.getCurrentDevice();
      DeviceSettings p = app.getSettings();

      if (evt.getSource() == power) {
         try {
            // Requests the opposite of the last reported state. The button's text changes only
            // when the device answers with POWER_ON or POWER_OFF.
            device.setPower(!pwren);
         }
         catch (IOException e) {
            errDialog(e);
         }
      }

      if (evt.getSource() == apply) {
         try {
            device.configureSettings(p);
            // Reloading after configuring makes the panels show what the device actually holds.
            app.loadDevice();
         }
         catch (IOException e) {
            errDialog(e);
            try {
               // Even after a failed apply, the device is reloaded so the controls match it again;
               // if that fails too, a second dialog appears.
               app.loadDevice(); // set the buttons and stuff back...
               }
               catch(IOException f) {
                  errDialog(f);
               }
         }
      }

      if (evt.getSource() == revert) {
         try {
            app.loadDevice();
         } catch (IOException e) {
            errDialog(e);
         }
      }
   }
   
   /**
    * Shows an error message dialog.
    */
   public void errDialog(Exception e) {
      JOptionPane pane = new JOptionPane("Error! "+ e.getMessage(), JOptionPane.ERROR_MESSAGE);
      javax.swing.JDialog dlg = pane.createDialog(this, "Oops!");
      dlg.show();
   }


   public void enableButtons() {
      Device device = app.getCurrentDevice();
      DeviceSettings settings = app.getSettings();

      // Both buttons are off when no device is loaded or when the pending settings equal the
      // device's current ones.
      if (device == null || settings.equals(device.getDeviceSettings())) {
         apply.setEnabled(false);
         revert.setEnabled(false);
      } else {
         apply.setEnabled(true);
         revert.setEnabled(true);
      }
   }
   
   private void updateSignal(DeviceEvent d) {
      Device device = d.getDevice();
      int qual = d.getQuality();
      
      // A negative quality means unknown. The message is chosen in priority order: powered off,
      // then not connected, then ad-hoc mode, then "???".
      if (qual < 0) {
         if (!pwren) {
            signal.setString("radio powered off");
            signal.setValue(0);
         } else if (!connected) {
            signal.setString("not connected");
            signal.setValue(0);
         } else if (device.getDeviceSettings().getAdhoc()) {
            signal.setString("-ad-hoc-");
            signal.setValue(0);
         } else {
            signal.setString("???");
            signal.setValue(0);
         }
         signal.setForeground(Color.red);
      } else {
         signal.setString(qual +"%");
         signal.setValue(qual);
         // Colour thresholds: 60 shows green, 40 shows yellow, and 25 shows red because it is not
         // above 25.
         if (qual > 50)
            signal.setForeground(Color.green);
         else if (qual > 25)
            signal.setForeground(Color.yellow);
         else
            signal.setForeground(Color.red);
      }
   }
   
   /**
    * The connected and power flags only affect the text chosen on the next signal update; changing
    * them redraws nothing at once.
    */
   public void deviceEvent(DeviceEvent d) {
      switch (d.getEventType()) {
         case DeviceEvent.SIGNAL_STRENGTH_CHANGED:
            updateSignal(d);
            break;
         case DeviceEvent.CONNECTED:
            connected=true;
            break;
         case DeviceEvent.DISCONNECTED:
            connected=false;
            break;
         case DeviceEvent.POWER_ON:
            power.setText("Radio: ON");
            power.setBackground(Color.green);
            power.setForeground(Color.black);
            pwren=true;
            break;
         case DeviceEvent.POWER_OFF:
            power.setText("Radio: OFF");
            power.setBackground(Color.red);
            power.setForeground(Color.white);
            pwren=false;
            break;
      }
   }
   
   /**
    * Any change to the pending settings re-checks whether Apply and Revert should be enabled.
    */
   public void deviceSettingsEvent(DeviceSettingsEvent d) {
      enableButtons();
   }
}
