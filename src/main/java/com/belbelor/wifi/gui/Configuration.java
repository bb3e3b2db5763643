/*
 * Edits the basic wireless settings (operating mode, SSID and channel) in the DeviceSettings held
 * by the WiFiTool, with an ApplyPane below. User actions flow from actionPerformed and docUpdate
 * into the settings. Each settings event flows back through loadSettings to refresh the controls,
 * so the panel both writes and mirrors the same DeviceSettings. enableButtons closes every such
 * pass and shows the channel row only when Infrastructure is not selected. The channel list comes
 * from the current device and is held in ChannelsModel.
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class Configuration extends JPanel
  implements ActionListener, DocumentListener, DeviceSettingsListener {

  private JComboBox channel;
  private JRadioButton infra;
  private JRadioButton adhoc;

  private JTextField ssid;

  private WiFiTool app;

  private Document ssiddoc;

  /**
   * Combo box model over a replaceable array of channel strings; the selection is a separate
   * stored object that need not be in the array, and storing it fires no event.
   */
  static class ChannelsModel extends AbstractListModel
    implements ComboBoxModel {

    String[] channels;
    Object selected;

    ChannelsModel(Configuration c) {
      channels = new String[0];
    }

    /**
     * Announces the swap as a removal of the whole old range and then an addition of the whole new
     * one; for example, 11 old and 13 new entries fire removed 0..10, then added 0..12. An empty
     * array fires nothing, since its range would end at -1.
     */
    void setChannels(String[] chans) {
      String []old = channels;
      channels = chans;
      if (old.length > 0) fireIntervalRemoved(this, 0, old.length - 1);
      if (channels.length > 0) fireIntervalAdded(this, 0, channels.length - 1);
    }

    public void setSelectedItem(Object o) {
      selected = o;
    }

    public Object getSelectedItem() {
      return selected;
    }

    public int getSize() {
      if (channels == null)
        return 0;
      return channels.length;
    }

    /**
     * An index past the end yields null rather than an exception.
     */
    public Object getElementAt(int index) {
      return (index < channels.length) ? channels[index] : null;
    }

  }

  private ChannelsModel channels;

  private JLabel lchannel =
    new JLabel("Channel", JLabel.RIGHT);

  /**
   * Creates a new <code>Configuration</code> instance.
   */
  public Configuration(WiFiTool app) {
    this.app = app;
    setLayout(new BorderLayout());

    // The model must exist before buildBasicPane, which builds the channel combo box on it.
    channels = new ChannelsModel(this);

    add(buildBasicPane(), "Center");
    add(new ApplyPane(app), "South");

    // Listeners can be attached only after buildBasicPane has created these components.
    infra.addActionListener(this);
    adhoc.addActionListener(this);
    channel.addActionListener(this);

    ssiddoc = ssid.getDocument();
    ssiddoc.addDocumentListener(this);

    app.getSettings().addDeviceSettingsListener(this);
  }

  private JPanel buildBasicPane() {
    JLabel lmode = new JLabel("Mode", JLabel.RIGHT);
    JLabel lssid = new JLabel("SSID", JLabel.RIGHT);

    GridBagConstraints gbc = new GridBagConstraints();
    JPanel p = new JPanel(new GridBagLayout());

    infra = new JRadioButton("Infrastructure");
    adhoc = new JRadioButton("Ad-Hoc");
    ButtonGroup bg = new ButtonGroup();
    bg.add(infra);
    bg.add(adhoc);
    JPanel pmode = new JPanel(new GridLayout(1,2));
    pmode.add(infra);
    pmode.add(adhoc);
    ssid = new SSIDField();
    channel = new JComboBox(channels);

    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(5,5,5,5);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.EAST;
    p.add(lmode,gbc);

    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    p.add(pmode,gbc);

    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.EAST;
    p.add(lssid,gbc);

    gbc.gridy = 1;
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    p.add(ssid,gbc);

    gbc.gridy = 2;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.EAST;
    p.add(lchannel,gbc);

    gbc.gridy = 2;
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    p.add(channel,gbc);

    p.setBorder(BorderFactory.createTitledBorder("Basic Configuration"));

    return p;
  }

  public void actionPerformed(ActionEvent e) {
    DeviceSettings settings = app.getSettings();

    // The selection can be null before any settings are loaded, so only a real entry is parsed and
    // written.
    if (e.getSource() == channel) {
      String ch = (String)channel.getSelectedItem();
      if (ch != null)
        settings.setChannel(Integer.parseInt(ch));
    }

    if (e.getSource() == adhoc) {
      settings.setAdhoc(true);
    }
    if (e.getSource() == infra) {
      settings.setAdhoc(false);
    }

    enableButtons();
  }

  /**
   * The channel row is hidden and disabled in infrastructure mode; when neither radio button is
   * selected yet, as before the first load, it is shown.
   */
  protected void enableButtons() {
    if (infra.isSelected()) {
      channel.setEnabled(false);
      channel.setVisible(false);
      lchannel.setVisible(false);
    } else {
      channel.setVisible(true);
      lchannel.setVisible(true);
      channel.setEnabled(true);
    }
  }

  private void loadSettings(DeviceSettings settings) {
    // setText fires document events that docUpdate writes back into the settings, so the field is
    // touched only when the text really differs.
    if (!ssid.getText().equals(settings.getSSID())) {
      ssid.setText(settings.getSSID());
    }
    channel.setSelectedItem(String.valueOf(settings.getChannel()));

    if (settings.getAdhoc()) {
      adhoc.setSelected(true);
    } else {
      infra.setSelected(true);
    }

    Device d = app.getCurrentDevice();
    if (d != null) {
      int chan = app.getSettings().getChannel();
      // These calls go to the model directly, not through the combo box, and only store the value;
      // setChannels then fires the list events that make the combo box redraw with the device's
      // channels.
      channels.setSelectedItem(null);
      channels.setSelectedItem(String.valueOf(chan));
      channels.setChannels(d.getChannelList());
    }

    enableButtons();
  }

  public void deviceSettingsEvent(DeviceSettingsEvent e) {
    loadSettings(e.getDeviceSettings());
  }

  /**
   * Insert and remove events both land here, so typing and deleting each copy the full SSID text
   * into the settings.
   */
  protected void docUpdate(DocumentEvent e) {
    DeviceSettings settings = app.getSettings();

    if (e.getDocument() == ssiddoc) {
      settings.setSSID(ssid.getText());
    }
    enableButtons();
  }

  public void insertUpdate(DocumentEvent e) {
    docUpdate(e);
  }

  public void removeUpdate(DocumentEvent e) {
    docUpdate(e);
  }

  /**
   * Attribute changes carry no SSID text, so they are ignored.
   */
  public void changedUpdate(DocumentEvent e) {
  }

}
