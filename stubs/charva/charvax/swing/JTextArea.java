// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// A read-only text, wrapped at its column count.
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.Label;

public class JTextArea extends Component {

  public JTextArea(String text, int rows, int columns) {
    super(new Label("").setLabelWidth(columns));
    ((Label) peer).setText(text);
  }

  public void setLineWrap(boolean b) {
  }

  public void setWrapStyleWord(boolean b) {
  }

  public void setEditable(boolean b) {
  }
}
