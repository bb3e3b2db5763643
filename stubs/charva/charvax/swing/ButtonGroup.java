// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroup {
  private final List<JRadioButton> buttons = new ArrayList<>();

  public void add(JRadioButton b) {
    buttons.add(b);
    b.group = this;
  }

  void selected(JRadioButton b) {
    for (JRadioButton other : buttons)
      if (other != b) other.setSelected(false);
  }
}
