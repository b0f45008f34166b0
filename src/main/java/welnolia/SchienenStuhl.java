package welnolia;

import java.awt.Graphics2D;

/**
 * Schienenstuhl: Platte mittig unter der Schiene, längs so lang wie die Schwelle breit, quer so
 * breit wie der Schienenfuß und je eine Kopfbreite
 */
public class SchienenStuhl extends Schwelle{

  public SchienenStuhl(Weiche pweiche){
    super(pweiche, pweiche.wp.schwellenBreite);
  }

  public void setSchienenStuhl(Weiche pweiche){
    setSchwelle(pweiche, pweiche.wp.schwellenBreite);
  }

  public void paint(Graphics2D g2, double x, double y, double alpha){
    paint(g2, x-breite/2*Math.cos(alpha), y-breite/2*Math.sin(alpha),
          w.wp.schienenFussBreite+2*w.wp.schienenKopfBreite, alpha);
  }
}
