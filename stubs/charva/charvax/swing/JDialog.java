// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// A modal window with the message lines and an OK button.
package charvax.swing;

import charva.awt.Toolkit;

import com.googlecode.lanterna.gui2.BasicWindow;
import com.googlecode.lanterna.gui2.Button;
import com.googlecode.lanterna.gui2.Label;
import com.googlecode.lanterna.gui2.LinearLayout;
import com.googlecode.lanterna.gui2.Panel;
import com.googlecode.lanterna.gui2.Window;

import java.util.List;

public class JDialog {
  private final BasicWindow window;

  JDialog(String title, String message) {
    window = new BasicWindow(title);
    window.setHints(List.of(Window.Hint.CENTERED, Window.Hint.MODAL));
    Panel p = new Panel();
    p.addComponent(new Label(message));
    p.addComponent(new Button("OK", window::close),
        LinearLayout.createLayoutData(LinearLayout.Alignment.Center));
    window.setComponent(p);
  }

  /** Returns when the dialog is closed, also when called on the event thread. */
  public void show() {
    Toolkit.getDefaultToolkit().gui.addWindowAndWait(window);
  }
}
