/*
 * Checks the device model directly against the node files, which are laid out afresh before each
 * test. assertInvalid edits a device's settings and expects validateSettings to throw with exactly
 * the given message; the other tests check that configureSettings writes the cfg node, that
 * settings survive a round trip through Properties, that the device list and info nodes are read
 * as written, and which events updateSignal raises as the status node changes. wl0 has every
 * feature and wl1 none, so the same edit can pass on one and fail on the other.
 */
package com.belbelor.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: validation, the cfg node, the settings properties, the signal. */
public class CoreRulesTest {

  @Before
  public void layOut() throws IOException {
    TestNodes.layOut();
  }

  private static void assertInvalid(Device d, Consumer<DeviceSettings> edit, String reason) {
    // Each expected message names one rule, so every case relies on the rest of the settings
    // keeping the valid values from the cfg node.
    DeviceSettings s = d.getDeviceSettings();
    edit.accept(s);
    try {
      d.validateSettings(s);
      fail("accepted, expected: " + reason);
    } catch (IOException e) {
      assertEquals(reason, e.getMessage());
    }
  }

  @Test
  public void validationNamesTheFirstBrokenRule() throws IOException {
    Device d = new Device("wl0");
    assertInvalid(d, s -> s.setSSID(""), "SSID not set");
    assertInvalid(d, s -> s.setSSID("x".repeat(33)), "SSID too long");
    assertInvalid(d, s -> s.setAuthentication(3), "Authentication mode invalid");
    // 301 is inside the range but odd, so the evenness rule is reported; 254 is even but below the
    // range and 2348 even but above it.
    assertInvalid(d, s -> s.setFragThreshold(301), "Fragmentation threshold is not an even number");
    assertInvalid(d, s -> s.setFragThreshold(254), "Fragmentation threshold too low");
    assertInvalid(d, s -> s.setFragThreshold(2348), "Fragmentation threshold too high");
    // 255 is just below the accepted range and 2433 just above it; the cfg default of 2432 is
    // accepted.
    assertInvalid(d, s -> s.setRTSThreshold(255), "RTS threshold too low");
    assertInvalid(d, s -> s.setRTSThreshold(2433), "RTS threshold too high");
    // Five hex digits is neither of the accepted widths; 10 and 26 digits pass in the cases below.
    assertInvalid(d, s -> s.setKey1("12345"), "Key 1 length 5 incorrect");
    assertInvalid(d, s -> s.setKey0("012345678g"), "Key 0 contains a non-hexadecimal character");
    // WEP is on and key 2 is set, but the default TX key stays 0 from the cfg node and key 0 is
    // empty.
    assertInvalid(d, s -> {
      s.setWEP(true);
      s.setKey2("0123456789");
    }, "Default TX key not defined");
    // The cfg node has wep_enable=0, so mandatory WEP alone breaks the rule.
    assertInvalid(d, s -> s.setWEPMandatory(true), "WEP mandatory but not enabled");

    // wl1's info node reports feature.wep=0 and feature.short_preamble=0, so edits that pass on
    // wl0 fail here on device support.
    Device plain = new Device("wl1");
    assertInvalid(plain, s -> s.setShortPreamble(true), "Device does not support short preamble");
    assertInvalid(plain, s -> s.setKey0("0123456789"), "Device does not support WEP");

    // A passing case: a 26-digit key in slot 3, chosen as the default TX key, with WEP on.
    DeviceSettings s = d.getDeviceSettings();
    s.setWEP(true);
    s.setKey3("0123456789abcdef0123456789");
    s.setDefaultTxKey(3);
    d.validateSettings(s);
  }

  @Test
  public void defaultKeyIndexOutsideTheFourKeysIsInvalid() throws IOException {
    assertInvalid(new Device("wl0"), s -> {
      s.setWEP(true);
      s.setKey0("0123456789");
      // Keys are numbered 0 to 3, so index 4 is refused even though key 0 is set.
      s.setDefaultTxKey(4);
    }, "Default key index invalid");
  }

  @Test
  public void configureWritesOnlyValidChangedSettings() throws IOException {
    Device d = new Device("wl0");
    DeviceSettings s = d.getDeviceSettings();
    s.setSSID("");
    try {
      d.configureSettings(s);
      fail("empty SSID accepted");
    } catch (IOException e) {
      // The refused SSID must leave the node unwritten, still holding "Home".
      assertEquals("Home", TestNodes.read("wl0", "cfg").getProperty("ssid"));
    }
    s.setSSID("Cafe");
    d.configureSettings(s);
    assertEquals("Cafe", TestNodes.read("wl0", "cfg").getProperty("ssid"));
    // After the write, reading the device back gives settings equal to those written.
    assertEquals(s, d.getDeviceSettings());

    // The node is replaced by one foreign key; configuring the same settings again must leave that
    // key in place.
    TestNodes.write("wl0", "cfg", "untouched=1\n");
    d.configureSettings(s);
    assertEquals("1", TestNodes.read("wl0", "cfg").getProperty("untouched"));
  }

  @Test
  public void propertiesCarryEverySettingBack() {
    DeviceSettings s = new DeviceSettings();
    s.setSSID("Cafe");
    s.setChannel(11);
    s.setAdhoc(true);
    s.setWEP(true);
    s.setWEPMandatory(true);
    s.setKeyBits(104);
    s.setKey2("0123456789abcdef0123456789");
    s.setDefaultTxKey(2);
    s.setRTSThreshold(1000);
    s.setFragThreshold(300);
    s.setShortPreamble(true);
    s.setAuthentication(DeviceSettings.AUTH_SHARED);

    // true includes the WEP keys in the properties; false leaves them out, as the assert below
    // shows.
    Properties p = s.getProperties(true);
    assertEquals("2", p.getProperty("wep_default_key"));
    DeviceSettings back = new DeviceSettings();
    back.setProperties(p);
    assertEquals(s, back);
    assertFalse(s.getProperties(false).containsKey("wep_key_2"));

    // A set holding only ssid changes only the SSID; the default key stays 2 from the earlier
    // load.
    Properties ssidOnly = new Properties();
    ssidOnly.setProperty("ssid", "Other");
    back.setProperties(ssidOnly);
    assertEquals("Other", back.getSSID());
    assertEquals(2, back.getDefaultTxKey());
  }

  @Test
  public void deviceNodesAreReadAsListed() throws IOException {
    // Names come from the device list node, in its order.
    assertArrayEquals(new String[] {"wl0", "wl1"}, Device.allDevices());
    Device d = new Device("wl0");
    assertArrayEquals(new String[] {"1", "6", "11"}, d.getChannelList());
    assertTrue(d.hasFeature("site_survey"));
    assertFalse(new Device("wl1").hasFeature("wep"));
    try {
      new Device("nope");
      fail("opened a missing device");
    } catch (IOException e) {
      // The message names the device, then a newline and "Reason: " followed by the cause.
      assertTrue(e.getMessage().startsWith("Unable to access device nope\nReason: "));
    }
  }

  @Test
  public void signalEventsFollowTheStatusNode() throws Exception {
    WiFiTool t = new WiFiTool();
    List<String> events = new ArrayList<>();
    // Records each event type; a signal event also gets its quality appended, e.g. "4:70".
    t.addDeviceListener(e -> events.add(e.getEventType()
        + (e.getEventType() == DeviceEvent.SIGNAL_STRENGTH_CHANGED ? ":" + e.getQuality() : "")));
    t.loadDevice("wl0");
    // Loading wl0 raises events 2, 6 and 8, then a signal of 70 read from its status node.
    assertEquals(List.of("2", "6", "8", "4:70"), events);

    // Each row is the status node's text followed by the events one updateSignal call must raise,
    // in order; every state other than connected reports quality -1, and a quality line with no
    // status raises nothing.
    String[][] steps = {
      {"status=disconnected\n", "9", "4:-1"},
      {"status=adhoc\n", "4:-1"},
      {"status=radio-off\n", "7", "4:-1"},
      {"status=device-removed\n", "4:-1"},
      {"quality.value=50\n"},
      {"status=connected\nquality.value=55\n", "6", "8", "4:55"},
    };
    for (String[] step : steps) {
      events.clear();
      TestNodes.write("wl0", "status", step[0]);
      t.updateSignal(false);
      assertEquals(step[0], List.of(step).subList(1, step.length), events);
    }
    // With no status node, updateSignal raises no events at all.
    TestNodes.node("wl0", "status").delete();
    events.clear();
    t.updateSignal(false);
    assertEquals(List.of(), events);
  }
}
