// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// A full-screen Lanterna window whose content pane is the frame itself. Control keys and
// function keys, which no component here uses, go to the key listeners; Alt and a menu's
// mnemonic open that menu.
package charvax.swing;

import charva.awt.Container;
import charva.awt.Toolkit;
import charva.awt.event.KeyEvent;
import charva.awt.event.KeyListener;

import com.googlecode.lanterna.gui2.BasicWindow;
import com.googlecode.lanterna.gui2.Window;
import com.googlecode.lanterna.gui2.WindowListenerAdapter;
import com.googlecode.lanterna.gui2.menu.Menu;
import com.googlecode.lanterna.gui2.menu.MenuBar;
import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JFrame extends Container {
  private final BasicWindow window;
  private final List<KeyListener> keyListeners = new ArrayList<>();
  private JMenuBar menuBar;

  public JFrame(String title) {
    window = new BasicWindow(title);
    window.setHints(List.of(Window.Hint.FULL_SCREEN));
    window.setComponent(peer);
    window.addWindowListener(new WindowListenerAdapter() {
      public void onInput(Window w, KeyStroke k, AtomicBoolean deliver) {
        if (k.isCtrlDown() || k.getKeyType().compareTo(KeyType.F1) >= 0
            && k.getKeyType().compareTo(KeyType.F19) <= 0) {
          deliver.set(false);
          KeyEvent e = new KeyEvent(k);
          for (KeyListener l : keyListeners) l.keyPressed(e);
        } else if (k.isAltDown() && menuBar != null) {
          for (JMenu m : menuBar.menus)
            if (m.mnemonic == Character.toUpperCase(k.getCharacter())) {
              deliver.set(false);
              ((Menu) m.peer).takeFocus().handleInput(new KeyStroke(KeyType.Enter));
            }
        }
      }
    });
  }

  public Container getContentPane() {
    return this;
  }

  public void setJMenuBar(JMenuBar bar) {
    menuBar = bar;
    window.setMenuBar((MenuBar) bar.peer);
  }

  public void addKeyListener(KeyListener l) {
    keyListeners.add(l);
  }

  /** Returns at once; the window runs on the event thread. */
  public void show() {
    Toolkit.getDefaultToolkit().gui.addWindow(window);
  }
}
