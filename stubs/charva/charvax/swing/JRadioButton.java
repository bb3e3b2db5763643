// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

public class JRadioButton extends JCheckBox {
  ButtonGroup group;

  public JRadioButton(String text) {
    super(text);
  }

  public void setSelected(boolean b) {
    super.setSelected(b);
    if (b && group != null) group.selected(this);
  }

  /** The user cannot turn a radio button off, only choose another. */
  void toggled() {
    setSelected(true);
    super.toggled();
  }
}
