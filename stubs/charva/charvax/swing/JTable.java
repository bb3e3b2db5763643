// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// Enter selects the row under the cursor; a data change clears the selection.
package charvax.swing;

import charva.awt.Component;

import charvax.swing.table.AbstractTableModel;

import com.googlecode.lanterna.gui2.table.Table;
import com.googlecode.lanterna.gui2.table.TableModel;

import java.util.ArrayList;
import java.util.List;

public class JTable extends Component {
  private final AbstractTableModel model;
  private final ListSelectionModel selection = new ListSelectionModel();

  public JTable(AbstractTableModel model) {
    super(new Table<String>(""));
    this.model = model;
    table().setSelectAction(() -> {
      if (model.getRowCount() > 0) selection.select(table().getSelectedRow());
    });
    model.addTableModelListener(this::reload);
    reload();
  }

  @SuppressWarnings("unchecked")
  private Table<String> table() {
    return (Table<String>) peer;
  }

  private void reload() {
    String[] names = new String[model.getColumnCount()];
    for (int c = 0; c < names.length; c++) names[c] = model.getColumnName(c);
    TableModel<String> rows = new TableModel<>(names);
    for (int r = 0; r < model.getRowCount(); r++) {
      List<String> row = new ArrayList<>();
      for (int c = 0; c < names.length; c++) row.add(String.valueOf(model.getValueAt(r, c)));
      rows.addRow(row);
    }
    table().setTableModel(rows).setSelectedRow(0);
    selection.select(-1);
  }

  /** Single rows are all this table selects. */
  public void setSelectionMode(int mode) {
  }

  /**
   * The flag is ignored in this stub, whereas Swing's JTable, which Charva follows, uses it to let
   * whole columns be selected.
   */
  public void setColumnSelectionAllowed(boolean b) {
  }

  public ListSelectionModel getSelectionModel() {
    return selection;
  }
}
