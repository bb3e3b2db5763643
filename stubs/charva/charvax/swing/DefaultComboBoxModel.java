// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultComboBoxModel {
  final List<Object> items;
  /** May name an object that is not among the items. */
  Object selected;

  public DefaultComboBoxModel(Object[] items) {
    this.items = new ArrayList<>(Arrays.asList(items));
    selected = items.length > 0 ? items[0] : null;
  }
}
