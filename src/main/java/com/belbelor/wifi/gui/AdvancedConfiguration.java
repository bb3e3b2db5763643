/*
 * Swing panel for the RTS threshold, the fragmentation threshold and short preamble, with the
 * shared ApplyPane below it. Both sliders use models built over the app's DeviceSettings. The
 * checkbox writes its state straight into those settings, and the two value labels show the
 * thresholds next to their sliders. On each settings event, loadSettings refreshes the labels and
 * the checkbox, and enables the checkbox only when the current device has the short_preamble
 * feature.
 */
package com.belbelor.wifi.gui;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;
import com.belbelor.wifi.WiFiTool;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

// advanced panel with rts, fragmentation & short preamble settings
public class AdvancedConfiguration extends JPanel implements ActionListener,
DeviceSettingsListener {
   private JCheckBox short_preamble;
   private JSlider frag_thresh;
   private JSlider rts_thresh;
   private WiFiTool app;
   // current threshold values
   private JLabel lfrag;
   private JLabel lrts;

   public AdvancedConfiguration(WiFiTool app) {
      this.app = app;
      // This settings instance is the one both slider models wrap. Later refreshes read whatever
      // settings the event carries.
      DeviceSettings settings = app.getSettings();

      frag_thresh = new JSlider(new FragmentationModel(settings));
      rts_thresh = new JSlider(new RTSModel(settings));

      short_preamble = new JCheckBox();

      // The labels start from the settings values at construction; later values arrive through
      // deviceSettingsEvent.
      lfrag = new JLabel(Integer.toString(settings.getFragThreshold()));
      lrts = new JLabel(Integer.toString(settings.getRTSThreshold()));

      frag_thresh.setToolTipText("An even number 256 to 2346.");
      // With snapping on and a minor tick spacing of 2, the knob lands on every second value
      // counted from the model's minimum.
      frag_thresh.setSnapToTicks(true);
      frag_thresh.setExtent(256);
      frag_thresh.setMinorTickSpacing(2);

      rts_thresh.setToolTipText("An number 256 to 2432.");
      rts_thresh.setExtent(256);

      setLayout(new BorderLayout());

      add(buildAdvanced(), BorderLayout.CENTER);
      add(new ApplyPane(app), BorderLayout.SOUTH);

      short_preamble.addActionListener(this);

      // Registration comes last so loadSettings never meets labels or a checkbox that are not yet
      // built.
      app.getSettings().addDeviceSettingsListener(this);
   }

   /**
    * A three-column grid: captions right-aligned in column 0, controls left-aligned in column 1,
    * and value labels in column 2 for the first two rows only. With gridy set to RELATIVE, each
    * component goes below the previous one in its column, so rows follow the add order.
    * setConstraints copies the constraints, so reusing c between calls is harmless.
    */
   private JPanel buildAdvanced() {
      JLabel rtslbl = new JLabel("RTS Threshold", JLabel.RIGHT);
      JLabel fraglbl = new JLabel("Fragmentation Threshold", JLabel.RIGHT);
      JLabel pream = new JLabel("Short Preamble", JLabel.RIGHT);
      JPanel advpane = new JPanel();
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      advpane.setLayout(gridbag);

      c.insets = new Insets(5, 5, 5, 5);
      c.fill = GridBagConstraints.NONE; //reset to default
      c.gridx = 0;
      c.gridy = 0;

      //Add labels
      c.anchor = GridBagConstraints.EAST;
      gridbag.setConstraints(rtslbl, c);
      c.gridy = GridBagConstraints.RELATIVE;
      gridbag.setConstraints(fraglbl, c);
      gridbag.setConstraints(pream, c);
      advpane.add(rtslbl);
      advpane.add(fraglbl);
      advpane.add(pream);

      c.gridx = 1;
      c.gridy = 0;

      //Add sliders and check box
      c.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints(rts_thresh, c);
      c.gridy = GridBagConstraints.RELATIVE;
      gridbag.setConstraints(frag_thresh, c);
      gridbag.setConstraints(short_preamble, c);
      advpane.add(rts_thresh);
      advpane.add(frag_thresh);
      advpane.add(short_preamble);

      c.gridx = 2;
      c.gridy = 0;

      gridbag.setConstraints(lrts, c);
      c.gridy = GridBagConstraints.RELATIVE;
      gridbag.setConstraints(lfrag, c);

      advpane.add(lrts);
      advpane.add(lfrag);

      advpane.setBorder(BorderFactory.createTitledBorder("Advanced Configuration"));

      return advpane;
   }

   /**
    * When no device is loaded, the checkbox keeps its current enabled state and only its value is
    * refreshed.
    */
   private void loadSettings(DeviceSettings settings) {
      lfrag.setText(Integer.toString(settings.getFragThreshold()));
      lrts.setText(Integer.toString(settings.getRTSThreshold()));

      short_preamble.setSelected(settings.getShortPreamble());

      // only enable the settings if the card has them.
      Device device = app.getCurrentDevice();
      if (device != null) {
         boolean  feature_exists = device.hasFeature("short_preamble");
         short_preamble.setEnabled(feature_exists);
      }
   }

   public void actionPerformed(ActionEvent evt) {
      DeviceSettings settings = app.getSettings();
      if (evt.getSource() == short_preamble) {
         // The new value goes into the shared pending settings and reaches the device only when
         // Apply is pressed on the ApplyPane.
         settings.setShortPreamble(short_preamble.isSelected());
      }
   }

   public void deviceSettingsEvent(DeviceSettingsEvent d) {
      loadSettings(d.getDeviceSettings());
   }
}
