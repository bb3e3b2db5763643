// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// A row of tab buttons, each named with its tip (the key that selects it), over the content of
// the selected tab. A disabled tab's button cannot be pressed.
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.BasePane;
import com.googlecode.lanterna.gui2.BorderLayout;
import com.googlecode.lanterna.gui2.Button;
import com.googlecode.lanterna.gui2.Container;
import com.googlecode.lanterna.gui2.Direction;
import com.googlecode.lanterna.gui2.LinearLayout;
import com.googlecode.lanterna.gui2.Panel;

import java.util.ArrayList;
import java.util.List;

public class JTabbedPane extends Component {
  private final Panel header = new Panel(new LinearLayout(Direction.HORIZONTAL));
  private final List<String> titles = new ArrayList<>();
  private final List<String> names = new ArrayList<>();
  private final List<Component> contents = new ArrayList<>();
  private final List<Button> buttons = new ArrayList<>();
  private int selected = -1;

  public JTabbedPane() {
    super(new Panel(new BorderLayout()));
    ((Panel) peer).addComponent(header, BorderLayout.Location.TOP);
  }

  public void addTab(String title, Object icon, Component c, String tip) {
    int index = titles.size();
    Button b = new Button(" " + title + " " + tip + " ", () -> setSelectedIndex(index));
    b.setRenderer(new Button.FlatButtonRenderer());
    titles.add(title);
    names.add(title + " " + tip);
    contents.add(c);
    buttons.add(b);
    header.addComponent(b);
    if (selected < 0) setSelectedIndex(index);
  }

  public int indexOfTab(String title) {
    return titles.indexOf(title);
  }

  public void setEnabledAt(int index, boolean b) {
    buttons.get(index).setEnabled(b);
  }

  public boolean isEnabledAt(int index) {
    return buttons.get(index).isEnabled();
  }

  /** Shows the tab and gives the focus to its first field. */
  public void setSelectedIndex(int index) {
    Panel p = (Panel) peer;
    if (selected >= 0) {
      p.removeComponent(contents.get(selected).peer);
      buttons.get(selected).setLabel(" " + names.get(selected) + " ");
    }
    selected = index;
    buttons.get(index).setLabel("[" + names.get(index) + "]");
    Component c = contents.get(index);
    p.addComponent(c.peer, BorderLayout.Location.CENTER);
    BasePane pane = p.getBasePane();
    if (pane != null && c.peer instanceof Container)
      pane.setFocusedInteractable(((Container) c.peer).nextFocus(null));
  }
}
