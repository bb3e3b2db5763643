// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing.event;

import java.util.EventObject;

public class ListSelectionEvent extends EventObject {

  public ListSelectionEvent(Object source) {
    super(source);
  }
}
