// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// The alignment is left to the layout's anchor.
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.Label;

public class JLabel extends Component {

  public JLabel() {
    this("");
  }

  public JLabel(String text) {
    super(new Label(text));
  }

  public JLabel(String text, int align) {
    this(text);
  }

  public void setText(String text) {
    ((Label) peer).setText(text);
  }
}
