// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// A read-only text, wrapped at its column count (setText measures it again).
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.Label;

public class JTextArea extends Component {

  public JTextArea(String text) {
    super(new Label(text));
  }

  public JTextArea(String text, int rows, int columns) {
    this(text);
    setColumns(columns);
  }

  public void setColumns(int columns) {
    Label l = (Label) peer;
    l.setLabelWidth(columns);
    l.setText(l.getText());
  }

  public void setLineWrap(boolean b) {
  }

  public void setWrapStyleWord(boolean b) {
  }

  public void setEditable(boolean b) {
  }
}
