package com.belbelor.wifi.gui;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.WiFiTool;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Splash panel for WiFiGUI, allows the user to select which device they
 * want to configure.
 * @see WiFiGUI
 */
public class Welcome extends JPanel implements DeviceListener, ActionListener {

  private JComboBox devlist;
  private JButton refresh;
  private WiFiTool app;

  /**
   * Constructs the welcome panel and registers it as a device listener.
   */
  public Welcome(WiFiTool app) {
    GridBagConstraints gbc = new GridBagConstraints();

    setLayout(new GridBagLayout());
    setBackground(Color.white);

    JLabel header = new JLabel("Wireless Configuration Tool", WiFiGUI.getLogo(), SwingConstants.CENTER);
    header.setFont( new Font( "Times-Roman", Font.BOLD, 17 ) );

    JLabel devlabel = new JLabel("Select Device", SwingConstants.RIGHT);
    // The combo starts empty and is filled by the first AVAILABLE_LIST_CHANGED event.
    devlist = new JComboBox( new DefaultComboBoxModel( new String[0] ) );
    // Because the combo is editable, a typed name reaches actionPerformed as a String and goes to
    // loadDevice as is.
    devlist.setEditable(true);
    devlist.addActionListener(this);

    JTextArea desc = new JTextArea(
      "This utility can be used to configure the wireless "+
      "device (802.11) inside your computer.  Please "+
      "select the device you wish to configure."
    );
    desc.setFont( new Font("SansSerif", Font.PLAIN, 14) );
    desc.setLineWrap(true);
    desc.setWrapStyleWord(true);
    desc.setEditable(false);
    // Disabled so the text takes no focus or selection and draws in the disabled color.
    desc.setEnabled(false);

    refresh = new JButton("Refresh");
    refresh.addActionListener(this);

    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(5,5,5,5);

    // A gridwidth of 3 spans the label, combo and button columns; row 2 resets it to 1.
    gbc.gridx = 0; gbc.gridy = 0; gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.CENTER;
    add(header, gbc);

    gbc.gridx = 0; gbc.gridy = 1;
    add(desc, gbc);

    // NONE keeps the bottom-row widgets at their natural size.
    gbc.fill = GridBagConstraints.NONE;

    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridx = 0; gbc.gridy = 2; gbc.gridwidth = 1;
    add(devlabel, gbc);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 1; gbc.gridy = 2;
    add(devlist, gbc);
    gbc.gridx = 2;
    add(refresh, gbc);

    this.app = app;
    // The listener is registered last, after devlist exists, because deviceEvent writes to it.
    app.addDeviceListener(this);
  }

  // --- event handling ---
  /**
   * Called when a change occurs on the WiFi device(s)
   */
  public void deviceEvent(DeviceEvent ev) {
    switch (ev.getEventType()) {
      case DeviceEvent.AVAILABLE_LIST_CHANGED:
        String[] list = ev.getDeviceList();
        devlist.setModel( new DefaultComboBoxModel(list) );

        // Load the chosen device while it is listed, else the first device by default
        if (list.length > 0) {
          // If that device fails to load, the device list is refreshed instead of showing an error.
          // An empty list leaves the combo empty and loads nothing.
          try {
            app.loadDevice( app.getDeviceName() != null ? app.getDeviceName() : list[0] );
          } catch (IOException e) {
            app.refreshDeviceList();
          }
        }
        break;

      // Update the displayed device when it changes
      case DeviceEvent.INITIALIZED:
        Device dev = ev.getDevice();
        // setSelectedItem also fires an action event, so actionPerformed passes this name to
        // app.loadDevice again.
        devlist.setSelectedItem( dev.getName() );
    }
  }

  public void errDialog(Exception e) {
    JOptionPane pane = new JOptionPane("Error! "+e.getMessage(), JOptionPane.ERROR_MESSAGE);
    JDialog dialog = pane.createDialog(this, "Oops!");
    dialog.show();
  }

  public void actionPerformed(ActionEvent ev) {
    // Refresh the device list when the button is pressed.
    if ( ev.getSource().equals(refresh) ) app.refreshDeviceList();

    if ( ev.getSource().equals(devlist) ) {
      try {
        String sel = (String) devlist.getSelectedItem();
        // The selected item is null when nothing is selected or typed.
        if (sel != null) app.loadDevice( sel );
      } catch (IOException e) {
        // On failure the message is shown, then app is asked to refresh the device list.
        errDialog(e);
        app.refreshDeviceList();
      }
    }
  }
  // --- end event handling ---

}
