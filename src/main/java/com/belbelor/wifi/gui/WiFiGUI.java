/*
 * Main window of the wireless configuration tool: it builds a frame with a menu bar, a five-tab
 * body and a footer, then registers itself with the WiFiTool for device events. A daemon thread
 * queues a signal-strength refresh on the Swing event thread once a second. The four device tabs
 * and the Load/Save items start disabled, and an INITIALIZED device event enables them, with
 * Security and Site Survey enabled only if the device reports the matching feature. Menu clicks
 * all reach actionPerformed, which tells items apart by event source and streams settings to or
 * from a chosen file through the WiFiTool.
 */
package com.belbelor.wifi.gui;

import com.belbelor.wifi.Device;
import com.belbelor.wifi.DeviceEvent;
import com.belbelor.wifi.DeviceListener;
import com.belbelor.wifi.Util;
import com.belbelor.wifi.WiFiTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class WiFiGUI extends JFrame implements DeviceListener, ActionListener
{
	/**
	 * Created in populateTabbedPane and later read by deviceEvent, which finds tabs by their
	 * titles.
	 */
	private JTabbedPane tabs;
	private JMenuItem fileExit, fileLoad, fileSave, helpAbout;
	/**
	 * One chooser serves both Load and Save, so the directory and file picked last carry over
	 * between them.
	 */
	private JFileChooser chooser;
	private WiFiTool app;

    public WiFiGUI ( WiFiTool app )
    {
        super ( "Acme Wireless Configuration Tool" );

        this.app = app;
        // The GUI is built before the listener is registered, because deviceEvent uses tabs,
        // fileSave, fileLoad and chooser, which buildGUI creates.
        buildGUI();
        new updateThread(this).start();
        app.addDeviceListener ( this );
    }

    private void buildGUI()
    {
        addWindowListener(new WindowAdapter()
                          {
                          // System.exit ends the JVM outright, which also stops the daemon update
                          // thread.
                          public void windowClosing(WindowEvent e)
				  {
                              /* Exit the app */
                              System.exit(0);
                          }
			  }
			  );

        setForeground(Color.black);
        setBackground(Color.white);

        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        /* Build the MenuBar and add it to the main window */
        setJMenuBar(buildMenuBar());

        /* Populate the TabbedPane that will hold the main body panels */
        c.add ( populateTabbedPane(), BorderLayout.CENTER );

        /* Add caption at bottom */
        c.add(buildSouth(), BorderLayout.SOUTH);

        /* Size the whole dialog */
        this.setSize(getPreferredSize().width+20,
                     getPreferredSize().height+40);

        // The frame is sized first, to its preferred size plus 20 pixels of width and 40 of
        // height, before this centering call.
        Util.centerFrame(this);
    }

    private JPanel buildSouth()
    {
        JPanel p = new JPanel();
        JLabel l;

        Font f = new Font("Times-Roman",Font.PLAIN,10);

        p.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        // Only the first label is added with these 5-pixel insets; the second uses the layout's
        // default constraints, and both end up in one row.
        gc.insets = new Insets(5,5,5,5);

        l = new JLabel("Copyright 2007 Acme Devices Ltd.  All rights reserved.");
        l.setFont(f);
        p.add(l,gc);

        l = new JLabel("Use is subject to license terms.");
        l.setFont(f);
        p.add(l);

        return(p);
    }

    private JTabbedPane populateTabbedPane()
    {
        tabs = new JTabbedPane();

        tabs.setBackground(Color.blue);
        tabs.setForeground(Color.white);

        // The Welcome tab is the only one never disabled, so the window is usable before any
        // device appears.
        tabs.addTab("Welcome",
                    null,
                    new Welcome ( app ),
                    "Welcome to the Wireless World");

        tabs.addTab("Configuration",
                    null,
                    new Configuration ( app ),
                    "Click here to configure your wireless device");

        tabs.addTab("Security",
                    null,
                    new SecurityPane ( app ),
                    "Click here to configure security settings");

        tabs.addTab("Advanced",
                    null,
                    new AdvancedConfiguration( app ),
                    "Click here for advanced configuration");

        tabs.addTab("Site Survey",
                    null,
                    new SurveyPane ( app ),
                    "Click here to view a site survey");

        /* Disable the device tabs until a device is recognized */
        tabs.setEnabledAt ( tabs.indexOfTab("Configuration"), false );
        // indexOfTab matches the exact title, so renaming a tab means changing every lookup here
        // and in deviceEvent; an unmatched title gives -1, which setEnabledAt rejects with an
        // exception.
        tabs.setEnabledAt ( tabs.indexOfTab("Security"), false );
        tabs.setEnabledAt ( tabs.indexOfTab("Advanced"), false );
        tabs.setEnabledAt ( tabs.indexOfTab("Site Survey"), false );

        return(tabs);
    }

    private JMenuBar buildMenuBar()
    {
        JMenuBar jmb = new JMenuBar();

        JMenu fM = new JMenu("File");
        JMenu hM = new JMenu("Help");

        fM.setMnemonic('F');
        hM.setMnemonic('H');

        // The second constructor argument is the mnemonic as an int key code.
        fileExit = new JMenuItem ( "Exit", 'x' );
        fileLoad = new JMenuItem ( "Load...", KeyEvent.VK_L );
        fileSave = new JMenuItem ( "Save...", KeyEvent.VK_S );
        helpAbout = new JMenuItem ( "About", KeyEvent.VK_A );

        fileExit.addActionListener(this);
        fileLoad.addActionListener(this);
        fileSave.addActionListener(this);

        // Load and Save stay disabled until deviceEvent sees an initialized device, since there is
        // nothing to load into or save from before then.
        fileLoad.setEnabled(false);
        fileSave.setEnabled(false);

        fM.add(fileLoad);
        fM.add(fileSave);
        fM.add(fileExit);

        helpAbout.addActionListener(this);
        hM.add(helpAbout);

        /* Set up file chooser for later */
        chooser = new JFileChooser("/etc/TAD,wifi");

        jmb.add(fM);
        jmb.add(hM);

        return(jmb);
    }

    /**
     * Filled lazily by getLogo and shared by every caller after the first.
     */
    private static Icon logo = null;

    public static Icon getLogo()
    {
        // The image is only loaded on the first call; later calls return the cached icon.
        if ( logo == null )
        {
            URL logoURL = ClassLoader.getSystemResource("images/logo.gif");
            logo = new ImageIcon(logoURL);
        }

        return logo;
    }

    private void showAbout()
    {
        JDialog dialog;
        JOptionPane   pane;
        Object[]    array;
        String      title;

        title = "About";
        array = new Object[4];

        // JOptionPane shows each element of an Object array message on its own line, so the About
        // box has four lines with the version second.
        array[0] = "Acme Wireless Configuration Tool";
        array[1] = app.getVersion();
        array[2] = "Copyright 2007 Acme Devices Ltd. All rights reserved.";
        array[3] = "Use is subject to license terms.";

        pane = new JOptionPane(array,
                               JOptionPane.PLAIN_MESSAGE,
                               JOptionPane.DEFAULT_OPTION,
                               getLogo());

        dialog = pane.createDialog(this, title);
        // The dialog from createDialog is modal, so this call blocks until the user closes it.
        dialog.show();
    }

    public void actionPerformed(ActionEvent AE)
    {
        int returnVal;

        // Each item is found by identity of the event source; the checks are independent ifs, and
        // Exit ends the process at once.
        if (AE.getSource() == fileExit)
            System.exit(0);

        if (AE.getSource() == fileLoad)
        {
            returnVal = chooser.showOpenDialog(this);

            // Cancelling the chooser skips loading entirely.
            if( returnVal == JFileChooser.APPROVE_OPTION )
            {
                FileInputStream fis = null;
                File f = chooser.getSelectedFile();
                try {
                    // If the file cannot be opened, the exception lands in the catch below and fis
                    // stays null, so the finally block skips close.
                    fis = new FileInputStream(f);
                    app.loadSettings ( fis );
                }
                catch ( IOException ioe )
                {
                    JOptionPane optPane = new JOptionPane("Error! " + ioe.getMessage(),
                                                          JOptionPane.ERROR_MESSAGE);
                    optPane.createDialog(this,"Oops!").show();
                }
                finally
                {
                    if ( fis != null )
                    {
                        try {
                            // A failure while closing is ignored, because the load has already
                            // succeeded or been reported.
                            fis.close();
                        }
                        catch( IOException ioe ) {}
                    }
                }
            }
        }

        if (AE.getSource() == fileSave)
        {
            returnVal = chooser.showSaveDialog(this);

            if( returnVal == JFileChooser.APPROVE_OPTION )
            {
                FileOutputStream fos = null;
                File f = chooser.getSelectedFile();
                try {
                    // FileOutputStream creates the file or truncates an existing one before
                    // saveSettings writes.
                    fos = new FileOutputStream(f);
                    app.saveSettings ( fos );
                }
                catch ( IOException ioe )
                {
                    JOptionPane optPane = new JOptionPane("Error! " + ioe.getMessage(),
                                                          JOptionPane.ERROR_MESSAGE);
                    optPane.createDialog(this,"Oops!").show();
                }
                finally
                {
                    if ( fos != null )
                    {
                        try {
                            fos.close();
                        }
                        catch( IOException ioe ) {}
                    }
                }
            }

        }

        if (AE.getSource() == helpAbout)
        {
            showAbout();
        }
    }

    /*
     * We have a new device
     */
    public void deviceEvent ( DeviceEvent evt )
    {
        // Only INITIALIZED is handled; any other type leaves the tabs and menu items as they are.
        switch ( evt.getEventType() )
        {
            // For a device named ap1, the tabs are enabled as below and the chooser proposes
            // ap1.cfg for the next load or save.
            case DeviceEvent.INITIALIZED:
                Device d = evt.getDevice();
    		    tabs.setEnabledAt ( tabs.indexOfTab("Configuration"), true );
    		    // Security and Site Survey depend on the device's feature list, while
    		    // Configuration and Advanced are always enabled.
    		    tabs.setEnabledAt ( tabs.indexOfTab("Security"), d.hasFeature("wep") );
    		    tabs.setEnabledAt ( tabs.indexOfTab("Advanced"), true );
    		    tabs.setEnabledAt ( tabs.indexOfTab("Site Survey"), d.hasFeature("site_survey") );
		            fileSave.setEnabled(true);
		            fileLoad.setEnabled(true);
                chooser.setSelectedFile(new File(d.getName() + ".cfg"));
                break;
        }
    }

    private static class updateThread extends Thread
    {
	private final WiFiGUI gui;

	private updateThread(WiFiGUI gui)
	{
	    this.gui = gui;
	    // As a daemon, this thread does not keep the JVM alive when the window closes.
	    setDaemon(true);
	    setName("signal strength update");
	}

        /* Refresh the signal strength once a second; interruptions are ignored */
        public void run()
        {
            // The outer loop restarts the timer after an interrupt, so the thread keeps running
            // for the life of the process.
            while (true)
            {
                try
                {
                    while (true)
                    {
                        sleep(1000);
                        // gui.new builds a fresh inner runnable bound to this window, and
                        // invokeLater runs it on the event thread, not on this timer thread.
                        EventQueue.invokeLater(gui.new signalUpdater());
                    }
                }
                catch (InterruptedException e) {}
            }
        }
    }

    private class signalUpdater implements Runnable
    {
        public void run()
        {
	    // Runs on the event dispatch thread, once per tick of updateThread.
	    app.updateSignal(false);
        }
    }
}
