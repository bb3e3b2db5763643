/*
 * Console panel for the basic settings: infrastructure or ad hoc mode, SSID and channel. Widget
 * events write into the tool's shared DeviceSettings in actionPerformed. Settings events rebuild
 * the widgets in loadSettings, including the channel list taken from the current device.
 * enableButtons here only shows or hides the channel row depending on the mode.
 */
package com.belbelor.wifi.console;

import charva.awt.BorderLayout;
import charva.awt.FlowLayout;
import charva.awt.GridBagConstraints;
import charva.awt.GridBagLayout;
import charva.awt.Insets;
import charva.awt.event.ActionEvent;
import charva.awt.event.ActionListener;

import charvax.swing.ButtonGroup;
import charvax.swing.JComboBox;
import charvax.swing.JLabel;
import charvax.swing.JPanel;
import charvax.swing.JRadioButton;
import charvax.swing.JTextField;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;
import com.belbelor.wifi.WiFiTool;

public class Configuration extends JPanel
  implements ActionListener, DeviceSettingsListener
{
  private JComboBox channel;
  private JRadioButton infra;
  private JRadioButton adhoc;
  private JTextField ssid;
  private WiFiTool app;
  private String channels[];
  private JLabel lchannel = new JLabel("Channel", 304);

  public Configuration( WiFiTool app ){ 
    this.app = app;
    setLayout(new BorderLayout());

    // A one-item list holding "0" is used until a device supplies its channels; buildBasicPane
    // builds the combo box from this array.
    channels = new String[1];
    channels[0]="0";

    add(buildBasicPane(), BorderLayout.CENTER);
    add(new ApplyPane(app), BorderLayout.SOUTH);
    infra.addActionListener( this );
    adhoc.addActionListener( this );
    channel.addActionListener( this );
    ssid.addActionListener( this );
    app.getSettings().addDeviceSettingsListener(this);
  }

  private JPanel buildBasicPane(){
    final JLabel l_mode = 
      new JLabel("Mode", 304);
    final JLabel l_ssid = 
      new JLabel("SSID", 304);

    GridBagConstraints constraints = new GridBagConstraints();
    JPanel t = new JPanel(new GridBagLayout());

    infra = new JRadioButton("Infrastructure");
    adhoc = new JRadioButton("Ad-Hoc");
    // The button group lets only one of the two mode buttons be selected at a time.
    ButtonGroup grp = new ButtonGroup();
    grp.add(infra);
    grp.add(adhoc);

    JPanel t1 = new JPanel();
    t1.setLayout(new FlowLayout(FlowLayout.CENTER, 1,0));
    t1.add(infra);
    t1.add(adhoc);

    ssid = new SSIDField();
    channel = new JComboBox(channels);

    constraints.fill=GridBagConstraints.NONE;
    constraints.insets = new Insets(0,0,1,1);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;

    t.add( l_mode, constraints);
    constraints.gridy = 0;
    constraints.gridx = 1;
    constraints.anchor = GridBagConstraints.WEST;
    t.add(t1, constraints);
    constraints.gridy = 1;
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.EAST;
    t.add( l_ssid, constraints);
    constraints.gridy = 1;
    constraints.gridx = 1;
    constraints.anchor = GridBagConstraints.WEST;
    t.add(ssid, constraints);
    constraints.gridy = 2;
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.EAST;
    t.add( lchannel, constraints);
    constraints.gridy = 2;
    constraints.gridx = 1;
    constraints.anchor = GridBagConstraints.WEST;
    t.add( channel, constraints);
    return t;
  }

  public void actionPerformed(ActionEvent e){

    DeviceSettings settings = app.getSettings();
    String s;

    if(e.getSource() == channel){
      // Items are channel numbers stored as strings, so the selection is parsed back to an int. A
      // null selection leaves the channel unchanged.
      s =(String) channel.getSelectedItem();
      if(s!=null)
      settings.setChannel( Integer.parseInt(s));
    }

    if(e.getSource() == adhoc ){
      settings.setAdhoc( true );
    }

    if(e.getSource() == infra ){
      settings.setAdhoc( false );
    }

    if(e.getSource() == ssid )
      settings.setSSID( ssid.getText() );

    enableButtons();
  }

    protected void enableButtons(){
      // The channel row is shown and enabled only in ad hoc mode. In infrastructure mode both the
      // label and the combo box are hidden.
      if(infra.isSelected()){
      lchannel.setVisible(false);
      channel.setVisible(false);
      channel.setEnabled(false);
      }else{
        channel.setEnabled(true);
      lchannel.setVisible(true);
      channel.setVisible(true);
      }
    }

  private void loadSettings(DeviceSettings s ){

    // The text is replaced only when it differs, so an SSID that already matches the settings is
    // not rewritten.
    if(!ssid.getText().equals( s.getSSID() ))
    ssid.setText( s.getSSID() );

    // The channel is selected before the list is rebuilt below, so the selection is made against
    // the old items.
    channel.setSelectedItem(String.valueOf( s.getChannel() ));

    if( s.getAdhoc() ){
      adhoc.setSelected( true );
    }else{
      infra.setSelected( true );
    }
    Device d = app.getCurrentDevice();

    // Old items are removed by value before the device's list replaces them, and a null or empty
    // list falls back to the single item "0". Without a current device the existing list is kept.
    if( d != null ){
      for(int i=0;i<channels.length;i++)
        channel.removeItem(channels[i]);
      channels = d.getChannelList();

      if( channels == null || channels.length == 0 ){
        channels = new String[1];
        channels[0] = "0";
      }
      for(int i=0;i<channels.length;i++)
        channel.addItem(channels[i]);
    }
    enableButtons();
  }

  public void deviceSettingsEvent( DeviceSettingsEvent e ){
    loadSettings(e.getDeviceSettings());
  }
}
