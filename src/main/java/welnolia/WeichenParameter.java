/*
 * Holds the drawing parameters for a double slip, single slip or plain crossing. The constructor
 * fills in defaults and the setter replaces every value; both then call calcAll, which derives ro,
 * ru and alpha from geometrieWahl and neigung. The length getters read alpha, so they are only
 * current after one of these two calls. The fields are package-visible, so writing one directly
 * leaves ro, ru and alpha stale until the setter runs.
 */
package welnolia;

/**
 * Parameter zum Zeichnen einer Kreuzungsweiche (DKW, EKW) oder einer Kreuzung
 */
public class WeichenParameter{
	/**
	 * Static, so switching it on prints the derived values for every instance that is later built
	 * or set.
	 */
	static boolean debug = false;

	/* Gleisparameter */
	double neigung;
	double achsabstand;
	/* Weichenaufbau*/
	int geometrieWahl;
	double spurWeite;
	double radius;
	double schwellenLaenge;
	double schwellenBreite;
	double schwellenAbstand;
	double schwellenLaengenFaktor;
	double abstandRadlenker; //Sicherheitsabstand Rad-Lenker
	double abstandFluegelSchiene;
	double relZungenSpitzenDicke;
	double abstandZunge;
	double schienenKopfBreite;
	double schienenFussBreite;
	double gestaengeSchwellenAbstand;
	/* abgeleitete Parameter */
	double ro; //Radius oben
	double ru; //Radius unten
	double alpha; //Weichenwinkel
	/* Weichentyp (Geometrietyp) */
	static final int DKW = 0 ; //Doppelte Kreuzungsweiche (DKW)
	static final int EKW = 1 ; //Einfache Kreuzungsweiche (EKW)
	static final int KW  = 2 ; //Kreuzung
	/**
	 * Indexed by the DKW, EKW and KW constants, so the order must match 0, 1, 2.
	 */
	static String[] GEOMETRIETYP = {"Doppelte Kreuzungsweiche (DKW)",
	                                "Einfache Kreuzungsweiche (EKW)","Kreuzung"};


	public WeichenParameter(){
		neigung = 7.0;
		achsabstand = 100;
		geometrieWahl = DKW;
		spurWeite = 32;
		radius = 1700;
		schwellenLaenge = 58;
		schwellenBreite = 6;
		schwellenAbstand = 7;
		schwellenLaengenFaktor = 0.1; // 10%
		abstandRadlenker = 1.9;
		abstandFluegelSchiene = 1.8;
		relZungenSpitzenDicke = 0.1; //relative Dicke der Zungenspitze
		schienenKopfBreite = 1.8;
		schienenFussBreite = 3.2;
		// With the defaults this is 1.8 + 2·3.2 = 8.2.
		abstandZunge = schienenKopfBreite+2*schienenFussBreite;
		// With the defaults this is 1.5·7 = 10.5.
		gestaengeSchwellenAbstand = 1.5*schwellenAbstand;
		calcAll();
	}

	public void setWeichenParameter(double pneigung,
                                        double pachsabstand,
                                        int    pgeometrieWahl,
                                        double pspurWeite,
                                        double pradius,
                                        double pschwellenLaenge,
                                        double pschwellenBreite,
                                        double pschwellenAbstand,
                                        double pschwellenLaengenFaktor,
                                        double pabstandRadlenker,
                                        double pabstandFluegelSchiene,
                                        double prelZungenSpitzenDicke,
                                        double pabstandZunge,
                                        double pschienenKopfBreite,
                                        double pschienenFussBreite,
                                        double pgestaengeSchwellenAbstand
	                                    ){
		neigung           = pneigung;
		achsabstand       = pachsabstand;
		geometrieWahl     = pgeometrieWahl;
		spurWeite         = pspurWeite;
		radius            = pradius;
		schwellenLaenge   = pschwellenLaenge;
		schwellenBreite   = pschwellenBreite;
		schwellenAbstand  = pschwellenAbstand;
		schwellenLaengenFaktor = pschwellenLaengenFaktor;
		abstandRadlenker  = pabstandRadlenker;
		abstandFluegelSchiene = pabstandFluegelSchiene;
		relZungenSpitzenDicke = prelZungenSpitzenDicke;
		abstandZunge      = pabstandZunge;
		schienenKopfBreite = pschienenKopfBreite;
		schienenFussBreite = pschienenFussBreite;
		gestaengeSchwellenAbstand = pgestaengeSchwellenAbstand;
		calcAll();
	}

	public double getVerbindungsLaenge(){
		// Hypotenuse of the run neigung·achsabstand and the offset achsabstand. For 7 and 100 it
		// is √(700² + 100²) ≈ 707.1.
		return Math.sqrt(neigung*achsabstand*(neigung*achsabstand)+achsabstand*achsabstand);
	}

	public double getTangentenLaenge(){
		// With alpha = atan(1/7) and radius 1700, this is 1700·tan(0.0710) ≈ 120.8.
		return radius * Math.tan(alpha/2);
	}

	public double getZwischenGerade(){
		// Straight piece left after taking off both curve tangents, here 707.1 − 2·120.8 ≈ 465.5.
		// It turns negative when the radius is too large for the connection.
		return getVerbindungsLaenge()-2*getTangentenLaenge();
	}

	public double getSchwellenUeberstand(){
		return (schwellenLaenge-spurWeite)/2;
	}

	public double getWeichenLaenge(){
		// Half the lengthened sleeper, 58·1.1/2 = 31.9, divided by sin(alpha/2) ≈ 0.0709, gives
		// about 450.
		return (schwellenLaenge*(1+schwellenLaengenFaktor)/2)/Math.sin(alpha/2);
	}

	public double getWeichenHoehe(){
		// With the defaults this is 2·(31.9 + 16 + 1.8)·cos(alpha/2) ≈ 99.2.
		return 2 * (schwellenLaenge*(1+schwellenLaengenFaktor)/2 + spurWeite/2 + schienenKopfBreite) * Math.cos(alpha/2);
	}
	/**
	 * Hier werden die daraus resultierenden Parameter berechnet
	 * <P>
	 * Vorhandene Parameter werden umgerechnet
	 * </P>
	 */
	private void calcAll(){
		// A value other than 0, 1 or 2 matches no case and keeps the previous ro, ru and alpha.
		// DKW uses both radii, EKW only the lower one, and KW neither. Every case sets the same
		// angle.
		switch (geometrieWahl){
		case DKW:
		    ro = radius;
		    ru = radius;
		    // If neigung is 0, 1/neigung is Infinity and atan returns π/2 instead of throwing.
		    alpha = Math.atan(1/neigung); // Winkel
			break;
		case EKW:
		    ro = 0;
		    ru = radius;
		    alpha = Math.atan(1/neigung); // Winkel
			break;
		case KW:
		    ro = 0;
		    ru = 0;
		    alpha = Math.atan(1/neigung); // Winkel
			break;
		}

		if (debug){
			System.out.println("Radius (oben/unten): " + ro + "/" + ru);
			System.out.println("Neigung: 1:"+neigung);
			System.out.println("Winkel: "+alpha*(180/Math.PI));
			System.out.println("------------------------------------");
		}
	}
}
