// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

import charva.awt.Component;
import charva.awt.Container;
import charva.awt.LayoutManager;

import com.googlecode.lanterna.gui2.Direction;
import com.googlecode.lanterna.gui2.LinearLayout;
import com.googlecode.lanterna.gui2.Panel;

public class BoxLayout implements LayoutManager {
  /** One below the other. */
  public static final int Y_AXIS = 101;

  private final int axis;

  public BoxLayout(Container target, int axis) {
    this.axis = axis;
  }

  public void layoutContainer(Container parent, Panel panel) {
    panel.setLayoutManager(new LinearLayout(axis == Y_AXIS ? Direction.VERTICAL
        : Direction.HORIZONTAL));
    for (Component c : parent.getComponents()) panel.addComponent(c.peer);
  }
}
