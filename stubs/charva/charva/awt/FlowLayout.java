// Stand-in for Charva, written from its callers in com.belbelor.wifi.console: one row, with
// the free room put before the components (right), on both sides (centre) or after them.
package charva.awt;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.gui2.EmptySpace;
import com.googlecode.lanterna.gui2.GridLayout;
import com.googlecode.lanterna.gui2.Panel;

public class FlowLayout implements LayoutManager {
  public static final int CENTER = 1;
  public static final int RIGHT = 2;

  private final int align, hgap;

  public FlowLayout(int align, int hgap, int vgap) {
    this.align = align;
    this.hgap = hgap;
  }

  public void layoutContainer(Container parent, Panel panel) {
    Component[] cs = parent.getComponents();
    GridLayout g = new GridLayout(cs.length + (align == CENTER ? 2 : 1));
    g.setHorizontalSpacing(hgap).setLeftMarginSize(0).setRightMarginSize(0);
    panel.setLayoutManager(g);
    if (align == CENTER || align == RIGHT) room(panel);
    for (Component c : cs) panel.addComponent(c.peer);
    if (align != RIGHT) room(panel);
  }

  private static void room(Panel panel) {
    panel.addComponent(new EmptySpace(TerminalSize.ZERO), GridLayout.createLayoutData(
        GridLayout.Alignment.FILL, GridLayout.Alignment.CENTER, true, false));
  }
}
