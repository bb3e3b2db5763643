/*
 * Main full-screen window of the text console: a menu bar, five tabs whose panels each get the
 * shared app, and a two-line footer. At first only the Welcome tab is usable. When a device
 * reports INITIALIZED, deviceEvent enables the other tabs according to the device's features and
 * unlocks Load and Save. Key handling redraws the screen, exits, or jumps to a tab with F5 to F9.
 * A daemon thread asks for a signal update once a second, and each update runs on the event queue.
 */
package com.belbelor.wifi.console;

import charva.awt.BorderLayout;
import charva.awt.Color;
import charva.awt.Container;
import charva.awt.EventQueue;
import charva.awt.Toolkit;
import charva.awt.event.ActionEvent;
import charva.awt.event.ActionListener;
import charva.awt.event.KeyEvent;
import charva.awt.event.KeyListener;

import charvax.swing.BoxLayout;
import charvax.swing.JFileChooser;
import charvax.swing.JFrame;
import charvax.swing.JLabel;
import charvax.swing.JMenu;
import charvax.swing.JMenuBar;
import charvax.swing.JMenuItem;
import charvax.swing.JOptionPane;
import charvax.swing.JPanel;
import charvax.swing.JTabbedPane;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.WiFiTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WiFiConsole extends JFrame implements DeviceListener, ActionListener, KeyListener {

   private JTabbedPane tabs;
   private JMenuItem fileExit;
   private JMenuItem fileLoad;
   private JMenuItem fileSave;
   private JMenuItem helpAbout;
   /**
    * A single chooser serves both Load and Save, so the last directory and file persist between
    * the two. deviceEvent presets its file name.
    */
   private JFileChooser chooser;

   private WiFiTool app;

   /**
    * buildGUI runs before the listener is registered, so deviceEvent always finds tabs, fileLoad,
    * fileSave and chooser already created.
    */
   public WiFiConsole(WiFiTool app) {
      super("Acme Wireless Configuration Tool");
      this.app = app;
      buildGUI();
      new updateThread(this).start();
      this.app.addDeviceListener(this);
   }

   private void buildGUI() {
      setForeground(Color.blue);
      setBackground(Color.white);
      Container content = getContentPane();
      content.setLayout(new BorderLayout());
      setJMenuBar(buildMenuBar());
      content.add(populateTabbedPane(), "Center");
      content.add(buildSouth(), "South");
      setLocation(0,0);
      // The window starts at 0,0 and is sized to the terminal's column and row counts, so it fills
      // the screen.
      setSize(Toolkit.getDefaultToolkit().getScreenColumns(), Toolkit.getDefaultToolkit().getScreenRows());
   }

   private JPanel buildSouth() {
      JPanel jp = new JPanel();
      jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
      jp.add(new JLabel("Copyright 2007 Acme Devices Ltd.  All rights reserved."));
      jp.add(new JLabel("Use is subject to license terms."));
      return jp;
   }

   private JTabbedPane populateTabbedPane() {
      tabs = new JTabbedPane();
      tabs.setBackground(Color.blue);
      tabs.setForeground(Color.white);
      // Tabs are added in the order Welcome, Configuration, Security, Advanced, Site Survey, and
      // keyPressed relies on those fixed indices 0 to 4. Reordering tabs here means changing
      // keyPressed as well.
      tabs.addTab("Welcome", null, new Welcome(app), "F5");
      tabs.addTab("Configuration", null, new Configuration(app), "F6");
      tabs.addTab("Security", null, new SecurityPane(app), "F7");
      tabs.addTab("Advanced", null, new AdvancedConfiguration(app), "F8");
      tabs.addTab("Site Survey", null, new SurveyPane(app), "F9");

      // The key listener sits on the frame, so the F-key shortcuts work whichever tab has focus.
      addKeyListener(this);
      
      // Every tab except Welcome stays disabled until deviceEvent sees an initialized device.
      tabs.setEnabledAt(tabs.indexOfTab("Configuration"), false);
      tabs.setEnabledAt(tabs.indexOfTab("Security"), false);
      tabs.setEnabledAt(tabs.indexOfTab("Advanced"), false);
      tabs.setEnabledAt(tabs.indexOfTab("Site Survey"), false);

      return tabs;
   }

   private JMenuBar buildMenuBar() {
      JMenuBar menuBar = new JMenuBar();
      JMenu fileMenu;
      JMenu helpMenu;

      // Build the File menu.
      fileMenu = new JMenu("File");
      fileMenu.setMnemonic('F');
      helpMenu = new JMenu("Help");
      helpMenu.setMnemonic('H');

      fileExit = new JMenuItem("Exit", 'x');
      fileLoad = new JMenuItem("Load...", 'L');
      fileSave = new JMenuItem("Save...", 'S');
      helpAbout = new JMenuItem("About", 'A');

      fileExit.addActionListener(this);
      fileLoad.addActionListener(this);
      fileSave.addActionListener(this);
      // Load and Save stay disabled until a device is initialized, because loading and saving
      // settings need a device's settings.
      fileLoad.setEnabled(false);
      fileSave.setEnabled(false);
      fileMenu.add(fileLoad);
      fileMenu.add(fileSave);
      fileMenu.add(fileExit);
     
      helpAbout.addActionListener(this);
      helpMenu.add(helpAbout);

      chooser = new JFileChooser("/etc/TAD,wifi");

      menuBar.add(fileMenu);
      menuBar.add(helpMenu);
      menuBar.setForeground(Color.yellow);
      menuBar.setBackground(Color.black);

      return menuBar;
   }
   
   /**
    * The version line is fetched from the app each time the dialog opens.
    */
   private void showAbout() {
      charvax.swing.JDialog dlg;
      final String messages[] = {
                  "Acme Wireless Configuration Tool",
                  app.getVersion(),
                  "Copyright 2007 Acme Devices Ltd. All rights reserved.",
                  "Use is subject to license terms."
              };
      
      JOptionPane aboutPane = new JOptionPane(
         messages,
         104,
         200);
      dlg = aboutPane.createDialog(this, "About");
      dlg.show();
   }
   
   // handle certain keystrokes, like tab switching & ctrl-C. 
   public void keyPressed(KeyEvent k) {
      // Each tab shortcut checks isEnabledAt first, so before a device loads, F6 to F9 do nothing.
      switch (k.getKeyCode()) {
         case 12: // ctrl-L
            Toolkit.getDefaultToolkit().redrawWin();
            Toolkit.getDefaultToolkit().sync();
            break;
         case 3: // ctrl-C
            // Exits at once without any confirmation or save.
            System.exit(0);
            break;
         case 269: // F5
            if (tabs.isEnabledAt(0))
               tabs.setSelectedIndex(0);
            break;
         case 270: // F6
            if (tabs.isEnabledAt(1))
               tabs.setSelectedIndex(1);
            break;
         case 271: // F7
            if (tabs.isEnabledAt(2))
               tabs.setSelectedIndex(2);
            break;
         case 272: // F8
            if (tabs.isEnabledAt(3))
               tabs.setSelectedIndex(3);
            break;
         case 273: // F9
            if (tabs.isEnabledAt(4))
               tabs.setSelectedIndex(4);
            break;
      }
   }

   public void keyReleased(KeyEvent k) {}

   public void keyTyped(KeyEvent evt) {}

   /**
    * Sources are compared by identity with the menu items kept in the fields.
    */
   public void actionPerformed(ActionEvent evt) {
      // Exit comes from menu
      if (evt.getSource() == fileExit) {
         System.exit(0);
      }
     
      if (evt.getSource() == fileLoad) {
         FileInputStream ip = null;
         
         // On cancel the method returns before any stream is opened.
         if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
         
         File file = chooser.getSelectedFile();
         try {
            ip = new FileInputStream(file);
            // The stream is closed in finally whether or not loading succeeded; an error from
            // close is ignored because reading has already ended.
            app.loadSettings(ip);
         } catch (IOException e) {
            JOptionPane pane = new JOptionPane("Error! "+ e.getMessage(), 100);
            charvax.swing.JDialog dlg = pane.createDialog(this, "Oops!");
            dlg.show();
         }
         finally {
            // ip is still null when opening the file failed, and then there is nothing to close.
            if (ip != null) {
               try {
                  ip.close();
               }
               catch (IOException e) {}
            }
         }
      }
      
      if (evt.getSource() == fileSave) {
         FileOutputStream op = null;
         if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
         
         File file = chooser.getSelectedFile();
         try {
            op = new FileOutputStream(file);
            // FileOutputStream creates the file or truncates an existing one before saveSettings
            // writes to it.
            app.saveSettings(op);
         } catch (IOException e) {
            JOptionPane pane = new JOptionPane("Error! "+ e.getMessage(), 100);
            charvax.swing.JDialog dlg = pane.createDialog(this, "Oops!");
            dlg.show();
         }
         finally {
            if (op != null) {
               try {
                  op.close();
               }
               catch (IOException e) {}
            }
         }
      }
      
      if (evt.getSource() == helpAbout) {
         showAbout();
      }
   }
   
   /**
    * Only INITIALIZED is handled. Configuration and Advanced are always enabled, while Security
    * needs the "wep" feature and Site Survey needs "site_survey".
    */
   public void deviceEvent(DeviceEvent d) {
      switch (d.getEventType()) {
         case DeviceEvent.INITIALIZED:
            Device cfg = d.getDevice();
            tabs.setEnabledAt(tabs.indexOfTab("Configuration"), true);
            tabs.setEnabledAt(tabs.indexOfTab("Security"), cfg.hasFeature("wep"));
            tabs.setEnabledAt(tabs.indexOfTab("Advanced"), true); // all cards will have this stuff?
            tabs.setEnabledAt(tabs.indexOfTab("Site Survey"), cfg.hasFeature("site_survey"));
            fileSave.setEnabled(true);
            fileLoad.setEnabled(true);
            // The suggested file name is the device name plus ".cfg"; for example, a device named
            // eth1 gives eth1.cfg.
            chooser.setSelectedFile(new File(cfg.getName()+".cfg"));
            break;
      }
   }
   
   /**
    * A static nested class that holds the console explicitly. As a daemon thread, it does not keep
    * the JVM running after the UI exits.
    */
   private static class updateThread extends Thread {
      private final WiFiConsole console;
   
      private updateThread(WiFiConsole console) {
         this.console = console;
         setDaemon(true);
         setName("signal strength update");
      }
      
      public void run() {
         // The loop never ends, and an interrupt is swallowed, so the thread stops only when the
         // JVM does.
         for (;;) {
            try {
               // About one second passes between requests, plus any delay before the event queue
               // runs the updater.
               Thread.sleep(1000);
               // updateSignal wants to be run on the event thread.
               EventQueue.invokeLater(console.new signalUpdater());
            }
            catch (InterruptedException e) {}
         }
      }
   }
   
   /**
    * An inner class, so it can reach app; updateThread creates it through console.new.
    */
   private class signalUpdater implements Runnable {
      public void run() {
         app.updateSignal(false);
      }
   }

}
