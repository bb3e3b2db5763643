// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.menu.Menu;
import com.googlecode.lanterna.gui2.menu.MenuBar;

import java.util.ArrayList;
import java.util.List;

public class JMenuBar extends Component {
  final List<JMenu> menus = new ArrayList<>();

  public JMenuBar() {
    super(new MenuBar());
  }

  public void add(JMenu menu) {
    menus.add(menu);
    ((MenuBar) peer).add((Menu) menu.peer);
  }
}
