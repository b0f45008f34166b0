package welnolia;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Modaler Dateidialog: art 1 wählt die Datei zum Speichern, art 2 die zum Laden
 */
public class FileSelect extends JDialog{
  private JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
  private String result = null;

  public FileSelect(WeichenFrame frame, int art){
    super(frame, art == 1 ? "Speichern" : "Laden", true);
    chooser.setDialogType(art == 1 ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
    chooser.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
          result = chooser.getSelectedFile().getPath();
        dispose();
      }
    });
    getContentPane().add(chooser);
    pack();
    setLocationRelativeTo(frame);
  }

  /** Pfad der gewählten Datei, null nach Abbruch */
  public String getResult(){
    return result;
  }
}
