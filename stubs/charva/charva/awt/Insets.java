// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt;

public class Insets {
  public int top, left, bottom, right;

  public Insets(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
}
