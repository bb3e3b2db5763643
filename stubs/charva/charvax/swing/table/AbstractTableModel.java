// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing.table;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableModel {
  private final List<Runnable> listeners = new ArrayList<>();

  public abstract int getRowCount();

  public abstract int getColumnCount();

  public abstract String getColumnName(int column);

  public abstract Object getValueAt(int row, int column);

  /** l runs after every change of the data. */
  public void addTableModelListener(Runnable l) {
    listeners.add(l);
  }

  public void fireTableDataChanged() {
    for (Runnable l : listeners) l.run();
  }
}
