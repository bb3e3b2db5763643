/*
 * Console panel that edits the RTS threshold, fragmentation threshold and short-preamble flag of
 * the tool's shared DeviceSettings, with an ApplyPane underneath. Edits go from the widgets
 * through actionPerformed into the settings object. Settings events come back through
 * deviceSettingsEvent into loadSettings, which refreshes the widgets. The fields must exist before
 * buildAdvanced places them, so the constructor creates them first.
 */
package com.belbelor.wifi.console;

import charva.awt.BorderLayout;
import charva.awt.GridBagConstraints;
import charva.awt.GridBagLayout;
import charva.awt.Insets;
import charva.awt.event.ActionEvent;
import charva.awt.event.ActionListener;

import charvax.swing.JCheckBox;
import charvax.swing.JLabel;
import charvax.swing.JPanel;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;
import com.belbelor.wifi.WiFiTool;

public class AdvancedConfiguration extends JPanel 
  implements ActionListener, DeviceSettingsListener
{
  private JCheckBox short_preamble;
  private NumberField frag_thresh;
  private NumberField rts_thresh;

  private WiFiTool app;

  public AdvancedConfiguration( WiFiTool app ){
    this.app = app;

    // These are created before buildAdvanced runs, because that method adds these same instances
    // to the grid.
    frag_thresh= new NumberField();
    rts_thresh= new NumberField();
    short_preamble = new JCheckBox();

    setLayout(new BorderLayout());
    add(buildAdvanced(), BorderLayout.CENTER);
    add(new ApplyPane(app), BorderLayout.SOUTH);

    short_preamble.addActionListener( this );
    rts_thresh.addActionListener( this );
    frag_thresh.addActionListener( this );
    app.getSettings().addDeviceSettingsListener(this);

  }

  /**
   * Lays out a two-column grid with labels right-aligned in column 0 and editors left-aligned in
   * column 1. Rows 0 to 2 pair the RTS threshold, the fragmentation threshold and the short
   * preamble.
   */
  private JPanel buildAdvanced(){

    int align = 304;
    final JLabel l_frag_thresh = 
          new JLabel("Fragmentation Threshold", align);
    final JLabel l_shrt_prem = 
        new JLabel("Short Preamble", align);
    final JLabel l_rts_thresh = 
           new JLabel("RTS Threshold", align);

    //----------------------------------------------------------------------
    // Construct the panel
    //----------------------------------------------------------------------
    JPanel config = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    config.setLayout(layout);
    constraints.fill=GridBagConstraints.NONE;
    constraints.insets = new Insets(0,0,1,1);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;

    config.add( l_rts_thresh, constraints);
    constraints.gridy = 1;
    config.add( l_frag_thresh, constraints);
    constraints.gridy = 2;
    config.add(l_shrt_prem, constraints);

    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    config.add( rts_thresh, constraints);
    constraints.gridy = 1;
    config.add( frag_thresh, constraints);
    constraints.gridy = 2;
    config.add(short_preamble, constraints);

    return config;
  }

  private void loadSettings( DeviceSettings s ){
    int f = s.getFragThreshold();
    int r = s.getRTSThreshold();

     // NumberField.setValue also skips equal values, so a field whose value already matches keeps
     // its text as it is.
     if(f != frag_thresh.getValue())
     frag_thresh.setValue(f);

     if(r != rts_thresh.getValue())
     rts_thresh.setValue(r);

    short_preamble.setSelected(s.getShortPreamble());

    // The checkbox is enabled only when the current device reports the "short_preamble" feature.
    // With no device, its enabled state is left as it was.
    Device d = app.getCurrentDevice();
    if(d!=null){
      boolean en = d.hasFeature("short_preamble");
      short_preamble.setEnabled(en);
    }
  }

  /**
   * One handler serves all three widgets, and the event source picks which setter gets that
   * widget's current value. NumberFields post an action event on every key, so threshold edits
   * reach the settings keystroke by keystroke.
   */
  public void actionPerformed(ActionEvent e){
    DeviceSettings settings = app.getSettings();

    if(e.getSource() == short_preamble)
    settings.setShortPreamble( short_preamble.isSelected() );

    if(e.getSource() == frag_thresh)
    settings.setFragThreshold(frag_thresh.getValue());

    if(e.getSource() == rts_thresh)
    settings.setRTSThreshold(rts_thresh.getValue());
  }

  public void deviceSettingsEvent( DeviceSettingsEvent e ){
    loadSettings(e.getDeviceSettings());
  }
}
