/*
 * Runs the tool as a separate JVM process against the node tree that TestNodes lays out, pointed
 * there through the wifi.root system property and with DISPLAY removed so no window can open. java
 * builds the command line, start launches it with error output merged into standard output, and
 * exitsWith waits for the process, checks its exit status and returns everything it printed. The
 * terminal test wraps the same command in script so the program runs on a pseudo-terminal, then
 * watches the output for the welcome tab and sends Ctrl-C.
 */
package com.belbelor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** The program started as a user starts it, in a process of its own and with no display. */
public class CommandLineTest {

  @Before
  public void layOut() throws IOException {
    TestNodes.layOut();
  }

  private static List<String> java(String... args) {
    // Uses the running JVM's own java binary and class path, so the child loads the same classes
    // and libraries as the test.
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
        "-Dwifi.root=" + TestNodes.ROOT, "-cp", System.getProperty("java.class.path"),
        WiFiTool.class.getName()));
    cmd.addAll(List.of(args));
    return cmd;
  }

  private static Process start(List<String> cmd) throws IOException {
    // With both streams merged, one readAllBytes captures the usage text and the error messages
    // together.
    ProcessBuilder b = new ProcessBuilder(cmd).redirectErrorStream(true);
    // Without DISPLAY the program cannot open a window and has to use the terminal UI.
    b.environment().remove("DISPLAY");
    return b.start();
  }

  private static String exitsWith(int status, String... args) throws Exception {
    Process p = start(java(args));
    // Fails instead of hanging when the child is still running after 30 seconds; the output is
    // read only after it has exited.
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    String out = new String(p.getInputStream().readAllBytes());
    // The printed output is the assertion message, so a wrong status shows what the program said.
    assertEquals(out, status, p.exitValue());
    return out;
  }

  @Test
  public void badOptionsPrintTheReasonAndUsage() throws Exception {
    String out = exitsWith(1, "-x");
    assertTrue(out, out.contains("Bad option: -x") && out.contains("Usage: wifitool"));
    // A lone "-d" lacks its device name and gets the usage text; "-d nope" names a device with no
    // node behind it.
    out = exitsWith(1, "-d");
    assertTrue(out, out.contains("Usage: wifitool"));
    out = exitsWith(1, "-d", "nope");
    assertTrue(out, out.contains("Unable to access device nope"));
  }

  /** With no display the terminal UI starts in the terminal, and Ctrl-C ends it. */
  @Test
  public void terminalStartsWithoutADisplayAndCtrlCExits() throws Exception {
    // script -qec runs the command, joined into one string, on a pseudo-terminal and sends its
    // typescript to /dev/null, so the terminal UI sees a real tty.
    Process p = start(List.of("script", "-qec", String.join(" ", java("-bw", "-d", "wl1")),
        "/dev/null"));
    InputStream in = p.getInputStream();
    StringBuilder screen = new StringBuilder();
    long end = System.currentTimeMillis() + 30000;
    while (!screen.toString().contains("Welcome") && System.currentTimeMillis() < end) {
      // Reads only what available reports, so reading never blocks and the 30-second deadline is
      // kept.
      if (in.available() > 0) screen.append(new String(in.readNBytes(in.available())));
      else Thread.sleep(100);
    }
    assertTrue(screen.toString(), screen.toString().contains("Welcome"));
    OutputStream keys = p.getOutputStream();
    // Byte 3 is what a terminal sends for Ctrl-C.
    keys.write(3);
    keys.flush();
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    // The -e option makes script exit with the child's status, so this checks the program's own
    // status.
    assertEquals(0, p.exitValue());
  }
}
