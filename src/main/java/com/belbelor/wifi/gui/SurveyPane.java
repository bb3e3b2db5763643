/*
 * Shows nearby wireless networks read from the current device in a table, with a details panel for
 * the selected row and buttons to rescan or to copy the selected network into the application's
 * settings. Survey data is a flat Properties map with keys such as bss.count, bss.<row>.ssid and
 * bss.quality.units, which SurveyTableModel reads for the table, the selection listener and the
 * settings builder. Rescan clicks and INITIALIZED device events both go through updateSurvey,
 * which swaps in a new map and fires a full table change. The buttons must be built before the
 * survey panel.
 */
package com.belbelor.wifi.gui;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.DeviceSettings;
import com.belbelor.wifi.WiFiTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Displays a table of wireless networks found in the user's locale.  Used to
 * help determine parameters to correctly configure the card.
 */
public class SurveyPane extends JPanel  implements ActionListener, DeviceListener {

  private WiFiTool      app;
  private JPanel        content;
  private JButton       refresh;
  private JButton       select;
  private JTable        table;
  /**
   * Created in buildList. updateSurvey dereferences it, so updateSurvey must not run before
   * buildList has run.
   */
  private SurveyTableModel model;

  // Detail widgets
  private JLabel network;
  private JLabel channel;
  private JLabel wep;
  private JLabel bssid;
  private JPanel speeds;

  /**
   * Constructs the tab.
   * @param app application state
   */
  public SurveyPane(WiFiTool app) {
    super();

    setLayout(new BorderLayout());
    this.app = app;

    // buildRefresh must run first, because buildList (reached through buildSurvey) calls
    // select.setEnabled and would fail on a null button.
    add(buildRefresh(), BorderLayout.SOUTH);
    add(buildSurvey(), BorderLayout.CENTER);

    refresh.addActionListener(this);
    select.addActionListener(this);
    app.addDeviceListener(this);

    // Reads the survey again now that the device listener is registered. The first read happened
    // inside buildList.
    updateSurvey();
  }

  /**
   * Updates site survey state.
   */
  protected void updateSurvey() {
    // Stays null when there is no current device or the read throws IOException. The error is
    // ignored, and the table is emptied rather than keeping stale rows.
    Properties stuff = null;

    try {
      Device dev = app.getCurrentDevice();
      if (dev != null) stuff = dev.getSiteSurvey();
    } catch (IOException e) {
    }

    // A one-key map with bss.count 0 makes getRowCount return 0. A full data change also makes
    // JTable clear its selection, which drives the listener's deselect branch.
    if (stuff == null) {
      stuff = new Properties();
      stuff.setProperty("bss.count", "0");
    }
    model.updateSurvey(stuff);
  }

  /**
   * @return JComponent the table listing
   */
  public JComponent buildList() {
    select.setEnabled(false);

    model = new SurveyTableModel(this);
    table = new JTable(model);
    // Runs before the selection listener is attached, because that listener writes to detail
    // labels that buildDetails has not created yet.
    updateSurvey();

    table.setShowVerticalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener( new SurveyListener() );
    table.setDefaultRenderer(Object.class, new SurveyRenderer(this));

    JScrollPane scrollpane = new JScrollPane(table);

    // Set column widths
    for (int i=0; i < model.getColumnCount(); i++) {
      // Only the SSID and Signal columns exist. Each gets its preferred width as a floor: 160
      // pixels for SSID and 40 for Signal.
      TableColumn col = table.getColumnModel().getColumn(i);
      switch (i) {
        case 0: col.setMinWidth(160);
                col.setPreferredWidth(160);
                break;
        case 1: col.setMinWidth(40);
                col.setPreferredWidth(40);
                break;
      }
    }
    return scrollpane;
  }

  /**
   * @return JComponent detail panel
   */
  public JComponent buildDetails() {
    Font monospaced = Font.decode("Monospaced");
    JLabel n = new JLabel("Network Type");
    JLabel c = new JLabel("Channel");
    JLabel w = new JLabel("WEP");
    JLabel b = new JLabel("BSSID");
    JLabel s = new JLabel("Speeds");
    network = new JLabel();
    channel = new JLabel();
    wep = new JLabel();
    // Seventeen spaces in the monospaced font reserve width for the value column while no row is
    // selected. The deselect branch restores the same text.
    bssid = new JLabel("                 ");
    speeds = new JPanel();
    speeds.setLayout( new BoxLayout(speeds, BoxLayout.Y_AXIS) );
    JLabel placeholder = new JLabel();
    placeholder.setFont(monospaced);
    // A blank monospaced label keeps the speeds panel from being empty before the first selection.
    speeds.add(placeholder);

    n.setFont( n.getFont().deriveFont(Font.BOLD) );
    // Derives from n's font after n is already bold, so c, w and b share n's face and size in
    // bold.
    c.setFont( n.getFont().deriveFont(Font.BOLD) );
    w.setFont( n.getFont().deriveFont(Font.BOLD) );
    b.setFont( n.getFont().deriveFont(Font.BOLD) );
    network.setFont(monospaced);
    channel.setFont(monospaced);
    wep.setFont(monospaced);
    bssid.setFont(monospaced);
    speeds.setFont(monospaced);

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel content = new JPanel(layout);

    gbc.anchor = GridBagConstraints.NORTHWEST;
    // A RELATIVE gridy places each added component directly below the previous one in its column.
    // Labels and values therefore pair up row by row only because both columns are added in the
    // same order.
    gbc.gridx = 0; gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(5,5,5,5);
    layout.setConstraints(n, gbc);
    layout.setConstraints(c, gbc);
    layout.setConstraints(w, gbc);
    layout.setConstraints(b, gbc);
    layout.setConstraints(s, gbc);
    content.add(n); content.add(c); content.add(w); content.add(b); content.add(s);

    gbc.gridx = 1;
    layout.setConstraints(network, gbc);
    layout.setConstraints(channel, gbc);
    layout.setConstraints(wep, gbc);
    layout.setConstraints(bssid, gbc);
    layout.setConstraints(speeds, gbc);
    content.add(network); content.add(channel); content.add(wep);
    content.add(bssid); content.add(speeds);
    content.setBorder(
      BorderFactory.createTitledBorder("Details")
    );

    JPanel pane = new JPanel(new BorderLayout());
    // Placing the grid at NORTH keeps it at its natural height instead of stretching it to fill
    // the pane.
    pane.add(content, BorderLayout.NORTH);

    return pane;
  }

  /**
   * @return JComponent builds the entire survey panel
   */
  public JComponent buildSurvey() {
    JPanel left = new JPanel(new BorderLayout());
    left.add(buildList(), BorderLayout.CENTER);
    left.add(buildDetails(), BorderLayout.EAST);
    left.setBorder(
      BorderFactory.createTitledBorder("Site Survey")
    );
    left.setPreferredSize(new Dimension(300,100));
    return left;
  }

  /**
   * @return Box container for horizontal alignment of buttons on bottom of
   * tab.
   */
  public Box buildRefresh() {
    Box panel = Box.createHorizontalBox();
    select = new JButton("Select");
    refresh = new JButton("Rescan");
    select.setEnabled(false);

    // Glue on both sides centers the two buttons horizontally.
    panel.add(Box.createGlue());
    panel.add(select);
    panel.add(refresh);
    panel.add(Box.createGlue());

    return panel;
  }

  // --- event handling ---
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == refresh) updateSurvey();
    if (ev.getSource() == select) {
      // Load the selected network's settings into the application settings.
      int row = table.getSelectionModel().getMinSelectionIndex();
      // An index of -1 means no row is selected. The action then does nothing.
      if (row < 0) return;

      DeviceSettings newsettings;
      // A NullPointerException while fetching the current settings or building the new ones ends
      // the action without loading anything.
      try {
        DeviceSettings oldsettings = app.getSettings();
        newsettings = model.getSettingsAt(row, oldsettings);
      } catch (NullPointerException e) {
        return;
      }

      if (newsettings.getWEP()) {
        String msg = "This network uses security settings.\n\n" +
                     "You may need to go to the Configuration\n" +
                     "tab and configure the security settings\n" +
                     "before you can use this network.\n\n" +
                     "See your network administrator if you\n" +
                     "need help  with this.";

        // createDialog builds a modal dialog, so show blocks. The settings are loaded only after
        // the user dismisses the notice.
        JOptionPane pane = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE);
        JDialog popup = pane.createDialog(this, "Security Settings Required!");

        popup.show();
      }

      // Runs for WEP networks too. The notice informs the user but does not cancel the load.
      app.getSettings().load( newsettings );
    }
  }

  public void deviceEvent(DeviceEvent ev) {
   switch ( ev.getEventType() ) {
    // INITIALIZED carries a device, whose name Welcome shows. The survey is re-read from whatever
    // device app now reports as current.
    case DeviceEvent.INITIALIZED:
      updateSurvey();
      break;
   }
  }
  // --- end event handling ---

  // --- Embedded classes ---
  static class SurveyTableModel extends AbstractTableModel {
    /**
     * Replaced as a whole by updateSurvey and never edited in place. Every getter reads it at call
     * time.
     */
    private Properties survey;
    private final SurveyPane pane;

    SurveyTableModel(SurveyPane pane) {
      this.pane = pane;
      survey = new Properties();
    }

    /**
     * New properties set for table
     * @param stuff properties returned from the site survey info call
     */
    public void updateSurvey(Properties stuff) {
      survey = stuff;
      fireTableDataChanged();
    }

    /**
     * Any column beyond 1 has no name, so null is returned.
     */
    public String getColumnName(int column) {
      switch (column) {
        case 0: return "SSID";
        case 1: return "Signal";
      }
      return null;
    }

    public int getColumnCount() { return 2; }

    /**
     * Get the number of networks we heard from.
     */
    public int getRowCount() {
      // bss.count is the only source of the row count. A missing or non-numeric value gives 0
      // rows. For example, "abc" gives 0 rows, and "3" gives rows 0 to 2.
      String countstr = survey.getProperty("bss.count");
      int count;

      if (countstr == null) return 0;
      try {
        count = Integer.parseInt(countstr);
      } catch (NumberFormatException e) {
        count = 0;
      }
      return count;
    }

    /**
     * Return the data we want to appear in the table.
     * @param row
     * @param column
     * @return the data we want to appear in the table.
     */
    public Object getValueAt(int row, int column) {
      String data;
      switch (column) {
        case 0: data = getProp(row, "ssid");
                break;
        // Signal text is the quality followed by the units. Quality 45 with units % gives 45%, and
        // with units dBm gives 45 dBm. Missing units give 45 followed by a trailing space.
        case 1: data = getProp(row, "quality");
                if ( getProp("quality.units").equals("%") ) data += "%";
                else data += " "+getProp("quality.units");
                break;
        default:data = null;
                break;
      }
      // getProp already turns missing keys into an empty string, so only the default column can
      // produce null here.
      if (data == null) data = "";
      return data;
    }

    /**
     * Return property from survey properties
     * @param name
     * @return String property from survey properties
     */
    public String getProp(String name) {
      // Global keys sit directly under bss. For example, quality.units reads bss.quality.units.
      String res = survey.getProperty("bss."+name);
      if (res == null) res = "";
      return res;
    }

    /**
     * Return property from survey properties
     * @param row
     * @param name
     * @return String property from survey properties
     */
    public String getProp(int row, String name) {
      // Per-network keys include the row index, so row 2 with name ssid reads bss.2.ssid. A
      // missing key gives an empty string, so callers can call equals without a null check.
      String res = survey.getProperty("bss."+row+"."+name);
      if (res == null) res = "";
      return res;
    }

    /**
     * Get the speeds supported by a network as an array.
     * @param row
     * @return an array of speeds this network supports.
     */
    public float[] getSpeeds(int row) {
      String ratecountstr = getProp(row, "rate.count");
      int ratecount;

      // An empty or non-numeric rate.count gives an empty array.
      try { ratecount = Integer.parseInt(ratecountstr); }
      catch (NumberFormatException e) { ratecount = 0; }

      float[] r = new float[ratecount];
      for (int i=0; i < ratecount; i++) {
        String resstr = getProp(row, "rate."+i);
        // An unparsable rate becomes 0, which updateSpeeds then skips.
        try { r[i] = Float.parseFloat( resstr );
        } catch (NumberFormatException e) { r[i] = 0; }
        // Converts to megabits. A rate of 5500000 becomes 5.5, and 11000000 becomes 11.0.
        r[i] /= 1000000;
      }
      return r;
    }

    /**
     * Populate a {@link DeviceSettings} object with settings for the
     * network heard at the specified row.  Preserves the fragmentation
     * and RTS thresholds.
     * @return {@link DeviceSettings}
     */
    public DeviceSettings getSettingsAt(int row, DeviceSettings settings) {
      DeviceSettings ret = new DeviceSettings();

      ret.setSSID( getProp(row, "ssid") );
      try {
        ret.setChannel( Integer.parseInt( getProp(row, "channel") ));
      } catch (NumberFormatException e) {
        // A missing or non-numeric channel becomes 0.
        ret.setChannel(0);
      }
      // A feature flag counts as true only for the exact string 1.
      ret.setAdhoc(
        getProp(row, "feature.ibss").equals("1")
      );
      ret.setShortPreamble(
        getProp(row, "feature.short_preamble").equals("1")
      );
      ret.setWEP(
        getProp(row, "feature.wep").equals("1")
      );
      // The thresholds come from the passed settings rather than from the survey, so selecting a
      // network keeps them.
      ret.setFragThreshold( settings.getFragThreshold() );
      ret.setRTSThreshold( settings.getRTSThreshold() );

      // Copy old WEP settings if its the same network
      if ( ret.getWEP() &&
           ret.getSSID().equals( settings.getSSID() ) &&
           ret.getChannel() == settings.getChannel() ) {
        // The keys, default key, authentication and WEP-mandatory flag carry over only when the
        // row has WEP on and matches both SSID and channel. For example, current settings of lab
        // on channel 6 keep their keys for a row lab/6 but not for a row lab/11.
        ret.setKey0( settings.getKey0() );
        ret.setKey1( settings.getKey1() );
        ret.setKey2( settings.getKey2() );
        ret.setKey3( settings.getKey3() );
        ret.setDefaultTxKey( settings.getDefaultTxKey() );
        ret.setAuthentication( settings.getAuthentication() );
        ret.setWEPMandatory( settings.getWEPMandatory() );
      }
      return ret;
    }
  }

  /**
   * Installed for Object-typed cells, so both string columns get left-aligned text and the same
   * tooltip.
   */
  static class SurveyRenderer extends DefaultTableCellRenderer {
    private final SurveyPane pane;

    SurveyRenderer(SurveyPane pane) {
      this.pane = pane;
      setHorizontalAlignment( SwingConstants.LEFT );
      setToolTipText("Click to select a site");
    }
  }

  /**
   * A non-static inner class, so it can reach the pane's detail labels, select button and model
   * directly.
   */
  class SurveyListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent ev) {
      // If this is an intermediate change, ignore it
      if (ev.getValueIsAdjusting()) return;

      // Single-selection mode makes the minimum index the selected row. A value of -1 means the
      // selection was cleared, as happens after a rescan.
      int row = ((ListSelectionModel)ev.getSource()).getMinSelectionIndex();
      if (row < 0) {
        // unselect
        select.setEnabled(false);
        network.setText("");
        channel.setText("");
        wep.setText("");
        bssid.setText("                 ");
        speeds.removeAll();
      } else {
        // select
        select.setEnabled(true);

        // Network type and WEP read the same 1 flags that getSettingsAt uses, so the details match
        // what Select would load.
        if ( model.getProp( row, "feature.ibss").equals("1") )
          network.setText("Ad-Hoc");
        else
          network.setText("Infrastructure");

        if ( model.getProp( row, "feature.wep" ).equals("1") )
          wep.setText("On");
        else
          wep.setText("Off");

        channel.setText( model.getProp(row, "channel") );
        bssid.setText( model.getProp(row, "bssid") );

        updateSpeeds(row);
      }
    }

    /**
     * Update the list of supported speeds
     * @param row
     */
    private void updateSpeeds(int row) {
      // Uses the default-locale format. With no minimum fraction digits, 11.0 prints as 11 Mbps
      // and 5.5 as 5.5 Mbps.
      NumberFormat nf = NumberFormat.getInstance();
      // Removes the previous labels, including the initial placeholder, before adding this row's
      // speeds.
      speeds.removeAll();
      Font monospaced = Font.decode("Monospaced");

      float[] res = model.getSpeeds(row);
      nf.setMinimumFractionDigits(0);
      for (int i=0; i < res.length; i++) {
        // Zero entries, which come from unparsable rates, get no label.
        if (res[i] != 0) {
          JLabel lbl = new JLabel( nf.format(res[i]) + " Mbps", SwingConstants.LEFT );
          lbl.setFont(monospaced);
          speeds.add(lbl);
        }
      }
    }
  }
}
