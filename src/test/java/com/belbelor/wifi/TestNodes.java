/*
 * Builds a fake driver tree under wifi.root: a dev directory with one file per device, and
 * devices/pseudo holding a device list node plus cfg, info, status and survey properties files for
 * each device. node, write and read address one of those files by device name and kind, so tests
 * can change what the program reads and check what it wrote. waitFor polls a condition, field and
 * setField reach private fields by reflection, and ExitGuard turns System.exit into a recorded
 * status.
 */
package com.belbelor.wifi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Lays out the driver's node files under wifi.root for the tests: wl0 with every feature and a
 * survey of two networks, wl1 without wep, wep128, short_preamble and site_survey.
 */
public class TestNodes {
  /**
   * Read once when the class loads; the property must be set, as new File(null) throws.
   */
  public static final File ROOT = new File(System.getProperty("wifi.root"));

  /**
   * Both devices start from this cfg; tests assert against its values, e.g. ssid Home and
   * rtscts_threshold 2432.
   */
  public static final String CFG = "ssid=Home\nchannel=6\nadhoc=0\nwep_enable=0\n"
      + "wep_mandatory=0\nwep_default_key=0\nrtscts_threshold=2432\n"
      + "fragmentation_threshold=2346\nshort_preamble=0\nauthentication=1\n";

  public static void layOut() throws IOException {
    if (ROOT.exists())
      Files.walk(ROOT.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile())
          .forEach(File::delete);
    new File(ROOT, "dev").mkdirs();
    new File(ROOT, "devices/pseudo").mkdirs();
    // The device list node, one name per line, in the order the program lists them.
    Files.writeString(new File(ROOT, "devices/pseudo/wifictl@0:devices").toPath(), "wl0\nwl1\n");
    for (String d : new String[] {"wl0", "wl1"}) {
      new File(ROOT, "dev/" + d).createNewFile();
      write(d, "cfg", CFG);
    }
    write("wl0", "info", "supported_channel.count=3\nsupported_channel.0=1\n"
        + "supported_channel.1=6\nsupported_channel.2=11\nfeature.wep=1\nfeature.wep128=1\n"
        + "feature.short_preamble=1\nfeature.site_survey=1\n");
    write("wl0", "status", "status=connected\nquality.value=70\n");
    write("wl0", "survey", "bss.count=2\nbss.quality.units=%\n"
        + "bss.0.ssid=Open\nbss.0.quality=80\nbss.0.channel=6\nbss.0.bssid=00:01:02:03:04:05\n"
        + "bss.0.feature.ibss=0\nbss.0.feature.wep=0\nbss.0.rate.count=2\n"
        + "bss.0.rate.0=5500000\nbss.0.rate.1=11000000\n"
        + "bss.1.ssid=Secure\nbss.1.quality=40\nbss.1.channel=11\nbss.1.bssid=00:0a:0b:0c:0d:0e\n"
        + "bss.1.feature.ibss=1\nbss.1.feature.wep=1\n");
    write("wl1", "info", "supported_channel.count=1\nsupported_channel.0=3\nfeature.wep=0\n"
        + "feature.wep128=0\nfeature.short_preamble=0\nfeature.site_survey=0\n");
    write("wl1", "status", "status=disconnected\n");
  }

  public static File node(String device, String kind) {
    // For example, wl0's cfg is devices/pseudo/wifictl@0:wl0,cfg under the root.
    return new File(ROOT, "devices/pseudo/wifictl@0:" + device + "," + kind);
  }

  public static void write(String device, String kind, String text) throws IOException {
    Files.writeString(node(device, kind).toPath(), text);
  }

  public static Properties read(String device, String kind) throws IOException {
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(node(device, kind))) {
      p.load(in);
    }
    return p;
  }

  /** Waits up to ten seconds for the condition. */
  public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
    // 100 tries 100 ms apart, then a last check after the final sleep.
    for (int i = 0; i < 100; i++) {
      if (condition.getAsBoolean()) return true;
      Thread.sleep(100);
    }
    return condition.getAsBoolean();
  }

  /** Reads a private field, as the tests reach the widgets the program keeps in them. */
  @SuppressWarnings("unchecked")
  public static <T> T field(Object owner, String name) {
    // Walks up the superclasses, because getDeclaredField sees only fields declared on that exact
    // class.
    for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
      try {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
      } catch (NoSuchFieldException e) {
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("no field " + name);
  }

  /** Sets a private field, as main sets the options. */
  public static void setField(Object owner, String name, Object value) throws Exception {
    // Unlike field, looks only in the owner's own class.
    java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(owner, value);
  }

  /** While installed, System.exit records its status and throws instead of ending the JVM. */
  public static class ExitGuard extends SecurityManager {
    /**
     * volatile because exit may be called on the event or GUI thread while the test thread polls
     * this.
     */
    public volatile Integer status;

    public static ExitGuard install() {
      ExitGuard g = new ExitGuard();
      System.setSecurityManager(g);
      return g;
    }

    public void uninstall() {
      System.setSecurityManager(null);
    }

    public void checkExit(int status) {
      this.status = status;
      // Throwing stops the exit; the SecurityException lands on whichever thread called exit.
      throw new SecurityException("exit " + status);
    }

    /**
     * Allows every other check, so installing the guard changes nothing but exit.
     */
    public void checkPermission(java.security.Permission p) {
    }
  }
}
