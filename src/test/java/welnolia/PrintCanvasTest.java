/*
 * Prints the Weiche of a running frame into in-memory images through print, one pixel per printer
 * point, and checks the page count, the empty margins, the view restored afterwards and the 1:1
 * scale measured across the red rails.
 */
package welnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.junit.After;
import org.junit.Test;

/**
 * Drucken without a printer: the real Weiche printed into images through print().
 */
public class PrintCanvasTest {

  @After
  public void tearDown() throws Exception {
    for (Window w : Window.getWindows()) WeichenFrameTest.edt(() -> { w.dispose(); return null; });
  }

  /**
   * Builds a page in points with the same margin on every side; print divides the sheet by this
   * imageable area.
   */
  static PageFormat page(double width, double height, double margin) {
    Paper paper = new Paper();
    paper.setSize(width, height);
    paper.setImageableArea(margin, margin, width - 2*margin, height - 2*margin);
    PageFormat pf = new PageFormat();
    pf.setPaper(paper);
    return pf;
  }

  /**
   * The image is the whole page in points, so one pixel is one point; it starts white so any other
   * pixel was drawn by print, whose return code goes out through result[0].
   */
  static BufferedImage print(Weiche w, PageFormat pf, int nr, int[] result) throws Exception {
    BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(),
                                          BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    result[0] = w.print(g, pf, nr);
    return img;
  }

  @Test
  public void printSpreadsTheSheetOverPagesAndRestoresTheView() throws Exception {
    Weiche w = WeichenFrameTest.start().weiche;
    WeichenFrameTest.edt(() -> { w.setZoom(0.5); return null; });
    // A4 with half-inch margins: 184.5 x 271.6 mm printable; the default sheet is
    // 2*(449.7+20) x 2*(49.6+2*(13+20)) = 939.5 x 231.2 mm, so 6 pages side by side
    PageFormat a4 = page(595, 842, 36);
    // With 523 x 770 printable points, 939.5 mm (about 2663 points) needs ceil(2663/523) = 6
    // columns and 231.2 mm (about 655 points) one row, so pages 0 to 5 exist.
    int[] r = new int[1];
    BufferedImage first = print(w, a4, 0, r);
    assertEquals(Printable.PAGE_EXISTS, r[0]);
    int inside = 0, outside = 0;
    for (int x = 0; x < first.getWidth(); x++)
      for (int y = 0; y < first.getHeight(); y++)
        if ((first.getRGB(x, y) & 0xffffff) != 0xffffff) {
          // Only the area inside the 36-point margins counts as inside; print clips to the
          // imageable area, so nothing may land outside it.
          if (x >= 36 && x < 595-36 && y >= 36 && y < 842-36) inside++; else outside++;
        }
    assertTrue("first page drawn", inside > 1000);
    assertEquals("nothing in the margins", 0, outside);
    for (int nr = 1; nr < 6; nr++) {
      print(w, a4, nr, r);
      assertEquals("page " + nr, Printable.PAGE_EXISTS, r[0]);
    }
    print(w, a4, 6, r);
    assertEquals(Printable.NO_SUCH_PAGE, r[0]);
    // print sets RESMUL to 4 and zoom to 1 while it draws and must put back the window's 1 and
    // 0.5.
    assertEquals(1, w.RESMUL);
    assertEquals(0.5, w.getZoom(), 0);
  }

  @Test
  public void printIsAtTrueScale() throws Exception {
    Weiche w = WeichenFrameTest.start().weiche;
    assertEquals("900.0", w.printValue(2*w.wp.getWeichenLaenge(), "#0.0", true));
    // one page that holds the whole sheet; 72 points to the inch
    int[] r = new int[1];
    BufferedImage img = print(w, page(3000, 1000, 0), 0, r);
    int left = img.getWidth(), right = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if ((img.getRGB(x, y) & 0xffffff) == 0xff0000) {
          // A 3000 x 1000 point page with no margin holds the whole sheet; the span of pure red
          // pixels in points times 25.4/72 gives mm.
          left = Math.min(left, x);
          right = Math.max(right, x);
        }
    // the rails of the 900 mm crossing, within what one point (0.35 mm) can tell
    assertEquals(900, (right - left + 1)*25.4/72, 3);
  }
}
