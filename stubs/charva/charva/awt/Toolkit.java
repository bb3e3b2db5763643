// Stand-in for Charva, written from its callers in com.belbelor.wifi.console. It opens the
// terminal with Lanterna and runs the Lanterna GUI on its own thread, the event thread.
package charva.awt;

import com.googlecode.lanterna.TextColor;
import com.googlecode.lanterna.graphics.DelegatingTheme;
import com.googlecode.lanterna.graphics.SimpleTheme;
import com.googlecode.lanterna.graphics.Theme;
import com.googlecode.lanterna.graphics.ThemeDefinition;
import com.googlecode.lanterna.gui2.AsynchronousTextGUIThread;
import com.googlecode.lanterna.gui2.MultiWindowTextGUI;
import com.googlecode.lanterna.gui2.SeparateTextGUIThread;
import com.googlecode.lanterna.gui2.TextGUIThread;
import com.googlecode.lanterna.screen.Screen;
import com.googlecode.lanterna.screen.TerminalScreen;
import com.googlecode.lanterna.terminal.DefaultTerminalFactory;
import com.googlecode.lanterna.terminal.Terminal;
import com.googlecode.lanterna.terminal.ansi.UnixTerminal;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Toolkit {
  private static Toolkit toolkit;

  private final Terminal terminal;
  private final Screen screen;
  public final MultiWindowTextGUI gui;
  private final EventQueue queue = new EventQueue();

  private Toolkit() throws IOException {
    // Ctrl-C reaches the program as a key instead of ending it.
    terminal = new DefaultTerminalFactory()
        .setUnixTerminalCtrlCBehaviour(UnixTerminal.CtrlCBehaviour.TRAP).createTerminal();
    screen = new TerminalScreen(terminal);
    screen.startScreen();
    gui = new MultiWindowTextGUI(new SeparateTextGUIThread.Factory(), screen);
    if (!Boolean.getBoolean("charva.color"))
      gui.setTheme(theme(TextColor.ANSI.BLACK, TextColor.ANSI.WHITE, TextColor.ANSI.WHITE,
          TextColor.ANSI.BLACK));
    // An exception in a listener is printed and the event thread goes on.
    gui.getGUIThread().setExceptionHandler(new TextGUIThread.ExceptionHandler() {
      public boolean onIOException(IOException e) {
        e.printStackTrace();
        return false;
      }

      public boolean onRuntimeException(RuntimeException e) {
        e.printStackTrace();
        return false;
      }
    });
    ((AsynchronousTextGUIThread) gui.getGUIThread()).start();
  }

  /**
   * A theme of these colours (fields in their own), which also styles this toolkit's subclasses
   * of Lanterna's components as their Lanterna classes.
   */
  static Theme theme(TextColor fg, TextColor bg, TextColor fieldFg, TextColor fieldBg) {
    return new DelegatingTheme(SimpleTheme.makeTheme(true, fg, bg, fieldFg, fieldBg, bg, fg, bg)) {
      public ThemeDefinition getDefinition(Class<?> c) {
        while (c.getName().startsWith("charva")) c = c.getSuperclass();
        return super.getDefinition(c);
      }
    };
  }

  public static synchronized Toolkit getDefaultToolkit() {
    if (toolkit == null) {
      try {
        toolkit = new Toolkit();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return toolkit;
  }

  public int getScreenColumns() {
    return screen.getTerminalSize().getColumns();
  }

  public int getScreenRows() {
    return screen.getTerminalSize().getRows();
  }

  public EventQueue getSystemEventQueue() {
    return queue;
  }

  public void redrawWin() {
    try {
      screen.refresh(Screen.RefreshType.COMPLETE);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void sync() {
    try {
      terminal.flush();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void beep() {
    try {
      terminal.bell();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
