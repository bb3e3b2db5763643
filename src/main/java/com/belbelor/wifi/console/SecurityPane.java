/*
 * Edits the WEP part of the tool's shared DeviceSettings with radio buttons, four key fields and a
 * default-key combo box, and keeps those controls in step with the settings. Control changes go
 * through actionPerformed into setters on the settings. Settings events come back through
 * loadSettings into the controls. Both paths end in enableButtons, which hides, disables or forces
 * selections from the WEP features the current device reports and from the chosen WEP and
 * authentication mode.
 */
package com.belbelor.wifi.console;

import charva.awt.BorderLayout;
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

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.DeviceSettingsEvent;
import com.belbelor.wifi.DeviceSettingsListener;
import com.belbelor.wifi.WiFiTool;

/** A panel to display security settings for the device. */
public class SecurityPane extends JPanel implements ActionListener, DeviceSettingsListener {

	/**
	 * GUI stuff associated with the panel
	 */
	private KeyField	key0, key1, key2, key3;

	private JComboBox	txkey;

	private WiFiTool		app;

	private int			keysize;

	private ApplyPane	applyPane;

	private JRadioButton	wepon, wepoff, wepmandatory;

	private JRadioButton	authopen, authshared;

	private JRadioButton	k40, k128;

	/**
	 * Panel constructor
	 * 
	 * @param app
	 *            pointer to tool instance
	 */
	public SecurityPane(WiFiTool app) {
		this.app = app;
		setLayout(new BorderLayout());
		// buildPanel must run before the listener calls below, because it creates every control
		// they register on.
		JPanel encryption = buildPanel();
		applyPane = new ApplyPane(app);
		add(encryption, BorderLayout.CENTER);
		add(applyPane, BorderLayout.SOUTH);
		wepon.addActionListener(this);
		wepoff.addActionListener(this);
		wepmandatory.addActionListener(this);
		authopen.addActionListener(this);
		authshared.addActionListener(this);
		txkey.addActionListener(this);
		k40.addActionListener(this);
		k128.addActionListener(this);
		key0.addActionListener(this);
		key1.addActionListener(this);
		key2.addActionListener(this);
		key3.addActionListener(this);
		// Registered last, so no settings event can reach loadSettings before the controls exist.
		// Until the first event arrives, the controls keep the state buildPanel gave them.
		app.getSettings().addDeviceSettingsListener(this);
	}

	/**
	 * The items are digit strings. actionPerformed parses them with Integer.parseInt, and
	 * loadSettings matches them with String.valueOf, so a stored default key outside 0 to 3
	 * matches no item.
	 */
	String	txkeys[]	= { "0", "1", "2", "3" };

	String	ksizes[]	= { "64(40) Bit", "128(104) Bit" };;

	/**
	 * Builds a grid with right-aligned captions in column 0, one row each for encryption,
	 * authentication, key strength, the four keys and the default TX key, and the matching
	 * controls from column 1 onward.
	 */
	public JPanel buildPanel() {
		int dir = 304;
		JLabel encryption = new JLabel("Encryption", dir);
		JLabel authentication = new JLabel("Authentication", dir);
		JLabel k0 = new JLabel("Key #0", dir);
		JLabel k1 = new JLabel("Key #1", dir);
		JLabel k2 = new JLabel("Key #2", dir);
		JLabel k3 = new JLabel("Key #3", dir);
		JLabel dk = new JLabel("Default TX Key", dir);
		JLabel klen = new JLabel("Key Strength", dir);
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel p = new JPanel(gb);

		wepoff = new JRadioButton("Disable");
		wepon = new JRadioButton("Enable");
		wepmandatory = new JRadioButton("Mandatory");
		ButtonGroup btg1 = new ButtonGroup();
		btg1.add(wepoff);
		btg1.add(wepon);
		btg1.add(wepmandatory);

		authopen = new JRadioButton("Open System");
		authshared = new JRadioButton("Shared Key");
		ButtonGroup btg2 = new ButtonGroup();
		btg2.add(authopen);
		btg2.add(authshared);

		k40 = new JRadioButton("64(40) Bit");
		k128 = new JRadioButton("128(104) Bit");
		ButtonGroup btg3 = new ButtonGroup();
		btg3.add(k40);
		btg3.add(k128);

		key0 = new KeyField(40);
		key1 = new KeyField(40);
		key2 = new KeyField(40);
		key3 = new KeyField(40);

		txkey = new JComboBox(txkeys);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.insets = new Insets(0, 1, 0, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		p.add(encryption, c);
		c.gridy++;
		p.add(authentication, c);
		c.gridy++;
		p.add(klen, c);
		c.gridy++;
		p.add(k0, c);
		c.gridy++;
		p.add(k1, c);
		c.gridy++;
		p.add(k2, c);
		c.gridy++;
		p.add(k3, c);
		c.gridy++;
		p.add(dk, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridy = 0;
		p.add(wepoff, c);
		c.gridx = 2;
		p.add(wepon, c);
		c.gridx = 3;
		c.gridy = 0;
		p.add(wepmandatory, c);
		c.gridx = 1;
		c.gridy = 1;
		p.add(authopen, c);
		c.gridx = 2;
		c.gridy = 1;
		p.add(authshared, c);
		c.gridx = 1;
		c.gridy++;
		p.add(k40, c);
		c.gridx = 2;
		p.add(k128, c);
		// The key fields span columns 1 to 3, the width of the three WEP buttons, and the width is
		// reset to 1 before the combo box.
		c.gridwidth = 3;
		c.gridx = 1;
		c.gridy++;
		p.add(key0, c);
		c.gridy++;
		p.add(key1, c);
		c.gridy++;
		p.add(key2, c);
		c.gridy++;
		c.gridwidth = 3;
		p.add(key3, c);
		c.gridwidth = 1;
		c.gridy++;
		p.add(txkey, c);
		return (p);
	}

	/**
	 * Writes only the setting that belongs to the event's source, then calls enableButtons so the
	 * other controls follow the new choice. A key field passes its whole text on each action.
	 */
	public void actionPerformed(ActionEvent evt) {
		DeviceSettings settings = app.getSettings();

		if (evt.getSource() == k40) {
			settings.setKeyBits(40);
		}
		if (evt.getSource() == k128) {
			// The 128-bit choice is stored as 104 key bits, the exact value loadSettings tests to
			// select k128 again.
			settings.setKeyBits(104);
		}

		if (evt.getSource() == txkey) {
			settings.setDefaultTxKey(Integer.parseInt((String) txkey.getSelectedItem()));
		}

		// Each WEP button writes both flags, so Enable clears an earlier Mandatory. For example,
		// Mandatory gives WEP true and mandatory true, and a later Enable gives WEP true and
		// mandatory false.
		if (evt.getSource() == wepoff) {
			settings.setWEPMandatory(false);
			settings.setWEP(false);
		}
		if (evt.getSource() == wepon) {
			settings.setWEPMandatory(false);
			settings.setWEP(true);
		}
		if (evt.getSource() == wepmandatory) {
			settings.setWEP(true);
			settings.setWEPMandatory(true);
		}

		if (evt.getSource() == authopen) {
			// loadSettings maps these same values back to the buttons.
			settings.setAuthentication(DeviceSettings.AUTH_OPEN);
		}
		if (evt.getSource() == authshared) {
			settings.setAuthentication(DeviceSettings.AUTH_SHARED);
		}

		if (evt.getSource() == key0) {
			settings.setKey0(key0.getText());
		}

		if (evt.getSource() == key1) {
			settings.setKey1(key1.getText());
		}

		if (evt.getSource() == key2) {
			settings.setKey2(key2.getText());
		}

		if (evt.getSource() == key3) {
			settings.setKey3(key3.getText());
		}

		enableButtons();
	}

	/**
	 * Manage the state of the radio buttons on this form so they always present consistent information to the user
	 */
	protected void enableButtons() {
		// A missing device counts as supporting neither feature, so the panel falls back to WEP
		// off and open authentication with every choice locked.
		Device dev = app.getCurrentDevice();
		boolean support_wep = false;
		boolean support_wep128 = false;

		// if there is no device then no support for anything
		if (dev != null) {
			support_wep = dev.hasFeature("wep");
			support_wep128 = dev.hasFeature("wep128");
		}

		// deal with support for wep, authentication, and 128 bit keys
		if (!support_wep) {
			// The selections are forced before the buttons are disabled, so the key check further
			// down sees WEP off with open authentication and disables the key controls as well.
			wepoff.setSelected(true);
			wepoff.setEnabled(false);
			wepon.setEnabled(false);
			wepmandatory.setEnabled(false);

			authopen.setSelected(true);
			authopen.setEnabled(false);
			authshared.setEnabled(false);

			wepon.setVisible(false);
			wepmandatory.setVisible(false);

			k40.setVisible(false);
			k128.setVisible(false);

			authshared.setVisible(false);
		} else {
			wepoff.setEnabled(true);
			wepon.setEnabled(true);
			wepmandatory.setEnabled(true);

			authopen.setEnabled(true);
			authshared.setEnabled(true);

			wepon.setVisible(true);
			wepmandatory.setVisible(true);

			authshared.setVisible(true);

			k40.setVisible(true);

			// Without wep128, only the 40-bit choice stays visible, and it is selected.
			if (!support_wep128) {
				k40.setSelected(true);
				k128.setVisible(false);
			} else {
				k128.setVisible(true);
			}
		}

		// WEP off with open authentication: the key controls are not used
		if (wepoff.isSelected() && authopen.isSelected()) {
			k40.setEnabled(false);
			k128.setEnabled(false);
			key0.setEnabled(false);
			key1.setEnabled(false);
			key2.setEnabled(false);
			key3.setEnabled(false);
			txkey.setEnabled(false);
		} else {
			// The key controls are in use here. The key size can be changed only on devices with
			// wep128; otherwise it is forced to 40 bits and locked. Example: a device with only
			// wep, set to Shared Key with WEP off, enables the four keys and the combo box but
			// leaves k40 selected and disabled.
			if (support_wep128) {
				k40.setEnabled(true);
				k128.setEnabled(true);
			} else {
				k40.setSelected(true);
				k40.setEnabled(false);
				k128.setEnabled(false);
			}

			key0.setEnabled(true);
			key1.setEnabled(true);
			key2.setEnabled(true);
			key3.setEnabled(true);
			txkey.setEnabled(true);
		}
	}

	/**
	 * Retrieves the information from the settings object and displays it on the screen
	 */
	private void loadSettings(DeviceSettings settings) {
		txkey.setSelectedItem(String.valueOf(settings.getDefaultTxKey()));

		// Only exactly 104 selects the 128-bit button; any other value, such as 40 or 0, falls to
		// 40 bits. The key fields are given the same bit count.
		if (settings.getKeyBits() == 104) {
			k128.setSelected(true);
			key0.setBits(104);
			key1.setBits(104);
			key2.setBits(104);
			key3.setBits(104);
		} else {
			k40.setSelected(true);
			key0.setBits(40);
			key1.setBits(40);
			key2.setBits(40);
			key3.setBits(40);
		}

		// program keys to display
		if (!key0.getText().equals(settings.getKey0())) key0.setText(settings.getKey0());
		if (!key1.getText().equals(settings.getKey1())) key1.setText(settings.getKey1());
		if (!key2.getText().equals(settings.getKey2())) key2.setText(settings.getKey2());
		if (!key3.getText().equals(settings.getKey3())) key3.setText(settings.getKey3());
		if (settings.getWEP()) {
			if (settings.getWEPMandatory())
				wepmandatory.setSelected(true);
			else
				wepon.setSelected(true);
		} else {
			wepoff.setSelected(true);
		}
		// An authentication value other than the two constants leaves both buttons as they were.
		switch (settings.getAuthentication()) {
			case DeviceSettings.AUTH_OPEN:
				authopen.setSelected(true);
				break;

			case DeviceSettings.AUTH_SHARED:
				authshared.setSelected(true);
				break;

			default:
				break;
		}
		// Runs after the selections are copied, so device limits win. A device without wep shows
		// WEP off and open authentication even when the settings hold WEP on.
		enableButtons();
	}

	/**
	 * Each event reloads the whole panel from the settings object carried by the event.
	 */
	public void deviceSettingsEvent(DeviceSettingsEvent evt) {
		loadSettings(evt.getDeviceSettings());
	}
}
