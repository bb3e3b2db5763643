// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt;

import com.googlecode.lanterna.gui2.Panel;

public interface LayoutManager {
  /** Puts the container's components into its (emptied) Lanterna panel. */
  void layoutContainer(Container parent, Panel panel);
}
