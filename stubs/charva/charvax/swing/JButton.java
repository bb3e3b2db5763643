// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.Button;

public class JButton extends Component {

  public JButton(String text) {
    super(new Button(text));
    ((Button) peer).addListener(b -> fireActionPerformed(b.getLabel()));
  }

  public void setText(String text) {
    ((Button) peer).setLabel(text);
  }
}
