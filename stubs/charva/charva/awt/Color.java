// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt;

import com.googlecode.lanterna.TextColor;

public class Color {
  public static final Color black = new Color(TextColor.ANSI.BLACK);
  public static final Color white = new Color(TextColor.ANSI.WHITE);
  public static final Color red = new Color(TextColor.ANSI.RED);
  public static final Color green = new Color(TextColor.ANSI.GREEN);
  public static final Color yellow = new Color(TextColor.ANSI.YELLOW);
  public static final Color blue = new Color(TextColor.ANSI.BLUE);

  final TextColor ansi;

  private Color(TextColor ansi) {
    this.ansi = ansi;
  }
}
