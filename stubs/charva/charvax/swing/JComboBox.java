// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// Action listeners hear the user's choices, and Enter on a typed name; not setSelectedItem. The
// model keeps the selection, so it survives removeItem and addItem.
package charvax.swing;

import charva.awt.Component;

import com.googlecode.lanterna.gui2.ComboBox;
import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;

public class JComboBox extends Component {
  private DefaultComboBoxModel model;

  public JComboBox(Object[] items) {
    this(new DefaultComboBoxModel(items));
  }

  public JComboBox(DefaultComboBoxModel model) {
    super(new Box());
    box().owner = this;
    box().addListener((index, previous, byUser) -> {
      if (byUser) {
        this.model.selected = box().getSelectedItem();
        fireActionPerformed("comboBoxChanged");
      }
    });
    setModel(model);
  }

  private Box box() {
    return (Box) peer;
  }

  public void setEditable(boolean b) {
    box().setReadOnly(!b);
  }

  public void setModel(DefaultComboBoxModel model) {
    this.model = model;
    box().clearItems();
    for (Object o : model.items) box().addItem(o);
    showSelected();
  }

  /** In an editable box the typed text is the selected item. */
  public Object getSelectedItem() {
    if (box().isReadOnly()) return model.selected;
    String text = box().getText();
    return text.isEmpty() ? null : text;
  }

  public void setSelectedItem(Object o) {
    model.selected = o;
    showSelected();
  }

  public void addItem(Object o) {
    model.items.add(o);
    box().addItem(o);
    showSelected();
  }

  public void removeItem(Object o) {
    model.items.remove(o);
    box().removeItem(o);
    showSelected();
  }

  private void showSelected() {
    int i = model.items.indexOf(model.selected);
    box().setSelectedIndex(i);
    // An editable box shows a selection that is not among the items as its text.
    if (i < 0 && model.selected != null) box().setSelectedItem(model.selected);
  }

  private static class Box extends ComboBox<Object> {
    JComboBox owner;

    public synchronized Result handleKeyStroke(KeyStroke k) {
      if (k.getKeyType() == KeyType.Enter && !isReadOnly() && !isDropDownFocused()) {
        owner.fireActionPerformed("comboBoxEdited");
        return Result.HANDLED;
      }
      return super.handleKeyStroke(k);
    }
  }
}
