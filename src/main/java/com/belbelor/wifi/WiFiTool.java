package com.belbelor.wifi;

import com.belbelor.wifi.console.WiFiConsole;
import com.belbelor.wifi.gui.WiFiGUI;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class WiFiTool implements DeviceListener
{

  private Device device; 
  private WiFiGUI gui;
  private WiFiConsole console;
  private String[] alldevs;
  private String devname;
  private Vector deviceListeners = new Vector();
  private boolean poweren = false;
  private boolean connected = false;
  private boolean adhoc = false;
  private int quality = -1;

  private DeviceSettings settings = new DeviceSettings();

  private boolean useGUI = true;
  private boolean useColor = true;

  /**
   * Shows either the Swing GUI or the charva console UI, then publishes the device list so the
   * UI's listeners receive it.
   */
  public void interactive()
  {
    GraphicsEnvironment e = null;

    //----------------------------------------------------------------------
    // Fall back to the console UI when no graphics environment is usable
    //----------------------------------------------------------------------
    if(useGUI)try{
      e = GraphicsEnvironment.getLocalGraphicsEnvironment();
      if(e != null && e.getDefaultScreenDevice() != null) 
        useGUI = true;
    }catch(Error | java.awt.HeadlessException err){
      useGUI = false;
    }

    if(useGUI){
      gui = new WiFiGUI(this);
      gui.show();
    } else {
      if(useColor)
        System.setProperty("charva.color", "true");
      console = new WiFiConsole(this);
      console.show();
    }
    // Runs after the UI is built so that the UI's listeners receive the device-list event.
    refreshDeviceList();
  }

  private String version = null;
  /**
   * Caches the first line of the "version" resource. Returns "<?>" when nothing was read; without
   * the resource or after an IOException version stays null, so the next call tries again.
   */
  public String getVersion()
  {
    if(version != null) return version;
    else
      try{
        InputStream i=ClassLoader.getSystemResourceAsStream("version");
        if(i == null) return "<?>";
        version = new BufferedReader(new InputStreamReader(i)).readLine();
        i.close();
      }catch(IOException e){
        version = null;
      }
    return (version == null) ? "<?>" : version;
  }

  /**
   * Re-reads the device names. On IOException the previous list is kept, or an empty one on the
   * first call, so listeners never get null.
   */
  public void refreshDeviceList()
  {
    try{
      alldevs = Device.allDevices();
    }catch(IOException e){}
    if(alldevs == null) 
      alldevs = new String[0];
    // Arrays.binarySearch assumes alldevs is in ascending order. A selected name that is no longer
    // listed is cleared.
    if(devname != null && Arrays.binarySearch(alldevs, devname)<0)
      devname = null;

    deviceEvent( new DeviceEvent(DeviceEvent.AVAILABLE_LIST_CHANGED, alldevs));
  }

  /**
   * Forwards an event to every registered listener in the order they were added.
   */
  public void deviceEvent(DeviceEvent e){
    for(Enumeration i = deviceListeners.elements(); i.hasMoreElements(); )
      ((DeviceListener)i.nextElement()).deviceEvent(e);
  }
  
  //----------------------------------------------------------------------
  // assume only 1 device at a time
  //----------------------------------------------------------------------
  public void loadDevice(String name) throws IOException{
    // The tool is registered as a listener before the device becomes current. Settings are loaded
    // before the device-changed event (INITIALIZED), so listeners read the new device's settings.
    Device newdevice = new Device(name);
    newdevice.addDeviceListener(this);
    device = newdevice;
    devname = name;
    settings.load(device.getDeviceSettings());

    //----------------------------------------------------------------------
    // Generate a device-changed event
    //----------------------------------------------------------------------
    deviceEvent(new DeviceEvent(device, DeviceEvent.INITIALIZED));
    // firstTime forces the power and connection events, so listeners start in step with the
    // device.
    updateSignal(true);
  }

  /**
   * Reloads the shared settings from the current device, which must not be null. Throws if the
   * copy read back does not equal the device's own settings.
   */
  public void loadDevice() throws IOException{
    settings.load(device.getDeviceSettings());
    if(!settings.equals(device.getDeviceSettings()))
      throw new java.io.IOException("Settings mismatch!");
  }

  public Device getCurrentDevice(){
    return device;
  }

  public String getDeviceName(){
    return devname;
  }

  public DeviceSettings getSettings(){
    return settings;
  }

  public void addDeviceListener( DeviceListener l){
    // A listener already present is not added twice.
    if(!deviceListeners.contains(l))
      deviceListeners.addElement(l);
  }

  public void removeDeviceListener( DeviceListener l){
    deviceListeners.removeElement(l);
  }

  /**
   * Polls the link status and sends events: POWER_ON/POWER_OFF when power changes,
   * CONNECTED/DISCONNECTED when connection changes, and SIGNAL_STRENGTH_CHANGED with the quality
   * on every call that gets a status. With no device, a failed read or no "status" the state is
   * reset and no event is sent.
   */
  public void updateSignal(boolean firstTime)
  {
     Device d = device;
    //----------------------------------------------------------------------
    // keep old values
    //----------------------------------------------------------------------
    boolean pw = poweren;
    boolean cn = connected;

    //----------------------------------------------------------------------
    // Set current values
    //----------------------------------------------------------------------
    if(d == null) {
      quality = -1;
      connected = false;
      poweren = false;
      return;
    } 
    
    Properties p = null;
    try{
        p = d.getLinkStatus();
    }catch(IOException e){
      quality = -1;
      poweren = false;
      connected = false;
      return;
    }
  
    //----------------------------------------------------------------------
    // Status values
    //----------------------------------------------------------------------
    String status = p.getProperty("status");
    if(status == null){
      quality = -1;
      poweren = false;
      connected = false;
      return;
    }

    // adhoc keeps its last value when the radio is off or the device is removed. An unrecognised
    // status sets power on but leaves connected and quality as they were.
    if(status.startsWith("radio-off")){
        poweren=false;
        connected=false;
        quality = -1;
    }else if(status.equals("device-removed")){
        connected=false;
        poweren=false;
        quality = -1;
    }else{
      poweren=true;
      if(status.equals("adhoc")){
        connected=false;
        adhoc = true;
        quality = -1;
      }else if(status.equals("disconnected")){
        connected=false;
        adhoc = false;
        quality = -1;
      }else if(status.equals("connected")){
        connected=true;
        adhoc = false;
        // When connected, "quality.value" must hold an integer.
        quality = Integer.parseInt(p.getProperty("quality.value"));
      }
    }

    if(firstTime || poweren != pw){
      deviceEvent(new DeviceEvent(d, poweren ? DeviceEvent.POWER_ON : DeviceEvent.POWER_OFF));
    }

    if(firstTime || connected != cn){
      deviceEvent(new DeviceEvent(d, connected ? DeviceEvent.CONNECTED : DeviceEvent.DISCONNECTED));
    }

    deviceEvent(new DeviceEvent(d, DeviceEvent.SIGNAL_STRENGTH_CHANGED, quality));
  }

  /**
   * Needs a loaded device, whose name goes into the header comment.
   */
  public void saveSettings(OutputStream out)throws IOException{
    Properties p = settings.getProperties(true);
    p.store( out, "Properties for " + device.getName());
  }

  public void loadSettings(InputStream in)throws IOException{
    Properties p = new Properties();
    p.load(in);
    settings.setProperties(p);
  }

  private static void usage(){
    System.err.println("Usage: wifitool [ -d <device> ]");
    System.exit(1);
  }

  public static void main(String[] args){

    WiFiTool t = new WiFiTool();
    String dev = null;

    // Options are "-d <device>", "-nw" for the console UI and "-bw" to turn colour off. Any other
    // option exits with status 1.
    for(int i = 0; i<args.length; i++)
    try{

      // "-d" as the last argument makes args[++i] throw, which is reported and exits through
      // usage().
      if( args[i].equals("-d"))
        dev = args[++i];

      else if(args[i].equals("-nw"))
        t.useGUI = false;

      else if(args[i].equals("-bw"))
        t.useColor = false;

      else{
        System.err.println("Bad option: " + args[i]);
        usage();
      }
    }catch(ArrayIndexOutOfBoundsException e){
        System.err.println(e.toString());
        usage();
    }

    // A named device is loaded before the UI starts. If loading fails, the program exits with
    // status 1.
    try{
      if(dev != null)
        t.loadDevice(dev);
    }catch(java.io.IOException e){
      System.err.println(e.getMessage());
      System.exit(1);
    }
    t.interactive();
  }
}
