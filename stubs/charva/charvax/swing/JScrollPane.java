// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// Lanterna's table scrolls by itself, so this only holds the view.
package charvax.swing;

import charva.awt.BorderLayout;
import charva.awt.Component;
import charva.awt.Container;

public class JScrollPane extends Container {

  public JScrollPane(Component view) {
    setLayout(new BorderLayout());
    add(view);
  }
}
