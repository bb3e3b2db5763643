// Stand-in for Charva, written from its callers in com.belbelor.wifi.console: the cells given by
// gridx, gridy and gridwidth become a Lanterna grid, with empty cells where nothing was put.
package charva.awt;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.gui2.EmptySpace;
import com.googlecode.lanterna.gui2.GridLayout;
import com.googlecode.lanterna.gui2.Label;
import com.googlecode.lanterna.gui2.Panel;

import java.util.Arrays;
import java.util.Comparator;

public class GridBagLayout implements LayoutManager {

  public void layoutContainer(Container parent, Panel panel) {
    Component[] cs = parent.getComponents();
    Arrays.sort(cs, Comparator.comparingInt((Component c) -> at(parent, c).gridy)
        .thenComparingInt(c -> at(parent, c).gridx));
    int columns = 1, hgap = 0, vgap = 0;
    for (Component c : cs) {
      GridBagConstraints g = at(parent, c);
      columns = Math.max(columns, g.gridx + g.gridwidth);
      // Insets become one gap for the whole grid in this stub, the largest left plus right and top
      // plus bottom of any component, unlike Charva, which pads each component by its own insets.
      hgap = Math.max(hgap, g.insets.left + g.insets.right);
      vgap = Math.max(vgap, g.insets.top + g.insets.bottom);
    }
    GridLayout grid = new GridLayout(columns);
    grid.setHorizontalSpacing(hgap).setVerticalSpacing(vgap)
        .setLeftMarginSize(0).setRightMarginSize(0);
    panel.setLayoutManager(grid);

    int row = -1, column = 0;
    for (Component c : cs) {
      GridBagConstraints g = at(parent, c);
      if (g.gridy != row) {
        if (row >= 0) column = skip(panel, column, columns);
        row = g.gridy;
        column = 0;
      }
      column = skip(panel, column, g.gridx);
      boolean both = g.fill == GridBagConstraints.BOTH;
      GridLayout.Alignment h = both && !(c.peer instanceof Label) ? GridLayout.Alignment.FILL
          : g.anchor == GridBagConstraints.EAST ? GridLayout.Alignment.END
          : g.anchor == GridBagConstraints.CENTER ? GridLayout.Alignment.CENTER
          : GridLayout.Alignment.BEGINNING;
      GridLayout.Alignment v = both ? GridLayout.Alignment.FILL
          : g.anchor == GridBagConstraints.NORTHWEST ? GridLayout.Alignment.BEGINNING
          : GridLayout.Alignment.CENTER;
      panel.addComponent(c.peer, GridLayout.createLayoutData(h, v, g.weightx > 0, false,
          g.gridwidth, 1));
      column += g.gridwidth;
    }
  }

  private static GridBagConstraints at(Container parent, Component c) {
    Object g = parent.getConstraints(c);
    return g instanceof GridBagConstraints ? (GridBagConstraints) g : new GridBagConstraints();
  }

  /** Fills the row with empty cells from column up to the column given. */
  private static int skip(Panel panel, int column, int to) {
    for (; column < to; column++) panel.addComponent(new EmptySpace(TerminalSize.ZERO));
    return column;
  }
}
