// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt;

import charva.awt.event.ActionEvent;

public class EventQueue {

  /** Runs r later on the event thread. */
  public static void invokeLater(Runnable r) {
    Toolkit.getDefaultToolkit().gui.getGUIThread().invokeLater(r);
  }

  /** Later delivers the event to the action listeners of its source. */
  public void postEvent(ActionEvent e) {
    invokeLater(() -> ((Component) e.getSource()).fireActionPerformed(e));
  }
}
