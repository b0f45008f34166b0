package welnolia;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Prüft ein Eingabefeld: erlaubt ist eine Zahl größer 0
 */
public class VerifyInput extends InputVerifier{
  private WeichenFrame frame;

  public VerifyInput(WeichenFrame pframe){
    frame = pframe;
  }

  /**
   * Von Swing aufgerufen, bevor das Feld den Fokus abgibt: eine falsche Eingabe wird gemeldet und
   * behält den Fokus.
   */
  public boolean verify(JComponent input){
    return verify(input, true);
  }

  public boolean verify(JComponent input, boolean meldung){
    String text = ((JTextComponent)input).getText();
    boolean ok;
    try{
      ok = new Double(text).doubleValue() > 0;
    }catch(NumberFormatException e){
      ok = false;
    }
    if(!ok && meldung){
      JOptionPane.showMessageDialog(frame,
        "\"" + text + "\" ist ungültig.\nBitte geben Sie eine Zahl größer 0 ein.",
        "Eingabefehler", JOptionPane.ERROR_MESSAGE);
    }
    return ok;
  }
}
