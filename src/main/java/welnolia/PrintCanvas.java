package welnolia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

/**
 * Zeichenfläche in mm: mypaint zeichnet über nP, im Fenster mit Zoom, beim Drucken im Maßstab 1:1
 * über so viele Seiten, wie das Zeichenblatt braucht.
 */
public abstract class PrintCanvas extends JPanel implements Printable {
  /** RESMUL beim Drucken: feinere ganzzahlige Punkte */
  static int PRINT_RESMUL = 4;

  double X, Y;
  int RESMUL = 1;
  int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
  private double rotX, rotY, rotWinkel;
  // halbe Breite und halbe Höhe des Zeichenblatts in mm
  private double blattX, blattY;
  private double zoom = 1;

  public PrintCanvas() {
    setBackground(Color.white);
  }

  public abstract void mypaint(Graphics2D g2);

  // synchronized with print, which changes RESMUL and zoom while it draws on its own thread
  protected synchronized void paintComponent(Graphics g) {
    super.paintComponent(g);
    mypaint((Graphics2D) g);
  }

  /** Bildpunkte je mm */
  private double faktor() {
    return screenResolution/25.4*zoom*RESMUL;
  }

  /** Punkt der Zeichnung (mm, Ursprung im Kreuzungsmittelpunkt) in Bildpunkten */
  public Point nP(double x, double y) {
    double c = Math.cos(rotWinkel), s = Math.sin(rotWinkel);
    return new Point((int) Math.round((rotX + x*c - y*s)*faktor()),
                     (int) Math.round((rotY + x*s + y*c)*faktor()));
  }

  /** Lage des Ursprungs auf dem Blatt in mm und Drehung um ihn (rad) */
  public void setRotation(double x, double y, double winkel) {
    rotX = x;
    rotY = y;
    rotWinkel = winkel;
  }

  /** Das Blatt ist doppelt so breit und hoch wie die Werte in mm */
  public void setZeichenBlatt(double x, double y) {
    blattX = x;
    blattY = y;
    revalidate();
  }

  public Dimension getPreferredSize() {
    return new Dimension((int) (2*blattX*faktor()), (int) (2*blattY*faktor()));
  }

  public double getZoom() {
    return zoom;
  }

  public void setZoom(double pzoom) {
    zoom = pzoom;
    revalidate();
    repaint();
  }

  /** Zoom, bei dem das ganze Blatt in den sichtbaren Teil des Fensters passt */
  public void fitToScreen() {
    Dimension d = getParent().getSize();
    double f = screenResolution/25.4;
    setZoom(Math.min(d.width/(2*blattX*f), d.height/(2*blattY*f)));
  }

  /** Bildpunkte bei 1:1 umgerechnet auf den aktuellen Zoom (presx, presy: Koordinaten) */
  public double pres(double l) {
    return l*zoom*RESMUL;
  }

  public double presx(int x) {
    return pres(x);
  }

  public double presy(int y) {
    return pres(y);
  }

  public synchronized int print(Graphics g, PageFormat pf, int page) {
    double punkteJeMm = 72/25.4;
    double breite = pf.getImageableWidth(), hoehe = pf.getImageableHeight();
    int spalten = (int) Math.ceil(2*blattX*punkteJeMm/breite);
    int zeilen = (int) Math.ceil(2*blattY*punkteJeMm/hoehe);
    if (page >= spalten*zeilen)
      return NO_SUCH_PAGE;

    Graphics2D g2 = (Graphics2D) g.create();
    g2.translate(pf.getImageableX(), pf.getImageableY());
    g2.clip(new Rectangle2D.Double(0, 0, breite, hoehe));
    g2.translate(-(page%spalten)*breite, -(page/spalten)*hoehe);
    g2.scale(72.0/(screenResolution*PRINT_RESMUL), 72.0/(screenResolution*PRINT_RESMUL));
    int resmul = RESMUL;
    double z = zoom;
    RESMUL = PRINT_RESMUL;
    zoom = 1;
    try {
      mypaint(g2);
    } finally {
      RESMUL = resmul;
      zoom = z;
      g2.dispose();
    }
    return PAGE_EXISTS;
  }
}
