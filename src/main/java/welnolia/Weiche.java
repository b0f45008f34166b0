/*
 * Computes and draws a symmetric track crossing: calcWeiche turns the WeichenParameter values into
 * lengths, heights, bend radii and blade angles, and mypaint draws sleepers, rail chairs, rails, a
 * text block and, when requested, a dimension drawing. Each rail piece is drawn twice, once at +x
 * and once mirrored at -x with negated angles, so the geometry is worked out for one half only.
 * schwellenRost records every sleeper in schwellenDaten and must run before schienenStuehle, which
 * reads those records to place chairs where the drawn rail segments cross a sleeper. After any
 * parameter change, calcWeiche must run again before the next paint.
 */
package welnolia;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;

public class Weiche extends PrintCanvas {
	/**
	 * When true, gerade and bogen switch rail colours before each half so the +x copy and its
	 * mirror can be told apart, and calcWeiche prints its intermediate values.
	 */
	private boolean debug = false;
	
	WeichenParameter wp = null;
	Schiene schiene = null;
	Schwelle schwelle = null;
	SchienenStuhl schienenStuhl = null;
	WeichenFrame frame = null;
	boolean massZeichnung = false;

	/**
	 * Sleeper records by index: row 0 holds x, row 1 y, row 2 length and row 3 angle. Both
	 * sleepers of a mirrored pair are written to the same index, so the second write, the one at
	 * negative x, is the one that remains.
	 */
	double[][] schwellenDaten = null;
	/**
	 * Holds the highest sleeper index written so far rather than a count, which is why
	 * schienenStuehle loops with <=.
	 */
	int anzahlSchwellen = 0;
	/**
	 * Capacity of schwellenDaten, ceil(2*weichenLaenge/schwellenAbstand); for example, a length of
	 * 300 with a spacing of 7 gives ceil(85.71) = 86.
	 */
	int maxSchwellen = 0;
	
	/**
	 * Font size and line step for beschriftung; both are multiplied by RESMUL where they are used.
	 */
	static int FONT_PT = 10;
	static int ZEILE_PT = 12;

	/**
	 * Lengths of the wing rail and the check rail, as multiples of herzStueckLuecke.
	 */
	static double RADLENKER_FLUEGEL = 2.0;
	static double RADLENKER_BACKEN  = 3.0;

	/**
	 * Flag bits 0 and 1 leave out the right or the left rail foot of a straight piece.
	 */
	static final int RED_FUSS_RECHTS = 1;
	static final int RED_FUSS_LINKS = 2;
	
	/**
	 * Point shapes for gerade and testgerade. As multiples of 4 (32, 36, 40, 44) they sit in bits
	 * 2 to 7, so OR-ing in a foot bit still leaves flag & 0xfc equal to the point value; for
	 * example, 40|2 = 42 and 42 & 0xfc = 40.
	 */
	static final int SPITZE_LINKS_OBEN = 8*4;
	static final int SPITZE_LINKS_UNTEN = 9*4;
	static final int SPITZE_RECHTS_OBEN = 10*4;
	static final int SPITZE_RECHTS_UNTEN = 11*4;
	
	/**
	 * Half the difference between foot width and head width, and the gap at the frog measured
	 * along a rail; both are set in calcWeiche.
	 */
	private double fussUeberhang, herzStueckLuecke;

// Bemessungsparameter 
	// Start- und Endpunkte
	public double l_aussen, l_innen, l_obenaussenstart, l_untenaussenstart, x_untenaussenstart;
	private double l_obeninnenstart, 
		l_unteninnenstart, l_obeninnengerade, l_unteninnengerade, l_obeninnenred, l_unteninnenred, 
		l_obeninnenrest, l_unteninnenrest;
	public double l_radlenker, l_radlenkerobenstart, l_radlenkeruntenstart,
		r_max;
	private double l_fluegel, l_fluegelobenstart, l_fluegeluntenstart, l_herzobenstart,  
		l_herzobendiff, l_herzuntenstart;
	// y-Zuordung
	private double y_oben, y_unten, y_bogenobenaussen, y_bogenobeninnen, y_bogenuntenaussen, 
		y_bogenunteninnen, y_fluegeloben, y_fluegelunten, y_radlenkeroben, y_radlenkerunten;
	// Zungenkröpfungswinkel [rad] und Radien
	private double al_zungeobeninnenred, al_zungeunteninnenred;
	/**
	 * Outer and inner rail radii of the upper bend (roa, rui) and the lower bend (rua, roi). They
	 * are zero when the matching wp.ro or wp.ru is not positive, and a zero radius makes bogen
	 * draw nothing.
	 */
	private double rua, roa, rui, roi;

/**
 * The parameter set is built first because the sleeper, rail and chair helpers and the sleeper
 * array size all read it; the geometry is then computed so the object can be painted right away.
 */
public Weiche(WeichenFrame pframe) {
	wp = new WeichenParameter();
	schwelle = new Schwelle(this,wp.schwellenBreite);
	schiene = new Schiene(this, wp.schienenKopfBreite,wp.schienenFussBreite);
	schienenStuhl = new SchienenStuhl(this);
	maxSchwellen = (int) Math.ceil(2*wp.getWeichenLaenge()/wp.schwellenAbstand);
	schwellenDaten = new double[4][maxSchwellen];
	anzahlSchwellen = 0;
	frame = pframe;
	calcWeiche();
}

public void setWeichenStart() {
	Y = wp.getSchwellenUeberstand()+10;
	X = 10;
}

/**
 * Repaints after the state change because the drawing helpers choose grey instead of black
 * whenever isEnabled() is false.
 */
public void disable() {
	super.disable();
	repaint();
}

public void enable() {
	super.enable();
	repaint();
}

/**
 * Passes every value to wp, then repeats the constructor steps. The helpers are reconfigured, the
 * sleeper array is reallocated because its capacity depends on the new length and spacing, the
 * index restarts at 0, and calcWeiche recomputes every derived length. Nothing is repainted here.
 */
public void setWeichenParameter(double neigung, double achsabstand, int geometrieWahl, double spurWeite, double radius,  double schwellenLaenge, double schwellenBreite,
		double schwellenAbstand, double schwellenLaengenFaktor, double abstandRadlenker, double abstandFluegelSchiene,
		double relZungenSpitzenDicke, double abstandZunge, double schienenKopfBreite, double schienenFussBreite,
		double gestaengeSchwellenAbstand) {
	wp.setWeichenParameter(neigung, achsabstand, geometrieWahl, spurWeite, radius,  schwellenLaenge, schwellenBreite,
			schwellenAbstand, schwellenLaengenFaktor, abstandRadlenker, abstandFluegelSchiene,
			relZungenSpitzenDicke, abstandZunge, schienenKopfBreite, schienenFussBreite,
			gestaengeSchwellenAbstand);
	schwelle.setSchwelle(this,wp.schwellenBreite);
	schiene.setSchiene(this, wp.schienenKopfBreite, wp.schienenFussBreite);
	schienenStuhl.setSchienenStuhl(this);
	maxSchwellen = (int) Math.ceil(2*wp.getWeichenLaenge()/wp.schwellenAbstand);
	schwellenDaten = new double[4][maxSchwellen];
	anzahlSchwellen = 0;

	calcWeiche();
}

/**
 * The order matters. Sleepers come first because they fill schwellenDaten for the chair pass, and
 * chairs come before rails so the rails are painted over them. The text block is placed below the
 * sleepers, offset by the sleeper length plus 10.
 */
public void mypaint(Graphics2D g2) {
	schwellenRost(g2);	
	schienenStuehle(g2);
	gleisLage(g2);

	double py = Y+10+wp.schwellenLaenge;
	
	Point p = nP(X+10,py);
	beschriftung(g2, p.x, p.y, 0);

	if(massZeichnung) 
		massZeichnung(g2);
}

/**
 * Builds a new DecimalFormat on every call, using the default locale; when abs is set the sign is
 * dropped first, so printValue(-1435.04, "#0.#", true) gives 1435.
 */
public String printValue(double value,String format,boolean abs) {
	DecimalFormat df = new DecimalFormat(format);
	
	if(abs) 
		value = Math.abs(value);
	return df.format(value);
}

/**
 * Draws the dimension overlay: ticks at x = 0; the centrelines of both bends, approximated by 100
 * chords of radius wp.radius from angle 0 to alpha and mirrored to both sides; and the four
 * straight centrelines from the origin, each end marked by a short cross tick.
 */
private void massZeichnung(Graphics2D g2) {
	int parts = 100;
	// Half the crossing angle; every straight and curved centreline leaves the centre at this
	// angle.
	double alpha = wp.alpha/2;
	
	if(!isEnabled())
		g2.setColor(new Color(0xAAAAAA));
	else
		g2.setColor(new Color(0));

	double x2 = 0, x1 = 0, x0 = 0, y2 = 0, y1 = 0, y0 = 0, y22 = 0, y11 = 0, y00 = 0;
	Point p1, p2;
	x0 = x1 = x2 = 0;
	// Start heights of the lower and upper bend centrelines, half a gauge in from the outer rail
	// edges of the bends.
	y0 = y1 = y2 = y_bogenuntenaussen-wp.spurWeite/2;
	y00 = y11 = y22 = y_bogenobenaussen+wp.spurWeite/2+wp.schienenKopfBreite;
	
	// zentrale Einzeichnungen
	p1 = nP(x0, -2);
	p2 = nP(x0, 2);
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	if(wp.ru>0) {
		p1 = nP(x0, y0-2);
		p2 = nP(x0, y0+2);
		g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	}	
	if(wp.ro>0) {
		p1 = nP(x0, y00-2);
		p2 = nP(x0, y00+2);
		g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	}	
	// Kreissegmentstücke
	for(int i = 0; i <= parts; i++) {
		// Point at angle al on a circle of radius R that touches the start height: x = R*sin(al)
		// and rise = R*(1-cos(al)); R = 100 and al = 0.1 give x ≈ 9.98 and a rise of ≈ 0.50. The
		// upper bend uses the same rise downwards, and on the first pass the segment has zero
		// length.
		double al = alpha*((double) i/parts);
		x2 = x0 + wp.radius*Math.sin(al);
		y2 = y0 + wp.radius*(1-Math.cos(al));
		y22 = y00 - wp.radius*(1 - Math.cos(al));
		if(wp.ru>0) {
			p1  = nP(x1,y1);
			p2  = nP(x2,y2);
			g2.drawLine(p1.x, p1.y, p2.x, p2.y);
			p1  = nP(-x1,y1);
			p2  = nP(-x2,y2);
			g2.drawLine(p1.x, p1.y, p2.x, p2.y);
		} 
		if(wp.ro>0) {
			p1  = nP(x1,y11);
			p2  = nP(x2,y22);
			g2.drawLine(p1.x, p1.y, p2.x, p2.y);
			p1  = nP(-x1,y11);
			p2  = nP(-x2,y22);
			g2.drawLine(p1.x, p1.y, p2.x, p2.y);
		} 
		x1 = x2;
		y1 = y2;
		y11 = y22;
	}
	// After the loop the previous point equals the last arc point, so this tick, 4 units long,
	// runs along the normal (sin, -cos) of the direction at the arc end.
	if(wp.ru>0) {
		p1 = nP(x1+2*Math.sin(alpha),y1-2*Math.cos(alpha));
		p2 = nP(x2-2*Math.sin(alpha),y2+2*Math.cos(alpha));
		g2.drawLine(p1.x, p1.y, p2.x, p2.y);
		p1 = nP(-x1-2*Math.sin(alpha),y1-2*Math.cos(alpha));
		p2 = nP(-x2+2*Math.sin(alpha),y2+2*Math.cos(alpha));
		g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	}
	if(wp.ro>0) {
		p1 = nP(x1+2*Math.sin(alpha),y11-2*Math.cos(alpha));
		p2 = nP(x2-2*Math.sin(alpha),y22+2*Math.cos(alpha));
		g2.drawLine(p1.x, p1.y, p2.x, p2.y);
		p1 = nP(-x1-2*Math.sin(alpha),y11-2*Math.cos(alpha));
		p2 = nP(-x2+2*Math.sin(alpha),y22+2*Math.cos(alpha));
		g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	}
	// äußere Geradenstücke 
	x1 = (l_aussen+sin(wp.alpha/2)*wp.spurWeite/2)*cos(wp.alpha/2);
	// Since l_aussen is weichenLaenge*cos(alpha/2) minus sin(alpha/2)*spurWeite/2, the distance
	// along the line is weichenLaenge*cos(alpha/2). This gives x1 = weichenLaenge*cos²(alpha/2)
	// and y1 = weichenLaenge*cos(alpha/2)*sin(alpha/2).
	y1 = (l_aussen+sin(wp.alpha/2)*wp.spurWeite/2)*sin(wp.alpha/2);
	p1 = nP(0,0);
	p2 = nP(x1,y1);
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	p2 = nP(-x1,y1);
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	p2 = nP(x1,-y1);
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	p2 = nP(-x1,-y1);
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	// End ticks, 4 units long, perpendicular to each of the four lines; the signs flip with the
	// quadrant so each tick stays across its line.
	p1 = nP(x1+2*Math.sin(alpha),y1-2*Math.cos(alpha));
	p2 = nP(x1-2*Math.sin(alpha),y1+2*Math.cos(alpha));
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	p1 = nP(-x1-2*Math.sin(alpha),y1-2*Math.cos(alpha));
	p2 = nP(-x1+2*Math.sin(alpha),y1+2*Math.cos(alpha));
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	p1 = nP(x1+2*Math.sin(alpha),-y1+2*Math.cos(alpha));
	p2 = nP(x1-2*Math.sin(alpha),-y1-2*Math.cos(alpha));
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
	p1 = nP(-x1-2*Math.sin(alpha),-y1+2*Math.cos(alpha));
	p2 = nP(-x1+2*Math.sin(alpha),-y1-2*Math.cos(alpha));
	g2.drawLine(p1.x, p1.y, p2.x, p2.y);
}

// Zeichnet Schienenstühle auf der Schwelle, wenn sie den geraden Schienenabschnitt kreuzt.
// flag: 	bit 0 --> kein rechter Schienenfuss
//   		bit 1 --> kein linker Schienenfuss
//          bit 2 bis 7 --> Art der Spitze
private void testgerade(int schwelle,Graphics2D g2, double yStart, double al,
		 			  double deltaL, double relL, int flag) {
	// Only bits 2 to 7 matter here, so the foot bits never move chairs. A left point moves the
	// start back by two head widths and falls through to grow the span by the same amount, which
	// keeps the end fixed. A right point only extends the end by two head widths.
	double dx,dxx;
	double dy;
	 switch (flag & 0xfc) {
	 case SPITZE_LINKS_OBEN:
	 							deltaL -= 2*wp.schienenKopfBreite;
	 case SPITZE_RECHTS_OBEN:
	 							relL += 2*wp.schienenKopfBreite;
	 							break;
	 case SPITZE_LINKS_UNTEN:
	 							deltaL -= 2*wp.schienenKopfBreite;
	 case SPITZE_RECHTS_UNTEN:
	 							relL += 2*wp.schienenKopfBreite;
	 							break;
	 }	 		  
	 // dx and dxx are the x of the segment start and end, shifted across the rail by half a head
	 // width; dy is the y at the start.
	 dx = deltaL*cos(al) + wp.schienenKopfBreite/2*sin(al);
	 dxx = (deltaL+relL)*cos(al) + wp.schienenKopfBreite/2*sin(al);
	 dy = yStart + deltaL*sin(al) + wp.schienenKopfBreite/2*cos(al);
	 double mx;
	 // The stored index holds the negative-x sleeper of the pair, so mx is the negated sleeper
	 // centre and -mx is the centre of the positive-x sleeper. For example, a stored x of -13 with
	 // width 6 gives mx = -10 and a centre at 10.
	 mx = schwellenDaten[0][schwelle] + wp.schwellenBreite/2;
	 
	 // Distance along the rail from the start point to the sleeper centre. dy - l1*sin(al) equals
	 // dy + (-mx - dx)*tan(al), which is the rail height at the sleeper centre.
	 double l1 = (mx + dx)/cos(al);
		// Chairs are drawn only when the sleeper centre lies strictly between the start and end x
		// of the segment; the mirrored chair gets the negated angle.
		if ((-mx>dx)&&(-mx<dxx)) {
			schienenStuhl.paint(g2,-mx,dy-l1*sin(al),al);
			schienenStuhl.paint(g2,mx,dy-l1*sin(al),-al);
		}
}

/**
 * Same test for a curve that starts at x = 0.
 */
private void testbogen(int schwelle,Graphics2D g2, double yStart, double alStart, double al, double radius,int fuss) {
	testbogen(schwelle,g2, 0, yStart, alStart, al, radius, fuss);	
}
// Zeichnet Schienenstühle auf der Schwelle, wenn sie den Bogen innerhalb des Winkelbereichs kreuzt
private void testbogen(int schwelle,Graphics2D g2, double xStart, double yStart, double alStart, double al, double radius,int fuss) {
	// Moves the start by half a head width, rotated by the end angle al, so the test follows the
	// rail centre.
	xStart += wp.schienenKopfBreite/2*sin(al);
	yStart += wp.schienenKopfBreite/2*cos(al);
	
	double mx;
	mx = schwellenDaten[0][schwelle] + wp.schwellenBreite/2;
	
	double dx = mx+xStart;
	// Sign of the radius. For a radius of 0 it is NaN, which makes every later comparison false,
	// so a missing bend gets no chairs.
	double f = Math.abs(radius)/radius;
	double R = radius;
	// Height of the arc above its start at horizontal distance dx, with the sign of R. When |dx|
	// exceeds |R| the root is NaN and nothing is drawn.
	double y = R - f*Math.sqrt(R*R-dx*dx); 
	// Tangent angle of the arc at that point, from y = 2R*sin²(alpha/2). R = 100 and dx = 60 give
	// y = 20 and alpha = 2*asin(0.316) ≈ 0.6435 rad, which equals asin(0.6). A negative R gives a
	// negative angle.
	double alpha = 2*Math.asin(Math.sqrt((R*y)/2)/R);
	if(alpha>PI/2) alpha = PI - alpha;
	
	// Chairs go in only when the angle lies strictly between alStart and al in magnitude, so each
	// sub-arc tested in schienenStuehle places its own chairs.
	if((Math.abs(alpha)>Math.abs(alStart))&&(Math.abs(alpha)<Math.abs(al))) {
		schienenStuhl.paint(g2,-mx,y+yStart,alpha);
		schienenStuhl.paint(g2,mx,y+yStart,-alpha);
	}
			
}

private void schienenStuehle(Graphics2D g2) {
	int flag = 0;
	
	// When there are more sleeper records than the array holds, the count is reported and no
	// chairs are drawn.
	if(anzahlSchwellen>maxSchwellen) {
		System.out.println("Zu viele Schwellen!!!! "+anzahlSchwellen+" statt "+maxSchwellen+"!!!");
		return;
	}

	// For each sleeper this repeats most of the straight and curved segment calls of gleisLage
	// with matching arguments, so chairs sit where drawn rails cross the sleeper. The local flag
	// stays 0, so the frog point pieces are tested without the foot bits that gleisLage adds;
	// testgerade ignores those bits anyway.
	for(int i = 0; i <= anzahlSchwellen; i++) {	

		// innen		
		// oben
		testgerade(i,g2, y_oben,wp.alpha/2,l_obeninnenstart, l_obeninnengerade-l_obeninnenstart, 0);
		testgerade(i,g2, y_oben,wp.alpha/2,l_obeninnengerade, l_obeninnenred-l_obeninnengerade, RED_FUSS_RECHTS);
		testgerade(i,g2, y_oben,wp.alpha/2,l_obeninnenred, l_obeninnenrest-l_obeninnenred, 0);
		// unten
		testgerade(i,g2, y_unten,-wp.alpha/2, l_unteninnenstart, l_unteninnengerade-l_unteninnenstart, 0);
		testgerade(i,g2, y_unten,-wp.alpha/2, l_unteninnengerade, l_unteninnenred-l_unteninnengerade, RED_FUSS_LINKS);
		testgerade(i,g2, y_unten,-wp.alpha/2, l_unteninnenred, l_unteninnenrest-l_unteninnenred, 0);
		
		// Herzstücke 
		testgerade(i,g2, y_oben,wp.alpha/2, l_herzuntenstart, l_innen-l_herzuntenstart, 0);
		testgerade(i,g2, y_unten,-wp.alpha/2, l_herzobenstart, l_herzobendiff-l_herzobenstart, RED_FUSS_RECHTS);
		testgerade(i,g2, y_unten,-wp.alpha/2, l_herzobendiff, l_innen-l_herzobendiff, 0);

		// Radlenker
		// oben
		testgerade(i,g2, y_fluegeloben,-wp.alpha/2, l_fluegelobenstart, l_fluegel, SPITZE_RECHTS_UNTEN);
		// unten
		testgerade(i,g2, y_fluegelunten,wp.alpha/2, l_fluegeluntenstart, l_fluegel, SPITZE_RECHTS_OBEN);
		// oben
		testgerade(i,g2, y_fluegelunten,wp.alpha/2, 0, herzStueckLuecke, SPITZE_RECHTS_OBEN|flag);
		// unten
		testgerade(i,g2, y_fluegeloben,-wp.alpha/2, 0, herzStueckLuecke, SPITZE_RECHTS_UNTEN|flag);		

		// Außenstrecken
		// oben
		testbogen(i,g2, y_bogenobenaussen,0,al_zungeunteninnenred,-roa, 0);
		testbogen(i,g2, y_bogenobenaussen,al_zungeunteninnenred,-wp.alpha/2,-roa, RED_FUSS_RECHTS);
		testgerade(i, g2,y_oben, -wp.alpha/2, l_obenaussenstart, l_aussen-l_obenaussenstart, 0);
		// Kröpfungsbögen
		// unten
		testbogen(i,g2, y_bogenuntenaussen,0,al_zungeobeninnenred,rua, 0);
		testbogen(i,g2,y_bogenuntenaussen,al_zungeobeninnenred,wp.alpha/2,rua, RED_FUSS_LINKS);
		testgerade(i,g2, y_unten, wp.alpha/2, l_untenaussenstart, l_aussen-l_untenaussenstart, 0);
		// Radlenker
		// oben
		testgerade(i,g2, y_radlenkeroben,-wp.alpha/2, l_radlenkerobenstart, l_radlenker, SPITZE_LINKS_OBEN);
		// unten
		testgerade(i,g2, y_radlenkerunten, wp.alpha/2, l_radlenkeruntenstart, l_radlenker, SPITZE_LINKS_UNTEN);
	}
}

/**
 * Records a straight sleeper under index aktSchwelle and draws it, and anzahlSchwellen follows the
 * largest index. An index at or beyond maxSchwellen is reported on the console and is neither
 * stored nor drawn.
 */
private void paintSchwelle(Graphics2D g2, double x, double y, double laenge, double alpha,int aktSchwelle) {
	if(aktSchwelle<maxSchwellen) {
		schwellenDaten[0][aktSchwelle] = x;
		schwellenDaten[1][aktSchwelle] = y;
		schwellenDaten[2][aktSchwelle] = laenge;
		schwellenDaten[3][aktSchwelle] = alpha;
		schwelle.paint(g2,x,y,laenge,alpha);
			 
		if(anzahlSchwellen<aktSchwelle) anzahlSchwellen = aktSchwelle;
	} else {
		System.out.println("Schwelle "+aktSchwelle+" außerhalb des Bereichs ("+maxSchwellen+").");
	}
}

/**
 * Same as the method above, but passes a radius on to the sleeper drawing.
 */
private void paintSchwelle(Graphics2D g2, double x, double y, double laenge, double alpha, double radius, int aktSchwelle) {
	if(aktSchwelle<maxSchwellen) {
		schwellenDaten[0][aktSchwelle] = x;
		schwellenDaten[1][aktSchwelle] = y;
		schwellenDaten[2][aktSchwelle] = laenge;
		schwellenDaten[3][aktSchwelle] = alpha;
		schwelle.paint(g2,x,y,laenge,alpha,radius);
			 
		if(anzahlSchwellen<aktSchwelle) anzahlSchwellen = aktSchwelle;
	} else {
		System.out.println("Schwelle "+aktSchwelle+" außerhalb des Bereichs ("+maxSchwellen+").");
	}
}

/**
 * Lays sleepers outward from x = schwellenAbstand/2, one at +x and a mirror at -x-schwellenBreite,
 * stepping by gap plus width, then writes a vertical marker word. Each sleeper is lengthened by ls
 * so it reaches under both diverging tracks.
 */
private void schwellenRost(Graphics2D g2) {
	int nrSchwelle = 0;
	// Extra length at x = 0: (spurWeite/2 + head width)*(1/cos(alpha/2) - 1), because y_oben is
	// the rail's perpendicular offset divided by cos(alpha/2).
	double lsstart = Math.abs(wp.spurWeite/2+wp.schienenKopfBreite+y_oben);
	double y;
	
	// alle Schwellen zeichnen
	for(double x = wp.schwellenAbstand/2; x < wp.getWeichenLaenge()-wp.schwellenBreite;) {
		// Each sleeper starts centred at 0; the bend branches below shift it by half its deviation
		// from the straight case.
		y = 0;
		double ls = lsstart;
		// oberen Krümmungsradius berücksichtigen
		if(x<Math.abs(roa*sin(wp.alpha/2))) {
			// Within the horizontal reach of the upper bend the rail follows the arc, so the arc's
			// offset replaces x*tan(alpha/2), and the sleeper moves up by half the difference
			// between the two.
			double dy = Math.abs(y_oben-y_bogenobenaussen+roa-sqrt(roa*roa-x*x));
			ls += dy;
			y -= Math.abs(dy-x*tan(wp.alpha/2))/2;
		} else {
			// Beyond the bend, the inclined straight widens the track by x*tan(alpha/2).
			ls += x*tan(wp.alpha/2);
		}
		// unteren Krümmungsradius berücksichtigen
		if(x<Math.abs(rua*sin(wp.alpha/2))) {
			// Same treatment for the lower bend, which moves the sleeper down instead.
			double dy = Math.abs(y_unten-y_bogenuntenaussen-rua+sqrt(rua*rua-x*x));
			ls += dy;
			y += Math.abs(dy-x*tan(wp.alpha/2))/2;
		} else {
			ls += x*tan(wp.alpha/2);
		}
		// zuerst innerhalb berechnen
		paintSchwelle(g2,x,y,wp.schwellenLaenge+ls,0,nrSchwelle);
		// dann außerhalb
		paintSchwelle(g2,-x-wp.schwellenBreite,y,wp.schwellenLaenge+ls,0,nrSchwelle++);	
		// Gestängeschwellenabstand berücksichtigen
		if((x+wp.schwellenBreite<x_untenaussenstart)&&(x+wp.schwellenAbstand+2*wp.schwellenBreite>x_untenaussenstart)) {
			// When a regular step would make the next sleeper straddle x_untenaussenstart, the x
			// where the lower bend ends, gestaengeSchwellenAbstand replaces the sleeper width in
			// this step.
			x += wp.schwellenAbstand+wp.gestaengeSchwellenAbstand;
		} else { 
			x += wp.schwellenAbstand+wp.schwellenBreite; 
		}
		
	}
	
	g2.setFont(new Font("Courier", Font.PLAIN, 8*RESMUL));
	if(!isEnabled())
		g2.setColor(new Color(0x888888));
	else
		g2.setColor(new Color(0));

	// The word is stacked vertically, one letter per step of 9*25.4/screenResolution, starting one
	// step from the axis and just beyond the right edge of the first sleeper.
	double strY = -9*25.4/screenResolution;
	double strX = wp.schwellenAbstand/2+wp.schwellenBreite+2*25.4/screenResolution;
	
	String str = new String();
	if(WeichenFrame.pressedemo) str="Demo";
	else str ="FREE";
	for(int j = 0; j < str.length(); j++) {
		Point p = nP(strX,strY);
		g2.drawString(str.substring(j,j+1), p.x, p.y);
		strY += 9*25.4/screenResolution;
	}
}

/**
 * Writes the gauge, the total length and the crossing angle in degrees, then a credit line in
 * another font; alpha is not used. The length is doubled because the geometry spans weichenLaenge
 * on each side of x = 0.
 */
private void beschriftung(Graphics2D g2, int x, int y, double alpha) {
	g2.setFont(new Font("Courier", Font.PLAIN, FONT_PT*RESMUL));
	if(!isEnabled())
		g2.setColor(new Color(0x888888));
	else
		g2.setColor(new Color(0));

	int strY = y;
	
	String str = "Spurweite:      " + printValue(wp.spurWeite,"#0.#",true)+" mm";
	g2.drawString(str, x, strY);
	// Each line steps by ZEILE_PT*RESMUL. The 1.5-fold step below is a double added through +=,
	// which truncates it back to int.
	strY += ZEILE_PT*RESMUL;
	str = "Weichenlänge:   " + printValue(2*wp.getWeichenLaenge(),"#0.0",true)+" mm";
	g2.drawString(str, x, strY);
	strY += ZEILE_PT*RESMUL;
	str = "Winkel:         " + printValue(wp.alpha*180/PI,"#0.0",true)+"°";
	g2.drawString(str, x, strY);

	strY += 1.5*ZEILE_PT*RESMUL;
	g2.setFont(new Font("Arial", Font.PLAIN, FONT_PT*RESMUL));
	str = "(c) 2013 Musterclub -  Musterwerkstatt";
	g2.drawString(str, x, strY);
	strY += ZEILE_PT*RESMUL;
}

// Zeichnen der einzelnen Schienenabschnitte
// flag: 	bit 0 --> kein rechter Schienenfuss
//   		bit 1 --> kein linker Schienenfuss
//          bit 2 bis 7 --> Art der Spitze
private void gerade (Graphics2D g2, double yStart, double al,
					 double deltaL, double relL, int flag) {
	 // Draws a straight rail from distance deltaL to deltaL+relL along direction al from (0,
	 // yStart), then the same piece mirrored to -x with negated angle and length. The foot flags
	 // are set again before the mirrored paint, so both halves get the same foot treatment.
	 double dx,dy;
	 dx = deltaL*cos(al);
	 dy = deltaL*sin(al);
	 if (debug)
		 schiene.setColorGerade(0xFF0088);
	 if ((flag & RED_FUSS_RECHTS)==RED_FUSS_RECHTS) schiene.keinRechterSchienenFuss();
	 if ((flag & RED_FUSS_LINKS)==RED_FUSS_LINKS) schiene.keinLinkerSchienenFuss();

     // Left points fall through so that both ends get a point, with sign -1 at the start and 1 at
     // the far end; right points get only the far end. The last argument separates upper pieces
     // (1) from lower ones (0).
     switch (flag & 0xfc) {
		 case SPITZE_LINKS_OBEN:
			 	schiene.paintSpitze(g2,dx,yStart+dy,al, -1,1);
			 	// kein break wegen schließender Spitze
		 case SPITZE_RECHTS_OBEN:
				schiene.paintSpitze(g2,(deltaL+relL)*cos(al),yStart+(deltaL+relL)*sin(al),al, 1,1);
                break;
		 case SPITZE_LINKS_UNTEN:
		   		schiene.paintSpitze(g2,dx,yStart+dy,al, -1,0);
				// kein break wegen schließender Spitze
		 case SPITZE_RECHTS_UNTEN:
				schiene.paintSpitze(g2,(deltaL+relL)*cos(al),yStart+(deltaL+relL)*sin(al),al, 1,0);
                break;
	    }
    	 schiene.paint(g2,dx,yStart+dy,relL,al,0.0);

     if (debug)
    	 schiene.setColorGerade(0xFF0000);
     if ((flag & RED_FUSS_RECHTS)==RED_FUSS_RECHTS) schiene.keinRechterSchienenFuss();
     if ((flag & RED_FUSS_LINKS)==RED_FUSS_LINKS) schiene.keinLinkerSchienenFuss();

     // Mirror of the switch above: x and angles are negated and the end signs are swapped.
     switch (flag & 0xfc) {
		 case SPITZE_LINKS_OBEN:
			 	schiene.paintSpitze(g2,-dx,yStart+dy,-al, 1,1);
			 	// kein break wegen schließender Spitze
		 case SPITZE_RECHTS_OBEN:
				schiene.paintSpitze(g2,-(deltaL+relL)*cos(al),yStart+(deltaL+relL)*sin(al),-al, -1,1);
                break;
		 case SPITZE_LINKS_UNTEN:
		   		schiene.paintSpitze(g2,-dx,yStart+dy,-al, 1,0);
				// kein break wegen schließender Spitze
		 case SPITZE_RECHTS_UNTEN:
				schiene.paintSpitze(g2,-(deltaL+relL)*cos(al),yStart+(deltaL+relL)*sin(al),-al,-1,0);
                break;
	    }
    	 schiene.paint(g2,-dx, yStart+dy,-relL,-al,0.0);
}

/**
 * Same drawing for a curve that starts at x = 0.
 */
private void bogen(Graphics2D g2,  double yStart, double alStart, double al, double radius, int fuss) {
	bogen(g2,  0, yStart, alStart, al, radius, fuss);
}

/**
 * Draws an arc from alStart to al with the given radius, then its mirror at -xStart with negated
 * angles. A radius of 0 means no bend and draws nothing. fuss is compared for equality, so only
 * the values 1 or 2 remove a foot.
 */
private void bogen(Graphics2D g2, double xStart, double yStart, double alStart, double al, double radius,int fuss) {
	if (radius == 0)
		return;
	
	if (debug)
		schiene.setColorBogen(0x8800FF);
	if (fuss==RED_FUSS_RECHTS)
		schiene.keinRechterSchienenFuss();
	if (fuss==RED_FUSS_LINKS)
		schiene.keinLinkerSchienenFuss();
	schiene.paint(g2,xStart,yStart,0.0,alStart,al,radius);

	if (debug)
		schiene.setColorBogen(0x0000FF);		
	if (fuss==RED_FUSS_RECHTS)
		schiene.keinRechterSchienenFuss();
	if (fuss==RED_FUSS_LINKS)
		schiene.keinLinkerSchienenFuss();
	schiene.paint(g2,-xStart,yStart,0.0,-alStart,-al,radius);	
}

// Zeichnen der zwei Herzstückspitzen
private void spitze (Graphics2D g2, double yStart, double al,
					 double lStart, int flag) {
	 // The point starts at distance lStart along al from (0, yStart); flag is passed on unchanged,
	 // and the second call draws the mirror.
	 double dx,dy;
	 dx = lStart*cos(al);
	 dy = lStart*sin(al);

	 schiene.herzSpitze(g2,dx,yStart+dy,al, al, flag);
	 schiene.herzSpitze(g2,-dx,yStart+dy,-al, -al, flag);
}

/**
 * Several calls change state on schiene that lasts beyond one call. The arc colour is put back to
 * tmpColor after each temporary switch to colorG, and every reduce(...) is followed by reduce(0,0)
 * so later pieces are drawn at full width.
 */
private void gleisLage(Graphics2D g2) {
	 int tmpColor;
	 
     // Picks the colour mode: grey when disabled, the dimension colour when massZeichnung is set,
     // and the normal fill otherwise.
     if (!isEnabled())
        schiene.setDisableColor();
     else if (massZeichnung)
		schiene.setMassColor();
	else
		schiene.setFillColor();

	// Saved so the arc colour can be restored after each temporary switch to colorG.
	tmpColor = schiene.colorB;
	 // innere Schienen - oben
	 gerade(g2, y_oben,wp.alpha/2, l_obeninnenstart, l_obeninnengerade-l_obeninnenstart, 0);
	 // The inner upper rail is drawn as three straight pieces split at l_obeninnengerade and
	 // l_obeninnenred, and only the middle piece lacks its right foot.
	 gerade(g2, y_oben,wp.alpha/2, l_obeninnengerade, l_obeninnenred-l_obeninnengerade, RED_FUSS_RECHTS);
	 gerade(g2, y_oben,wp.alpha/2, l_obeninnenred, l_obeninnenrest-l_obeninnenred, 0);
	 // Spitze 
	 spitze(g2, y_oben,wp.alpha/2, l_obeninnenstart, 0);

	 schiene.setColorBogen(schiene.colorG);
	 // gedachter Bogen für rohrförmiges Bauteil
	 schiene.paint(g2,l_obeninnenrest*cos(wp.alpha/2),y_oben+l_obeninnenrest*sin(wp.alpha/2),0,-wp.alpha/2,wp.alpha/2,-0.001);
	 // With a near-zero radius of -0.001 over -alpha/2 to alpha/2, this draws the joint piece as a
	 // tiny arc at the end of the inner rail, with one explicit call per side.
	 schiene.paint(g2,-l_obeninnenrest*cos(wp.alpha/2),y_oben+l_obeninnenrest*sin(wp.alpha/2),0,-wp.alpha/2,wp.alpha/2,-0.001);
	 schiene.setColorBogen(tmpColor);

	 // innere Schienen - unten
		 gerade(g2, y_unten,-wp.alpha/2, l_unteninnenstart, l_unteninnengerade-l_unteninnenstart, 0);
		 gerade(g2, y_unten,-wp.alpha/2, l_unteninnengerade, l_unteninnenred-l_unteninnengerade, RED_FUSS_LINKS);
		 gerade(g2, y_unten,-wp.alpha/2, l_unteninnenred, l_unteninnenrest-l_unteninnenred, 0);
	 // Spitze
	  spitze(g2, y_unten,-wp.alpha/2, l_unteninnenstart, 1);
	  
		 schiene.setColorBogen(schiene.colorG);
		 // gedachter Bogen für rohrförmiges Bauteil
		 schiene.paint(g2,l_unteninnenrest*cos(-wp.alpha/2),y_unten+l_unteninnenrest*sin(-wp.alpha/2),0,-wp.alpha/2,wp.alpha/2,0.001);
		 schiene.paint(g2,-l_unteninnenrest*cos(-wp.alpha/2),y_unten+l_unteninnenrest*sin(-wp.alpha/2),0,-wp.alpha/2,wp.alpha/2,0.001);
		 schiene.setColorBogen(tmpColor);

	 // Backenschiene - oben
	  spitze(g2, y_oben,wp.alpha/2, l_herzuntenstart, 0);
	  gerade(g2, y_oben,wp.alpha/2, l_herzuntenstart, l_innen-l_herzuntenstart, 0);

	 // Herzstück unten
	  gerade(g2, y_unten,-wp.alpha/2, l_herzobenstart, l_herzobendiff-l_herzobenstart, RED_FUSS_RECHTS);
	  gerade(g2, y_unten,-wp.alpha/2, l_herzobendiff, l_innen-l_herzobendiff, 0);
	 // Radlenker unten
	  gerade(g2, y_fluegeloben,-wp.alpha/2, l_fluegelobenstart, l_fluegel, SPITZE_RECHTS_UNTEN);
	 // Radlenker oben
	  gerade(g2, y_fluegelunten,wp.alpha/2,l_fluegeluntenstart, l_fluegel, SPITZE_RECHTS_OBEN);
	 // Herzstückspitze unten
	 	 int flag;
	 	 // The foot bit for the frog point is set only when the matching bend exists; for the
	 	 // lower point it is the right foot.
	 	 if(wp.ru>0) flag = RED_FUSS_RECHTS; 
	 	 else flag = 0;
		 schiene.setColorBogen(schiene.colorG);
		 // gedachter Bogen für rohrförmiges Bauteil
		 bogen(g2, y_fluegelunten,0,wp.alpha/2,0.0001,flag);
		 schiene.setColorBogen(tmpColor);
	  	  gerade(g2, y_fluegelunten,wp.alpha/2,0, herzStueckLuecke, SPITZE_RECHTS_OBEN|flag);
	 // Herzstückspitze oben
	 	  if(wp.ro>0) flag = RED_FUSS_LINKS; 
	 	  else flag = 0;
		 schiene.setColorBogen(schiene.colorG);
		 // gedachter Bogen für rohrförmiges Bauteil
		 bogen(g2, y_fluegeloben,0,wp.alpha/2,-0.0001,flag);
		 schiene.setColorBogen(tmpColor);
		  gerade(g2, y_fluegeloben,-wp.alpha/2,0, herzStueckLuecke, SPITZE_RECHTS_UNTEN|flag);				 
	 // Zungenkröpfungsbögen
	 // unten
	 if (wp.ru > 0) {
		 // eigentlicher Bogen
		 bogen(g2,  y_bogenobeninnen, 0, al_zungeobeninnenred, roi,RED_FUSS_LINKS);
		 // mit reduzierter Dicke
		 schiene.reduce(roi-wp.abstandRadlenker-wp.schienenKopfBreite, roi-wp.abstandRadlenker-wp.schienenKopfBreite+(1-wp.relZungenSpitzenDicke)*wp.schienenKopfBreite);
		 // The blade bend is split at al_zungeobeninnenred. Beyond that angle it is narrowed by a
		 // band (1-relZungenSpitzenDicke) head widths wide, set at radius roi minus
		 // abstandRadlenker and one head width. For example, a relative thickness of 0.4 and a
		 // head width of 2 make the band 1.2 wide.
		 bogen(g2,  y_bogenobeninnen, al_zungeobeninnenred, wp.alpha/2,roi,RED_FUSS_LINKS);
		 // reine Breite wieder herstellen
		 schiene.reduce(0,0);
	 }
	 // oben
	 if (wp.ro > 0) {
		 // eigentlicher Bogen
		 bogen(g2,  y_bogenunteninnen, 0, al_zungeunteninnenred, -rui,RED_FUSS_RECHTS);
		 // mit reduzierter Dicke
		 schiene.reduce(-rui+wp.abstandRadlenker+wp.schienenKopfBreite-(1-wp.relZungenSpitzenDicke)*wp.schienenKopfBreite, -rui+wp.abstandRadlenker+wp.schienenKopfBreite);
		 // Upper counterpart with a negative radius, which puts the band on the mirrored side.
		 bogen(g2,  y_bogenunteninnen, al_zungeunteninnenred, wp.alpha/2,-rui,RED_FUSS_RECHTS);
		 // reine Breite wieder herstellen
		 schiene.reduce(0,0);
	 }
	// Tiny arcs of radius ±0.0001 at the start heights of the inner rails draw their joint pieces
	// at x = 0.
	schiene.setColorBogen(schiene.colorG);
	 // gedachter Bogen für rohrförmiges Bauteil
	 bogen(g2,  y_oben, 0,wp.alpha/2,-0.0001,RED_FUSS_LINKS);
	 schiene.setColorBogen(tmpColor);
	schiene.setColorBogen(schiene.colorG);
	 // gedachter Bogen für rohrförmiges Bauteil
	 bogen(g2,  y_unten, 0,wp.alpha/2,0.0001,RED_FUSS_RECHTS);
	 schiene.setColorBogen(tmpColor);
	 // Einzeichnung der Radlenker der Herzstücke
	 // wird komplett außerhalb der Schieneneinzeichnung erledigt
	 if(wp.ro>0) { 
		    // Frog check rail for the upper bend: an arc of five times roa, narrowed by the reduce
		    // band. Its angular length atan(l/rt) reduces to atan(tan(alpha/2)/5) because l =
		    // roa*tan(alpha/2); alpha/2 = 0.1 gives about 0.0201 rad, whatever roa is.
		    double f = 5.0;
		    double rt = f*roa;
		    double l;
		    double aldreh=wp.alpha/2;
		    double al;
		    l = roa/tan((PI-wp.alpha)/2);
		    al = Math.atan(l/rt);
		    // Offsets of the point reached after turning by alpha/2 on a circle of radius rt, used
		    // as the start of the arc.
		    double dx = rt*sin(aldreh);
		    double dy = rt*(1-cos(aldreh));
		    schiene.reduce(rt-(1-wp.relZungenSpitzenDicke)*wp.schienenKopfBreite, rt);
		    bogen(g2, dx, y_oben-dy, -aldreh, -aldreh+al, rt,RED_FUSS_LINKS);
		    schiene.reduce(0,0);
	 }
	 if(wp.ru>0) {
		    double f = 5.0;
		    // Lower counterpart: the radius is negated, so al and both offsets change sign.
		    double rt = -f*rua;
		    double l;
		    double aldreh=-wp.alpha/2;
		    double al;
		    l = rua/tan((PI-wp.alpha)/2);
		    al = Math.atan(l/rt);
		    double dx = rt*sin(aldreh);
		    double dy = rt*(1-cos(aldreh));
		    schiene.reduce(rt, rt+(1-wp.relZungenSpitzenDicke)*wp.schienenKopfBreite);
		    bogen(g2, dx, y_unten-dy, -aldreh, -aldreh+al, rt,RED_FUSS_RECHTS);
		    schiene.reduce(0,0);
	 }
	 // Außenstrecken
	 	// oben
	 	bogen(g2,  y_bogenobenaussen, 0, al_zungeunteninnenred, -roa,0);
	 	bogen(g2,  y_bogenobenaussen, al_zungeunteninnenred, -wp.alpha/2,-roa,RED_FUSS_RECHTS);
		gerade(g2, y_oben,-wp.alpha/2, l_obenaussenstart, l_aussen-l_obenaussenstart, 0);
		// Kröpfungsbögen
		// unten
	 	bogen(g2,  y_bogenuntenaussen, 0, al_zungeobeninnenred, rua,0);
	 	bogen(g2,  y_bogenuntenaussen, al_zungeobeninnenred, wp.alpha/2,rua,RED_FUSS_LINKS);
		gerade(g2, y_unten, wp.alpha/2, l_untenaussenstart, l_aussen-l_untenaussenstart, 0);
		// Radlenker
		// oben
		gerade(g2, y_radlenkeroben,-wp.alpha/2, l_radlenkerobenstart, l_radlenker, SPITZE_LINKS_OBEN);
		// unten
		gerade(g2, y_radlenkerunten, wp.alpha/2, l_radlenkeruntenstart, l_radlenker, SPITZE_LINKS_UNTEN);
}

public void setMassZeichnung(boolean wert) {
	massZeichnung = wert;
}
// Berechnung der von der Kreuzungsweiche betroffenen Streckenabschnitte
public void calcWeiche() {
	// The outer radius of a bend is half a gauge inside the centreline radius, and the inner
	// radius is half a gauge plus one head width outside it. For example, ro = 500, gauge 16.5 and
	// head 1 give roa = 491.75 and rui = 509.25.
	if(wp.ro>0) {
		 roa = wp.ro-wp.spurWeite/2;
		 rui = wp.ro+wp.spurWeite/2+wp.schienenKopfBreite;
	} else {
		rui = 0; 
		roa = 0;
	}
	
	if(wp.ru>0) {
		rua = wp.ru-wp.spurWeite/2;
		roi = wp.ru+wp.spurWeite/2+wp.schienenKopfBreite;	
	} else {
		roi = 0;
		rua = 0;
	} 
	 fussUeberhang = (wp.schienenFussBreite-wp.schienenKopfBreite)/2;
	 // For example, (1 + 1)/sin(0.2) ≈ 10.07.
	 herzStueckLuecke =  (wp.schienenKopfBreite + wp.abstandFluegelSchiene)/sin(wp.alpha);
	 // Lengths of the outer and inner straights along the rail: the centreline length
	 // weichenLaenge*cos(alpha/2), shortened or lengthened by the half-gauge offset times
	 // sin(alpha/2).
	 l_aussen=(wp.getWeichenLaenge()*cos(wp.alpha/2)-sin(wp.alpha/2)*wp.spurWeite/2);
	 l_innen=(wp.getWeichenLaenge()*cos(wp.alpha/2)+sin(wp.alpha/2)*wp.spurWeite/2);
	 // Since tan((PI-alpha)/2) = 1/tan(alpha/2), this is roa*tan(alpha/2), the tangent length of a
	 // bend turning by alpha/2, which is where the outer straight starts. For example, roa =
	 // 491.75 and alpha/2 = 0.1 give about 49.34.
	 l_obenaussenstart = roa/tan((PI-wp.alpha)/2);
	 l_obeninnenstart=((wp.schienenKopfBreite+wp.abstandFluegelSchiene)/sin(wp.alpha));
	 l_untenaussenstart=(rua/tan((PI-wp.alpha)/2));
	 l_unteninnenstart=((wp.schienenKopfBreite+wp.abstandFluegelSchiene/cos(wp.alpha))/tan(wp.alpha));
     double lo, lu;
	 // The inner rails are split at 0.3, 0.8 and 1.0 of this length; the 0.3 split is replaced
	 // further down.
	 lo = (wp.spurWeite-wp.abstandFluegelSchiene)/sin(wp.alpha);
	 lu = (wp.spurWeite-wp.abstandFluegelSchiene)/sin(wp.alpha);
	 // Equals rua*sin(alpha/2), the x where the lower outer bend ends; schwellenRost uses it for
	 // the wider step.
	 x_untenaussenstart = l_untenaussenstart*cos(wp.alpha/2);
	 l_obeninnengerade=(lo*0.3);
	 l_unteninnengerade=(lu*0.3);
	 l_obeninnenred=(lo*0.8);
	 l_unteninnenred=(lu*0.8);
	 l_obeninnenrest=(lo);
	 l_unteninnenrest=(lu);
	 l_fluegel=RADLENKER_FLUEGEL*herzStueckLuecke;
	 l_fluegelobenstart=((wp.spurWeite-wp.abstandFluegelSchiene)/sin(wp.alpha));
	 l_fluegeluntenstart=((wp.spurWeite-wp.abstandFluegelSchiene)/sin(wp.alpha));
	 l_radlenker=RADLENKER_BACKEN*herzStueckLuecke;
	 // Check rails start one frog gap plus (spurWeite - abstandFluegelSchiene)*sin(alpha/2) before
	 // the wing rails.
	 l_radlenkerobenstart = l_fluegelobenstart-herzStueckLuecke-(wp.spurWeite-wp.abstandFluegelSchiene)*sin(wp.alpha/2);
	 l_radlenkeruntenstart = l_fluegeluntenstart-herzStueckLuecke-(wp.spurWeite-wp.abstandFluegelSchiene)*sin(wp.alpha/2);
	 l_herzobenstart = l_obeninnenrest+herzStueckLuecke;
	 l_herzobendiff = l_herzobenstart+(wp.schienenKopfBreite+fussUeberhang)/sin(wp.alpha);
	 l_herzuntenstart = l_unteninnenrest+herzStueckLuecke;
	 // Inverse of the tangent-length formula: the centreline radius whose outer-rail bend would
	 // end four head widths before the lower check rail starts.
	 r_max = tan((PI-wp.alpha)/2)*(l_radlenkeruntenstart-4*wp.schienenKopfBreite)+wp.spurWeite/2 ;
	 // Heights at x = 0 of rails inclined by alpha/2. A perpendicular offset d becomes
	 // d/cos(alpha/2) vertically, so d = 9.25 and alpha/2 = 0.1 give about 9.30.
	 y_oben = (-wp.spurWeite/2-wp.schienenKopfBreite)/cos(wp.alpha/2);
	 y_unten = wp.spurWeite/2/cos(wp.alpha/2);
	 y_fluegeloben = (wp.spurWeite/2-wp.schienenKopfBreite-wp.abstandFluegelSchiene)/cos(wp.alpha/2);
	 y_fluegelunten = (-wp.spurWeite/2+wp.abstandFluegelSchiene)/cos(wp.alpha/2);
	 y_radlenkeroben = (-wp.spurWeite/2+wp.abstandRadlenker)/cos(wp.alpha/2);
	 y_radlenkerunten = (wp.spurWeite/2-wp.schienenKopfBreite-wp.abstandRadlenker)/cos(wp.alpha/2);
	 // A bend of radius R tangent to a line inclined by alpha/2 has its vertex
	 // R*(1/cos(alpha/2)-1) beyond the point where that line meets x = 0, so the bend start
	 // heights are moved out by that amount.
	 y_bogenobenaussen = y_oben - roa*(1/cos(wp.alpha/2)-1);
	 y_bogenuntenaussen = y_unten + rua*(1/cos(wp.alpha/2)-1);
	 // The inner rails of the bends lie one gauge plus one head width across from the outer rails.
	 y_bogenobeninnen = y_bogenuntenaussen - wp.spurWeite - wp.schienenKopfBreite;
	 y_bogenunteninnen = y_bogenobenaussen + wp.spurWeite + wp.schienenKopfBreite;
	double r;
	// Both branches use roi; the radius is then widened by the foot overhang.
	if(wp.ro>0) {
		 r = roi;
	} else {
		r = roi;		
	}
	 r = r + fussUeberhang;
	 double dy;
	
	 // Vertical gap at x = 0 between the foot edge of the lower blade bend and the foot edge of
	 // the upper inner rail.
	 dy = Math.abs(y_bogenobeninnen - fussUeberhang - (y_oben + (wp.schienenKopfBreite+fussUeberhang)/cos(wp.alpha/2))) ;
	 // Root of a quadratic in the straight length: with s = (r+dy)*sin(alpha/2), l = s - sqrt(s² -
	 // dy² - 2*r*dy). A negative discriminant yields NaN, which the fallback below handles.
	 l_obeninnengerade = (r+dy)*sin(wp.alpha/2)-Math.sqrt((r+dy)*sin(wp.alpha/2)*(r+dy)*sin(wp.alpha/2)-dy*dy-2*r*dy);
	 if(new Double(l_obeninnengerade).isNaN()) {
		 al_zungeobeninnenred = wp.alpha/8;
		 l_obeninnengerade = lo*0.3;
	  } else {
		  // The law of cosines in the triangle with sides r, r+dy and l gives the angle at which
		  // the blade bend switches to reduced thickness.
		  al_zungeobeninnenred = Math.acos(((r+dy)*(r+dy)+r*r-l_obeninnengerade*l_obeninnengerade)/(2*r*(r+dy)));
	  }
	// Both bends share this split angle. The lower inner straight takes the computed length only
	// when an upper bend exists, and without a lower bend the upper inner straight runs all the
	// way to lo.
	al_zungeunteninnenred = al_zungeobeninnenred;
	if(wp.ro>0) {
		  l_unteninnengerade = l_obeninnengerade;

	  } else {
		  l_unteninnengerade = lu;
	  }
	  
	if(wp.ru==0) {
		  l_obeninnengerade = lo;
	  }	
	if(debug) System.out.println("dy: "+dy+" - r: "+r+" - al: "+al_zungeobeninnenred+" - l: "+l_obeninnengerade+" - ls: "+l_obeninnenstart);
}

}
