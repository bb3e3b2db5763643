/*
 * Starts the real terminal UI in the test JVM with useGUI off, then drives it by pushing key
 * strokes into Lanterna's Swing terminal and reading characters back off the screen buffer. widget
 * and applyPane find the program's widgets through the private listener lists of the tool and its
 * settings, so focus can be moved onto a field before typing, and see polls the screen until the
 * expected text appears. Tests then check the node files or the tool's settings; close shuts every
 * window on the GUI thread after each test.
 */
package com.belbelor.wifi.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import charva.awt.Toolkit;

import com.belbelor.wifi.TestNodes;
import com.belbelor.wifi.WiFiTool;

import com.googlecode.lanterna.gui2.Interactable;
import com.googlecode.lanterna.gui2.MultiWindowTextGUI;
import com.googlecode.lanterna.gui2.Window;
import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;
import com.googlecode.lanterna.screen.TerminalScreen;
import com.googlecode.lanterna.terminal.swing.SwingTerminalFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job done in the terminal UI as a user does it: keys into the terminal, reading the screen.
 * With no console the toolkit draws in Lanterna's terminal emulator, on the test display.
 */
public class ConsoleJobsTest {
  private WiFiTool app;
  private WiFiConsole console;

  @Before
  public void start() throws Exception {
    TestNodes.layOut();
    app = new WiFiTool();
    // Set before interactive, so the terminal UI is chosen instead of the window.
    TestNodes.setField(app, "useGUI", false);
    app.interactive();
    console = TestNodes.field(app, "console");
    see("Wireless Configuration Tool");
    // Waits for the device to be loaded as well as for the screen to be drawn.
    assertTrue(TestNodes.waitFor(() -> app.getCurrentDevice() != null));
  }

  @After
  public void close() throws Exception {
    // Runs on the GUI thread; the list is copied because closing a window removes it from
    // getWindows.
    gui().getGUIThread().invokeAndWait(() -> {
      for (Window w : new ArrayList<>(gui().getWindows())) w.close();
    });
  }

  private static MultiWindowTextGUI gui() {
    return Toolkit.getDefaultToolkit().gui;
  }

  private static String screen() {
    TerminalScreen s = (TerminalScreen) gui().getScreen();
    StringBuilder b = new StringBuilder();
    // Reads the front buffer, what is shown now, row by row with a newline after each row, so text
    // is matched within one row.
    for (int r = 0; r < s.getTerminalSize().getRows(); r++) {
      for (int c = 0; c < s.getTerminalSize().getColumns(); c++)
        b.append(s.getFrontCharacter(c, r).getCharacterString());
      b.append('\n');
    }
    return b.toString();
  }

  private static void see(String text) throws InterruptedException {
    assertTrue(text + " not in\n" + screen(), TestNodes.waitFor(() -> screen().contains(text)));
  }

  /** Types strings, presses KeyTypes and KeyStrokes; a char is Alt with that letter. */
  private static void keys(Object... keys) throws InterruptedException {
    SwingTerminalFrame t = (SwingTerminalFrame) ((TerminalScreen) gui().getScreen()).getTerminal();
    for (Object k : keys) {
      if (k instanceof String)
        for (char c : ((String) k).toCharArray()) t.addInput(new KeyStroke(c, false, false));
      else if (k instanceof Character) t.addInput(new KeyStroke((Character) k, false, true));
      else if (k instanceof KeyStroke) t.addInput((KeyStroke) k);
      else t.addInput(new KeyStroke((KeyType) k));
    }
    // Gives the GUI thread time to handle the input before the next step.
    Thread.sleep(300);
  }

  private static void focus(Object c) throws Exception {
    gui().getGUIThread().invokeAndWait(
        () -> ((Interactable) ((charva.awt.Component) c).peer).takeFocus());
  }

  /** The widget the panel of that class keeps in that field. */
  private <T> T widget(Class<?> panel, String name) {
    // The tool's device listeners and the settings' listeners together hold the panels; the first
    // panel of the class supplies the field.
    List<Object> all = new ArrayList<>(TestNodes.<List<Object>>field(app, "deviceListeners"));
    all.addAll(TestNodes.<List<Object>>field(app.getSettings(), "listeners"));
    for (Object o : all)
      if (panel.isInstance(o)) return TestNodes.field(o, name);
    throw new AssertionError("no " + panel);
  }

  /** Apply, Revert or Radio of the apply pane in the given panel. */
  private Object applyPane(Class<?> panel, String button) {
    // Each tab has its own apply pane, so the pane is picked by its parent panel's class.
    for (Object o : TestNodes.<List<Object>>field(app, "deviceListeners"))
      if (o instanceof ApplyPane && panel.isInstance(((ApplyPane) o).getParent()))
        return TestNodes.field(o, button);
    throw new AssertionError("no apply pane in " + panel);
  }

  private static void clear(Object field, int length) throws Exception {
    focus(field);
    keys(KeyType.End);
    // End then one Backspace per character deletes the last length characters; "Home" needs 4.
    for (int i = 0; i < length; i++) keys(KeyType.Backspace);
  }

  @Test
  public void startShowsTheTabsAndFunctionKeysSelectThem() throws Exception {
    for (String tab : new String[] {"Welcome F5", "Configuration F6", "Security F7",
        "Advanced F8", "Site Survey F9"})
      see(tab);
    keys(KeyType.F9);
    see("Network Type");
    // Ctrl+L after F7.
    keys(KeyType.F7, new KeyStroke('l', true, false));
    see("Key Strength");
  }

  @Test
  public void choosingADeviceLoadsItOrReportsWhyNot() throws Exception {
    focus(widget(Welcome.class, "devlist"));
    // ArrowLeft then three Backspaces clear "wl0" in the device box before "wl1" is typed.
    keys(KeyType.ArrowLeft, KeyType.Backspace, KeyType.Backspace, KeyType.Backspace, "wl1",
        KeyType.Enter);
    assertTrue(TestNodes.waitFor(() -> app.getCurrentDevice().getName().equals("wl1")));
    charvax.swing.JTabbedPane tabs = TestNodes.field(console, "tabs");
    // wl1 lacks the wep and site_survey features, so those tabs are disabled.
    assertFalse(tabs.isEnabledAt(tabs.indexOfTab("Security")));
    assertFalse(tabs.isEnabledAt(tabs.indexOfTab("Site Survey")));

    keys(KeyType.Backspace, KeyType.Backspace, KeyType.Backspace, "nope", KeyType.Enter);
    see("Unable to access device nope");
    // Enter closes the error; the device and the box both stay on wl1.
    keys(KeyType.Enter);
    assertEquals("wl1", app.getCurrentDevice().getName());
    assertEquals("wl1",
        this.<charvax.swing.JComboBox>widget(Welcome.class, "devlist").getSelectedItem());
  }

  @Test
  public void basicConfigurationIsAppliedOrRefused() throws Exception {
    keys(KeyType.F6);
    clear(widget(Configuration.class, "ssid"), 4);
    keys("Cafe");
    focus(applyPane(Configuration.class, "apply"));
    keys(KeyType.Enter);
    // The apply reaches the node on the GUI thread, so the test polls for it.
    assertTrue(TestNodes.waitFor(() -> read("ssid").equals("Cafe")));

    clear(widget(Configuration.class, "ssid"), 4);
    focus(applyPane(Configuration.class, "apply"));
    keys(KeyType.Enter);
    // An emptied SSID is refused with a message and the node keeps "Cafe".
    see("SSID not set");
    keys(KeyType.Enter);
    assertEquals("Cafe", read("ssid"));
  }

  private static String read(String key) {
    try {
      // A missing key or unreadable node reads as "", so waitFor keeps polling.
      return TestNodes.read("wl0", "cfg").getProperty(key, "");
    } catch (java.io.IOException e) {
      return "";
    }
  }

  @Test
  public void securityKeysAreApplied() throws Exception {
    keys(KeyType.F7);
    focus(widget(SecurityPane.class, "wepon"));
    // Space toggles the WEP checkbox.
    keys(" ");
    focus(widget(SecurityPane.class, "key2"));
    keys("0123456789");
    focus(widget(SecurityPane.class, "txkey"));
    // Enter opens the TX key list, two Downs move from 0 to 2, Enter picks it.
    keys(KeyType.Enter, KeyType.ArrowDown, KeyType.ArrowDown, KeyType.Enter);
    focus(applyPane(SecurityPane.class, "apply"));
    keys(KeyType.Enter);
    assertTrue(TestNodes.waitFor(() -> read("wep_default_key").equals("2")));
    assertEquals("1", read("wep_enable"));
    assertEquals("0123456789", read("wep_key_2"));
  }

  @Test
  public void advancedThresholdIsApplied() throws Exception {
    keys(KeyType.F8);
    clear(widget(AdvancedConfiguration.class, "rts_thresh"), 4);
    keys("1000");
    focus(applyPane(AdvancedConfiguration.class, "apply"));
    keys(KeyType.Enter);
    assertTrue(TestNodes.waitFor(() -> read("rtscts_threshold").equals("1000")));
  }

  @Test
  public void radioSwitchesAndTheReadoutFollowsTheDevice() throws Exception {
    keys(KeyType.F6);
    see("70%");
    focus(applyPane(Configuration.class, "power"));
    keys(KeyType.Enter);
    // The power button writes enabled=0 to the status node.
    assertEquals("0", TestNodes.read("wl0", "status").getProperty("enabled"));
    // The status is then set to radio-off as the driver would; the readout shows OFF and dashes.
    TestNodes.write("wl0", "status", "status=radio-off\n");
    see("Radio: OFF");
    see("----");
  }

  @Test
  public void surveySelectLoadsTheNetwork() throws Exception {
    keys(KeyType.F9);
    focus(widget(SurveyPane.class, "table"));
    // Down moves to the second row, the ad-hoc network on channel 11 with WEP.
    keys(KeyType.ArrowDown, KeyType.Enter);
    see("Ad-Hoc");
    see("00:0a:0b:0c:0d:0e");
    focus(widget(SurveyPane.class, "select"));
    keys(KeyType.Enter);
    // The network uses WEP, so a notice appears; after Enter the settings take its SSID and WEP.
    see("This network uses security settings.");
    keys(KeyType.Enter);
    assertTrue(TestNodes.waitFor(() -> app.getSettings().getSSID().equals("Secure")));
    assertTrue(app.getSettings().getWEP());
  }

  @Test
  public void settingsAreSavedAndLoaded() throws Exception {
    File f = new File(TestNodes.ROOT, "saved.cfg");
    // Alt+F opens the File menu; the second item opens the save dialog.
    keys('f', KeyType.ArrowDown, KeyType.Enter);
    see("Save");
    keys(KeyType.Tab, KeyType.Tab, f.getPath(), KeyType.Tab, KeyType.Enter);
    assertTrue(TestNodes.waitFor(f::exists));

    // Changed on the GUI thread, so loading has a different SSID to overwrite.
    gui().getGUIThread().invokeAndWait(() -> app.getSettings().setSSID("Other"));
    keys('f', KeyType.Enter);
    see("Open");
    keys(KeyType.Tab, KeyType.Tab, KeyType.Tab, KeyType.Enter);
    assertTrue(TestNodes.waitFor(() -> app.getSettings().getSSID().equals("Home")));

    keys('f', KeyType.Enter);
    see("Open");
    // A name with no file behind it brings up an error dialog.
    keys(KeyType.Tab, KeyType.Tab, "missing", KeyType.Tab, KeyType.Enter);
    see("Error!");
    keys(KeyType.Enter);
  }

  @Test
  public void aboutShowsNameVersionAndCopyright() throws Exception {
    keys('h', KeyType.Enter);
    see("1.0");
    see("Copyright 2007 Acme Devices Ltd. All rights reserved.");
    keys(KeyType.Enter);
  }

  @Test
  public void ctrlCAndFileExitEndTheProgram() throws Exception {
    // While installed, System.exit records its status instead of ending the test JVM; it is
    // uninstalled in finally.
    TestNodes.ExitGuard exit = TestNodes.ExitGuard.install();
    try {
      // Ctrl+C.
      keys(new KeyStroke('c', true, false));
      assertTrue(TestNodes.waitFor(() -> exit.status != null));
      assertEquals(Integer.valueOf(0), exit.status);
      exit.status = null;
      // Alt+F, then the third menu item, Exit.
      keys('f', KeyType.ArrowDown, KeyType.ArrowDown, KeyType.Enter);
      assertTrue(TestNodes.waitFor(() -> exit.status != null));
      assertEquals(Integer.valueOf(0), exit.status);
    } finally {
      exit.uninstall();
    }
  }
}
