// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

import charvax.swing.event.ListSelectionEvent;
import charvax.swing.event.ListSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class ListSelectionModel {
  private final List<ListSelectionListener> listeners = new ArrayList<>();
  private int index = -1;

  public void addListSelectionListener(ListSelectionListener l) {
    listeners.add(l);
  }

  /** -1 when no row is selected. */
  public int getMinSelectionIndex() {
    return index;
  }

  void select(int i) {
    if (i == index) return;
    index = i;
    for (ListSelectionListener l : listeners) l.valueChanged(new ListSelectionEvent(this));
  }
}
