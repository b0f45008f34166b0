/*
 * Draws one rail on a Graphics2D as filled polygons: a head band of width schienenKopfBreite, with
 * a foot strip on each side reaching (schienenFussBreite-schienenKopfBreite)/2 beyond the head.
 * paint samples a curve and then a tangent straight, paintSpitze draws a short tip, the two
 * herzSpitze methods draw where two rails meet, and paintBogenSpitze draws a sampled tip on a
 * curve. Every model point is passed through w.nP to get an integer Point. The colors, foot flags,
 * bogenForm and reduction settings are shared state. Only paint resets the foot flags and
 * bogenForm when it finishes, so keinRechterSchienenFuss, keinLinkerSchienenFuss and setBogenForm
 * must be called again before each paint call.
 */
package welnolia;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public class Schiene extends Profil{
  /**
   * Every vertex goes through w.nP, and the herzSpitze and paintSpitze methods read the foot
   * overhang from w.wp instead of this rail's own widths.
   */
  Weiche w;
  //bestimme den Schienenfuß
  boolean debug = false;
  /**
   * When false, the foot on that side is neither filled nor outlined. paint sets both flags back
   * to true at its end, but the other drawing methods leave them as they are.
   */
  boolean rechterSchienenFuss = true;
  boolean linkerSchienenFuss = true;
  
  /**
   * When reduceBogen is on, paint shrinks each edge's radius linearly toward its target over the
   * arc. The setting stays until reduce(0, 0) is called.
   */
  boolean reduceBogen = false;
  double redLinksZielRadius = 0;
  double redRechtsZielRadius = 0;
  /**
   * Scales the vertical term of each arc sample. With the value 1 the samples lie on a circle, and
   * paint resets it to 1 after drawing.
   */
  double bogenForm = 1;
  
  /**
   * colorG is used for straights, tips and frog heads, colorB for arcs, and colorF to fill the
   * feet.
   */
  int colorG = 0xff0000;
  int colorB = 0x00ff;
  int colorF = 0xffff;
  int colorD = 0xff00;
  
  /**
   * The widths are handed to Profil, which provides schienenKopfBreite and schienenFussBreite.
   */
  public Schiene(Weiche pweiche, double pschienenKopfBreite, double pschienenFussBreite){
    super(pschienenKopfBreite, pschienenFussBreite);
    w = pweiche;
  }
  
  /**
   * Reuses this object for other widths or another w. Colors, flags and reduction settings are
   * kept.
   */
  public void setSchiene(Weiche pweiche, double pschienenKopfBreite, double pschienenFussBreite){
    schienenKopfBreite = pschienenKopfBreite;
    schienenFussBreite = pschienenFussBreite;
    w = pweiche;
  }
  
  /**
   * Both targets zero turns reduction off and leaves the old targets stored. A single zero still
   * turns it on, so that edge's radius shrinks to 0 at the end of the arc.
   */
  public void reduce(double predLinksZielRadius, double predRechtsZielRadius){
    if(predLinksZielRadius == 0 && predRechtsZielRadius == 0) {
      reduceBogen = false;
    }else{
      reduceBogen = true;
      redLinksZielRadius = predLinksZielRadius;
      redRechtsZielRadius = predRechtsZielRadius;
    }
  }
  
  public void setBogenForm(double pbogenForm){
    bogenForm = pbogenForm;
  }
  
  public void setColorBogen(int pcolorB){
    colorB = pcolorB;
  }
  
  public void setColorGerade(int pcolorG){
    colorG = pcolorG;
  }
  
  /**
   * Greys out the rail. setFillColor restores the initial red, blue and cyan values.
   */
  public void setDisableColor(){
    colorG = 0xaaaaaa;
    colorB = 0xaaaaaa;
    colorF = 0xeeeeee;  
  }
  
  public void setMassColor(){
    colorG = 0x000000;
    colorB = 0x000000;
    colorF = 0xffffff;  
  }
  
  public void setFillColor(){
    colorG = 0xff0000;
    colorB = 0x00ff;
    colorF = 0xffff;  
  }
  
  public void keinRechterSchienenFuss(){
    rechterSchienenFuss = false;
  }
  
  public void keinLinkerSchienenFuss(){
    linkerSchienenFuss = false;
  }
  
  /**
   * Builds the same head and foot polygons as paint's curve branch, but on a single radius with
   * 100 steps and no reduction. orientierung picks which head edge is kept. Nothing is drawn when
   * radius is 0.
   */
  public void paintBogenSpitze(Graphics2D g2, double x, double y, double alphaStart, double richtung, double orientierung, double radius){
    double alpha = richtung*0;
    int parts = 100;
    Polygon profil = new Polygon();
    Polygon fuss1 = new Polygon();
    Polygon fuss2 = new Polygon();
    Polygon fuss11 = new Polygon();
    Polygon fuss21 = new Polygon();
    
    double rdl = radius;
    double rdr = radius;
    double ydl = y;
    double ydr = y;
        
    if(radius != 0){
        for(int i=0; i <= parts; i++)
        {
          double al = alphaStart + alpha*((double)i/parts);
          double px, py, rdd, yd;
          
          rdd = rdl;
          yd = ydl;
          
          px = x + rdd*sin(al); //rdl
          py = yd + bogenForm*rdd*(1-cos(al));
          
          
          Point p = w.nP(px,py);
          // With orientierung 0 every inner-edge sample enters the head polygon, otherwise only
          // the i==0 one does. The backward loop below does the same for the outer edge with
          // orientierung 1.
          if(orientierung == 0 || i == 0) profil.addPoint(p.x, p.y);

          // A negative offset ((Kopf-Fuss)/2) marks the outer line of the left foot.
          p = w.nP(px-sin(al)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite-schienenFussBreite)/2);
          fuss2.addPoint(p.x, p.y);
          
          p = w.nP(px-sin(al)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite-schienenFussBreite)/2);
          fuss21.addPoint(p.x, p.y);
          
          rdd = rdr;
          yd = ydr;
          
          px = x + rdr*sin(al);
          py = yd + bogenForm*rdr*(1-cos(al));
            
          // An offset of (Kopf+Fuss)/2 is the head width plus the overhang, which marks the outer
          // line of the right foot.
          p = w.nP(px-sin(al)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite+schienenFussBreite)/2);
          fuss1.addPoint(p.x, p.y);
          
          p = w.nP(px-sin(al)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite+schienenFussBreite)/2);
          fuss11.addPoint(p.x, p.y);
          
        }
        
        for(int i=parts; i >= 0; i--)
        {
          double al = alphaStart + alpha*((double)i/parts);
          double px, py, rdd, yd;
          
          rdd = rdr;
          yd = ydr;
          
          px = x + rdd*sin(al);
          py = yd + bogenForm*rdd*(1-cos(al));
          
          
          Point p = w.nP(px-sin(al)*(schienenKopfBreite), py+cos(al)*(schienenKopfBreite));
          if(orientierung == 1 || i == 0) profil.addPoint(p.x, p.y);

          p = w.nP(px-sin(al)*(schienenKopfBreite), py+cos(al)*(schienenKopfBreite));
          fuss11.addPoint(p.x, p.y);
          p = w.nP(px-sin(al)*(schienenKopfBreite), py+cos(al)*(schienenKopfBreite));
          fuss21.addPoint(p.x, p.y);
          
          p = w.nP(px-sin(al)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite+schienenFussBreite)/2);
          fuss1.addPoint(p.x, p.y);
        
          rdd = rdl;
          yd = ydl;
          
          px = x + rdd*sin(al); //rdl
          py = yd + bogenForm*rdd*(1-cos(al));
          
          p = w.nP(px-sin(al)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite-schienenFussBreite)/2);
          fuss2.addPoint(p.x, p.y);
          
        }
        
        // Foot fills come before the head fill so that the head covers the part of fuss21 lying
        // under it.
        if(rechterSchienenFuss) {
          if(!debug){
            g2.setColor(new Color(colorF));
            g2.fillPolygon(fuss11);
          }
          g2.setColor(new Color(colorB));
          g2.drawPolygon(fuss1);
        }
        if(linkerSchienenFuss) {
          if(!debug){
            g2.setColor(new Color(colorF));
            g2.fillPolygon(fuss21);
          }
          g2.setColor(new Color(colorB));
          g2.drawPolygon(fuss2);
        }
  
        g2.setColor(new Color(colorB));
        if(debug) g2.drawPolygon(profil);
        else g2.fillPolygon(profil);
    }
    
  }
  
  /**
   * flag 0 draws the triangle of head inside the point where the rails meet at angles al1 and al2,
   * and flag 1 draws the piece just beyond it. Any other flag leaves each polygon with its single
   * first point.
   */
  public void herzSpitze(Graphics2D g2, double x, double y, double al1, double al2, int flag){
    
    // Example: foot 6 and head 2 give an overhang of 2 on each side.
    double fussUeberhang = (w.wp.schienenFussBreite-w.wp.schienenKopfBreite)/2;
    
    Polygon prof = new Polygon();
    Polygon fuss = new Polygon();
    Polygon rand = new Polygon();
    
    Point p = w.nP(x,y);
    prof.addPoint(p.x, p.y);
    
    Point p1 = w.nP(x+fussUeberhang*sin(al2), y-fussUeberhang*cos(al2));
    fuss.addPoint(p1.x, p1.y);
    Point p2, p3, p4;
    double l;
    
    // rand collects the foot's outer points forward and then again in reverse back to p1, so
    // drawPolygon traces an open outline instead of closing across the head.
    rand.addPoint(p1.x, p1.y);
    
    switch(flag){
      case 0: //In Herzstückspitze
        p2 = w.nP(x-fussUeberhang*sin(al2), y-fussUeberhang*cos(al2));
        fuss.addPoint(p2.x, p2.y);
        
        rand.addPoint(p2.x, p2.y);
        
        
        // l is how far along the al1 direction the second edge lies at head width. Example:
        // al1+al2 = 30° and head 2 give l = 2/0.5 = 4.
        l = w.wp.schienenKopfBreite/sin(al1+al2);
        p = w.nP(x-l*cos(al1), y+l*sin(al1));
        prof.addPoint(p.x, p.y);
                
        p3 = w.nP(x-l*cos(al1)-fussUeberhang*sin(al1), y+l*sin(al1)-fussUeberhang*cos(al1));
        fuss.addPoint(p3.x, p3.y);
        
        rand.addPoint(p3.x, p3.y);
                
        p4 = w.nP(x-l*cos(al1)-fussUeberhang*sin(al2), y+l*sin(al1)+fussUeberhang*cos(al2));
        fuss.addPoint(p4.x, p4.y);
        
        rand.addPoint(p4.x, p4.y);
        
        p = w.nP(x-w.wp.schienenKopfBreite*sin(al2), y+w.wp.schienenKopfBreite*cos(al2));
        prof.addPoint(p.x, p.y);
        
        p = w.nP(x-w.wp.schienenKopfBreite*sin(al2)-fussUeberhang*sin(al2), y+w.wp.schienenKopfBreite*cos(al2)+fussUeberhang*cos(al2));
        fuss.addPoint(p.x, p.y);
        
        rand.addPoint(p.x, p.y);
        rand.addPoint(p4.x, p4.y);
        rand.addPoint(p3.x, p3.y);
        rand.addPoint(p2.x, p2.y);
        rand.addPoint(p1.x, p1.y);
        
        break;
      case 1: //Außerhalb der Herzstückspitze
        // Here l = head/tan(al1+al2). Example: a 45° sum gives l equal to the head width.
        l = w.wp.schienenKopfBreite/tan(al1+al2);
        p = w.nP(x+l*cos(al1), y+l*sin(al1));
        prof.addPoint(p.x, p.y);
        
        p2 = w.nP(x+l*cos(al1)+fussUeberhang*sin(al2), y+l*sin(al1)-fussUeberhang*cos(al2));
        fuss.addPoint(p2.x, p2.y);
        
        rand.addPoint(p2.x, p2.y);
        
        
        p3 = w.nP(x+l*cos(al1)+fussUeberhang*sin(al1), y+l*sin(al1)+fussUeberhang*cos(al1));
        fuss.addPoint(p3.x, p3.y);
        
        rand.addPoint(p3.x, p3.y);
        
        p = w.nP(x-w.wp.schienenKopfBreite*sin(al2), y+w.wp.schienenKopfBreite*cos(al2));
        prof.addPoint(p.x, p.y);
        
        p4 = w.nP(x-w.wp.schienenKopfBreite*sin(al2)+fussUeberhang*sin(al1), y+w.wp.schienenKopfBreite*cos(al2)+fussUeberhang*cos(al1));
        fuss.addPoint(p4.x, p4.y);
        rand.addPoint(p4.x, p4.y);
        
        p = w.nP(x-w.wp.schienenKopfBreite*sin(al2)-fussUeberhang*sin(al2), y+w.wp.schienenKopfBreite*cos(al2)+fussUeberhang*cos(al2));
        fuss.addPoint(p.x, p.y);
        rand.addPoint(p.x, p.y);
        
        rand.addPoint(p4.x, p4.y);
        rand.addPoint(p3.x, p3.y);
        rand.addPoint(p2.x, p2.y);
        rand.addPoint(p1.x, p1.y);
        
      
        break;
    }
    
    // Feet are filled first and the head after, so the head lies on top. The rand outline reuses
    // colorG, which is still set. The foot flags and debug are ignored here.
    g2.setColor(new Color(colorF));
    g2.fillPolygon(fuss);
    
    g2.setColor(new Color(colorG));
    g2.fillPolygon(prof);
    
    g2.drawPolygon(rand);
  }
  
  
  /**
   * Draws a triangular head: the start point, the point across the head at alpha, and a tip
   * 2*schienenKopfBreite ahead. richtung multiplies the forward distance, so -1 points it
   * backward. orientierung multiplies the sideways offset of the tip, so 0 puts the tip on the
   * start edge and 1 on the far edge.
   */
  public void paintSpitze(Graphics2D g2, double x, double y, double alpha, double richtung, double orientierung){
    // x, y = Startpunkt
    
    Polygon poly = new Polygon();
    Polygon fuss1 = new Polygon();
    Polygon fuss2 = new Polygon();
    
    // The overhang comes from w.wp, while the head width comes from this rail's own field.
    double fussUeberhang = (w.wp.schienenFussBreite-w.wp.schienenKopfBreite)/2;
    
    Point p = w.nP(x,y);
    poly.addPoint(p.x, p.y);
    fuss1.addPoint(p.x, p.y);
    
    
    p = w.nP(x-schienenKopfBreite*sin(alpha), y+schienenKopfBreite*cos(alpha));
    poly.addPoint(p.x, p.y);
    fuss2.addPoint(p.x, p.y);
    
    p = w.nP(x+richtung*2*schienenKopfBreite*cos(alpha)-orientierung*schienenKopfBreite*sin(alpha), y+richtung*2*schienenKopfBreite*sin(alpha)+orientierung*schienenKopfBreite*cos(alpha));
    poly.addPoint(p.x, p.y);
    fuss1.addPoint(p.x, p.y);
    fuss2.addPoint(p.x, p.y);
    
    // pr and pr1 lie on the start side, at -overhang along the normal, and close fuss1. pl and pl1
    // lie on the far side, at head width plus overhang, and close fuss2.
    Point pr1 = w.nP(x+richtung*2*schienenKopfBreite*cos(alpha)+fussUeberhang*sin(alpha), y+richtung*2*schienenKopfBreite*sin(alpha)-fussUeberhang*cos(alpha));
    fuss1.addPoint(pr1.x, pr1.y);
    
    
    Point pr = w.nP(x+fussUeberhang*sin(alpha), y-fussUeberhang*cos(alpha));
    fuss1.addPoint(pr.x, pr.y);
    
    
    Point pl1 = w.nP(x+richtung*2*schienenKopfBreite*cos(alpha)-(fussUeberhang+schienenKopfBreite)*sin(alpha), y+richtung*2*schienenKopfBreite*sin(alpha)+(fussUeberhang+schienenKopfBreite)*cos(alpha));
    fuss2.addPoint(pl1.x, pl1.y);
    
    Point pl = w.nP(x-(schienenKopfBreite + fussUeberhang)*sin(alpha), y+(schienenKopfBreite + fussUeberhang)*cos(alpha));
    fuss2.addPoint(pl.x, pl.y);
    
    // fuss1, on the negative-normal side, goes with linkerSchienenFuss, which matches paint's left
    // foot.
    g2.setColor(new Color(colorF));
    if(rechterSchienenFuss) g2.fillPolygon(fuss2);
    if(linkerSchienenFuss) g2.fillPolygon(fuss1);
    
    g2.setColor(new Color(colorG));
    
    if(linkerSchienenFuss) g2.drawLine(pr.x, pr.y, pr1.x, pr1.y);
    if(rechterSchienenFuss) g2.drawLine(pl.x, pl.y, pl1.x, pl1.y);
    
    g2.fillPolygon(poly);
  }
  
  /**
   * Convenience overload with alphaStart 0, so alpha is both the end angle and the sweep.
   */
  public void paint(Graphics2D g2, double x, double y, double laenge, double alpha, double radius)
  {
    paint(g2, x,y,laenge,0,alpha,radius);
  }
  
  
  /**
   * radius 0 skips the curve and laenge 0 skips the straight. Both branches share the state reset
   * at the end.
   */
  public void paint(Graphics2D g2, double x, double y, double laenge, double alphaStart, double alpha, double radius)
  {
    
    double alph = alphaStart + alpha;
    int parts = 500;
    
    // After these two lines alph holds the alpha argument as the absolute end angle, and alpha
    // holds the sweep. Example: alphaStart 0.2 and alpha 0.5 give a sweep of 0.3, and sample 250
    // lies at 0.35.
    alph = alpha;
    alpha = alph-alphaStart;
    
    Polygon profil = new Polygon();
    Polygon fuss1 = new Polygon();
    Polygon fuss2 = new Polygon();

    Polygon fuss11 = new Polygon();
    Polygon fuss21 = new Polygon();
    
    //Bogen
    if(radius != 0){
    
    
      //Linke Seite
      for(int i=0; i <= parts; i++)
      {
        // Each sample uses a point at angle al on an arc that starts at (x,y) when al is 0. Its
        // direction is (cos al, sin al), and (-sin al, cos al) gives the normal used for every
        // width offset.
        double al = alphaStart + alpha*((double)i/parts);
        double px, py, rdd, yd;
        
        // yd rises by exactly the amount the radius falls, so with bogenForm 1 the centre stays at
        // (x, y+radius) while the edge spirals inward. Example: radius 100, target 80, halfway:
        // rdd 90, yd y+10, centre still y+100.
        if(reduceBogen){
          rdd = radius - (radius-redLinksZielRadius)*((double)i/parts);
          yd = y + (radius-redLinksZielRadius)*((double)i/parts);
        }else{
          rdd = radius;
          yd = y;
        }
        
        px = x + rdd*sin(al); //rdl
        py = yd + bogenForm*rdd*(1-cos(al));
        
        Point p = w.nP(px,py);
        profil.addPoint(p.x, p.y);
        
        
        // fuss2 and fuss21 both start on the left foot's outer line, one step outside the head's
        // inner edge by the overhang.
        p = w.nP(px-sin(al)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite-schienenFussBreite)/2);
        fuss2.addPoint(p.x, p.y);
        
        p = w.nP(px-sin(al)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite-schienenFussBreite)/2);
        fuss21.addPoint(p.x, p.y);
        
        if(reduceBogen){
          rdd = radius - (radius-redRechtsZielRadius)*((double)i/parts);
          yd = y + (radius-redRechtsZielRadius)*((double)i/parts);
        }else{
          rdd = radius;
          yd = y;
        }
        
        px = x + rdd*sin(al);
        py = yd + bogenForm*rdd*(1-cos(al));
          
        // The right foot is computed on the right target radius, so with different targets the two
        // edges of the rail converge or diverge.
        p = w.nP(px-sin(al)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite+schienenFussBreite)/2);
        fuss1.addPoint(p.x, p.y);
        
        p = w.nP(px-sin(al)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite+schienenFussBreite)/2);
        fuss11.addPoint(p.x, p.y);
        
      }
      
      //Rechte Seite
      for(int i=parts; i >= 0; i--)
      {
        // The backward pass closes each polygon by walking the other edge from the arc's end to
        // its start.
        double al = alphaStart + alpha*((double)i/parts);
        double px, py, rdd, yd;
        
        if(reduceBogen){
          rdd = radius - (radius-redRechtsZielRadius)*((double)i/parts);
          yd = y + (radius-redRechtsZielRadius)*((double)i/parts);
        }else{
          rdd = radius;
          yd = y;
        }
        
        px = x + rdd*sin(al);
        py = yd + bogenForm*rdd*(1-cos(al));
        
        // The outer head edge sits a full schienenKopfBreite along the normal, which closes profil
        // into a band.
        Point p = w.nP(px-sin(al)*(schienenKopfBreite), py+cos(al)*(schienenKopfBreite));
        profil.addPoint(p.x, p.y);
        
        // fuss11 runs from the right foot's outer line back along the head's outer edge, giving
        // just the right strip. fuss21 below runs from the left outer line back along the same
        // head edge, so it spans the head too, and the head fill later covers that part.
        p = w.nP(px-sin(al)*(schienenKopfBreite), py+cos(al)*(schienenKopfBreite));
        fuss11.addPoint(p.x, p.y);

        p = w.nP(px-sin(al)*(schienenKopfBreite), py+cos(al)*(schienenKopfBreite));
        fuss21.addPoint(p.x, p.y);
        
        // fuss1 and fuss2 retrace their forward line, so drawPolygon draws only the foot's outer
        // edge and not a closing segment.
        p = w.nP(px-sin(al)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite+schienenFussBreite)/2);
        fuss1.addPoint(p.x, p.y);
        
        if(reduceBogen){
          rdd = radius - (radius-redLinksZielRadius)*((double)i/parts);
          yd = y + (radius-redLinksZielRadius)*((double)i/parts);
        }else{
          rdd = radius;
          yd = y;
        }
        
        px = x + rdd*sin(al);
        py = yd + bogenForm*rdd*(1-cos(al));
        
        p = w.nP(px-sin(al)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al)*(schienenKopfBreite-schienenFussBreite)/2);
        fuss2.addPoint(p.x, p.y);
      
      }
      
      // In debug mode the foot fills are skipped and the head is only outlined.
      if(rechterSchienenFuss) {
        if(!debug){
          g2.setColor(new Color(colorF));
          g2.fillPolygon(fuss11);
        }
        
        g2.setColor(new Color(colorB));
        g2.drawPolygon(fuss1);
      }
      if(linkerSchienenFuss) {
        if(!debug){
          g2.setColor(new Color(colorF));
          g2.fillPolygon(fuss21);
        }
        
        g2.setColor(new Color(colorB));
        g2.drawPolygon(fuss2);
      }
      
      
      
      g2.setColor(new Color(colorB));
      if(debug) g2.drawPolygon(profil);
      else g2.fillPolygon(profil);
    }
      
    //Gerade
    if(laenge != 0){
      profil = new Polygon();
      // The straight starts at the curve's end angle with the unreduced radius and no bogenForm.
      // It therefore meets the last arc sample only when bogenForm is 1 and reduction is off. With
      // radius 0 it starts at (x,y).
      double px = x + radius*sin(alph);
      double py = y + radius*(1-cos(alph));
      
      // It continues laenge along the tangent (cos alph, sin alph).
      double px1 = px + laenge*cos(alph);
      double py1 = py + laenge*sin(alph);
      
      g2.setColor(new Color(colorG));
      
      Point p = w.nP(px,py);
      profil.addPoint(p.x, p.y);
      
      p = w.nP(px1,py1);
      profil.addPoint(p.x, p.y);
      
      p = w.nP(px1-sin(alph)*schienenKopfBreite, py1+cos(alph)*schienenKopfBreite);
      profil.addPoint(p.x, p.y);
      
      p = w.nP(px-sin(alph)*schienenKopfBreite, py+cos(alph)*schienenKopfBreite);
      profil.addPoint(p.x, p.y);
      
      
      fuss1 = new Polygon();
      fuss2 = new Polygon();
      if(rechterSchienenFuss) {
        // The right foot is filled from its outer line back to the inner head edge, and the head
        // painted after covers the overlap. Only the outer line is stroked.
        Point p1 = w.nP(px-sin(alph)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(alph)*(schienenKopfBreite+schienenFussBreite)/2); 
        Point p2 = w.nP(px1-sin(alph)*(schienenKopfBreite+schienenFussBreite)/2, py1+cos(alph)*(schienenKopfBreite+schienenFussBreite)/2); 
        fuss1.addPoint(p1.x, p1.y);
        fuss1.addPoint(p2.x, p2.y);
        
        p = w.nP(px1,py1);
        fuss1.addPoint(p.x, p.y);
        
        p = w.nP(px,py);
        fuss1.addPoint(p.x, p.y);
        
        if(!debug){
          g2.setColor(new Color(colorF));
          g2.fillPolygon(fuss1);
        }
          
          g2.setColor(new Color(colorG));
          g2.drawLine(p1.x, p1.y, p2.x, p2.y);
      } 
      
      if(linkerSchienenFuss) {
        // (Kopf-Fuss)/2 is negative when the foot is wider than the head, so this line lies
        // outside the inner head edge.
        Point p1 = w.nP(px-sin(alph)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(alph)*(schienenKopfBreite-schienenFussBreite)/2); 
        Point p2 = w.nP(px1-sin(alph)*(schienenKopfBreite-schienenFussBreite)/2, py1+cos(alph)*(schienenKopfBreite-schienenFussBreite)/2); 
        
        fuss2.addPoint(p1.x, p1.y);
        fuss2.addPoint(p2.x, p2.y);
        
        p = w.nP(px1,py1);
        fuss2.addPoint(p.x, p.y);
        
        p = w.nP(px,py);
        fuss2.addPoint(p.x, p.y);
        
        if(!debug){
          g2.setColor(new Color(colorF));
          g2.fillPolygon(fuss2);
        }
          
          g2.setColor(new Color(colorG));
          g2.drawLine(p1.x, p1.y, p2.x, p2.y);
      } 
      
      if(debug) g2.drawPolygon(profil);
      else g2.fillPolygon(profil);
    }
    
    // The foot flags and bogenForm last for one paint call only. Colors, debug and reduction stay
    // set.
    rechterSchienenFuss = true;
    linkerSchienenFuss = true;
    bogenForm = 1;
 }
 
 /**
  * Draws a head whose inner edge follows arc 1 and whose outer edge follows arc 2, so its width
  * can change along the length. Each arc sweeps from its start angle to its absolute end angle in
  * 10 steps.
  */
 public void herzSpitze(Graphics2D g2, double x1, double y1, double alphaStart1, double alpha1, double radius1, double x2, double y2, double alphaStart2, double alpha2, double radius2)
  {
    int parts = 10;
    Polygon profil = new Polygon();
    Polygon fuss1 = new Polygon();
    Polygon fuss11 = new Polygon();
    Polygon fuss2 = new Polygon();
    Polygon fuss21 = new Polygon();
    
    double  rdl = radius1;
    double ydl = y1;
    double rdr = radius2;
    double ydr = y2;
      
        for(int i=0; i <= parts; i++)
        {
          // Both angles are interpolated with the same fraction, so sample i on arc 1 pairs with
          // sample i on arc 2.
          double  al1 = alphaStart1 + (alpha1-alphaStart1)*((double)i/parts);
          double  al2 = alphaStart2 + (alpha2-alphaStart2)*((double)i/parts);
          
          double px, py;
          
          px = x1 + rdl*sin(al1); //rdl
          py = ydl + bogenForm*rdl*(1-cos(al1));
          
          
          Point p = w.nP(px,py);
          profil.addPoint(p.x, p.y);

          p = w.nP(px-sin(al1)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al1)*(schienenKopfBreite-schienenFussBreite)/2);
          fuss2.addPoint(p.x, p.y);
          
          p = w.nP(px-sin(al1)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al1)*(schienenKopfBreite-schienenFussBreite)/2);
          fuss21.addPoint(p.x, p.y);
          
          
          px = x2 + rdr*sin(al2);
          py = ydr + bogenForm*rdr*(1-cos(al2));
            
          p = w.nP(px-sin(al2)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al2)*(schienenKopfBreite+schienenFussBreite)/2);
          fuss1.addPoint(p.x, p.y);
          
          p = w.nP(px-sin(al2)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al2)*(schienenKopfBreite+schienenFussBreite)/2);
          fuss11.addPoint(p.x, p.y);

          
        }
        
        for(int i=parts; i >= 0; i--)
        {
          double  al1 = alphaStart1 + (alpha1-alphaStart1)*((double)i/parts);
          double  al2 = alphaStart2 + (alpha2-alphaStart2)*((double)i/parts);
          
          double px, py;
          
          px = x2 + rdr*sin(al2);
          py = ydr + bogenForm*rdr*(1-cos(al2));
          
          
          // The outer head edge and the right foot come only from arc 2. The inner head edge and
          // the left foot come only from arc 1.
          Point p = w.nP(px-sin(al2)*(schienenKopfBreite), py+cos(al2)*(schienenKopfBreite));
          profil.addPoint(p.x, p.y);
          p = w.nP(px-sin(al2)*(schienenKopfBreite), py+cos(al2)*(schienenKopfBreite));
          fuss11.addPoint(p.x, p.y);
          
          p = w.nP(px-sin(al2)*(schienenKopfBreite+schienenFussBreite)/2, py+cos(al2)*(schienenKopfBreite+schienenFussBreite)/2);
          fuss1.addPoint(p.x, p.y);
          

          px = x1 + rdl*sin(al1);
          py = ydl + bogenForm*rdl*(1-cos(al1));
            
          // fuss21 closes back along arc 1's inner edge without offset, so here it covers only the
          // left foot strip.
          p = w.nP(px, py);
          fuss21.addPoint(p.x, p.y);
          
          p = w.nP(px-sin(al1)*(schienenKopfBreite-schienenFussBreite)/2, py+cos(al1)*(schienenKopfBreite-schienenFussBreite)/2);
          fuss2.addPoint(p.x, p.y);
          
        }
        
        // The foot flags are read but not reset here, so a flag cleared before this call also
        // applies to the next draw.
        if(rechterSchienenFuss) {
          if(!debug){
            g2.setColor(new Color(colorF));
            g2.fillPolygon(fuss11);
          }
          
          g2.setColor(new Color(colorB));
          g2.drawPolygon(fuss1);
        }
        if(linkerSchienenFuss) {
          if(!debug){
            g2.setColor(new Color(colorF));
            g2.fillPolygon(fuss21);
          }
          
          g2.setColor(new Color(colorB));
          g2.drawPolygon(fuss2);
        }
        
        g2.setColor(new Color(colorB));
        if(debug) g2.drawPolygon(profil);
        else g2.fillPolygon(profil);

  }
 
  
}
