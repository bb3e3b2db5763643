/*
 * Lists the networks found by the current device's site survey in a two-column table of SSID and
 * signal, shows the selected row's details beside it, and can apply a chosen network to the tool's
 * settings. The survey is a Properties object holding bss.count plus per-network keys of the form
 * bss.<index>.<name>. SurveyTableModel stores it, and all reads go through its getProp methods,
 * which turn missing keys into empty strings. A rescan happens at construction, on the Rescan
 * button and on a DeviceEvent of type INITIALIZED. Select turns the selected row into a
 * DeviceSettings and loads it into the tool's settings.
 */
package com.belbelor.wifi.console;

import charva.awt.BorderLayout;
import charva.awt.Component;
import charva.awt.Dimension;
import charva.awt.FlowLayout;
import charva.awt.GridBagConstraints;
import charva.awt.GridBagLayout;
import charva.awt.event.ActionEvent;
import charva.awt.event.ActionListener;

import charvax.swing.BoxLayout;
import charvax.swing.JButton;
import charvax.swing.JLabel;
import charvax.swing.JOptionPane;
import charvax.swing.JPanel;
import charvax.swing.JScrollPane;
import charvax.swing.JTable;
import charvax.swing.ListSelectionModel;
import charvax.swing.event.ListSelectionEvent;
import charvax.swing.event.ListSelectionListener;
import charvax.swing.table.AbstractTableModel;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.WiFiTool;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Properties;

public class SurveyPane extends JPanel implements ActionListener, DeviceListener {

	private WiFiTool			app;

	private JPanel			content;

	private JButton			refresh;

	private JButton			select;

	private JTable			table;

	private SurveyTableModel	model;

	private JLabel			net, chan, wep, bssid;

	private JPanel			speeds;

	public SurveyPane(WiFiTool app) {
		super();
		setLayout(new BorderLayout());
		this.app = app;
		// buildRefresh must run before buildSurvey, because buildList disables the select button,
		// which exists only once buildRefresh has created it.
		add(buildRefresh(), BorderLayout.SOUTH);
		add(buildSurvey(), BorderLayout.CENTER);
		refresh.addActionListener(this);
		select.addActionListener(this);
		app.addDeviceListener(this);
		updateSurvey();
	}

	/**
	 * Failures are swallowed. With no device, an IOException or a null survey, the model receives
	 * an empty survey whose bss.count is 0, so the table drops any old rows and shows none.
	 */
	protected void updateSurvey() {
		Properties props = null;

		try {
			Device d = app.getCurrentDevice();
			if (d != null) {
				props = d.getSiteSurvey();
			}
		} catch (IOException ioe) {}

		if (props == null) {
			props = new Properties();
			props.setProperty("bss.count", "0");
		}
		model.updateSurvey(props);
	}

	/**
	 * The model is created before updateSurvey, since updateSurvey hands the survey to the model.
	 * The selection listener then drives the detail panel and the Select button.
	 */
	public JScrollPane buildList() {
		select.setEnabled(false);
		model = new SurveyTableModel(this);
		table = new JTable(model);
		updateSurvey();
		table.setSelectionMode(201);
		table.setColumnSelectionAllowed(false);
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.addListSelectionListener(new SurveyListener());
		return (new JScrollPane(table));
	}

	/** Build the panel showing the details of the selected network. */
	public JPanel buildDetails() {
		JLabel networkTypeLabel = new JLabel("Network Type ");
		JLabel channelLabel = new JLabel("Channel");
		JLabel wepLabel = new JLabel("WEP");
		JLabel bssidLabel = new JLabel("BSSID");
		JLabel speedsLabel = new JLabel("Speeds");
		net = new JLabel();
		chan = new JLabel();
		wep = new JLabel();
		// starts as a row of spaces, and valueChanged restores the same string when the selection
		// is cleared.
		bssid = new JLabel("                 ");
		speeds = new JPanel();
		speeds.setLayout(new BoxLayout(speeds, BoxLayout.Y_AXIS));
		JLabel dummy = new JLabel();
		// The placeholder is removed by the first selection change, which clears every child of
		// speeds.
		speeds.add(dummy);

		GridBagConstraints constraints = new GridBagConstraints();
		JPanel inside = new JPanel(new GridBagLayout());
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		inside.add(networkTypeLabel, constraints);
		constraints.gridy++;
		inside.add(channelLabel, constraints);
		constraints.gridy++;
		inside.add(wepLabel, constraints);
		constraints.gridy++;
		inside.add(bssidLabel, constraints);
		constraints.gridy++;
		inside.add(speedsLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		inside.add(net, constraints);
		constraints.gridy++;
		inside.add(chan, constraints);
		constraints.gridy++;
		inside.add(wep, constraints);
		constraints.gridy++;
		inside.add(bssid, constraints);
		constraints.gridy++;
		inside.add(speeds, constraints);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(inside, BorderLayout.NORTH);
		return (panel);
	}

	/** Build the display panel for the scanner. */
	public JPanel buildSurvey() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(buildList(), BorderLayout.CENTER);
		panel.add(buildDetails(), BorderLayout.EAST);
		panel.setSize(new Dimension(40, 10));
		return (panel);
	}

	public JPanel buildRefresh() {
		JPanel content = new JPanel();

		content.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 0));
		select = new JButton("Select");
		refresh = new JButton("Rescan");
		select.setEnabled(false);
		content.add(select);
		content.add(refresh);
		return (content);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == refresh) {
			updateSurvey();
		}
		if (evt.getSource() == select) {
			// Uses the lowest selected row; with nothing selected the index is negative and
			// nothing happens.
			int index = table.getSelectionModel().getMinSelectionIndex();
			if (index < 0) return;
			DeviceSettings settings;
			try {
				DeviceSettings original = app.getSettings();
				settings = model.getSettingsAt(index, original);
			} catch (NullPointerException npe) {
				return;
			}
			// The dialog only informs: the row's settings are loaded below whether or not the
			// network uses WEP.
			if (settings.getWEP()) {
				String msg = "This network uses security settings.\n\nYou may need to go to the Configuration\ntab and configure the security settings\nbefore you can use this network.\n\nSee your network administrator if you\nneed help  with this.";
				JOptionPane pane = new JOptionPane(msg, 101);
				pane.createDialog(this, "Security Settings Required!").show();
			}
			app.getSettings().load(settings);
		}
	}

	public void deviceEvent(DeviceEvent evt) {
		switch (evt.getEventType()) {
			// Only INITIALIZED triggers a rescan. Every other type is ignored.
			case DeviceEvent.INITIALIZED:
				updateSurvey();
				break;

			default:
				break;
		}
	}

	class SurveyListener implements ListSelectionListener {

		/**
		 * A negative minimum index means the selection is empty, so the details are blanked and
		 * Select is disabled. Otherwise each detail is read from that row's survey keys.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			int index = ((ListSelectionModel) evt.getSource()).getMinSelectionIndex();
			if (index < 0) {
				select.setEnabled(false);
				net.setText("");
				chan.setText("");
				wep.setText("");
				bssid.setText("                 ");
				Component[] comps = speeds.getComponents();
				for (int i = 0; i < comps.length; i++) {
					speeds.remove(comps[i]);
				}
			} else {
				select.setEnabled(true);
				// getProp never returns null, so a missing feature key is simply not equal to "1"
				// and reads as Infrastructure or Off.
				if (model.getProp(index, "feature.ibss").equals("1")) {
					net.setText("Ad-Hoc");
				} else {
					net.setText("Infrastructure");
				}
				if (model.getProp(index, "feature.wep").equals("1")) {
					wep.setText("On");
				} else {
					wep.setText("Off");
				}
				chan.setText(model.getProp(index, "channel"));
				bssid.setText(model.getProp(index, "bssid"));
				updateSpeeds(index);
			}
		}

		/**
		 * Rebuilds the speed list from scratch: old labels are removed, then one label is added
		 * per nonzero rate. getSpeeds has already divided by 1000000, so 11000000 shows as 11 Mbps
		 * and 5500000 as 5.5 Mbps. Minimum fraction digits of 0 keeps whole rates free of a
		 * decimal point.
		 */
		private void updateSpeeds(int index) {
			NumberFormat nf = NumberFormat.getInstance();
			Component[] comps = speeds.getComponents();
			for (int i = 0; i < comps.length; i++) {
				speeds.remove(comps[i]);
			}
			float[] rates = model.getSpeeds(index);
			nf.setMinimumFractionDigits(0);
			for (int i = 0; i < rates.length; i++) {
				// Rates that could not be parsed come back from getSpeeds as 0 and are skipped.
				if (rates[i] == 0) continue;
				JLabel speed = new JLabel(nf.format(rates[i]) + " Mbps", 303);
				speeds.add(speed);
				doLayout();
				repaint();
			}
		}
	}

	static class SurveyTableModel extends AbstractTableModel {

		/**
		 * Replaced as a whole by updateSurvey. It starts empty, so the table has no rows before
		 * the first survey.
		 */
		private Properties survey;

		SurveyTableModel(SurveyPane pane) {
			super();
			survey = new Properties();
		}

		public void updateSurvey(Properties props) {
			survey = props;
			fireTableDataChanged();
		}

		public String getColumnName(int col) {
			switch (col) {
				case 0:
					return "SSID";
				case 1:
					return "Signal";
				default:
					return null;
			}
		}

		public int getColumnCount() {
			return 2;
		}

		/**
		 * A missing or non-numeric bss.count yields zero rows.
		 */
		public int getRowCount() {
			String str = survey.getProperty("bss.count");
			int count;
			if (str == null) return (0);
			try {
				count = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {
				count = 0;
			}
			return (count);
		}

		public Object getValueAt(int row, int col) {
			String str = null;

			switch (col) {
				case 0:
					str = getProp(row, "ssid");
					break;

				case 1:
					str = getProp(row, "quality");
					// Units come from the survey-wide key bss.quality.units. A quality of 42 shows
					// as 42% with units %, as 42 dBm with units dBm, and as 42 followed by a space
					// when no units are given.
					if (getProp("quality.units").equals("%")) str = str + "%";
					else str = str + " " + getProp("quality.units");
					break;

				default:
					break;
			}
			if (str == null) str = "";
			return str;
		}

		public String getProp(String name) {
			String val = survey.getProperty("bss." + name);
			if (val == null) val = "";
			return (val);
		}

		/**
		 * Builds keys such as bss.2.ssid for index 2 and name ssid. A missing key gives an empty
		 * string, so callers can use equals and parse without null checks.
		 */
		public String getProp(int index, String name) {
			String val = survey.getProperty("bss." + index + "." + name);
			if (val == null) val = "";
			return (val);
		}

		public float[] getSpeeds(int row) {
			// A missing or non-numeric rate.count gives an empty array. A missing or bad rate.<i>
			// becomes 0, which updateSpeeds skips.
			String val = getProp(row, "rate.count");
			int count;
			float[] rates;
			try {
				count = Integer.parseInt(val);
			} catch (NumberFormatException nfe) {
				count = 0;
			}
			rates = new float[count];
			for (int i = 0; i < count; i++) {
				val = getProp(row, "rate." + i);
				try {
					rates[i] = Float.parseFloat(val);
				} catch (NumberFormatException nfe) {
					rates[i] = 0.0f;
				}
				rates[i] /= 1000000;
			}

			return (rates);
		}

		/**
		 * Builds a new DeviceSettings from one survey row. SSID, channel (0 when not a number),
		 * ad-hoc, short preamble and WEP come from the survey; the fragmentation and RTS
		 * thresholds come from original.
		 */
		public DeviceSettings getSettingsAt(int index, DeviceSettings original) {
			DeviceSettings settings = new DeviceSettings();

			settings.setSSID(getProp(index, "ssid"));
			try {
				settings.setChannel(Integer.parseInt(getProp(index, "channel")));
			} catch (NumberFormatException ne) {
				settings.setChannel(0);
			}
			settings.setAdhoc(getProp(index, "feature.ibss").equals("1"));
			settings.setShortPreamble(getProp(index, "feature.short_preamble").equals("1"));
			settings.setWEP(getProp(index, "feature.wep").equals("1"));
			settings.setFragThreshold(original.getFragThreshold());
			settings.setRTSThreshold(original.getRTSThreshold());

			// if this network does WEP, see if we can copy the settings from the
			// original.
			if (settings.getWEP()) {
				// The keys, default TX key, authentication and mandatory flag are copied only when
				// both SSID and channel match the current settings. Otherwise this method sets
				// none of them.
				if (settings.getSSID().equals(original.getSSID()) && settings.getChannel() == original.getChannel()) {
					settings.setKey0(original.getKey0());
					settings.setKey1(original.getKey1());
					settings.setKey2(original.getKey2());
					settings.setKey3(original.getKey3());
					settings.setDefaultTxKey(original.getDefaultTxKey());
					settings.setAuthentication(original.getAuthentication());
					settings.setWEPMandatory(original.getWEPMandatory());
				}

			}
			return (settings);
		}
	}
}
