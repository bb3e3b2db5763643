// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt.event;

public interface ActionListener {
  void actionPerformed(ActionEvent e);
}
