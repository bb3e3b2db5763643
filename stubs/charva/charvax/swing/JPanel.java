// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

import charva.awt.Container;
import charva.awt.LayoutManager;

public class JPanel extends Container {

  public JPanel() {
  }

  public JPanel(LayoutManager layout) {
    setLayout(layout);
  }
}
