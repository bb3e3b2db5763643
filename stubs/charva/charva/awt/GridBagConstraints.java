// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt;

public class GridBagConstraints implements Cloneable {
  public static final int NONE = 200;
  public static final int BOTH = 203;
  public static final int CENTER = 100;
  public static final int EAST = 103;
  public static final int WEST = 107;
  public static final int NORTHWEST = 108;

  public int gridx, gridy;
  public int gridwidth = 1;
  public int fill = NONE;
  public int anchor = CENTER;
  public double weightx;
  public Insets insets = new Insets(0, 0, 0, 0);

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
