// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// Lanterna's file dialog, started in the chooser's directory (the current one when that does
// not exist); the file name can be typed.
package charvax.swing;

import charva.awt.Component;
import charva.awt.Toolkit;

import com.googlecode.lanterna.gui2.dialogs.FileDialogBuilder;

import java.io.File;

public class JFileChooser {
  public static final int APPROVE_OPTION = 301;
  public static final int CANCEL_OPTION = 300;

  private final File directory;
  private File selected;

  public JFileChooser(String directory) {
    File d = new File(directory);
    this.directory = d.isDirectory() ? d : new File("").getAbsoluteFile();
  }

  public void setSelectedFile(File f) {
    selected = f;
  }

  public File getSelectedFile() {
    return selected;
  }

  public int showOpenDialog(Component parent) {
    return show("Open");
  }

  public int showSaveDialog(Component parent) {
    return show("Save");
  }

  private int show(String action) {
    File start = selected == null ? directory
        : selected.isAbsolute() ? selected : new File(directory, selected.getPath());
    File f = new FileDialogBuilder().setTitle(action).setActionLabel(action)
        .setSelectedFile(start.exists() ? start : start.getParentFile()).build()
        .showDialog(Toolkit.getDefaultToolkit().gui);
    if (f == null) return CANCEL_OPTION;
    selected = f;
    return APPROVE_OPTION;
  }
}
