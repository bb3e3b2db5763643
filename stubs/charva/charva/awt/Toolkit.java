// Stand-in for Charva, written from its callers in com.belbelor.wifi.console. It opens the
// terminal with Lanterna and runs the Lanterna GUI on its own thread, the event thread.
package charva.awt;

import com.googlecode.lanterna.TextColor;
import com.googlecode.lanterna.graphics.SimpleTheme;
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
      gui.setTheme(SimpleTheme.makeTheme(true, TextColor.ANSI.BLACK, TextColor.ANSI.WHITE,
          TextColor.ANSI.BLACK, TextColor.ANSI.WHITE, TextColor.ANSI.WHITE, TextColor.ANSI.BLACK,
          TextColor.ANSI.WHITE));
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
