/*
 * Drives the Swing window that WiFiTool opens, fetching its widgets from private fields by
 * reflection, and checks the node files and the tool's settings afterwards. Every widget action
 * runs on the event thread through edt, which waits until the action and the listeners it triggers
 * have finished. Actions that open a modal dialog go through dialog, which starts a watcher thread
 * before the action so the dialog is found, answered and its text returned. stop disposes any
 * dialog left showing and the window, so each test starts from a fresh tool on a freshly laid-out
 * tree.
 */
package com.belbelor.wifi.gui;

import static com.belbelor.wifi.TestNodes.field;
import static com.belbelor.wifi.TestNodes.read;
import static com.belbelor.wifi.TestNodes.waitFor;
import static com.belbelor.wifi.TestNodes.write;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelor.wifi.TestNodes;
import com.belbelor.wifi.TestNodes.ExitGuard;
import com.belbelor.wifi.WiFiTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the Swing window, driven through WiFiTool as the program starts it. */
public class GuiJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private WiFiTool tool;
  private WiFiGUI gui;
  private JTabbedPane tabs;

  @Before
  public void start() throws Exception {
    TestNodes.layOut();
    tool = new WiFiTool();
    tool.interactive();
    // Without a named device, interactive loads the first listed one, wl0.
    assertTrue(waitFor(() -> tool.getCurrentDevice() != null
        && tool.getCurrentDevice().getName().equals("wl0")));
    gui = field(tool, "gui");
    tabs = field(gui, "tabs");
  }

  @After
  public void stop() throws Exception {
    // Disposes showing dialogs one at a time until none is left.
    for (JDialog d; (d = showingDialog()) != null; ) edt(d::dispose); // left open by a failure
    if (gui != null) edt(gui::dispose);
  }

  @Test
  public void startOpensTheWindowWithEveryTabOfWl0() {
    assertEquals("Acme Wireless Configuration Tool", gui.getTitle());
    assertTrue(gui.isShowing());
    String[] titles = {"Welcome", "Configuration", "Security", "Advanced", "Site Survey"};
    assertEquals(titles.length, tabs.getTabCount());
    for (int i = 0; i < titles.length; i++) {
      assertEquals(titles[i], tabs.getTitleAt(i));
      assertTrue(titles[i], tabs.isEnabledAt(i));
    }
  }

  @Test
  public void choosingADeviceLoadsItOrReportsAndRereadsTheList() throws Exception {
    Welcome welcome = tab("Welcome");
    JComboBox<?> devlist = field(welcome, "devlist");
    JButton refresh = field(welcome, "refresh");
    // Runs on the event thread; edt returns only after the selection's listeners have loaded the
    // device.
    edt(() -> devlist.setSelectedItem("wl1"));
    assertEquals("wl1", tool.getCurrentDevice().getName());
    assertTrue(enabled("Configuration"));
    // wl1 lacks wep and site_survey, so those tabs are disabled.
    assertFalse(enabled("Security") || enabled("Site Survey"));

    // The list read again after a failed name keeps the chosen device while it is listed.
    assertTrue(dialog(() -> devlist.setSelectedItem("nope"), null)
        .contains("Unable to access device nope"));
    assertEquals("wl1", tool.getCurrentDevice().getName());
    assertEquals("wl1", devlist.getSelectedItem());

    // Refresh reads the list node again: a list of wl0 alone loads wl0.
    Files.writeString(new File(TestNodes.ROOT, "devices/pseudo/wifictl@0:devices").toPath(),
        "wl0\n");
    edt(refresh::doClick);
    assertEquals(1, devlist.getItemCount());
    assertEquals("wl0", tool.getCurrentDevice().getName());
    assertTrue(enabled("Security") && enabled("Site Survey"));
  }

  /** As main does for "-d wl1": the device is loaded, then the window opens on it. */
  @Test
  public void startWithANamedDeviceShowsThatDevice() throws Exception {
    // The window from start is closed first, so only the new tool's window remains.
    edt(gui::dispose);
    tool = new WiFiTool();
    tool.loadDevice("wl1");
    tool.interactive();
    gui = field(tool, "gui");
    tabs = field(gui, "tabs");
    assertEquals("wl1", tool.getCurrentDevice().getName());
    assertEquals("wl1", TestNodes.<JComboBox<?>>field(tab("Welcome"), "devlist").getSelectedItem());
    assertFalse(enabled("Security") || enabled("Site Survey"));
  }

  @Test
  public void basicConfigurationAppliesTheEditedSsid() throws Exception {
    Configuration conf = tab("Configuration");
    JTextField ssid = field(conf, "ssid");
    JRadioButton infra = field(conf, "infra"), adhoc = field(conf, "adhoc");
    JComboBox<?> channel = field(conf, "channel");
    ApplyPane pane = find(conf, ApplyPane.class);
    JButton apply = field(pane, "apply"), revert = field(pane, "revert");
    assertEquals("Home", ssid.getText());
    assertTrue(infra.isSelected());
    // The channel box shows only in ad-hoc mode; apply and revert are enabled only while the
    // widgets differ from the device, so clicking infra again disables them.
    assertFalse(channel.isVisible() || apply.isEnabled() || revert.isEnabled());
    edt(adhoc::doClick);
    assertTrue(channel.isVisible() && apply.isEnabled() && revert.isEnabled());
    edt(infra::doClick);
    assertFalse(channel.isVisible() || apply.isEnabled() || revert.isEnabled());

    edt(() -> ssid.setText("Office"));
    assertTrue(apply.isEnabled() && revert.isEnabled());
    edt(apply::doClick);
    assertEquals("Office", read("wl0", "cfg").getProperty("ssid"));
    assertFalse(apply.isEnabled() || revert.isEnabled());

    edt(() -> ssid.setText(""));
    // A refused apply shows "Error! " followed by the rule's message, and the node keeps its
    // previous SSID.
    assertEquals("Error! SSID not set", dialog(apply::doClick, null));
    assertEquals("Office", read("wl0", "cfg").getProperty("ssid"));
  }

  @Test
  public void securityAppliesWepOnlyWithTheDefaultKeySet() throws Exception {
    SecurityPane sec = tab("Security");
    JComboBox<?> wep = field(sec, "wep"), txkey = field(sec, "txkey");
    KeyField key2 = field(sec, "key2");
    JButton apply = field(field(sec, "applyPane"), "apply");
    edt(() -> {
      wep.setSelectedItem("Enabled");
      key2.setText("0123456789");
    });
    assertEquals("Error! Default TX key not defined", dialog(apply::doClick, null));
    assertEquals("0", read("wl0", "cfg").getProperty("wep_enable"));
    // The failed Apply brings the widgets back to the device's settings.
    assertEquals(0, wep.getSelectedIndex());
    assertEquals("", key2.getText());

    edt(() -> {
      wep.setSelectedItem("Enabled");
      key2.setText("0123456789");
      txkey.setSelectedItem("2");
    });
    edt(apply::doClick);
    Properties cfg = read("wl0", "cfg");
    assertEquals("1", cfg.getProperty("wep_enable"));
    assertEquals("0123456789", cfg.getProperty("wep_key_2"));
    assertEquals("2", cfg.getProperty("wep_default_key"));

    // A change of key strength clears the keys. Revert sets the device's width and keys back.
    JComboBox<?> keybits = field(sec, "keybits");
    // A new key strength clears the key fields.
    edt(() -> keybits.setSelectedIndex(1));
    assertEquals("", key2.getText());
    edt(() -> key2.setText("0123456789abcdef0123456789"));
    edt(TestNodes.<JButton>field(field(sec, "applyPane"), "revert")::doClick);
    // Revert brings back the device's key width and keys, and the settings still hold the applied
    // key.
    assertEquals("0123456789", key2.getText());
    assertEquals("0123456789", tool.getSettings().getKey2());
  }

  @Test
  public void advancedAppliesTheThresholdsAndPreamble() throws Exception {
    AdvancedConfiguration adv = tab("Advanced");
    JSlider rts = field(adv, "rts_thresh"), frag = field(adv, "frag_thresh");
    JCheckBox preamble = field(adv, "short_preamble");
    JButton apply = field(find(adv, ApplyPane.class), "apply");
    assertTrue(preamble.isEnabled());
    edt(() -> {
      rts.setValue(1000);
      frag.setValue(301);
      preamble.doClick();
    });
    // The slider settles the odd 301 on 300.
    assertEquals(300, frag.getValue());
    edt(apply::doClick);
    Properties cfg = read("wl0", "cfg");
    assertEquals("1000", cfg.getProperty("rtscts_threshold"));
    assertEquals("300", cfg.getProperty("fragmentation_threshold"));
    assertEquals("1", cfg.getProperty("short_preamble"));
  }

  @Test
  public void radioButtonAndSignalBarFollowTheStatusNode() throws Exception {
    ApplyPane pane = find(tab("Configuration"), ApplyPane.class);
    JButton power = field(pane, "power");
    JProgressBar signal = field(pane, "signal");
    assertEquals("Radio: ON", power.getText());
    // The status polls run on the event thread, so nodes written there are never read half done.
    // The driver reports the radio off as soon as it is told to switch it off.
    Properties[] sent = new Properties[1];
    // Click, node read and radio-off write form one event-thread task, so no status poll can run
    // between them.
    edt(() -> {
      power.doClick();
      sent[0] = read("wl0", "status");
      write("wl0", "status", "status=radio-off\n");
    });
    assertEquals("0", sent[0].getProperty("enabled"));
    assertTrue(waitFor(() -> power.getText().equals("Radio: OFF")
        && signal.getString().equals("radio powered off")));

    edt(() -> write("wl0", "status", "status=connected\nquality.value=70\n"));
    // Connected at 70 shows "70%" in green.
    assertTrue(waitFor(() -> signal.getString().equals("70%")
        && signal.getForeground().equals(Color.green)));
  }

  @Test
  public void siteSurveyShowsAndSelectsANetwork() throws Exception {
    SurveyPane survey = tab("Site Survey");
    JTable table = field(survey, "table");
    JButton select = field(survey, "select");
    JLabel network = field(survey, "network"), channel = field(survey, "channel"),
        wep = field(survey, "wep"), bssid = field(survey, "bssid");
    JPanel speeds = field(survey, "speeds");
    assertEquals(2, table.getRowCount());
    assertFalse(select.isEnabled());
    edt(() -> table.setRowSelectionInterval(0, 0));
    // The first network has two rates; 11000000 shows as "11 Mbps".
    assertEquals(2, speeds.getComponentCount());
    assertEquals("11 Mbps", ((JLabel) speeds.getComponent(1)).getText());

    edt(() -> table.setRowSelectionInterval(1, 1));
    assertEquals("Ad-Hoc", network.getText());
    assertEquals("11", channel.getText());
    assertEquals("On", wep.getText());
    assertEquals("00:0a:0b:0c:0d:0e", bssid.getText());
    // The second network lists no rates, so the speeds panel is empty.
    assertEquals(0, speeds.getComponentCount());
    assertTrue(select.isEnabled());

    assertTrue(dialog(select::doClick, null).startsWith("This network uses security settings."));
    assertEquals("Secure", tool.getSettings().getSSID());
    assertTrue(tool.getSettings().getWEP());
  }

  @Test
  public void saveAndLoadKeepTheEditedSettingsInAFile() throws Exception {
    JTextField ssid = field(tab("Configuration"), "ssid");
    JMenuItem save = field(gui, "fileSave"), load = field(gui, "fileLoad");
    File saved = new File(tmp.getRoot(), "saved.cfg");
    edt(() -> ssid.setText("Saved"));
    dialog(save::doClick, saved);
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(saved)) {
      p.load(in);
    }
    assertEquals("Saved", p.getProperty("ssid"));

    edt(() -> ssid.setText("Changed"));
    dialog(load::doClick, saved);
    assertEquals("Saved", tool.getSettings().getSSID());
    assertEquals("Saved", ssid.getText());

    // A missing file: the chooser, then the error.
    Future<String> chooser = nextDialog(new File(tmp.getRoot(), "missing.cfg"));
    SwingUtilities.invokeLater(load::doClick);
    chooser.get(10, SECONDS);
    assertTrue(nextDialog(null).get(10, SECONDS).startsWith("Error!"));
    assertEquals("Saved", tool.getSettings().getSSID());
  }

  @Test
  public void aboutShowsNameVersionAndCopyright() throws Exception {
    JMenuItem about = field(gui, "helpAbout");
    assertEquals("Acme Wireless Configuration Tool\n1.0\n"
        + "Copyright 2007 Acme Devices Ltd. All rights reserved.\n"
        + "Use is subject to license terms.", dialog(about::doClick, null));
  }

  @Test
  public void exitMenuAndClosingTheWindowExitWithZero() throws Exception {
    JMenuItem exit = field(gui, "fileExit");
    ExitGuard guard = ExitGuard.install();
    try {
      try {
        exit.doClick();
      } catch (SecurityException e) {
      }
      assertEquals(Integer.valueOf(0), guard.status);
      guard.status = null;
      try {
        gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
      } catch (SecurityException e) {
      }
      assertEquals(Integer.valueOf(0), guard.status);
    } finally {
      guard.uninstall();
    }
  }

  // --- helpers ---

  private interface Action {
    void run() throws Exception;
  }

  /**
   * Runs the action on the event thread, where the program's listeners run. Fails when it throws
   * or has not ended within 10 s (say, behind a dialog nobody closes).
   */
  private static void edt(Action action) throws Exception {
    CompletableFuture<Void> done = new CompletableFuture<>();
    // Every Throwable is caught so assertion failures reach the test thread through the future.
    SwingUtilities.invokeLater(() -> {
      try {
        action.run();
        done.complete(null);
      } catch (Throwable e) {
        done.completeExceptionally(e);
      }
    });
    // Rethrows the action's failure inside an ExecutionException, or times out after 10 s.
    done.get(10, SECONDS);
  }

  /**
   * Runs the action on the event thread, handles the dialog it opens (see nextDialog) and returns
   * the dialog's text once the rest of the action has run.
   */
  private static String dialog(Runnable action, File file) throws Exception {
    // The watcher starts first, so a dialog the action opens is found even while it blocks the
    // action's task.
    Future<String> text = nextDialog(file);
    // Queued without waiting, because a modal dialog keeps this task running until the dialog
    // closes.
    SwingUtilities.invokeLater(action);
    String shown = text.get(10, SECONDS);
    // The empty task runs only after the action's remaining work, so its effects are in place when
    // this returns.
    edt(() -> { }); // queued behind what the action does after the dialog closes
    return shown;
  }

  /**
   * Waits in a daemon thread for the next showing dialog and closes it: a file chooser gets the
   * file and is approved, an option pane is answered OK. The future holds the option pane's
   * message, one line per part, or the chooser's title.
   */
  private static CompletableFuture<String> nextDialog(File file) {
    CompletableFuture<String> text = new CompletableFuture<>();
    Thread watcher = new Thread(() -> {
      try {
        JDialog[] shown = new JDialog[1];
        // The array lets the lambda keep the dialog it found.
        if (!waitFor(() -> (shown[0] = showingDialog()) != null))
          throw new AssertionError("no dialog shown");
        // A showing modal dialog keeps dispatching events, so this task runs while the dialog is
        // open.
        SwingUtilities.invokeAndWait(() -> {
          JFileChooser chooser = find(shown[0], JFileChooser.class);
          if (chooser != null) {
            chooser.setSelectedFile(file);
            // Approving closes the chooser with the file chosen; its title is the future's text.
            chooser.approveSelection();
            text.complete(shown[0].getTitle());
            return;
          }
          JOptionPane pane = find(shown[0], JOptionPane.class);
          Object m = pane.getMessage();
          // Setting the value closes a dialog made by JOptionPane's show methods.
          pane.setValue(JOptionPane.OK_OPTION);
          // Array messages are joined one part per line, as the about text's four parts are.
          text.complete(m instanceof Object[] ? Arrays.stream((Object[]) m)
              .map(String::valueOf).collect(Collectors.joining("\n")) : String.valueOf(m));
        });
      } catch (Throwable e) {
        text.completeExceptionally(e);
      }
    });
    // A daemon thread, so a watcher still waiting cannot keep the JVM alive.
    watcher.setDaemon(true);
    watcher.start();
    return text;
  }

  private static JDialog showingDialog() {
    // Returns the first showing JDialog, or null when none is showing.
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
    return null;
  }

  private static <T> T find(Component c, Class<T> type) {
    // Depth-first: returns the first match in component order, or null.
    if (type.isInstance(c)) return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T t = find(child, type);
        if (t != null) return t;
      }
    return null;
  }

  @SuppressWarnings("unchecked")
  private <T> T tab(String title) {
    // Picks the tab's panel by title; a missing title gives index -1 and getComponentAt throws.
    return (T) tabs.getComponentAt(tabs.indexOfTab(title));
  }

  private boolean enabled(String title) {
    return tabs.isEnabledAt(tabs.indexOfTab(title));
  }
}
