// Stand-in for Charva, written from its callers in com.belbelor.wifi.console; the terminal work
// is done by a Lanterna component, the peer.
package charva.awt;

import charva.awt.event.ActionEvent;
import charva.awt.event.ActionListener;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.TextColor;
import com.googlecode.lanterna.gui2.Interactable;
import com.googlecode.lanterna.gui2.Label;

import java.util.ArrayList;
import java.util.List;

public abstract class Component {
  public final com.googlecode.lanterna.gui2.Component peer;
  Container parent;
  private Color fg, bg;
  private final List<ActionListener> actionListeners = new ArrayList<>();

  protected Component(com.googlecode.lanterna.gui2.Component peer) {
    this.peer = peer;
  }

  public Container getParent() {
    return parent;
  }

  public void setVisible(boolean b) {
    peer.setVisible(b);
  }

  public void setEnabled(boolean b) {
    // A peer that takes no input, such as a label, ignores this in this stub, unlike Charva, where
    // every component keeps its own enabled state.
    if (peer instanceof Interactable) ((Interactable) peer).setEnabled(b);
  }

  public void repaint() {
    peer.invalidate();
  }

  public void setSize(int columns, int rows) {
    peer.setPreferredSize(new TerminalSize(columns, rows));
  }

  public void setSize(Dimension d) {
    setSize(d.width, d.height);
  }

  public void setLocation(int x, int y) {
    peer.setPosition(new com.googlecode.lanterna.TerminalPosition(x, y));
  }

  public void setForeground(Color c) {
    fg = c;
    applyColors();
  }

  public void setBackground(Color c) {
    bg = c;
    applyColors();
  }

  /** Colours are drawn only when the system property charva.color is "true". */
  private void applyColors() {
    if (!Boolean.getBoolean("charva.color")) return;
    TextColor f = fg == null ? null : fg.ansi, b = bg == null ? null : bg.ansi;
    if (peer instanceof Label) {
      ((Label) peer).setForegroundColor(f);
      ((Label) peer).setBackgroundColor(b);
      return;
    }
    if (f == null) f = TextColor.ANSI.DEFAULT;
    if (b == null) b = TextColor.ANSI.DEFAULT;
    peer.setTheme(Toolkit.theme(f, b, TextColor.ANSI.BLACK, TextColor.ANSI.CYAN));
  }

  public void addActionListener(ActionListener l) {
    actionListeners.add(l);
  }

  /** Delivers an action event to this component's action listeners, in the order they came. */
  public void fireActionPerformed(ActionEvent e) {
    for (ActionListener l : new ArrayList<>(actionListeners)) l.actionPerformed(e);
  }

  protected void fireActionPerformed(String command) {
    fireActionPerformed(new ActionEvent(this, command));
  }
}
