/*
 * Device-selection panel for the text console: an editable combo box filled from device-list
 * events, a Refresh button that asks the app for the list again, and a read-only introduction.
 * Picking or typing a name in the combo calls app.loadDevice. When the app later reports
 * INITIALIZED, the combo selection is moved to the loaded device's name. The panel registers with
 * the app only at the end of its constructor, so any event it receives finds devlist and refresh
 * already built.
 */
package com.belbelor.wifi.console;

import charva.awt.GridBagConstraints;
import charva.awt.GridBagLayout;
import charva.awt.Insets;
import charva.awt.event.ActionEvent;
import charva.awt.event.ActionListener;

import charvax.swing.DefaultComboBoxModel;
import charvax.swing.JButton;
import charvax.swing.JComboBox;
import charvax.swing.JLabel;
import charvax.swing.JOptionPane;
import charvax.swing.JPanel;
import charvax.swing.JTextArea;

import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.WiFiTool;

import java.io.IOException;

// welcome panel
public class Welcome extends JPanel implements DeviceListener, ActionListener {
   private JComboBox devlist;
   private JButton refresh;
   private WiFiTool app;

   public Welcome(WiFiTool app) {
      GridBagConstraints constraints = new GridBagConstraints();
      setLayout(new GridBagLayout());

      JLabel topinfo = new JLabel("Acme Wireless Configuration Tool", 301);
      JLabel devlbl = new JLabel("Select Device", 304);
      // The combo starts with an empty model and stays empty until the first
      // AVAILABLE_LIST_CHANGED event supplies a list.
      devlist = new JComboBox(new DefaultComboBoxModel(new String[] {}));
      // Being editable, the combo also accepts a typed name that is not in the list, and
      // actionPerformed passes that name to loadDevice as well.
      devlist.setEditable(true);
      devlist.addActionListener(this);
      
      JTextArea intro = new JTextArea("This utility can be used to configure the wireless device (802.11) inside your computer.  Please select the device you wish to configure.", 4, 60);
      intro.setLineWrap(true);
      intro.setWrapStyleWord(true);
      intro.setEditable(false);
      // Disabled as well as read-only, so the intro behaves as static text.
      intro.setEnabled(false);

      refresh = new JButton("Refresh");
      refresh.addActionListener(this);

      // The title and the intro both span all three grid columns, because gridwidth 3 and fill
      // BOTH carry over from row 0 to row 1.
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(1, 1, 1, 1);
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 3;
      constraints.anchor = GridBagConstraints.CENTER;
      add(topinfo, constraints);
 
      constraints.gridx = 0;
      constraints.gridy = 1;
      add(intro, constraints);

      // From row 2 on, each component takes one column: the label sits right-aligned against the
      // combo, and the combo and button are left-aligned.
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      add(devlbl, constraints);
      
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 1;
      constraints.gridy = 2;
      add(devlist, constraints);
      
      constraints.gridx = 2;
      add(refresh, constraints);

      // The app is stored before registering, since deviceEvent calls back into app.
      this.app = app;
      app.addDeviceListener(this);
   }

   /**
    * AVAILABLE_LIST_CHANGED replaces the combo's contents with the new list and loads the chosen
    * device while it is listed, else the first entry. INITIALIZED moves the selection to the device
    * just loaded. Other event types are ignored.
    */
   public void deviceEvent(DeviceEvent d) {
      switch (d.getEventType()) {
         case DeviceEvent.AVAILABLE_LIST_CHANGED:
            String list[] = d.getDeviceList();
            // A fresh model replaces the old one instead of editing it, so no stale names survive
            // a change. An empty list leaves the combo empty and loads nothing.
            DefaultComboBoxModel model = new DefaultComboBoxModel(list);
            devlist.setModel(model);
            if (list.length > 0) {
               try {
                  app.loadDevice(app.getDeviceName() != null ? app.getDeviceName() : list[0]);
               }
               catch (IOException e) {
                  // When that device cannot be loaded, the list is requested again instead of
                  // showing a dialog.
                  app.refreshDeviceList();
               }
            }
            break;
         case DeviceEvent.INITIALIZED:
            devlist.setSelectedItem(d.getDevice().getName());
            break;
      }
   } 
   
   /**
    * The exception's message is shown after an "Error! " prefix in a dialog owned by this panel.
    */
   public void errDialog(Exception e) {
      JOptionPane pane = new JOptionPane("Error! "+ e.getMessage(), 100);
      charvax.swing.JDialog dlg = pane.createDialog(this, "Oops!");
      dlg.show();
   }
   
   /**
    * Each source is tested separately; an event comes either from the Refresh button or from the
    * combo.
    */
   public void actionPerformed(ActionEvent evt) {
      if (evt.getSource().equals(refresh)) {
         app.refreshDeviceList();
      }
      
      if (evt.getSource().equals(devlist)) {
         try {
            String item = (String) devlist.getSelectedItem();
            // The selection is null while the combo is empty, and nothing is loaded then.
            if (item != null) {
               app.loadDevice(item);
            }
         } catch (IOException e) {
            // Unlike the automatic load in deviceEvent, a failed user choice shows the error and
            // then asks the app for the device list again.
            errDialog(e);
            app.refreshDeviceList();
         }
      }
   }

}
