// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt.event;

public interface KeyListener {
  void keyPressed(KeyEvent e);

  void keyReleased(KeyEvent e);

  void keyTyped(KeyEvent e);
}
