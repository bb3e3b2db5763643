// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt;

import com.googlecode.lanterna.gui2.Panel;

public class BorderLayout implements LayoutManager {
  public static final String NORTH = "North";
  public static final String SOUTH = "South";
  public static final String EAST = "East";
  public static final String WEST = "West";
  public static final String CENTER = "Center";

  public void layoutContainer(Container parent, Panel panel) {
    panel.setLayoutManager(new com.googlecode.lanterna.gui2.BorderLayout());
    for (Component c : parent.getComponents()) {
      Object where = parent.getConstraints(c);
      com.googlecode.lanterna.gui2.BorderLayout.Location l =
          NORTH.equals(where) ? com.googlecode.lanterna.gui2.BorderLayout.Location.TOP
          : SOUTH.equals(where) ? com.googlecode.lanterna.gui2.BorderLayout.Location.BOTTOM
          : EAST.equals(where) ? com.googlecode.lanterna.gui2.BorderLayout.Location.RIGHT
          : WEST.equals(where) ? com.googlecode.lanterna.gui2.BorderLayout.Location.LEFT
          : com.googlecode.lanterna.gui2.BorderLayout.Location.CENTER;
      panel.addComponent(c.peer, l);
    }
  }
}
