// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
// The message is a string or an array of lines; the message and option types change nothing.
package charvax.swing;

import charva.awt.Component;

public class JOptionPane {
  private final String message;

  public JOptionPane(Object message, int messageType) {
    this.message = message instanceof Object[]
        ? String.join("\n", java.util.Arrays.stream((Object[]) message).map(String::valueOf)
            .toArray(String[]::new))
        : String.valueOf(message);
  }

  public JOptionPane(Object message, int messageType, int optionType) {
    this(message, messageType);
  }

  public JDialog createDialog(Component parent, String title) {
    return new JDialog(title, message);
  }
}
