// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// Action listeners hear the user's toggles, not setSelected.
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.CheckBox;
import com.googlecode.lanterna.input.KeyStroke;

public class JCheckBox extends Component {

  public JCheckBox() {
    this("");
  }

  public JCheckBox(String text) {
    super(new Box(text));
    ((Box) peer).owner = this;
  }

  public void setSelected(boolean b) {
    ((CheckBox) peer).setChecked(b);
  }

  public boolean isSelected() {
    return ((CheckBox) peer).isChecked();
  }

  void toggled() {
    fireActionPerformed(((CheckBox) peer).getLabel());
  }

  private static class Box extends CheckBox {
    JCheckBox owner;

    Box(String text) {
      super(text);
    }

    public Result handleKeyStroke(KeyStroke k) {
      boolean was = isChecked();
      Result r = super.handleKeyStroke(k);
      if (was != isChecked()) owner.toggled();
      return r;
    }
  }
}
