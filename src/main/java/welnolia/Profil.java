package welnolia;

/**
 * Querschnitt einer Schiene: Breite von Schienenkopf und Schienenfuß in mm
 */
public class Profil{
  double schienenKopfBreite;
  double schienenFussBreite;

  public Profil(double pschienenKopfBreite, double pschienenFussBreite){
    schienenKopfBreite = pschienenKopfBreite;
    schienenFussBreite = pschienenFussBreite;
  }
}
