// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt.event;

import java.util.EventObject;

public class ActionEvent extends EventObject {

  public ActionEvent(Object source, String command) {
    super(source);
  }
}
