// Stand-in for Charva, written from its callers in com.belbelor.wifi.console.
package charva.awt;

public class Dimension {
  public int width, height;

  public Dimension(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
