/*
 * Edits the WEP security settings in the WiFiTool's DeviceSettings: encryption mode,
 * authentication, key strength, four hexadecimal keys and the default transmit key, with an
 * ApplyPane below. Combo box choices reach the settings through actionPerformed, and key edits
 * reach them through docUpdate. Each settings event comes back through loadSettings, which
 * rewrites the controls. enableButtons closes every such pass and locks the controls the current
 * device cannot use, judged by its "wep" and "wep128" features. The key fields change their digit
 * limit with the key strength: 10 hex digits at 40 bits and 26 at 104.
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class SecurityPane extends JPanel
  implements ActionListener, DeviceSettingsListener, DocumentListener {

  private JComboBox wep;
  private JComboBox auth;
  private KeyField key0;
  private KeyField key1;
  private KeyField key2;
  private KeyField key3;
  private JComboBox txkey;
  private JComboBox keybits;

  private WiFiTool app;

  private Document key0doc;
  private Document key1doc;
  private Document key2doc;
  private Document key3doc;

  private int keysize;

  private ApplyPane applyPane;

  /**
   * Creates a new <code>SecurityPane</code> instance.
   *
   * @param tool a <code>WiFiTool</code> value
   */
  public SecurityPane(WiFiTool tool) {
    this.app = tool;

    setLayout(new BorderLayout());
    // buildPanel creates the combo boxes and key fields, so it must run before the listeners below
    // are attached.
    JPanel jPanel = buildPanel();
    applyPane = new ApplyPane(tool);
    add(jPanel, "Center");
    add(applyPane, "South");

    wep.addActionListener(this);
    auth.addActionListener(this);
    txkey.addActionListener(this);
    keybits.addActionListener(this);

    // The documents are kept so that docUpdate can tell by identity which key field an event came
    // from.
    key0doc = key0.getDocument();
    key0doc.addDocumentListener(this);
    key1doc = key1.getDocument();
    key1doc.addDocumentListener(this);
    key2doc = key2.getDocument();
    key2doc.addDocumentListener(this);
    key3doc = key3.getDocument();
    key3doc.addDocumentListener(this);

    tool.getSettings().addDeviceSettingsListener(this);
  }

  public javax.swing.JPanel buildPanel() {

    int align = JLabel.RIGHT;
    JLabel lbl_encryption = new JLabel("Encryption", align);
    JLabel lbl_authentication = new JLabel("Authentication", align);
    JLabel lbl_key0 = new JLabel("Key #0", align);
    JLabel lbl_key1 = new JLabel("Key #1", align);
    JLabel lbl_key2 = new JLabel("Key #2", align);
    JLabel lbl_key3 = new JLabel("Key #3", align);
    JLabel lbl_defaultkey = new JLabel("Default TX Key", align);
    JLabel lbl_keystrength = new JLabel("Key Strength", align);


    // Positions in these arrays are what actionPerformed translates by index: encryption 0
    // Disabled, 1 Enabled, 2 Mandatory; strength 0 for 40 bits and 1 for 104; authentication 0
    // Open and 1 Shared.
    String[] keys = { "0", "1", "2", "3" };
    String[] encName = { "Disabled", "Enabled", "Mandatory" };
    String[] encKey = { "64(40) Bit", "128(104) Bit" };
    String[] authName = { "Open System", "Shared Key" };

    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    JPanel jPanel = new JPanel(gridBag);

    wep = new JComboBox(new DefaultComboBoxModel(encName));
    keybits = new JComboBox(new DefaultComboBoxModel(encKey));
    auth = new JComboBox(new DefaultComboBoxModel(authName));
    // Every field starts at 40 bits, that is 10 hexadecimal digits, until settings are loaded.
    key0 = new KeyField(40);
    key1 = new KeyField(40);
    key2 = new KeyField(40);
    key3 = new KeyField(40);
    txkey = new JComboBox(new DefaultComboBoxModel(keys));

    // Labels go in column 0 anchored east and controls in column 1 anchored west, row by row in
    // the same order.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.insets = new Insets(5,5,5,5);

    c.anchor = GridBagConstraints.EAST;
    c.gridx = 0;
    int i = 0; c.gridy = i;
    jPanel.add(lbl_encryption, c);
    c.gridy = ++i;
    jPanel.add(lbl_authentication, c);
    c.gridy = ++i;
    jPanel.add(lbl_keystrength, c);
    c.gridy = ++i;
    jPanel.add(lbl_key0, c);
    c.gridy = ++i;
    jPanel.add(lbl_key1, c);
    c.gridy = ++i;
    jPanel.add(lbl_key2, c);
    c.gridy = ++i;
    jPanel.add(lbl_key3, c);
    c.gridy = ++i;
    jPanel.add(lbl_defaultkey, c);

    c.anchor = GridBagConstraints.WEST;
    c.gridx = 1;
    i = 0; c.gridy = i;
    jPanel.add(wep, c);
    c.gridy = ++i;
    jPanel.add(auth, c);
    c.gridy = ++i;
    jPanel.add(keybits, c);
    c.gridy = ++i;
    jPanel.add(key0, c);
    c.gridy = ++i;
    jPanel.add(key1, c);
    c.gridy = ++i;
    jPanel.add(key2, c);
    c.gridy = ++i;
    jPanel.add(key3, c);
    c.gridy = ++i;
    jPanel.add(txkey, c);

    return jPanel;
  }

  public void actionPerformed(ActionEvent e) {

    DeviceSettings settings = app.getSettings();

    // Changing the strength resets all four fields to the new digit limit; KeyField.setBits
    // empties a field whose width changes, and the resulting document events store the empty key
    // through docUpdate.
    if (e.getSource() == keybits) {
      if (keybits.getSelectedIndex() == 0) {
        settings.setKeyBits(40);
        key0.setBits(40);
        key1.setBits(40);
        key2.setBits(40);
        key3.setBits(40);
      } else {
        settings.setKeyBits(104);
        key0.setBits(104);
        key1.setBits(104);
        key2.setBits(104);
        key3.setBits(104);
      }
    }
    if (e.getSource() == txkey) {
      // The items are the strings "0" to "3", so the parsed value is the key index.
      settings.setDefaultTxKey(Integer.parseInt((String)txkey.getSelectedItem()));
    }

    if (e.getSource() == wep) {
      // Index 0 clears both flags, 1 turns WEP on without making it mandatory, and 2 sets both.
      switch (wep.getSelectedIndex()) {
      case 0:
        settings.setWEPMandatory(false);
        settings.setWEP(false);
        break;
      case 1:
        settings.setWEPMandatory(false);
        settings.setWEP(true);
        break;
      case 2:
        settings.setWEP(true);
        settings.setWEPMandatory(true);
        break;
      }
    }

    if (e.getSource() == auth) {
      // An index of -1, with nothing selected, writes nothing.
      switch (auth.getSelectedIndex()) {
      case 0:
        settings.setAuthentication(DeviceSettings.AUTH_OPEN);
        break;
      case 1:
        settings.setAuthentication(DeviceSettings.AUTH_SHARED);
        break;
      }
    }
    enableButtons();
  }

  protected void enableButtons() {
    // With no current device, both features count as absent, so the WEP controls are locked.
    Device d = app.getCurrentDevice();
    boolean wep = false;
    boolean wep128 = false;

    if (d != null) {
      if (d.hasFeature("wep")) wep = true;
      if (d.hasFeature("wep128")) wep128 = true;
    }

    // wep?
    if (wep == false) {
      // Selecting an item in code fires the combo box's action listeners, so these resets also
      // reach the settings through actionPerformed.
      this.wep.setSelectedIndex(0);
      this.wep.setEnabled(false);
      this.auth.setSelectedIndex(0);
      this.auth.setEnabled(false);
    } else {
      this.wep.setEnabled(true);
      this.auth.setEnabled(true);
    }

    // Key controls stay usable if either encryption or shared-key authentication is chosen; for
    // example, Disabled with Shared Key still enables them.
    if ((this.wep.getSelectedIndex() == 0) && (this.auth.getSelectedIndex() == 0)) {
      // wep isn't enabled
      this.keybits.setEnabled(false);
      this.key0.setEnabled(false);
      this.key1.setEnabled(false);
      this.key2.setEnabled(false);
      this.key3.setEnabled(false);
      this.txkey.setEnabled(false);
    } else {
      // wep is enabled
      if (wep128) {
        this.keybits.setEnabled(true);
      } else {
        this.keybits.setEnabled(false);
        this.keybits.setSelectedIndex(0);
      }
      this.key0.setEnabled(true);
      this.key1.setEnabled(true);
      this.key2.setEnabled(true);
      this.key3.setEnabled(true);
      this.txkey.setEnabled(true);
    }
  }

  private void loadSettings(DeviceSettings settings) {
    // The keys are read first: a width change below clears the fields, and through the document
    // events the stored keys too.
    String k0 = settings.getKey0(), k1 = settings.getKey1(), k2 = settings.getKey2(),
        k3 = settings.getKey3();
    // Selected by its string, to match the "0" to "3" items.
    txkey.setSelectedItem(String.valueOf(settings.getDefaultTxKey()));
    // Any width other than 104 is shown as 40 bits.
    if (settings.getKeyBits() == 104) {
      keybits.setSelectedIndex(1);
      key0.setBits(104);
      key1.setBits(104);
      key2.setBits(104);
      key3.setBits(104);
    } else {
      keybits.setSelectedIndex(0);
      key0.setBits(40);
      key1.setBits(40);
      key2.setBits(40);
      key3.setBits(40);
    }
    // Keys are loaded after the width is set, so a 26-digit key is not cut to the 10 digits a
    // 40-bit field allows. A field is rewritten only when its text differs, because setText writes
    // back into the settings. A key of another width than its field, as after the user changes the
    // key strength, stays cleared.
    if (k0.length() != key0.getBits() / 4) k0 = settings.getKey0();
    if (k1.length() != key1.getBits() / 4) k1 = settings.getKey1();
    if (k2.length() != key2.getBits() / 4) k2 = settings.getKey2();
    if (k3.length() != key3.getBits() / 4) k3 = settings.getKey3();
    if (!key0.getText().equals(k0)) {
      key0.setText(k0);
    }
    if (!key1.getText().equals(k1)) {
      key1.setText(k1);
    }
    if (!key2.getText().equals(k2)) {
      key2.setText(k2);
    }
    if (!key3.getText().equals(k3)) {
      key3.setText(k3);
    }
    if (settings.getWEP()) {
      if (settings.getWEPMandatory()) {
        // Encryption is selected by display text, so these strings must match encName in
        // buildPanel.
        wep.setSelectedItem("Mandatory");
      } else {
        wep.setSelectedItem("Enabled");
      }
    } else {
      wep.setSelectedItem("Disabled");
    }

    // Values other than AUTH_OPEN or AUTH_SHARED leave the current selection as it is.
    switch (settings.getAuthentication()) {
    case DeviceSettings.AUTH_OPEN:
      auth.setSelectedIndex(0);
      break;
    case DeviceSettings.AUTH_SHARED:
      auth.setSelectedIndex(1);
      break;
    }

    // Runs last so that the device's feature limits override what was just loaded.
    enableButtons();
  }

  public void deviceSettingsEvent(DeviceSettingsEvent e) {
    loadSettings(e.getDeviceSettings());
  }

  protected void docUpdate(DocumentEvent e) {
    DeviceSettings settings = app.getSettings();

    // Each document maps to its own key setter, and the whole field text is stored on every insert
    // or remove.
    if (e.getDocument() == key0doc) {
      settings.setKey0(key0.getText());
    }
    if (e.getDocument() == key1doc) {
      settings.setKey1(key1.getText());
    }
    if (e.getDocument() == key2doc) {
      settings.setKey2(key2.getText());
    }
    if (e.getDocument() == key3doc) {
      settings.setKey3(key3.getText());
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
   * Attribute-only changes carry no key text, so they are ignored.
   */
  public void changedUpdate(DocumentEvent e) {
  }


}
