/*
 * Drives the program as a user would: each test starts it through WeichenFrame.main, types into
 * fields, clicks buttons and picks files, then checks the title, field texts, painted colours,
 * saved bytes or the exit value. The helpers run Swing calls on the event dispatch thread, poll
 * with waitFor until the program has reacted, and reach private components by field name through
 * reflection. tearDown disposes every window and deletes default.awc, so no frame or saved default
 * reaches the next start.
 */
package welnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the program, each started through WeichenFrame.main as a user starts it.
 */
public class WeichenFrameTest {
  /**
   * The title of a start that loads no default.awc; tests compare with it to tell the built-in DKW
   * from a loaded or edited one.
   */
  static final String DEFAULT_TITLE =
      "Doppelte Kreuzungsweiche (DKW) Radius: 1700 mm, Neigung: 1:7, 8.1°";
  static final File DEFAULT_FILE = new File("default.awc").getAbsoluteFile();

  WeichenFrame frame;

  @After
  public void tearDown() throws Exception {
    for (Window w : Window.getWindows()) edt(() -> { w.dispose(); return null; });
    DEFAULT_FILE.delete();
  }

  // ---------------------------------------------------------------- helpers

  static WeichenFrame start(String... args) {
    // main may return before the frame is visible, so start polls for a showing WeichenFrame and
    // takes the first it finds, which is why tests dispose a frame before starting another.
    WeichenFrame.main(args);
    return waitFor(() -> {
      for (Frame f : Frame.getFrames())
        if (f instanceof WeichenFrame && f.isShowing()) return (WeichenFrame) f;
      return null;
    });
  }

  static <T> T waitFor(Callable<T> c) {
    // Polls up to 10 seconds, 50 ms apart, running c on the event thread each time; a non-null
    // result that is not Boolean.FALSE ends it, so a boolean check ends on true and any other on
    // its first non-null value.
    long end = System.currentTimeMillis() + 10000;
    try {
      while (System.currentTimeMillis() < end) {
        T t = edt(c);
        if (t != null && !Boolean.FALSE.equals(t)) return t;
        Thread.sleep(50);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    throw new AssertionError("timed out");
  }

  static <T> T edt(Callable<T> c) throws Exception {
    // invokeAndWait throws an Error when called from the event dispatch thread itself, so c then
    // runs directly.
    if (SwingUtilities.isEventDispatchThread()) return c.call();
    Object[] r = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      // A checked exception is wrapped here; invokeAndWait reports it as an
      // InvocationTargetException, which edt passes on through its throws clause.
      try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); }
    });
    @SuppressWarnings("unchecked") T t = (T) r[0];
    return t;
  }

  @SuppressWarnings("unchecked")
  static <T> T get(Object o, String name) throws Exception {
    // getDeclaredField finds only fields declared in the object's own class, not inherited ones; a
    // wrong type shows up only where the caller uses the result.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  /**
   * Gives c the focus. requestFocus, unlike requestFocusInWindow, also asks X to focus the
   * frame, which a closed modal dialog does not hand the focus back to without a window manager.
   */
  static void focus(Component c) {
    waitFor(() -> {
      if (!c.isFocusOwner()) c.requestFocus();
      return c.isFocusOwner();
    });
  }

  /** Focuses the field, types the text and presses Enter, without waiting for what follows. */
  void type(String field, String text) throws Exception {
    JTextField f = get(frame, field);
    focus(f);
    // invokeLater returns at once, so a modal dialog the action opens, such as Eingabefehler,
    // cannot block the test; postActionEvent runs the field's action listeners as Enter would.
    SwingUtilities.invokeLater(() -> { f.setText(text); f.postActionEvent(); });
  }

  void waitForTitle(String part) {
    waitFor(() -> frame.getTitle().contains(part));
  }

  /** Presses (which focuses) and clicks a button that may open a modal dialog. */
  void click(String button) throws Exception {
    AbstractButton b = get(frame, button);
    focus(b);
    // doClick run through invokeAndWait would not return while a modal dialog it opened is
    // showing, so it is only queued.
    SwingUtilities.invokeLater(() -> b.doClick());
  }

  static JDialog dialog(String title) {
    // Matches the exact title among showing dialogs only.
    return waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return (JDialog) w;
      return null;
    });
  }

  static <T extends Component> T find(Container c, Class<T> type) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** Picks a file in the dialog that Speichern or Laden opens; null cancels. */
  void choose(String button, File file) throws Exception {
    click(button);
    // The title follows FileSelect: jSpeichern opens "Speichern", any other button "Laden".
    JFileChooser fc = find(dialog(button.equals("jSpeichern") ? "Speichern" : "Laden"),
                           JFileChooser.class);
    edt(() -> {
      // Both calls fire the chooser's action event, on which FileSelect disposes the dialog; only
      // approveSelection leaves the file's path as its result.
      if (file == null) fc.cancelSelection();
      else { fc.setSelectedFile(file); fc.approveSelection(); }
      return null;
    });
    waitFor(() -> !fc.isShowing());
  }

  /** Sets the type EKW and Radius 1200, then saves through Speichern. */
  void saveEkw1200(File f) throws Exception {
    JComboBox<?> typ = get(frame, "jGeometrieWahl");
    // Index 1 of the type box is the EKW, as the awaited title shows.
    edt(() -> { typ.setSelectedIndex(1); return null; });
    type("jRadius", "1200");
    waitForTitle("Einfache Kreuzungsweiche (EKW) Radius: 1200 mm");
    choose("jSpeichern", f);
  }

  /** The colours of the whole sheet as the window paints it. */
  static Set<Integer> colours(Weiche w) throws Exception {
    return edt(() -> {
      // Paints the component into an image of its current size and samples every second pixel each
      // way; the mask drops the alpha byte so colours compare as 0xRRGGBB.
      BufferedImage img = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
      w.paint(img.getGraphics());
      Set<Integer> s = new HashSet<>();
      for (int x = 0; x < img.getWidth(); x += 2)
        for (int y = 0; y < img.getHeight(); y += 2) s.add(img.getRGB(x, y) & 0xffffff);
      return s;
    });
  }

  String text(String field) throws Exception {
    JTextField f = get(frame, field);
    return edt(() -> f.getText());
  }

  // ---------------------------------------------------------------- jobs

  @Test
  public void startWithoutArgumentsShowsTheDefaultDkw() throws Exception {
    frame = start();
    assertEquals(DEFAULT_TITLE, frame.getTitle());
    Set<Integer> c = colours(frame.weiche);
    assertTrue("rails", c.contains(0xff0000));
    assertTrue("sleepers", c.contains(0xc8a064));
  }

  @Test
  public void fifteenNumbersGiveAnEkwAndSlashHPrintsTheHint() throws Exception {
    // Fifteen arguments set the values directly; as in the saved file, the third value 1 selects
    // the EKW.
    frame = start("7 100 1 32 1700 58 6 7 0.1 1.9 1.8 0.1 8.2 1.8 3.2".split(" "));
    assertTrue(frame.getTitle(),
        frame.getTitle().startsWith("Einfache Kreuzungsweiche (EKW) Radius: 1700 mm, Neigung: 1:7"));
    edt(() -> { frame.dispose(); return null; });

    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped for a UTF-8 buffer only while /h starts and restored in finally, so
    // the hint can be read and later output still reaches the console.
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      frame = start("/h");
    } finally {
      System.setOut(out);
    }
    assertTrue(buf.toString("UTF-8").contains("Parameter siehe Handbuch!"));
    assertEquals(DEFAULT_TITLE, frame.getTitle());
  }

  @Test
  public void editedValueRedrawsAndAWrongOneIsRefused() throws Exception {
    frame = start();
    type("jRadius", "1200");
    waitForTitle("Radius: 1200 mm");
    assertTrue(frame.weiche.isEnabled());

    JTextField radius = get(frame, "jRadius");
    // "abc" fails VerifyInput, whose modal Eingabefehler box is closed through its button.
    type("jRadius", "abc");
    JDialog msg = dialog("Eingabefehler");
    edt(() -> { find(msg, JButton.class).doClick(); return null; });
    waitFor(() -> !msg.isShowing());
    // The refused value leaves the drawing disabled, focus back on jRadius and the title at the
    // last valid radius 1200.
    assertFalse("drawing marked stale", frame.weiche.isEnabled());
    waitFor(() -> frame.getMostRecentFocusOwner() == radius);
    assertTrue(frame.getTitle().contains("Radius: 1200 mm"));
  }

  @Test
  public void slopeGivesAngleAngleGivesSlopeAndStraightIsRecomputed() throws Exception {
    frame = start();
    type("jNeigung", "9");
    // atan(1/9) is 6.34°, shown as 6.3; the default 1:7 gives atan(1/7) = 8.13°, the 8.1° of the
    // default title.
    waitForTitle("Neigung: 1:9, 6.3°");
    assertEquals("6.3", text("jWinkel"));

    // sqrt((9*50)^2 + 50^2) - (1700 - 32/2)/9 = 265.7
    type("jAchsabstand", "50");
    waitFor(() -> text("jZwischengerade").equals("266"));

    type("jWinkel", "10");
    // 10.1° is atan(1/5.6) in degrees, the angle of the slope the field then shows.
    waitForTitle("Neigung: 1:5.6, 10.1°");
    assertEquals("5.6", text("jNeigung"));
  }

  @Test
  public void crossingTypeSwapsDrawingRowsAndTitle() throws Exception {
    frame = start();
    JComboBox<?> typ = get(frame, "jGeometrieWahl");
    JPanel geometrie = get(frame, "jGeometrie");

    edt(() -> { typ.setSelectedIndex(1); return null; });
    waitForTitle("Einfache Kreuzungsweiche (EKW) Radius: 1700 mm");
    assertEquals("Geometrie EKW", ((TitledBorder) geometrie.getBorder()).getTitle());
    // The EKW panel holds five components, the plain crossing's one, and the plain crossing's
    // title leaves out the radius.
    assertEquals(5, geometrie.getComponentCount());

    edt(() -> { typ.setSelectedIndex(2); return null; });
    waitFor(() -> frame.getTitle().equals("Kreuzung Neigung: 1:7, 8.1°"));
    assertEquals("Geometrie Kreuzung", ((TitledBorder) geometrie.getBorder()).getTitle());
    assertEquals(1, geometrie.getComponentCount());
  }

  @Test
  public void dimensionDrawingIsBlackOnWhiteAndBack() throws Exception {
    frame = start();
    click("jMasszeichnung");
    // With massZeichnung the sleepers are filled white with black outlines, and neither the red
    // rails nor the sleeper colour 0xc8a064 remain; a second click brings the red back.
    waitFor(() -> frame.weiche.massZeichnung);
    Set<Integer> c = colours(frame.weiche);
    assertTrue(c.contains(0x000000));
    assertFalse(c.contains(0xff0000));
    assertFalse(c.contains(0xc8a064));

    click("jMasszeichnung");
    waitFor(() -> !frame.weiche.massZeichnung);
    assertTrue(colours(frame.weiche).contains(0xff0000));
  }

  @Test
  public void clickFitsTheSheetAndClickAgainReturnsToOneToOne() throws Exception {
    frame = start();
    Weiche w = frame.weiche;
    JScrollPane plane = get(frame, "jWeichenPlane");
    // A click in the normal view fits the zoom: below 1, with the whole preferred size inside the
    // viewport's visible rectangle.
    edt(() -> { w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false)); return null; });
    waitFor(() -> w.getZoom() < 1 && plane.getViewport().getViewRect().contains(
        new Rectangle(w.getPreferredSize())));

    // the spot at the crossing's centre, clicked in the fitted view
    Point p = edt(() -> w.nP(0, 0));
    double fit = w.getZoom();
    edt(() -> { w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1, false)); return null; });
    waitFor(() -> w.getZoom() == 1);
    Rectangle view = waitFor(() -> plane.getViewport().getViewRect());
    assertTrue(view + " shows " + p, view.contains((int) (p.x/fit), (int) (p.y/fit)));
  }

  @Test
  public void printButtonOpensThePrintDialog() throws Exception {
    frame = start();
    // Windows open before the click are remembered, so the new one is the dialog the click opened;
    // it must be modal.
    Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
    click("jPrintButton");
    // the print dialog, or where this machine has no printer the note that it has none
    JDialog d = waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && !before.contains(w)) return (JDialog) w;
      return null;
    });
    assertTrue(d.isModal());
  }

  @Test
  public void saveWritesTheValuesInTheFileFormat() throws Exception {
    frame = start();
    File f = File.createTempFile("weiche", ".awc");
    saveEkw1200(f);
    try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
      // The file begins with doubles 7 and 100, the type int 1 for EKW, doubles 32 and the radius
      // 1200, then eleven more doubles, the frame's check code as int and "AWC" written by
      // writeUTF.
      assertEquals(7.0, in.readDouble(), 0);
      assertEquals(100.0, in.readDouble(), 0);
      assertEquals(1, in.readInt());
      assertEquals(32.0, in.readDouble(), 0);
      assertEquals(1200.0, in.readDouble(), 0);
      for (int i = 0; i < 11; i++) in.readDouble();
      assertEquals(frame.getSernum(), in.readInt());
      assertEquals("AWC", in.readUTF());
    }
    f.delete();
  }

  @Test
  public void loadRestoresSavedValuesAndRefusesOtherFiles() throws Exception {
    frame = start();
    File f = File.createTempFile("weiche", ".awc");
    saveEkw1200(f);
    JComboBox<?> typ = get(frame, "jGeometrieWahl");
    // Changing to DKW 1500 first ensures the EKW 1200 seen afterwards came from the file.
    edt(() -> { typ.setSelectedIndex(0); return null; });
    type("jRadius", "1500");
    waitForTitle("Doppelte Kreuzungsweiche (DKW) Radius: 1500 mm");
    choose("jLaden", f);
    waitForTitle("Einfache Kreuzungsweiche (EKW) Radius: 1200 mm");
    assertEquals(1, typ.getSelectedIndex());
    assertEquals("1200.0", text("jRadius"));

    File other = File.createTempFile("other", ".txt");
    Files.write(other.toPath(), "kein Weichenfile\n".getBytes("UTF-8"));
    edt(() -> { typ.setSelectedIndex(2); return null; });
    waitFor(() -> frame.getTitle().startsWith("Kreuzung"));
    String title = frame.getTitle();
    // A text file without the format is chosen, then Laden is cancelled; neither may change the
    // type, still index 2, or the title.
    choose("jLaden", other);
    choose("jLaden", null);
    // An empty call through invokeAndWait returns only after every event queued before it has run.
    edt(() -> null); // let the events that Laden queued run
    assertEquals(2, typ.getSelectedIndex());
    assertEquals(title, frame.getTitle());
    f.delete();
    other.delete();
  }

  @Test
  public void defaultFileOpensAtNextStartOnlyWithItsCheckCode() throws Exception {
    frame = start();
    saveEkw1200(DEFAULT_FILE);
    edt(() -> { frame.dispose(); return null; });

    frame = start();
    assertEquals("Einfache Kreuzungsweiche (EKW) Radius: 1200 mm, Neigung: 1:7, 8.1°",
                 frame.getTitle());
    assertEquals("1200", text("jRadius"));
    edt(() -> { frame.dispose(); return null; });

    // the check code follows 15 doubles and one int
    try (RandomAccessFile raf = new RandomAccessFile(DEFAULT_FILE, "rw")) {
      // 15 doubles of 8 bytes and the type int of 4 put the check code at byte 124; sernum + 1
      // there makes the next start ignore the file and show the default DKW.
      raf.seek(15*8 + 4);
      raf.writeInt(frame.getSernum() + 1);
    }
    frame = start();
    assertEquals(DEFAULT_TITLE, frame.getTitle());
  }

  /** Started in its own JVM by the close test: opens the program and closes its window. */
  public static void main(String[] args) throws Exception {
    // Runs in a child JVM: closes the frame as its close box would, and exits with 3 only if the
    // program has not ended the JVM within 10 seconds.
    WeichenFrame f = start();
    SwingUtilities.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
    Thread.sleep(10000);
    System.exit(3);
  }

  @Test
  public void closingTheWindowEndsTheProgram() throws Exception {
    // Starts that main with the same java and class path and discards its output; exit value 0
    // within 30 seconds shows the closing ended the program before main's own exit with 3.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), WeichenFrameTest.class.getName())
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue());
  }
}
