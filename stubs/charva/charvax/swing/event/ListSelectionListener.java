// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing.event;

public interface ListSelectionListener {
  void valueChanged(ListSelectionEvent e);
}
