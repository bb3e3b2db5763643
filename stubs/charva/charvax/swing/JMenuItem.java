// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// The action listeners run on the event thread after the menu has closed.
package charvax.swing;

import charva.awt.Component;
import charva.awt.EventQueue;

import com.googlecode.lanterna.gui2.menu.MenuItem;

public class JMenuItem extends Component {

  public JMenuItem(String text, int mnemonic) {
    super(new Item(text));
    ((Item) peer).owner = this;
  }

  private static class Item extends MenuItem {
    JMenuItem owner;

    Item(String text) {
      super(text);
    }

    protected boolean onActivated() {
      EventQueue.invokeLater(() -> owner.fireActionPerformed(getLabel()));
      return true;
    }
  }
}
