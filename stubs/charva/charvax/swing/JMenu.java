// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// Alt and the mnemonic open the menu (see JFrame).
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.menu.Menu;
import com.googlecode.lanterna.gui2.menu.MenuItem;

public class JMenu extends Component {
  int mnemonic;

  public JMenu(String text) {
    super(new Menu(text));
  }

  public void setMnemonic(int mnemonic) {
    this.mnemonic = Character.toUpperCase(mnemonic);
  }

  public void add(JMenuItem item) {
    ((Menu) peer).add((MenuItem) item.peer);
  }
}
