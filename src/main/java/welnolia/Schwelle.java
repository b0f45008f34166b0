package welnolia;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Schwelle: Rechteck von x bis x+breite, laenge lang und mittig zu y, um alpha (rad) gedreht
 */
public class Schwelle{
  Weiche w;
  double breite;

  public Schwelle(Weiche pweiche, double pbreite){
    setSchwelle(pweiche, pbreite);
  }

  public void setSchwelle(Weiche pweiche, double pbreite){
    w = pweiche;
    breite = pbreite;
  }

  public void paint(Graphics2D g2, double x, double y, double laenge, double alpha){
    double c = Math.cos(alpha), s = Math.sin(alpha);
    double[][] ecken = {{0, -laenge/2}, {breite, -laenge/2}, {breite, laenge/2}, {0, laenge/2}};
    Polygon poly = new Polygon();
    for(double[] e : ecken){
      Point p = w.nP(x+e[0]*c-e[1]*s, y+e[0]*s+e[1]*c);
      poly.addPoint(p.x, p.y);
    }
    int colorF = 0xc8a064, colorR = 0x000000;
    if(!w.isEnabled()){
      colorF = 0xeeeeee;
      colorR = 0xaaaaaa;
    }else if(w.massZeichnung){
      colorF = 0xffffff;
    }
    g2.setColor(new Color(colorF));
    g2.fillPolygon(poly);
    g2.setColor(new Color(colorR));
    g2.drawPolygon(poly);
  }

  /**
   * Schwelle radial zu einem Bogen mit diesem Radius, der bei x = 0 waagerecht beginnt; 0: gerade
   */
  public void paint(Graphics2D g2, double x, double y, double laenge, double alpha, double radius){
    if(radius != 0)
      alpha += Math.asin((x+breite/2)/radius);
    paint(g2, x, y, laenge, alpha);
  }
}
