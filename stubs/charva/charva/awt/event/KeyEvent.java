// Stand-in for Charva, written from its callers in com.belbelor.wifi.console: a Lanterna key
// stroke as Charva's callers see it. A printable key is one typed event whose code is the
// character; other keys are pressed events with the curses key codes.
package charva.awt.event;

import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;

public class KeyEvent {
  public static final int KEY_PRESSED = 1;
  public static final int KEY_TYPED = 2;
  /** Function key n is VK_F0 + n. */
  public static final int VK_F0 = 264;
  /** Codes from here on are function and cursor keys. */
  private static final int FIRST_ACTION_KEY = 256;

  private final KeyStroke stroke;
  private final int id;
  private int code;
  private boolean consumed;

  public KeyEvent(KeyStroke stroke) {
    this.stroke = stroke;
    KeyType t = stroke.getKeyType();
    boolean printable = t == KeyType.Character && !stroke.isCtrlDown() && !stroke.isAltDown();
    id = printable ? KEY_TYPED : KEY_PRESSED;
    if (t == KeyType.Character)
      code = stroke.isCtrlDown() ? Character.toLowerCase(stroke.getCharacter()) - 'a' + 1
          : stroke.getCharacter();
    else if (t.ordinal() >= KeyType.F1.ordinal() && t.ordinal() <= KeyType.F19.ordinal())
      code = VK_F0 + 1 + t.ordinal() - KeyType.F1.ordinal();
    else
      switch (t) {
        case Enter: code = '\n'; break;
        case Tab: code = '\t'; break;
        case Escape: code = 27; break;
        case ArrowDown: code = 258; break;
        case ArrowUp: code = 259; break;
        case ArrowLeft: code = 260; break;
        case ArrowRight: code = 261; break;
        case Home: code = 262; break;
        case Backspace: code = 263; break;
        case Delete: code = 330; break;
        case Insert: code = 331; break;
        case PageDown: code = 338; break;
        case PageUp: code = 339; break;
        case ReverseTab: code = 353; break;
        case End: code = 360; break;
        default: code = -1;
      }
  }

  public int getID() {
    return id;
  }

  public int getKeyCode() {
    return code;
  }

  public void setKeyCode(int code) {
    this.code = code;
  }

  public char getKeyChar() {
    return (char) code;
  }

  public boolean isActionKey() {
    return code >= FIRST_ACTION_KEY;
  }

  public void consume() {
    consumed = true;
  }

  public boolean isConsumed() {
    return consumed;
  }

  /** The key that goes in: for a typed key the (possibly changed) character. */
  public KeyStroke toKeyStroke() {
    return id == KEY_TYPED ? new KeyStroke((char) code, false, false) : stroke;
  }
}
