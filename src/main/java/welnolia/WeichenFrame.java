/*
 * Runs the Swing main window of a tool that draws crossing switches, chosen from the three types
 * in myGeometrie, from dimensions entered in millimetre text fields. main fills the static
 * parameter fields from fifteen command-line arguments, from default.awc, or from WeichenParameter
 * defaults. It then builds the frame, whose jbInit copies those statics into the fields, and hands
 * them to the Weiche drawing component. After an edit, pressing Enter moves focus, and the
 * focus-lost handler compares the text with the matching static and calls lostFocusAction, which
 * verifies the field and runs startUpdate. startUpdate copies every field into the statics, and
 * updateWeiche pushes them to weiche, retitles the window and rebuilds the geometry panel. The
 * drawing's enabled flag marks whether it still matches the fields, and Laden and Speichern
 * exchange the statics with a binary file.
 */
package welnolia;

import com.borland.jbcl.layout.BoxLayout13;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class WeichenFrame extends JFrame
{
  /**
   * Public static flag read only by the window-closing handler below, which prints an extra
   * farewell text when it is set.
   */
  public static boolean pressedemo = false;
  public static String presse = " ";
  public static boolean tangenten = false;

  /**
   * Version string shown in the console banner in main; it is also passed to the BoxLayout13
   * instance below, whose getSernum value is written into and checked against saved files.
   */
  private static String versionText = "Version 1.05";
  private static BoxLayout13 welcome = new BoxLayout13(versionText, 55);
  /**
   * Margins in drawing units added to the switch length and height when main and updateWeiche set
   * the rotation centre and the drawing sheet size.
   */
  private static double Xoff = 20;
  private static double Yoff = 20;
  /**
   * When true, every caught exception in this class is printed; when false, failures in jbInit,
   * read and write are silent.
   */
  private static boolean debug = true;
  /**
   * These statics hold the parameter set shared by main, read, write, jbInit and startUpdate. They
   * must be filled before the frame is constructed, because jbInit copies them into the text
   * fields, and startUpdate writes them back from the fields before each redraw.
   */
  private static double neigung      ;
  private static double achsabstand  ;
  private static double zwischenGerade ;
  private static int    geometrieWahl;
  private static double spurWeite    ;
  private static double radius       ;
  private static double schwellenLaenge;
  private static double schwellenBreite;
  private static double schwellenAbstand;
  private static double schwellenLaengenFaktor;
  private static double abstandRadlenker    ;
  private static double abstandFluegelSchiene ;
  private static double relZungenSpitzenDicke ;
  private static double abstandZunge          ;
  private static double schienenKopfBreite    ;
  private static double schienenFussBreite    ;
  private static double gestaengeSchwellenAbstand;

  /**
   * Chooses the edit mode: when true, a verified change to a field redraws at once and no Update
   * button is added; when false, each change only marks the drawing stale, and jUpdateButton
   * redraws.
   */
  private static boolean AUTOUPDATE = true;
  boolean myswitch = true;
  /**
   * Index of the geometry whose rows are currently in the jGeometrie panel; updateWeiche passes it
   * as the remove argument to makeGeometrie so that the old rows are taken out before the new ones
   * are added.
   */
  private int  oldGeometrie = 0;

  private TitledBorder titledBorder1;
  private TitledBorder titledBorder2;
  private TitledBorder titledBorder3;
  private TitledBorder titledBorderK;
  private JScrollPane jScrollAll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private JPanel jPanelSouth = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jButtonPanelTop = new JPanel();
  private JScrollPane jWeichenPlane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private JButton jUpdateButton = new JButton();
  private JPanel jPAll = new JPanel();
  private FlowLayout flowLayout3 = new FlowLayout();
  private JButton jPrintButton = new JButton();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JPanel jPPrintButton = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  /**
   * Drawing component that receives every parameter set; it is built with this frame as argument,
   * placed in the jWeichenPlane scroll pane, and its enabled state serves as the up-to-date flag
   * checked before printing.
   */
  Weiche weiche = new Weiche(this);
  private Border border1;
  private JPanel jPNeigung = new JPanel();
  private JTextField jWinkel = new JTextField();
  private JLabel jNeigungLabel1 = new JLabel();
  private JLabel jNeigungLabel2 = new JLabel();
  private JTextField jNeigung = new JTextField();
  private JLabel jNeigungLabel = new JLabel();
  private JPanel jPZwischengerade = new JPanel();
  private JLabel jZwischengeradeLabel = new JLabel();
  private JTextField jZwischengerade = new JTextField();
  private JLabel jLaengeLabel1 = new JLabel();
  private JPanel jPAchsabstand = new JPanel();
  private JLabel jAchsabstandLabel = new JLabel();
  private JLabel jLaengeLabel2 = new JLabel();
  private JTextField jAchsabstand = new JTextField();
  private JTextField jFluegelschiene = new JTextField();
  private VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
  private JLabel jFussLabel = new JLabel();
  private JPanel jPFluegelschiene = new JPanel();
  private JLabel jRadlenkerLabel = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JTextField jRadlenker = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JPanel jPFuss = new JPanel();
  private JPanel jPRadlenker = new JPanel();
  private JPanel jSchiene = new JPanel();
  private FlowLayout flowLayout9 = new FlowLayout();
  private FlowLayout flowLayout8 = new FlowLayout();
  private FlowLayout flowLayout11 = new FlowLayout();
  private JTextField jFuss = new JTextField();
  private JLabel jFluegelschieneLabel = new JLabel();
  private JLabel jKopfLabel = new JLabel();
  private JPanel jPKopf = new JPanel();
  private JLabel jLabel3 = new JLabel();
  private JTextField jKopf = new JTextField();
  private FlowLayout flowLayout7 = new FlowLayout();
  private JLabel jLabel6 = new JLabel();
  private JLabel jSpurweiteLabel = new JLabel();
  private JTextField jSpurweite = new JTextField();
  private JPanel jPSpurweite = new JPanel();
  private FlowLayout flowLayout10 = new FlowLayout();
  private JPanel jPButton = new JPanel();
  private JTextField jRadius = new JTextField();
  private JPanel jPRadius = new JPanel();
  private JPanel jGeometrie = new JPanel();
  private FlowLayout flowLayout2 = new FlowLayout();
  private FlowLayout flowLayout1 = new FlowLayout();
  private VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  private JLabel jRadiusLabel = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JPanel jSchwelle = new JPanel();
  private VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
  private FlowLayout flowLayout4 = new FlowLayout();
  private JTextField jAbstandVerschluss = new JTextField();
  private FlowLayout flowLayout13 = new FlowLayout();
  private JPanel jPAbstandVerschluss = new JPanel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jAbstandVerschlussLabel = new JLabel();
  private JTextField jAbstand = new JTextField();
  private FlowLayout flowLayout5 = new FlowLayout();
  private JPanel jPAbstand = new JPanel();
  private JLabel jLabel2 = new JLabel();
  private FlowLayout flowLayout6 = new FlowLayout();
  private JLabel jLabel8 = new JLabel();
  private JPanel jPBreite = new JPanel();
  private JTextField jBreite = new JTextField();
  private JLabel jBreiteLabel = new JLabel();
  private JPanel jPLaenge = new JPanel();
  private JLabel jLabel9 = new JLabel();
  private JTextField jLaenge = new JTextField();
  private JLabel jLaengeLabel = new JLabel();
  private FlowLayout flowLayout12 = new FlowLayout();
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JButton jSpeichern = new JButton();
  private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  private JButton jLaden = new JButton();
  private JPanel jPanel3 = new JPanel();
  private FlowLayout flowLayout15 = new FlowLayout();
  private VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
  private TitledBorder titledBorder5;
  private Border border2;
  private TitledBorder titledBorderEKW;
  private Border border3;
  private TitledBorder titledBorderDKW;
  private JCheckBox jMasszeichnung = new JCheckBox();
  private FlowLayout flowLayout14 = new FlowLayout();
  private FlowLayout flowLayout19 = new FlowLayout();
  private JLabel jLabel12 = new JLabel();
  private FlowLayout flowLayout110 = new FlowLayout();
  private JLabel jLabel15 = new JLabel();

  /**
   * Order matters: the combo index is used directly as geometrieWahl, as the case label in
   * makeGeometrie and as the index into WeichenParameter.GEOMETRIETYP for the title.
   */
  private static final String[] myGeometrie = {"DKW", "EKW", "Kreuzung"};
  private JComboBox jGeometrieWahl = new JComboBox(myGeometrie);
  private FlowLayout flowLayout16 = new FlowLayout();
  private JLabel jLabel13 = new JLabel();
  private FlowLayout flowLayout17 = new FlowLayout();
  private JLabel jLabel14 = new JLabel();
  private JLabel jAbstandLabel = new JLabel();
  private FlowLayout flowLayout20 = new FlowLayout();
  private FlowLayout flowLayout21 = new FlowLayout();
  private FlowLayout flowLayout22 = new FlowLayout();
  private JLabel jTrenner = new JLabel();

  public WeichenFrame()
  {
    super("Das soll eine Weiche werden ;-)");
    // Closing the window ends the whole JVM with System.exit(0), so a PrintThread still running is
    // stopped as well.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if(pressedemo){
        System.out.println("\nVielen Dank für's Ausprobieren. Für Informationen zum Erwerb\n" +
                           "nutzen Sie bitte die Menue-Option Hilfe\\Homepage.");}
        System.exit(0);
      }
    });

    this.setBackground(Color.lightGray);
    // Any exception from jbInit is caught here, printed only when debug is set, and the frame is
    // still packed and returned, possibly with an incomplete layout.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      if(debug)e.printStackTrace();
    }
    // pack sizes the frame from the preferred sizes set in jbInit, such as the 790 by 570 scroll
    // pane.
    this.pack();
    }
   ///////////////////////////////////////////////////////////
  public static void main(String[] args){
  // Entry point; the order below matters: the statics are filled first, then the frame is built
  // from them, then the same values go to weiche before the window is shown.
  boolean reg = false;
  System.out.println("Kreuzungsweichen - (c) 2013 Modellbahnverein Beispielstadt e.V. -  Beispiel-Service - "+versionText);

  // Exactly fifteen arguments are taken as parameter values in the order of the assignments below;
  // any other count, including the single /h or /? checked later, falls through to the file or
  // default values.
  if (args.length == 15) { // Übergabe der Parameter
    // Each argument is parsed with new Double, so a non-numeric argument throws
    // NumberFormatException out of main before any window exists.
    neigung             = new Double(args[0]).doubleValue();
    achsabstand         = new Double(args[1]).doubleValue();
    // The geometry index goes through Double.intValue, so "1" and "1.5" both give 1; it must be 0
    // to 2, or setSelectedIndex in jbInit and the GEOMETRIETYP lookup fail.
    geometrieWahl       = new Double(args[2]).intValue();
    spurWeite           = new Double(args[3]).doubleValue();
    radius              = new Double(args[4]).doubleValue();
    schwellenLaenge     = new Double(args[5]).doubleValue();
    schwellenBreite     = new Double(args[6]).doubleValue();
    schwellenAbstand    = new Double(args[7]).doubleValue();
    schwellenLaengenFaktor = new Double(args[8]).doubleValue();
    abstandRadlenker    = new Double(args[9]).doubleValue();
    abstandFluegelSchiene = new Double(args[10]).doubleValue();
    relZungenSpitzenDicke   = new Double(args[11]).doubleValue();
    abstandZunge        = new Double(args[12]).doubleValue();
    schienenKopfBreite         = new Double(args[13]).doubleValue();
    // gestaengeSchwellenAbstand is not one of the fifteen arguments, so on this path it keeps the
    // default value 0.0 of a static double.
    schienenFussBreite         = new Double(args[14]).doubleValue();
  } else { // Orginal-Parameter
    // read() loads default.awc with the serial check enabled; it changes the statics only when the
    // whole record was read and both checks passed.
    if(read()){
      reg = true;
    }else{

      // Fallback when default.awc is missing, short, or fails its checks: every static, including
      // gestaengeSchwellenAbstand, is copied from a fresh WeichenParameter.
      WeichenParameter mywp        = new WeichenParameter();
      neigung             = mywp.neigung          ;
      achsabstand         = mywp.achsabstand       ;
      geometrieWahl       = mywp.geometrieWahl     ;
      spurWeite           = mywp.spurWeite        ;
      radius              = mywp.radius          ;
      schwellenLaenge     = mywp.schwellenLaenge     ;
      schwellenBreite     = mywp.schwellenBreite     ;
      schwellenAbstand    = mywp.schwellenAbstand     ;
      schwellenLaengenFaktor      = mywp.schwellenLaengenFaktor   ;
      abstandRadlenker    = mywp.abstandRadlenker ;
      abstandFluegelSchiene  = mywp.abstandFluegelSchiene   ;
      relZungenSpitzenDicke     = mywp.relZungenSpitzenDicke    ;
      abstandZunge        = mywp.abstandZunge       ;
      schienenKopfBreite         = mywp.schienenKopfBreite        ;
      schienenFussBreite         = mywp.schienenFussBreite     ;
      gestaengeSchwellenAbstand     = mywp.gestaengeSchwellenAbstand;
    }
  }
  reg = true;

    // The help switch only prints a hint; startup continues with the file or default values
    // because a single argument never matches the fifteen-argument branch.
    if(args.length==1 && (args[0].equals("/h")||args[0].equals("/?"))){
      System.out.println("Parameter siehe Handbuch!");
    }
    // The constructor runs jbInit, which reads the statics set above, so this line must stay after
    // all parameter assignments.
    WeichenFrame weichenFrame = new WeichenFrame();
    if (reg){
    }else{
      JOptionPane.showInputDialog(   weichenFrame,
                                 "Geben Sie bitte Ihre Registrierungsnummer ein.\n" +
                                 "Mit der Eingabe erkennen Sie die Nutzungsbedingungen an,\n" +
                                 "die auf der Programm-CD mitgeliefert wurden (EULA.txt).",
                                 "Registrierung",
                                 JOptionPane.INFORMATION_MESSAGE );
    }
    // Übergabe der Anfangswerte an die Weiche
    weichenFrame.weiche.setWeichenParameter(  neigung             ,
                                achsabstand         ,
                                geometrieWahl       ,
                                spurWeite           ,
                                radius              ,
                                schwellenLaenge     ,
                                schwellenBreite     ,
                                schwellenAbstand    ,
                                schwellenLaengenFaktor      ,
                                abstandRadlenker    ,
                                abstandFluegelSchiene ,
                                relZungenSpitzenDicke   ,
                                abstandZunge        ,
                                schienenKopfBreite         ,
                                schienenFussBreite     ,
                                gestaengeSchwellenAbstand);
  // Anzeige des Parameters im Titel des Hauptfensters

    weichenFrame.setTitle(
      WeichenParameter.GEOMETRIETYP[geometrieWahl] + " "
      + (weichenFrame.weiche.wp.ru > 0 ? "Radius: "+(weichenFrame.weiche.printValue(weichenFrame.weiche.wp.ru,"#0.#",true))+" mm, " : "")
      + "Neigung: 1:"+     weichenFrame.weiche.printValue(weichenFrame.weiche.wp.neigung,"#0.#",true)
      + ", "+ weichenFrame.weiche.printValue((weichenFrame.weiche.wp.alpha*180/Math.PI),"#0.#",true)+"°");

    // The rotation centre and the sheet size are derived from the geometry computed by
    // setWeichenParameter above, so these calls must follow it; updateWeiche repeats the same
    // three calls after every change.
    weichenFrame.weiche.setRotation(Xoff+weichenFrame.weiche.wp.getWeichenLaenge(),
              Yoff+weichenFrame.weiche.wp.getWeichenHoehe()/2, 0);
    weichenFrame.weiche.setZeichenBlatt(weichenFrame.weiche.wp.getWeichenLaenge()+Xoff,
            weichenFrame.weiche.wp.getWeichenHoehe()/2+2*(weichenFrame.weiche.wp.getSchwellenUeberstand()+Yoff));
    weichenFrame.weiche.setWeichenStart();

  if(reg){
    weichenFrame.show();
  }
}
  /**
   * Plain delegation to the deprecated JFrame.show, which updateWeiche and weiche_mouseClicked
   * call after they rebuild panels.
   */
  public void show(){
   super.show();
  }
  ////////////////////////////////////////////////////////////////////
  private void jbInit() throws Exception
  {
    // Seven titled borders share the same etched style; only the geometry border is swapped at
    // runtime, in makeGeometrie, among the DKW, EKW and Kreuzung variants.
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Weichentyp");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Schiene");
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Schwelle");
    titledBorderK = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Geometrie Kreuzung");
    titledBorder5 =new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Konfiguration");
    titledBorderEKW = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Geometrie EKW");
    titledBorderDKW = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Geometrie DKW");
    // Drawing area is fixed at 770 by 200 pixels; larger drawings scroll inside it. Turning off
    // input verification on focus here lets a click into the drawing leave a text field whose
    // verifier rejects the text.
    jWeichenPlane.setOpaque(true);
    jWeichenPlane.setPreferredSize(new Dimension(770, 200));
    jWeichenPlane.setVerifyInputWhenFocusTarget(false);
    this.getContentPane().setLayout(flowLayout3);
    jPanelSouth.setLayout(borderLayout1);
    jPanel2.setLayout( flowLayout4 );
    jButtonPanelTop.setLayout(borderLayout2);
    jUpdateButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jUpdateButton_actionPerformed(e);
      }
    });
    jPAll.setLayout(borderLayout3);
    jPAll.setMinimumSize(new Dimension(770, 550));
    jPAll.setPreferredSize(new Dimension(770, 550));
    // The content pane set to flowLayout3 two lines earlier is replaced here by jScrollAll, so the
    // whole 770 by 550 panel jPAll scrolls when the window is smaller.
    this.setContentPane(jScrollAll);
    jScrollAll.setMinimumSize(new Dimension(790, 570));
    jScrollAll.setPreferredSize(new Dimension(790, 570));
    jPrintButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jPrintButton_actionPerformed(e);
      }
    });
    jPPrintButton.setLayout(borderLayout4);
    jPrintButton.setBorder(border1);
    jPrintButton.setToolTipText("");
    jPrintButton.setText("Drucken");
    jUpdateButton.setBorder(border1);
    jUpdateButton.setToolTipText("");
    jUpdateButton.setText("Update");
    jFluegelschiene.setToolTipText("");
    jFluegelschiene.setPreferredSize(new Dimension(30, 21));
    jFluegelschiene.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jFluegelschiene.setMinimumSize(new Dimension(30, 21));
    jFluegelschiene.setHorizontalAlignment(SwingConstants.RIGHT);
    jFluegelschiene.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jFluegelschiene_focusLost(e);
      }
    });
    jFluegelschiene.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jFluegelschiene_actionPerformed(e);

      }
    });
    // Every numeric field is filled from its static with Double.toString, for example 16.5 becomes
    // "16.5", and gets its own VerifyInput, which lostFocusAction later casts back and calls.
    jFluegelschiene.setText(Double.toString(abstandFluegelSchiene));
    jFluegelschiene.setInputVerifier(new VerifyInput(this));
    verticalFlowLayout5.setHgap(3);
    verticalFlowLayout5.setVgap(0);
    jFussLabel.setText("Schienenfußbreite");
    jFussLabel.setToolTipText("");
    jFussLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jFussLabel.setForeground(SystemColor.activeCaption);
    jPFluegelschiene.setLayout(flowLayout8);
    jRadlenkerLabel.setText("Rille-Radlenker");
    jRadlenkerLabel.setToolTipText("");
    jRadlenkerLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jRadlenkerLabel.setForeground(SystemColor.activeCaption);
    jLabel7.setText("mm");
    jLabel7.setToolTipText("");
    jLabel7.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel7.setForeground(SystemColor.activeCaption);
    jRadlenker.setToolTipText("");
    jRadlenker.setPreferredSize(new Dimension(30, 21));
    jRadlenker.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jRadlenker.setMinimumSize(new Dimension(30, 21));
    jRadlenker.setHorizontalAlignment(SwingConstants.RIGHT);
    jRadlenker.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jRadlenker_focusLost(e);
      }
    });
    jRadlenker.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRadlenker_actionPerformed(e);
      }
    });
    jRadlenker.setText(Double.toString(abstandRadlenker));
    jRadlenker.setInputVerifier(new VerifyInput(this));
    jLabel5.setText("mm");
    jLabel5.setToolTipText("");
    jLabel5.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel5.setForeground(SystemColor.activeCaption);
    jLabel4.setText("mm");
    jLabel4.setToolTipText("");
    jLabel4.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel4.setForeground(SystemColor.activeCaption);
    jPFuss.setLayout(flowLayout11);
    jPRadlenker.setLayout(flowLayout9);
    jSchiene.setFont(new java.awt.Font("SansSerif", 0, 12));
    jSchiene.setBorder(titledBorder2);
    jSchiene.setMinimumSize(new Dimension(206, 183));
    jSchiene.setPreferredSize(new Dimension(206, 183));
    jSchiene.setLayout(verticalFlowLayout5);
    flowLayout9.setAlignment(FlowLayout.RIGHT);
    flowLayout9.setHgap(3);
    flowLayout9.setVgap(4);
    flowLayout8.setAlignment(FlowLayout.RIGHT);
    flowLayout8.setHgap(3);
    flowLayout8.setVgap(4);
    flowLayout11.setAlignment(FlowLayout.RIGHT);
    flowLayout11.setHgap(3);
    flowLayout11.setVgap(4);
    jFuss.setToolTipText("");
    jFuss.setPreferredSize(new Dimension(30, 21));
    jFuss.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jFuss.setMinimumSize(new Dimension(30, 21));
    jFuss.setScrollOffset(1);
    jFuss.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jFuss_focusLost(e);
      }
    });
    jFuss.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jFuss_actionPerformed(e);
      }
    });
    jFuss.setHorizontalAlignment(SwingConstants.RIGHT);
    jFuss.setText(Double.toString(schienenFussBreite));
    jFuss.setInputVerifier(new VerifyInput(this));
    jFluegelschieneLabel.setText("Rille-Flügelschiene");
    jFluegelschieneLabel.setToolTipText("");
    jFluegelschieneLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jFluegelschieneLabel.setForeground(SystemColor.activeCaption);
    jKopfLabel.setText("Schienenkopfbreite");
    jKopfLabel.setToolTipText("");
    jKopfLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jKopfLabel.setForeground(SystemColor.activeCaption);
    jPKopf.setLayout(flowLayout7);
    jLabel3.setText("mm");
    jLabel3.setToolTipText("");
    jLabel3.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel3.setForeground(SystemColor.activeCaption);
    jKopf.setToolTipText("");
    jKopf.setPreferredSize(new Dimension(30, 21));
    jKopf.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jKopf.setMinimumSize(new Dimension(30, 21));
    jKopf.setHorizontalAlignment(SwingConstants.RIGHT);
    jKopf.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jKopf_focusLost(e);
      }
    });
    jKopf.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jKopf_actionPerformed(e);
      }
    });
    jKopf.setText(Double.toString(schienenKopfBreite));
    jKopf.setInputVerifier(new VerifyInput(this));
    flowLayout7.setAlignment(FlowLayout.RIGHT);
    flowLayout7.setHgap(3);
    flowLayout7.setVgap(4);
    jLabel6.setText("mm");
    jLabel6.setToolTipText("");
    jLabel6.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel6.setForeground(SystemColor.activeCaption);
    jSpurweiteLabel.setText("Spurweite");
    jSpurweiteLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jSpurweiteLabel.setForeground(SystemColor.activeCaption);
    jSpurweite.setToolTipText("");
    jSpurweite.setPreferredSize(new Dimension(30, 21));
    jSpurweite.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jSpurweite.setMinimumSize(new Dimension(30, 21));
    // Focus order is set explicitly from the gauge field to the rail-head field, so Enter in the
    // gauge field, which calls transferFocus, lands on the rail-head field next.
    jSpurweite.setNextFocusableComponent(jKopf);
    jSpurweite.setHorizontalAlignment(SwingConstants.RIGHT);
    jSpurweite.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jSpurweite_focusLost(e);
      }
    });
    jSpurweite.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jSpurweite_actionPerformed(e);
      }
    });
    jSpurweite.setText(Double.toString(spurWeite));
    jSpurweite.setInputVerifier(new VerifyInput(this));
    jPSpurweite.setLayout(flowLayout10);
    flowLayout10.setAlignment(FlowLayout.RIGHT);
    flowLayout10.setHgap(3);
    flowLayout10.setVgap(4);
    // The south panel is 20 pixels taller when AUTOUPDATE is off, to make room for the Update
    // button added below only in that mode.
    if (AUTOUPDATE) {
     jPanelSouth.setMinimumSize(new Dimension(770, 184));
     jPanelSouth.setPreferredSize(new Dimension(770, 184));
    } else {
     jPanelSouth.setMinimumSize(new Dimension(770, 204));
     jPanelSouth.setPreferredSize(new Dimension(770, 204));
    }
    jPButton.setMinimumSize(new Dimension(170, 183));
    jPButton.setPreferredSize(new Dimension(170, 183));
    jPButton.setLayout(borderLayout5);
    jPButton.setToolTipText("");
    jWinkel.setInputVerifier(new VerifyInput(this));
    // Winkel in Grad
    double winkel = Math.atan(1/Math.abs(neigung));
    winkel *= 180/Math.PI;
    // The angle is truncated to one decimal place, not rounded: a slope of 9 gives atan(1/9) =
    // 0.1107 rad = 6.340 degrees, and floor(63.40)/10 gives 6.3.
    winkel = Math.floor(10*winkel)/10;
    jWinkel.setText(  new Double(winkel).toString());
    jWinkel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jWinkel_actionPerformed(e);
      }
    });
    jWinkel.setHorizontalAlignment(SwingConstants.RIGHT);
    jWinkel.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jWinkel_focusLost(e);
      }
    });
    jWinkel.setMinimumSize(new Dimension(30, 21));
    jWinkel.setPreferredSize(new Dimension(30, 21));
    jWinkel.setToolTipText("");
    jWinkel.setInputVerifier(new VerifyInput(this));
    jWinkel.setFont(new java.awt.Font("SansSerif", 0, 11));
    jWinkel.setName("jWinkel");
    jWinkel.setAlignmentX((float) 0.0);
    jNeigungLabel1.setFont(new Font("SansSerif", Font.BOLD, 11));
    jNeigungLabel1.setForeground(SystemColor.activeCaption);
    jNeigungLabel1.setToolTipText("");
    jNeigungLabel1.setText("°");
    jNeigungLabel2.setText("=");
    jNeigungLabel2.setToolTipText("");
    jNeigungLabel2.setFont(new Font("SansSerif", Font.BOLD, 11));
    jNeigungLabel2.setForeground(SystemColor.activeCaption);
    jNeigung.setToolTipText("");
    jNeigung.setPreferredSize(new Dimension(30, 21));
    jNeigung.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jNeigung.setAlignmentX((float) 0.0);
    jNeigung.setMinimumSize(new Dimension(30, 21));
    jNeigung.setHorizontalAlignment(SwingConstants.RIGHT);
    jNeigung.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jNeigung_focusLost(e);
      }
    });
    jNeigung.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jNeigung_actionPerformed(e);
      }
    });
    // Neigung als Betrag an der Bedienoberfläche darstellen
    jNeigung.setText(Double.toString(Math.abs(neigung)));
    jNeigung.setInputVerifier(new VerifyInput(this));
    jNeigungLabel.setText("Neigung  1 :");
    jNeigungLabel.setToolTipText("");
    jNeigungLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jNeigungLabel.setForeground(SystemColor.activeCaption);
    jPNeigung.setMinimumSize(new Dimension(200, 31));
    jPNeigung.setPreferredSize(new Dimension(200, 31));
    jPNeigung.setLayout(flowLayout22);

    jZwischengeradeLabel.setText("mm");
    jZwischengeradeLabel.setToolTipText("");
    jZwischengeradeLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jZwischengeradeLabel.setForeground(SystemColor.activeCaption);
    jZwischengerade.setHorizontalAlignment(SwingConstants.RIGHT);
    jZwischengerade.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jZwischengerade_actionPerformed(e);}
    });
    // The intermediate straight field is disabled and starts empty; it is an output that
    // updateZwischengerade fills from the slope, spacing, radius and gauge fields.
    jZwischengerade.setText("");
    jZwischengerade.setToolTipText("");
    jZwischengerade.setPreferredSize(new Dimension(40, 21));
    jZwischengerade.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jZwischengerade.setMinimumSize(new Dimension(40, 21));
    jZwischengerade.disable();

    jZwischengerade.setInputVerifier(new VerifyInput(this));
    jLaengeLabel1.setText("Zw.-Gerade");
    jLaengeLabel1.setToolTipText("");
    jLaengeLabel1.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLaengeLabel1.setForeground(SystemColor.activeCaption);
    jAchsabstandLabel.setText("mm");
    jAchsabstandLabel.setToolTipText("");
    jAchsabstandLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jAchsabstandLabel.setForeground(SystemColor.activeCaption);
    jLaengeLabel2.setText("Achsabstand");
    jLaengeLabel2.setToolTipText("");
    jLaengeLabel2.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLaengeLabel2.setForeground(SystemColor.activeCaption);
    jAchsabstand.setHorizontalAlignment(SwingConstants.RIGHT);
    jAchsabstand.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jAchsabstand_focusLost(e);
      }
    });
    jAchsabstand.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jAchsabstand_actionPerformed(e);
      }
    });
    // Track spacing is shown without decimals by the "#0" format, so 50.7 appears as "51", and
    // startUpdate later reads back the shown value.
    jAchsabstand.setText(new DecimalFormat("#0").format(achsabstand));
    jAchsabstand.setToolTipText("");
    jAchsabstand.setPreferredSize(new Dimension(40, 21));
    jAchsabstand.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jAchsabstand.setMinimumSize(new Dimension(40, 21));

    jAchsabstand.setInputVerifier(new VerifyInput(this));
    jRadius.setHorizontalAlignment(SwingConstants.RIGHT);
    jRadius.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jRadius_focusLost(e);
      }
    });
    jRadius.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRadius_actionPerformed(e);
      }
    });
    // The radius text comes from weiche.printValue with pattern "#0.#", not from Double.toString
    // as the other fields use.
    jRadius.setText(weiche.printValue(radius, "#0.#", true));
    jRadius.setToolTipText("");
    jRadius.setPreferredSize(new Dimension(40, 21));
    jRadius.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jRadius.setMinimumSize(new Dimension(40, 21));
    jPRadius.setLayout(flowLayout1);
    jRadius.setInputVerifier(new VerifyInput(this));
    jGeometrie.setMinimumSize(new Dimension(206, 183));
    jGeometrie.setPreferredSize(new Dimension(206, 183));
    jGeometrie.setLayout(verticalFlowLayout3);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(4);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(3);
    verticalFlowLayout3.setHgap(10);
    verticalFlowLayout3.setVgap(0);
    jRadiusLabel.setText("Radius");
    jRadiusLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jRadiusLabel.setForeground(SystemColor.activeCaption);
    jRadiusLabel.setToolTipText("");
    jLabel1.setText("mm");
    jLabel1.setToolTipText("");
    jLabel1.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel1.setForeground(SystemColor.activeCaption);
    jSchwelle.setBorder(titledBorder3);

    jSchwelle.setMinimumSize(new Dimension(206, 183));
    jSchwelle.setPreferredSize(new Dimension(206, 183));
    jSchwelle.setLayout(verticalFlowLayout4);

    // The sleeper panel stacks its rows vertically and stretches them with vertical fill; setting
    // the gaps to 0 keeps the four sleeper rows within the 183-pixel panel height.
    verticalFlowLayout4.setVerticalFill(true);
    verticalFlowLayout4.setHgap(3);
    verticalFlowLayout4.setVgap(0);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(0);
    flowLayout4.setVgap(0);

    // The switch-rod sleeper spacing shown here is 0.0 when the values came from the fifteen
    // command-line arguments, since that path leaves the field unset.
    jAbstandVerschluss.setText(Double.toString(gestaengeSchwellenAbstand));
    jAbstandVerschluss.setHorizontalAlignment(SwingConstants.RIGHT);
    jAbstandVerschluss.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jAbstandVerschluss_focusLost(e);
      }
    });
    jAbstandVerschluss.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jAbstandVerschluss_actionPerformed(e);}
    });
    jAbstandVerschluss.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jAbstandVerschluss.setMinimumSize(new Dimension(30, 21));
    jAbstandVerschluss.setPreferredSize(new Dimension(30, 21));
    jAbstandVerschluss.setToolTipText("");
    jAbstandVerschluss.setInputVerifier(new VerifyInput(this));
    flowLayout13.setAlignment(FlowLayout.RIGHT);
    flowLayout13.setHgap(3);
    flowLayout13.setVgap(4);
    jPAbstandVerschluss.setLayout(flowLayout13);
    jLabel10.setText("mm");
    jLabel10.setToolTipText("");
    jLabel10.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel10.setForeground(SystemColor.activeCaption);
    jAbstandVerschlussLabel.setText("Verschlussabstand");
    jAbstandVerschlussLabel.setToolTipText("");
    jAbstandVerschlussLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jAbstandVerschlussLabel.setForeground(SystemColor.activeCaption);
    jAbstand.setToolTipText("");
    jAbstand.setPreferredSize(new Dimension(30, 21));
    jAbstand.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jAbstand.setMinimumSize(new Dimension(30, 21));
    jAbstand.setHorizontalAlignment(SwingConstants.RIGHT);
    jAbstand.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {jAbstand_focusLost(e);}
    });
    jAbstand.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jAbstand_actionPerformed(e);}
    });
    jAbstand.setText(Double.toString(schwellenAbstand));
    jAbstand.setInputVerifier(new VerifyInput(this));
    flowLayout5.setAlignment(FlowLayout.RIGHT);
    flowLayout5.setHgap(3);
    flowLayout5.setVgap(4);
    jPAbstand.setLayout(flowLayout5);
    jLabel2.setText("mm");
    jLabel2.setToolTipText("");
    jLabel2.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel2.setForeground(SystemColor.activeCaption);
    flowLayout6.setAlignment(FlowLayout.RIGHT);
    flowLayout6.setHgap(3);
    flowLayout6.setVgap(4);
    jLabel8.setText("mm");
    jLabel8.setToolTipText("");
    jLabel8.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel8.setForeground(SystemColor.activeCaption);
    jPBreite.setLayout(flowLayout6);
    jBreite.setHorizontalAlignment(SwingConstants.RIGHT);
    jBreite.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {jBreite_focusLost(e);}
    });
    jBreite.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jBreite_actionPerformed(e);}
    });
    jBreite.setText(Double.toString(schwellenBreite));
    jBreite.setInputVerifier(new VerifyInput(this));
    jBreite.setToolTipText("");
    jBreite.setPreferredSize(new Dimension(30, 21));
    jBreite.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jBreite.setMinimumSize(new Dimension(30, 21));
    jBreiteLabel.setText("Schwellenbreite");
    jBreiteLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jBreiteLabel.setForeground(SystemColor.activeCaption);
    jPLaenge.setLayout(flowLayout12);
    jLabel9.setText("mm");
    jLabel9.setToolTipText("");
    jLabel9.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel9.setForeground(SystemColor.activeCaption);
    jLaenge.setHorizontalAlignment(SwingConstants.RIGHT);
    jLaenge.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {jLaenge_focusLost(e);}
    });
    jLaenge.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jLaenge_actionPerformed(e);}
    });
    jLaenge.setText(Double.toString(schwellenLaenge));
    jLaenge.setToolTipText("");
    jLaenge.setPreferredSize(new Dimension(30, 21));
    jLaenge.setFont(new Font("SansSerif", Font.PLAIN, 11));
    jLaenge.setMinimumSize(new Dimension(30, 21));
    jLaenge.setInputVerifier(new VerifyInput(this));
    jLaengeLabel.setText("Schwellenlänge");
    jLaengeLabel.setToolTipText("");
    jLaengeLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLaengeLabel.setForeground(SystemColor.activeCaption);
    flowLayout12.setAlignment(FlowLayout.RIGHT);
    flowLayout12.setHgap(3);
    flowLayout12.setVgap(4);
    jSpeichern.setText("Speichern");
    jSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jSpeichern_actionPerformed(e);}
    });
    jPanel1.setLayout(verticalFlowLayout2);
    jLaden.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jLaden_actionPerformed(e);}
    });
    jLaden.setText("Laden");
    jPanel1.setBorder(titledBorder5);
    jPanel3.setBorder(titledBorder1);
    jPanel3.setLayout(verticalFlowLayout6);
    flowLayout15.setAlignment(FlowLayout.RIGHT);
    flowLayout15.setHgap(5);
    flowLayout15.setVgap(3);
    verticalFlowLayout6.setHgap(0);
    verticalFlowLayout6.setVgap(4);
    // A click on the drawing toggles between fitting the switch to the screen and zoom 1, as
    // handled in weiche_mouseClicked.
    weiche.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {weiche_mouseClicked(e);}
    });
    jPSpurweite.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPKopf.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPFuss.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPRadlenker.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPFluegelschiene.setFont(new java.awt.Font("SansSerif", 0, 12));
    verticalFlowLayout1.setVgap(2);
    verticalFlowLayout1.setHgap(5);
    jMasszeichnung.setFont(new Font("SansSerif", Font.BOLD, 11));
    jMasszeichnung.setForeground(SystemColor.activeCaption);
    jMasszeichnung.setAlignmentX((float)10);
    jMasszeichnung.setToolTipText("");
    jMasszeichnung.setText("Maßzeichnung");
    jMasszeichnung.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jMasszeichnung_focusLost(e);
      }
    });
    jMasszeichnung.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMasszeichnung_actionPerformed(e);
      }
    });
    flowLayout19.setHgap(0);
    flowLayout19.setVgap(4);
    flowLayout19.setAlignment(FlowLayout.RIGHT);
    jLabel12.setText("  mm");
    jLabel12.setToolTipText("");
    jLabel12.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel12.setForeground(SystemColor.activeCaption);
    flowLayout110.setHgap(0);
    flowLayout110.setVgap(4);
    flowLayout110.setAlignment(FlowLayout.RIGHT);
    jLabel15.setText("  mm");
    jLabel15.setToolTipText("");
    jLabel15.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel15.setForeground(SystemColor.activeCaption);
    // The selection is set before the action listener is attached on the next line, so choosing
    // the initial geometry does not trigger lostFocusAction and an update during construction.
    jGeometrieWahl.setSelectedIndex(geometrieWahl);
    jGeometrieWahl.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jGeometrieWahl_actionPerformed(e);
      }
    });
    jGeometrieWahl.setFont(new java.awt.Font("SansSerif", 0, 11));
    jGeometrieWahl.setMinimumSize(new Dimension(130, 21));
    jGeometrieWahl.setPreferredSize(new Dimension(130, 21));
    flowLayout16.setHgap(0);
    flowLayout16.setVgap(4);
    flowLayout16.setAlignment(FlowLayout.RIGHT);
    jLabel13.setText("  mm");
    jLabel13.setToolTipText("");
    jLabel13.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel13.setForeground(SystemColor.activeCaption);
    jLabel14.setText("  mm");
    jLabel14.setToolTipText("");
    jLabel14.setFont(new Font("SansSerif", Font.BOLD, 11));
    jLabel14.setForeground(SystemColor.activeCaption);
    jAbstandLabel.setText("Schwellenabstand");
    jAbstandLabel.setToolTipText("");
    jAbstandLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
    jAbstandLabel.setForeground(SystemColor.activeCaption);
    jPAchsabstand.setLayout(flowLayout20);
    jPZwischengerade.setLayout(flowLayout21);
    flowLayout20.setAlignment(FlowLayout.RIGHT);
    flowLayout20.setHgap(3);
    flowLayout21.setAlignment(FlowLayout.RIGHT);
    flowLayout21.setHgap(3);
    // Disabled label used only as a visual divider, added by makeGeometrie between the slope and
    // radius rows and the spacing rows for the two slip types.
    jTrenner.setEnabled(false);
    jTrenner.setFont(new Font("Dialog", 1, 12));
    jTrenner.setForeground(SystemColor.activeCaption);
    jTrenner.setToolTipText("");
    jTrenner.setVerifyInputWhenFocusTarget(false);
    jTrenner.setHorizontalAlignment(SwingConstants.CENTER);
    jTrenner.setHorizontalTextPosition(SwingConstants.CENTER);
    jTrenner.setText("------------------------------");
    flowLayout22.setAlignment(FlowLayout.RIGHT);
    flowLayout22.setHgap(3);
    // From here, components are put into their row panels and the row panels into the titled group
    // panels; the south panel holds, in order, rail, sleeper, geometry and button groups in
    // jPanel2.
    jPNeigung.add(jNeigungLabel, null);
    jPNeigung.add(jNeigung, null);
    jPNeigung.add(jNeigungLabel2, null);
    jPNeigung.add(jWinkel, null);
    jPNeigung.add(jNeigungLabel1, null);
    jPAchsabstand.add(jLaengeLabel2, null);
    jPAchsabstand.add(jAchsabstand, null);
    jPAchsabstand.add(jAchsabstandLabel, null);
    jPZwischengerade.add(jLaengeLabel1, null);
    jPZwischengerade.add(jZwischengerade, null);
    jPZwischengerade.add(jZwischengeradeLabel, null);
    jPBreite.add(jBreiteLabel, null);
    jPBreite.add(jBreite, null);
    jPBreite.add(jLabel8, null);
    jPLaenge.add(jLaengeLabel, null);
    jPLaenge.add(jLaenge, null);
    jPLaenge.add(jLabel9, null);
    jSchwelle.add(jPLaenge, null);
    jSchwelle.add(jPBreite, null);
    jSchwelle.add(jPAbstand, null);
    jPAbstand.add(jAbstandLabel, null);
    jPAbstand.add(jAbstand, null);
    jPAbstand.add(jLabel2, null);
    jScrollAll.getViewport().add(jPAll, null);
    jPAll.add(jPPrintButton,  BorderLayout.NORTH);
    jPPrintButton.add(jPrintButton, BorderLayout.CENTER);
    jPAll.add(jWeichenPlane,  BorderLayout.CENTER);
    jWeichenPlane.getViewport().add(weiche, null);
    jPAll.add(jPanelSouth,  BorderLayout.SOUTH);
    // The Update button is wired with its listener above in every mode, but it is placed in the
    // window only when AUTOUPDATE is off.
    if(!AUTOUPDATE){
      jPanelSouth.add(jButtonPanelTop,  BorderLayout.SOUTH);
      jButtonPanelTop.add(jUpdateButton, BorderLayout.CENTER);
    }
    jPanelSouth.add(jPanel2,  BorderLayout.WEST);
    jPanel2.add(jSchiene, null);
    jPFuss.add(jFussLabel, null);
    jPFuss.add(jFuss, null);
    jPFuss.add(jLabel7, null);
    jPKopf.add(jKopfLabel, null);
    jPKopf.add(jKopf, null);
    jPKopf.add(jLabel3, null);
    jPSpurweite.add(jSpurweiteLabel, null);
    jPSpurweite.add(jSpurweite, null);
    jPSpurweite.add(jLabel6, null);
    jSchiene.add(jPSpurweite, null);
    jSchiene.add(jPKopf, null);
    jSchiene.add(jPFuss, null);
    jSchiene.add(jPRadlenker, null);
    jPRadlenker.add(jRadlenkerLabel, null);
    jPRadlenker.add(jRadlenker, null);
    jPRadlenker.add(jLabel5, null);
    jSchiene.add(jPFluegelschiene, null);
    jPFluegelschiene.add(jFluegelschieneLabel, null);
    jPFluegelschiene.add(jFluegelschiene, null);
    jPFluegelschiene.add(jLabel4, null);
    jPanel2.add(jSchwelle, null);
    jPAbstandVerschluss.add(jAbstandVerschlussLabel, null);
    jPAbstandVerschluss.add(jAbstandVerschluss, null);
    jPAbstandVerschluss.add(jLabel10, null);
    jSchwelle.add(jPAbstandVerschluss, null);
    jPanel2.add(jGeometrie, null);
    // The geometry rows are added with remove set to -1, which matches no case, so nothing is
    // removed on this first fill, and oldGeometrie records what is now shown.
    oldGeometrie = geometrieWahl;
    makeGeometrie(oldGeometrie,-1);
    jPRadius.add(jRadiusLabel, null);
    jPRadius.add(jRadius, null);
    jPRadius.add(jLabel1, null);
    jPanel2.add(jPButton, null);
    jPButton.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jLaden, null);
    jPanel1.add(jSpeichern, null);
    jPButton.add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(jGeometrieWahl, null);
    jPanel3.add(jMasszeichnung, null);
    // The icon is loaded from a path relative to the working directory; Toolkit.getImage loads
    // lazily, so a missing file yields no exception here.
    Image img = this.getToolkit().getImage("img/icon2.jpg");
    this.setIconImage(img);
  }
  /**
   * Rebuilds the geometry group for a type change: remove is the previously shown index, whose
   * rows are taken out first, and add is the new index, whose border and rows are then added. Both
   * slip types (0 and 1) show slope, radius, divider, spacing and intermediate straight, while the
   * plain crossing (2) shows only the slope row. An index outside 0 to 2 matches no case and
   * leaves the panel unchanged.
   */
  private void makeGeometrie( int add, int remove){
    // Removing a component that is not in the panel has no effect in AWT, so passing the same
    // index as add and remove is harmless and just re-adds the rows.
    switch (remove){
      case 0: jGeometrie.remove(jPNeigung);
              jGeometrie.remove(jPRadius);
              jGeometrie.remove(jTrenner);
              jGeometrie.remove(jPAchsabstand);
              jGeometrie.remove(jPZwischengerade);

              break;
      case 1: jGeometrie.remove(jPNeigung);
              jGeometrie.remove(jPRadius);
              jGeometrie.remove(jTrenner);
              jGeometrie.remove(jPAchsabstand);
              jGeometrie.remove(jPZwischengerade);
              break;
      case 2: jGeometrie.remove(jPNeigung);
              break;
    }
    // Rows are appended in the order shown, so removing and re-adding them keeps a stable
    // top-to-bottom layout in the vertical flow.
    switch (add){
      case 0: jGeometrie.setBorder(titledBorderDKW);
              jGeometrie.add(jPNeigung, null);
              jGeometrie.add(jPRadius, null);
              jGeometrie.add(jTrenner, null);
              jGeometrie.add(jPAchsabstand, null);
              jGeometrie.add(jPZwischengerade, null);
              break;
      case 1: jGeometrie.setBorder(titledBorderEKW);
              jGeometrie.add(jPNeigung, null);
              jGeometrie.add(jPRadius, null);
              jGeometrie.add(jTrenner, null);
              jGeometrie.add(jPAchsabstand, null);
              jGeometrie.add(jPZwischengerade, null);
              break;
      case 2: jGeometrie.setBorder(titledBorderK);
              jGeometrie.add(jPNeigung, null);
    }
  }

  ///////////////////////////////////////////// Access
  public void setJFluegelschiene(double newFluegelschiene) {
    jFluegelschiene.setText(Double.toString(newFluegelschiene));
  }

  /**
   * These setters only rewrite the field text and do not start an update; the focus-lost handlers
   * compare the text with the statics later.
   */
  public void setJAbstandVerschluss(double newAbstandVerschluss) {
    jAbstandVerschluss.setText(Double.toString(newAbstandVerschluss));
  }

  public void setJKopf(double newKopf) {
    jKopf.setText(Double.toString(newKopf));
  }

  /**
   * Unlike the other setters, this one also stores the radius static and starts an update through
   * lostFocusAction.
   */
  public void setJRadius(double newRadius) {
    // The field shows the radius floored to whole millimetres, so 412.9 becomes "412", while the
    // static keeps the unrounded 412.9.
    jRadius.setText(new DecimalFormat("#0").format(Math.floor(newRadius)));
    radius = newRadius;
    // Because the static was assigned first, a later jRadius_focusLost sees the floored text 412
    // differ from 412.9 and calls lostFocusAction again.
    lostFocusAction(jRadius);
  }

  /**
   * Whole-number display via "#0", which rounds half-even, so 2.5 would show as "2" and 3.5 as
   * "4".
   */
  public void setJLaenge(double newLaenge) {
    jLaenge.setText(new DecimalFormat("#0").format(newLaenge));
  }

  public void setJZwischengerade(double zwischengerade){
    jZwischengerade.setText(new DecimalFormat("#0").format(zwischengerade));
  }

  /**
   * Each getter parses the current field text with new Double and throws NumberFormatException for
   * text that is not a number; empty text throws as well. Callers inside focus handlers catch it
   * and mark the drawing stale.
   */
  public double getJAchsabstand() {
    return new Double(jAchsabstand.getText()).doubleValue();
  }

  public double getJNeigung() {
    return new Double(jNeigung.getText()).doubleValue();
  }

  public double getJWinkel(){
    return new Double(jWinkel.getText()).doubleValue();
  }

  public double getJRadius() {
    return new Double(jRadius.getText()).doubleValue();
  }

  public double getJAbstand() {
    return new Double(jAbstand.getText()).doubleValue();
  }

  public double getJBreite() {
    return new Double(jBreite.getText()).doubleValue();
  }

  public double getJFluegelschiene() {
    return new Double(jFluegelschiene.getText()).doubleValue();
  }

  public double getJFuss() {
    return new Double(jFuss.getText()).doubleValue();
  }

  public double getJKopf() {
    return new Double(jKopf.getText()).doubleValue();
  }

  public double getJLaenge() {
    return new Double(jLaenge.getText()).doubleValue();
  }

  public double getJRadlenker() {
    return new Double(jRadlenker.getText()).doubleValue();
  }

  public double getJSpurweite() {
    return new Double(jSpurweite.getText()).doubleValue();
  }

  /**
   * Reads the checkbox state directly; startUpdate passes it to weiche.setMassZeichnung.
   */
  public boolean getJMasszeichnung(){
     return jMasszeichnung.isSelected();
  }

  public double getJAbstandVerschluss() {
    return new Double(jAbstandVerschluss.getText()).doubleValue();
  }

  /**
   * Prints the drawing on a separate thread; when the drawing is stale, the user is first asked
   * whether to redraw.
   */
  void jPrintButton_actionPerformed(ActionEvent e)
  {
    // ret starts at 0, which equals JOptionPane.OK_OPTION, so an up-to-date drawing skips the
    // dialog and goes straight to printing.
    int ret = 0;
    if(!weiche.isEnabled()){
      ret = JOptionPane.showConfirmDialog(this,
      "Soll eine Update ausgeführt werden?",
      "Zeichnung ist nicht aktuell", JOptionPane.OK_CANCEL_OPTION,
      JOptionPane.WARNING_MESSAGE , new ImageIcon("img/Icon1.jpg"));
      // After OK the drawing is updated from the fields before printing; Cancel, with value 2, or
      // closing the dialog, with value -1, leaves ret different from OK_OPTION, so nothing is
      // printed.
      if(ret ==JOptionPane.OK_OPTION){
        this.startUpdate();
      }
    }
    if (ret ==JOptionPane.OK_OPTION){
      // PrintThread receives the weiche component, and printing runs off the event thread so that
      // the window stays responsive.
      PrintThread pt = new PrintThread(weiche);
      pt.start();
    }
  }

  /**
   * Reached only when AUTOUPDATE is off, because only then is the Update button added to the
   * window.
   */
  void jUpdateButton_actionPerformed(ActionEvent e)
  {
    startUpdate();
  }
  /**
   * Zusätzliche Aktion nach Eingabe der neuen Parameter, insbesondere dem
   * Anstoß der Berechnung der Weiche.
   */
  private void startUpdate(){
    // Änderungen in Klasse übertragen
    neigung =getJNeigung();
    // The getters may throw NumberFormatException for any field, not just the edited one; it
    // propagates out of startUpdate before updateWeiche runs, and statics already assigned keep
    // their new values.
    achsabstand =getJAchsabstand();
    geometrieWahl =getJGeometrieWahl();
    spurWeite =getJSpurweite();
    radius =getJRadius();
    schwellenLaenge =getJLaenge();
    schwellenBreite =getJBreite();
    schwellenAbstand =getJAbstand();
    abstandRadlenker =getJRadlenker();
    abstandFluegelSchiene =getJFluegelschiene();
    schienenKopfBreite =getJKopf();
    schienenFussBreite =getJFuss();
    // The blade spacing is always derived from head and foot width rather than entered: head 2.2
    // and foot 4.0 give 2.2 + 2*4.0 = 10.2.
    abstandZunge = schienenKopfBreite+2*schienenFussBreite;
    gestaengeSchwellenAbstand =getJAbstandVerschluss();
    // schwellenLaengenFaktor and relZungenSpitzenDicke are not read back from any field, so they
    // keep the values from startup or from the last file load.
    weiche.setMassZeichnung(getJMasszeichnung());
    updateWeiche();
    // The stored intermediate straight comes from weiche's computed parameters, while the
    // displayed one is recomputed by updateZwischengerade from the field texts.
    zwischenGerade = weiche.wp.getZwischenGerade();
    updateZwischengerade();
  }

  /**
   * Pushes the statics into weiche and redraws; callers must have filled the statics first, as
   * startUpdate and jLaden_actionPerformed do.
   */
  private void updateWeiche(){
    // Enabling the drawing clears the stale mark that the focus handlers set, so the print button
    // and enableWeiche see it as current.
    weiche.enable();
    weiche.setWeichenParameter(  neigung             ,
                                achsabstand         ,
                                geometrieWahl       ,
                                spurWeite           ,
                                radius              ,
                                schwellenLaenge     ,
                                schwellenBreite     ,
                                schwellenAbstand    ,
                                schwellenLaengenFaktor      ,
                                abstandRadlenker    ,
                                abstandFluegelSchiene ,
                                relZungenSpitzenDicke   ,
                                abstandZunge        ,
                                schienenKopfBreite         ,
                                schienenFussBreite     ,
                                gestaengeSchwellenAbstand);

    // Anzeige des Parameters im Titel des Hauptfensters
    setTitle(
      WeichenParameter.GEOMETRIETYP[geometrieWahl] + " "
      + (weiche.wp.ru > 0 ? "Radius: "+(weiche.printValue(weiche.wp.ru,"#0.#",true))+" mm, " : "")
      + "Neigung: 1:"+weiche.printValue(weiche.wp.neigung,"#0.#",true)
      + ", "+ weiche.printValue((weiche.wp.alpha*180/Math.PI),"#0.#",true)+"°");

    // Sheet size and rotation centre depend on the geometry just computed by setWeichenParameter,
    // so they must come after it, as must setWeichenStart.
    weiche.setRotation(Xoff+weiche.wp.getWeichenLaenge(),Yoff+weiche.wp.getWeichenHoehe()/2, 0);
    weiche.setZeichenBlatt(weiche.wp.getWeichenLaenge()+Xoff,weiche.wp.getWeichenHoehe()/2+2*(weiche.wp.getSchwellenUeberstand()+Yoff));
    weiche.setWeichenStart();
    // Each update resets the zoom to 1, so a fit-to-screen view from a click on the drawing is
    // lost after any edit.
    weiche.setZoom(1);
    weiche.repaint();
    // The panel rows follow the combo box, not the geometrieWahl static; both hold the same index
    // here because startUpdate copied the combo box just before.
    int newGeometrie = getJGeometrieWahl();
    makeGeometrie(newGeometrie, oldGeometrie);
    oldGeometrie = newGeometrie;
    repaint();
    // Repaint and show make the rebuilt geometry panel and the new title visible.
    show();
  }

  ///////////////////////////////////////////// Config read/write
  private static boolean read(){
    // Startup reads default.awc and requires its stored code to equal this installation's serial
    // number.
    return read("default.awc",true);
  }
  /**
   * Reads one parameter record and applies it only when the whole record is present and valid. The
   * fields must be read in exactly the order and types that write uses: one double, one double,
   * one int, then thirteen doubles, the check code int and the UTF marker "AWC". A missing file,
   * short file or read error is an IOException, which is caught and printed if debug is set and
   * leaves every static unchanged, with false returned.
   */
  private static boolean read(String filename, boolean codeCheck){
    boolean success = false;
    String check = new String();
    try(DataInputStream in =
        new DataInputStream(
          new BufferedInputStream(new FileInputStream(filename)))){
      // Values go into locals first, so a file that ends midway, throwing EOFException, does not
      // leave the statics half overwritten.
      double pneigung             = in.readDouble();
      double pachsabstand         = in.readDouble();
      int    pgeometrieWahl       = in.readInt();
      double pspurWeite           = in.readDouble();
      double pradius              = in.readDouble();
      double pschwellenLaenge     = in.readDouble();
      double pschwellenBreite     = in.readDouble();
      double pschwellenAbstand    = in.readDouble();
      double pschwellenLaengenFaktor      = in.readDouble();
      double pabstandRadlenker    = in.readDouble();
      double pabstandFluegelSchiene = in.readDouble();
      double prelZungenSpitzenDicke     = in.readDouble();
      double pabstandZunge        = in.readDouble();
      double pschienenKopfBreite         = in.readDouble();
      double pschienenFussBreite         = in.readDouble();
      double pgestaengeSchwellenAbstand     = in.readDouble();
      int    checkcode            = in.readInt();
      check                       = in.readUTF();
      // The "AWC" marker written by write must match exactly; any other string, including one from
      // a file of another layout, rejects the record.
      success                     = check.equals("AWC");
      // The serial check applies only when codeCheck is true, which is the case for default.awc at
      // startup; jLaden passes false, so a file saved with another serial still loads.
      if(success&&codeCheck){
        success =  (checkcode==welcome.getSernum());
      }
      if(success){
        neigung             = pneigung            ;
        achsabstand         = pachsabstand         ;
        geometrieWahl       = pgeometrieWahl       ;
        spurWeite           = pspurWeite           ;
        radius              = pradius              ;
        schwellenLaenge     = pschwellenLaenge     ;
        schwellenBreite     = pschwellenBreite     ;
        schwellenAbstand    = pschwellenAbstand    ;
        schwellenLaengenFaktor    = pschwellenLaengenFaktor    ;
        abstandRadlenker    = pabstandRadlenker;
        abstandFluegelSchiene = pabstandFluegelSchiene  ;
        relZungenSpitzenDicke     = prelZungenSpitzenDicke   ;
        abstandZunge        = pabstandZunge       ;
        schienenKopfBreite         = pschienenKopfBreite        ;
        schienenFussBreite         = pschienenFussBreite     ;
        gestaengeSchwellenAbstand     = pgestaengeSchwellenAbstand;
      }
    }catch(IOException e){
      if(debug)System.err.println(e.toString());
    }
    // Success is true only when the file was read to the end, the marker matched and, when
    // requested, the serial matched.
    return success;
  }

  /**
   * Writes the current statics to default.awc, the file that read() loads at startup.
   */
  private static boolean write(){
    return write("default.awc");
  }

  /**
   * Writes the statics, not the field texts, so an edit that has not yet gone through startUpdate
   * is not saved. The record layout must stay in step with read.
   */
  private static boolean write(String filename){
    // Starts as true and turns false only on an IOException, such as an unwritable path;
    // FileOutputStream with append false truncates an existing file.
    boolean success = true;
    try(DataOutputStream out =
        new DataOutputStream(
          new BufferedOutputStream(
            new FileOutputStream(filename,false)))){
      out.writeDouble(neigung)             ;
      out.writeDouble(achsabstand)         ;
      out.writeInt(geometrieWahl)          ;
      out.writeDouble(spurWeite)           ;
      out.writeDouble(radius)              ;
      out.writeDouble(schwellenLaenge)     ;
      out.writeDouble(schwellenBreite)     ;
      out.writeDouble(schwellenAbstand)    ;
      out.writeDouble(schwellenLaengenFaktor)     ;
      out.writeDouble(abstandRadlenker)    ;
      out.writeDouble(abstandFluegelSchiene) ;
      out.writeDouble(relZungenSpitzenDicke)   ;
      out.writeDouble(abstandZunge)        ;
      out.writeDouble(schienenKopfBreite)  ;
      out.writeDouble(schienenFussBreite)         ;
      out.writeDouble(gestaengeSchwellenAbstand)     ;
      // Every saved file carries this installation's serial number, which read compares only when
      // its codeCheck argument is true.
      out.writeInt(welcome.getSernum());
      out.writeUTF("AWC"); // Verifikationsstring
    }catch(IOException e){
      if(debug)System.err.println(e.toString());
      success=false;
    }
    return success;
  }

  /**
   * Asks for a file name and saves the current statics; an empty or null result, as from a
   * cancelled dialog, saves nothing and shows no message.
   */
  void jSpeichern_actionPerformed(ActionEvent e)
  {
    FileSelect fileSelect = new FileSelect(this, 1);
    fileSelect.setVisible(true);
    String erg = fileSelect.getResult();
    // The && operators short-circuit, so write runs only for a non-empty name, and the error
    // dialog appears only when that write fails.
    if (erg != null && !erg.equals("") && !WeichenFrame.write(erg)){
      JOptionPane.showMessageDialog(this, erg + " konnte nicht gespeichert werden.",
                                    "Speichern", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Loads a parameter file without the serial check, copies the new statics back into every field
   * and redraws.
   */
  void jLaden_actionPerformed(ActionEvent e)
  {
    FileSelect fileSelect = new FileSelect(this, 2);
    fileSelect.setVisible(true);
    String erg = fileSelect.getResult();
    if (erg != null && !erg.equals("")){
      // When read fails, neither the statics nor the fields change and no message is shown.
      if(WeichenFrame.read(erg,false)){
        // Slope is written here as stored, while jbInit shows its absolute value; the angle field
        // is not updated on this path.
        jNeigung.setText(Double.toString(neigung));
        jAchsabstand.setText(Double.toString(achsabstand));
        jFluegelschiene.setText(Double.toString(abstandFluegelSchiene));
        jRadlenker.setText(Double.toString(abstandRadlenker));
        jFuss.setText(Double.toString(schienenFussBreite));
        jKopf.setText(Double.toString(schienenKopfBreite));
        jSpurweite.setText(Double.toString(spurWeite));
        jBreite.setText(Double.toString(schwellenBreite));
        jAbstand.setText(Double.toString(schwellenAbstand));
        jLaenge.setText(Double.toString(schwellenLaenge));
        jRadius.setText(Double.toString(radius));
        jAbstandVerschluss.setText(Double.toString(gestaengeSchwellenAbstand));
        // The combo box must match geometrieWahl before updateWeiche, which rebuilds the geometry
        // panel from getJGeometrieWahl.
        jGeometrieWahl.setSelectedIndex(geometrieWahl);
        // updateWeiche uses the statics just loaded directly, so values such as the tongue-tip
        // ratio come from the file, not from the fields.
        updateWeiche();
      }
    }
  }

  /**
   * Enter in a field only moves focus on; the resulting focus-lost event does the comparison and
   * the update, so Enter and Tab act the same way.
   */
  void jSpurweite_actionPerformed(ActionEvent e)
  {
    jSpurweite.transferFocus();
  }

  void jKopf_actionPerformed(ActionEvent e)
  {
    jKopf.transferFocus();
  }

  void jFuss_actionPerformed(ActionEvent e)
  {
    jFuss.transferFocus();
  }

  void jRadlenker_actionPerformed(ActionEvent e)
  {
    jRadlenker.transferFocus();
  }

  void jFluegelschiene_actionPerformed(ActionEvent e)
  {
    jFluegelschiene.transferFocus();
  }

  void jLaenge_actionPerformed(ActionEvent e) {
    jLaenge.transferFocus();
  }

  void jBreite_actionPerformed(ActionEvent e) {
    jBreite.transferFocus();
  }

  void jAbstand_actionPerformed(ActionEvent e) {
    jAbstand.transferFocus();
  }

  void jAbstandVerschluss_actionPerformed(ActionEvent e) {
    jAbstandVerschluss.transferFocus();
  }

  void jNeigung_actionPerformed(ActionEvent e) {
    jNeigung.transferFocus();
  }

  void jRadius_actionPerformed(ActionEvent e) {
    jRadius.transferFocus();
  }

  void jMasszeichnung_actionPerformed(ActionEvent e) {
    jMasszeichnung.transferFocus();
  }
  /**
   * Exposes the serial number held by the BoxLayout13 instance, the same value write stores and
   * read checks.
   */
  public int getSernum(){
    return welcome.getSernum();
  }

  /**
   * Each focus-lost handler follows the same pattern: parse the text, and only when it differs
   * from the matching static call lostFocusAction, so tabbing through unchanged fields does not
   * redraw. Text that cannot be parsed only marks the drawing stale.
   */
  void jRadius_focusLost(FocusEvent e) {
    try{
    // Exact double comparison: typing 412.0 for a stored 412 is no change, while the floored
    // display from setJRadius differs from an unfloored static.
    if (new Double(jRadius.getText()).doubleValue() != radius){
      lostFocusAction(jRadius);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jSpurweite_focusLost(FocusEvent e) {
    try{
    if (new Double(jSpurweite.getText()).doubleValue() != spurWeite){
      lostFocusAction(jSpurweite);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jKopf_focusLost(FocusEvent e) {
    try{
    if (new Double(jKopf.getText()).doubleValue() !=schienenKopfBreite){
      lostFocusAction(jKopf);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jFuss_focusLost(FocusEvent e) {
    try{
    if (new Double(jFuss.getText()).doubleValue() !=schienenFussBreite){
      lostFocusAction(jFuss);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jRadlenker_focusLost(FocusEvent e) {
    try{
    if (new Double(jRadlenker.getText()).doubleValue() !=abstandRadlenker){
      lostFocusAction(jRadlenker);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jFluegelschiene_focusLost(FocusEvent e) {
    try{
    if (new Double(jFluegelschiene.getText()).doubleValue() !=abstandFluegelSchiene){
      lostFocusAction(jFluegelschiene);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jLaenge_focusLost(FocusEvent e) {
    try{
    if (new Double(jLaenge.getText()).doubleValue() !=schwellenLaenge){
      lostFocusAction(jLaenge);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jBreite_focusLost(FocusEvent e) {
    try{
    if (new Double(jBreite.getText()).doubleValue() !=schwellenBreite){
      lostFocusAction(jBreite);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jAbstand_focusLost(FocusEvent e)
  {
    try{
    if (new Double(jAbstand.getText()).doubleValue() != schwellenAbstand){
      lostFocusAction(jAbstand);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  void jAbstandVerschluss_focusLost(FocusEvent e)
  {
    try{
    if (new Double(jAbstandVerschluss.getText()).doubleValue() != gestaengeSchwellenAbstand){
      lostFocusAction(jAbstandVerschluss);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  /**
   * The checkbox has no text to verify, so it uses the argument-free lostFocusAction; startUpdate
   * copies its state to weiche.massZeichnung, so a second focus loss without a click does nothing.
   */
  void jMasszeichnung_focusLost(FocusEvent e){
    if (jMasszeichnung.isSelected() !=weiche.massZeichnung){
      lostFocusAction();
    }
  }

  /**
   * A click toggles the view: at zoom 1 the drawing is fitted to the screen; otherwise the zoom
   * returns to 1 and the viewport scrolls near the clicked point.
   */
  void weiche_mouseClicked(MouseEvent e) {
    if(weiche.getZoom()==1){
      weiche.fitToScreen();
    }else{
      // The old zoom is saved first because the click coordinates were taken at that zoom and must
      // be divided by it to find the point at zoom 1.
      double oldZoom=weiche.getZoom();
      weiche.setZoom(1.0);
      Rectangle rec= new Rectangle();
      // The target rectangle is offset by 100 horizontally and -150 vertically from the converted
      // click point, with a 200 by 200 size passed through weiche.pres.
      rec.setBounds((int)(weiche.presx(e.getX())/oldZoom + 100),
                    (int)(weiche.presy(e.getY())/oldZoom - 150),
                    (int)weiche.pres(200),
                    (int)weiche.pres(200));
      jWeichenPlane.getViewport().scrollRectToVisible(rec);
    }
    repaint();
    show();
  }
  ///////////////////////////////////////////// Functions
  private void lostFocusAction(JTextField input){
    // The cast works because jbInit gives every field that reaches this method a VerifyInput.
    VerifyInput vi = (VerifyInput)input.getInputVerifier();
    // A verified change redraws at once in AUTOUPDATE mode; a rejected one, or any change when
    // AUTOUPDATE is off, only marks the drawing stale so that printing asks for an update.
    if (AUTOUPDATE){
      if (!vi.verify(input,false)){
        weiche.disable();
      } else {
        startUpdate();
      }
    }else{
      weiche.disable();
    }
  }

  /**
   * Redraws only when the drawing is stale, so calling it while the drawing matches the fields
   * does nothing.
   */
  public void enableWeiche(){
    if(!weiche.isEnabled()){
     startUpdate();
    }
  }

  /**
   * Variant without a verifier, used for the checkbox and the geometry choice, whose values cannot
   * be malformed.
   */
  private void lostFocusAction(){
    if (AUTOUPDATE){
      startUpdate();
    }else{
      weiche.disable();
    }
  }

  /**
   * The intermediate straight field is disabled, so this handler has no effect on the field's
   * value.
   */
  void jZwischengerade_actionPerformed(ActionEvent e) {
    jZwischengerade.transferFocus();
  }

  // Neuberechnung der Zwischengeraden...
  void updateZwischengerade(){
    // All inputs are parsed from the field texts, not the statics, so the display follows
    // unapplied edits; a non-numeric field leaves the old text because the exception is swallowed.
    try{
    double neigung = getJNeigung();
    double achsabstand = getJAchsabstand();
    // The radius is measured to the track centre line, so half the gauge is taken off: radius 400
    // and gauge 16.5 give 391.75.
    double radius =  getJRadius() - getJSpurweite()/2;
    // zg = sqrt((n*a)^2 + a^2) - r/n. With slope 9, spacing 50 and r = 391.75: sqrt(202500 + 2500)
    // = 452.77, minus 391.75/9 = 43.53, gives 409.24, shown as "409".
    double zg = Math.sqrt(neigung*achsabstand*(neigung*achsabstand)+achsabstand*achsabstand) - (radius) /(neigung);
    // A radius too large for the spacing would give a negative length, so the value is clamped to
    // 0.
    if(zg<0)zg=0;
    jZwischengerade.setText(new DecimalFormat("#0").format(zg)) ;
    }catch(NumberFormatException e){};
  }

  /**
   * Enter only moves focus; the spacing's focus-lost handler then refreshes the intermediate
   * straight without a redraw.
   */
  void jAchsabstand_actionPerformed(ActionEvent e) {
    jAchsabstand.transferFocus();
  }

  void jWinkel_actionPerformed(ActionEvent e) {
    jWinkel.transferFocus();
  }

  /**
   * Besides the usual change check, this handler always refreshes the angle field and the
   * intermediate straight from the new slope, even when the slope is unchanged.
   */
  void jNeigung_focusLost(FocusEvent e)
  {
    try{
    // Compared with the class static, which the local variable declared below shadows.
    if (new Double(jNeigung.getText()).doubleValue() !=WeichenFrame.neigung){
      lostFocusAction(jNeigung);
    }
    double neigung = new Double(jNeigung.getText()).doubleValue();
    // Same truncation as in jbInit but without Math.abs: 9 gives 6.3 degrees. A slope of 0 gives
    // 1/0 = Infinity and atan(Infinity) = pi/2, so 90.0 appears rather than an exception.
    double winkel = Math.atan(1/neigung);
    winkel *= 180/Math.PI;
    winkel = Math.floor(10*winkel)/10;
    jWinkel.setText(  new Double(winkel).toString());
    updateZwischengerade();
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  /**
   * Turns an entered angle back into a slope, truncated to one decimal place, and drives the
   * update through the slope field.
   */
  void jWinkel_focusLost(FocusEvent e)
  {
    try{
    // Round trip for 6.3 degrees: tan(0.10996) = 0.11040, 1/0.11040 = 9.058, and floor(90.58)/10
    // gives 9.0, which equals a stored slope of 9, so no update starts.
    double winkel = new Double(jWinkel.getText()).doubleValue();
    winkel *= Math.PI/180;
    double neigung = 1/Math.tan(winkel);
    neigung = Math.floor(10*neigung)/10;
    // The slope field is rewritten before lostFocusAction, so the update reads the slope derived
    // from the angle. Only a slope that differs from the current one starts it.
    jNeigung.setText(new Double(neigung).toString());
    updateZwischengerade();
    if (neigung != WeichenFrame.neigung){
      lostFocusAction(jWinkel);
    }
    } catch (NumberFormatException ee){
      weiche.disable();
    }
  }

  /**
   * Only the derived length is refreshed; a changed spacing reaches weiche at the next
   * startUpdate, triggered by another field, the checkbox or the geometry choice.
   */
  void jAchsabstand_focusLost(FocusEvent e)
  {
    updateZwischengerade();
  }

  /**
   * A new geometry choice bypasses verification and goes straight to startUpdate when AUTOUPDATE
   * is on; updateWeiche then swaps the geometry rows using oldGeometrie.
   */
  void jGeometrieWahl_actionPerformed(ActionEvent e)
  {
    // Focus moves first, so a text field that lost focus before the choice has already been
    // handled by its own focus-lost handler.
    jGeometrieWahl.transferFocus();
    lostFocusAction();
  }

  /**
   * Returns -1 when nothing is selected; the three fixed items and the initial setSelectedIndex
   * normally keep an index from 0 to 2.
   */
  public int getJGeometrieWahl(){
    return jGeometrieWahl.getSelectedIndex();
  }

}
