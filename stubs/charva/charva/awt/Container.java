// Stand-in for Charva, written from its callers in com.belbelor.wifi.console. Its peer is a
// Lanterna panel that the layout manager fills.
package charva.awt;

import com.googlecode.lanterna.gui2.Panel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Container extends Component {
  private final List<Component> components = new ArrayList<>();
  private final Map<Component, Object> constraints = new HashMap<>();
  private LayoutManager layout;

  public Container() {
    super(new Panel());
  }

  public void setLayout(LayoutManager layout) {
    this.layout = layout;
    rebuild();
  }

  public void add(Component c) {
    add(c, null);
  }

  /** The constraints are copied, since callers reuse one object for several components. */
  public void add(Component c, Object constraint) {
    if (constraint instanceof GridBagConstraints)
      constraint = ((GridBagConstraints) constraint).clone();
    components.add(c);
    constraints.put(c, constraint);
    c.parent = this;
    rebuild();
  }

  public void remove(Component c) {
    components.remove(c);
    constraints.remove(c);
    c.parent = null;
    rebuild();
  }

  public Component[] getComponents() {
    return components.toArray(new Component[0]);
  }

  public Object getConstraints(Component c) {
    return constraints.get(c);
  }

  /** Lanterna lays the panel out again when it is next drawn. */
  public void doLayout() {
    peer.invalidate();
  }

  private void rebuild() {
    Panel p = (Panel) peer;
    p.removeAllComponents();
    if (layout != null) layout.layoutContainer(this, p);
    else for (Component c : components) p.addComponent(c.peer);
  }
}
