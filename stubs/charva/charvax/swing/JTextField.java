// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// Every key goes through processKeyEvent, which subclasses override to filter it; Enter fires
// the action listeners.
package charvax.swing;

import charva.awt.Component;
import charva.awt.event.KeyEvent;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.gui2.TextBox;
import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;

public class JTextField extends Component {
  private Box.Result result;

  public JTextField() {
    this(1);
  }

  public JTextField(int columns) {
    super(new Box());
    ((Box) peer).owner = this;
    setColumns(columns);
  }

  public String getText() {
    return ((TextBox) peer).getText();
  }

  public void setText(String text) {
    ((TextBox) peer).setText(text);
  }

  public void setColumns(int columns) {
    peer.setPreferredSize(new TerminalSize(Math.max(columns, 1), 1));
  }

  public String getActionCommand() {
    return getText();
  }

  /** A key that was not consumed goes into the text. */
  public void processKeyEvent(KeyEvent e) {
    result = e.isConsumed() ? Box.Result.HANDLED : ((Box) peer).edit(e.toKeyStroke());
  }

  private static class Box extends TextBox {
    JTextField owner;

    Box() {
      super(new TerminalSize(1, 1), "", Style.SINGLE_LINE);
    }

    public synchronized Result handleKeyStroke(KeyStroke k) {
      if (k.getKeyType() == KeyType.Enter) {
        owner.fireActionPerformed(owner.getActionCommand());
        return Result.HANDLED;
      }
      owner.result = Result.UNHANDLED;
      owner.processKeyEvent(new KeyEvent(k));
      return owner.result;
    }

    Result edit(KeyStroke k) {
      return super.handleKeyStroke(k);
    }
  }
}
