/*
 * Drives the SBMLFiler that the MainWindow built by main exposes through reading files and
 * streams, creating a new model, writing and exporting, and checks both the models that result and
 * the dialogs each path raises. Modal dialogs block the thread that shows them, so each test calls
 * answer before the call that shows a dialog. The background thread answer starts polls the open
 * windows, copies the dialog's text into a one-slot array and clicks the named button. Validation
 * is off at the start of every test, and only the tests about consistency problems turn it on.
 * Test files come from L2V1 with its two format slots filled and are written to a fresh temporary
 * folder.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.garsaza.sbml.SpecInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.libsbml;

/** Open, new, save and export through the filer that MainWindow joins. */
public class SBMLFilerTest {
  static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  /**
   * Level 2 Version 1 document with one reaction turning A into B. The first %s is A's
   * compartment: c exists, and any other id leaves A in a missing compartment. The second %s is
   * extra model content placed just before the closing model tag.
   */
  static final String L2V1 = DECL + "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\"><model id=\"m\">"
    + "<listOfCompartments><compartment id=\"c\"/></listOfCompartments><listOfSpecies>"
    + "<species id=\"A\" compartment=\"%s\" initialAmount=\"1\"/><species id=\"B\" compartment=\"c\" initialAmount=\"0\"/></listOfSpecies>"
    + "<listOfReactions><reaction id=\"r\"><listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
    + "<listOfProducts><speciesReference species=\"B\"/></listOfProducts></reaction></listOfReactions>%s</model></sbml>";
  /**
   * The application starts once per class, so one main window and its filer serve every test, and
   * settings such as validation carry over unless a test resets them.
   */
  static MainWindow mw;
  static SBMLFiler filer;
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void start() throws Exception {
    MainWindow.main(new String[0]);
    // An empty task run with invokeAndWait returns only after the events main already queued have
    // run, so the window is there to fetch.
    SwingUtilities.invokeAndWait(() -> {});
    mw = MainWindow.getLastInstance();
    filer = mw.getFiler();
  }

  @Before
  public void noValidation() {
    // A validation dialog that no answer thread is waiting for would block the test, so each test
    // starts with validation off and turns it on only where it is needed.
    filer.setValidationEnabled(false);
  }

  /**
   * Writes content as UTF-8 to a new file in this test's temporary folder; the file name's suffix
   * decides whether the filer accepts it.
   */
  File file(String name, String content) throws Exception {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), content.getBytes("UTF-8"));
    return f;
  }

  /**
   * Collects, depth first, the text of every label (one per line) and every text area inside c, so
   * a dialog's message can be matched whatever panels wrap it.
   */
  static String text(Container c) {
    StringBuilder b = new StringBuilder();
    for (Component k : c.getComponents()) {
      if (k instanceof JLabel) b.append(((JLabel) k).getText()).append('\n');
      if (k instanceof JTextArea) b.append(((JTextArea) k).getText());
      if (k instanceof Container) b.append(text((Container) k));
    }
    return b.toString();
  }

  /**
   * Depth-first search for a button whose text equals label exactly; returns null if none is
   * found.
   */
  static AbstractButton button(Container c, String label) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
      if (k instanceof Container && button((Container) k, label) != null) return button((Container) k, label);
    }
    return null;
  }

  /**
   * Returns the first text field found depth first, which in an input dialog is the box the user
   * types into.
   */
  static JTextField field(Container c) {
    for (Component k : c.getComponents()) {
      if (k instanceof JTextField) return (JTextField) k;
      if (k instanceof Container && field((Container) k) != null) return field((Container) k);
    }
    return null;
  }

  /**
   * An empty shown is contained in any dialog text, so this form answers the first showing dialog
   * that has the button.
   */
  static String[] answer(String label, String typed) {
    return answer(label, typed, "");
  }

  /** Waits for a dialog with the button whose text holds shown, optionally types into its first text field, presses the button. */
  static String[] answer(String label, String typed, String shown) {
    // One-slot array that lets the thread hand back the dialog text. It stays null until a dialog
    // matches, so callers can assert that the dialog appeared.
    String[] seen = {null};
    Thread t = new Thread(() -> {
      // At most 200 polls 50 ms apart, about ten seconds, ending early once a dialog has been
      // seen.
      for (int i = 0; i < 200 && seen[0] == null; i++) {
        for (Window w : Window.getWindows()) {
          // shown separates dialogs that share a button label: the id input and the SId warning
          // both offer OK, but only one of them contains Width.
          if (w instanceof JDialog && w.isShowing() && button((JDialog) w, label) != null && text((JDialog) w).contains(shown)) {
            seen[0] = text((JDialog) w);
            // The text is typed on this thread before the click; a null typed leaves the field
            // untouched.
            if (typed != null) field((JDialog) w).setText(typed);
            // JOptionPane clears its value when its shown event arrives, so a click before that is lost.
            try { Thread.sleep(200); } catch (InterruptedException e) { return; }
            // The click is posted to the event thread, where Swing components are meant to be
            // used.
            SwingUtilities.invokeLater(() -> button((JDialog) w, label).doClick());
            return;
          }
        }
        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
      }
    });
    // The thread runs on its own, so the caller gets seen back at once and then makes the call
    // that blocks on the dialog.
    t.start();
    return seen;
  }

  @Test
  public void opensLevel1AndLevel2Version1() throws Exception {
    // Level 1 Version 2 input that uses name attributes instead of ids. It is read into a document
    // that reports level 2, keeping its one species.
    File l1 = file("l1.xml", DECL + "<sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model name=\"one\">"
      + "<listOfCompartments><compartment name=\"c\"/></listOfCompartments><listOfSpecies>"
      + "<species name=\"A\" compartment=\"x\" initialAmount=\"1\"/></listOfSpecies></model></sbml>");
    SBModelFrame f1 = (SBModelFrame) filer.read(l1);
    assertEquals(1, f1.getSBModel().getModel().getNumSpecies());
    assertEquals(2, f1.getSBModel().getSBMLDocument().getLevel());
    SBModelFrame f2 = (SBModelFrame) filer.read(file("l2.sbml", String.format(L2V1, "c", "")));
    assertEquals(1, f2.getSBModel().getModel().getNumReactions());
    // A document that stores no size opens at 600 by 400.
    assertEquals(new Dimension(600, 400), f2.getSBModel().getModelSize());
    // Prepares a Close answer for a dialog mentioning no model before reading from a stream; the
    // last two arguments of read are level 2 and version 1.
    answer("Close", null, "no model");
    SBModelFrame f3 = (SBModelFrame) filer.read(new ByteArrayInputStream(String.format(L2V1, "c", "").getBytes("UTF-8")), 2, 1);
    assertEquals(1, f3.getSBModel().getModel().getNumReactions());
  }

  @Test
  public void refusesLevel2Version2AndOtherSuffixes() throws Exception {
    try {
      // Level 2 Version 2 is refused with an exception whose message ends with the reason.
      filer.read(file("v2.xml", DECL + "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version2\" level=\"2\" version=\"2\"><model id=\"m\"/></sbml>"));
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage().endsWith("SBML Level 2 version 2 is not supported"));
    }
    try {
      // .xml and .sbml files are read, but a .txt file fails with unknown suffix even though its
      // content is valid.
      filer.read(file("model.txt", String.format(L2V1, "c", "")));
      fail();
    } catch (Exception e) {
      assertEquals("unknown suffix", e.getMessage());
    }
  }

  @Test
  public void validationShowsConsistencyProblems() throws Exception {
    // With validation on, a species pointing at a missing compartment raises an OK dialog naming
    // that compartment, yet read still returns a model.
    filer.setValidationEnabled(true);
    String[] seen = answer("OK", null);
    assertNotNull(filer.read(file("bad.xml", String.format(L2V1, "nowhere", ""))));
    assertTrue(seen[0], seen[0].contains("nowhere"));
  }

  @Test
  public void newDocumentTakesOnlyAnSId() throws Exception {
    // createNewFrame asks for the model id in a dialog that also mentions Width. Typing cell_model
    // gives a model with that id at the 600 by 400 size.
    String[] seen = answer("OK", "cell_model", "Width");
    SBModelFrame f = (SBModelFrame) filer.createNewFrame(mw);
    assertNotNull(seen[0]);
    assertEquals("cell_model", f.getSBModel().getModel().getId());
    assertEquals(new Dimension(600, 400), f.getSBModel().getModelSize());
    // 1 bad starts with a digit and holds a space, so it is no SId. Two answers are set up, one
    // for the input and one for the warning that follows, and createNewFrame returns null.
    answer("OK", "1 bad", "Width");
    String[] warning = answer("OK", null, "SId");
    assertNull(filer.createNewFrame(mw));
    assertTrue(warning[0], warning[0].contains("not a valid SId"));
  }

  @Test
  public void saveWritesWhatOpensAgainAndCancelWritesNothing() throws Exception {
    SBModelFrame f = (SBModelFrame) filer.read(file("in.xml", String.format(L2V1, "c", "")));
    // A size other than the default shows that the size, like the species and reactions, survives
    // writing and reading back.
    f.getSBModel().setModelSize(new Dimension(700, 500));
    File out = new File(tmp.getRoot(), "out.xml");
    filer.write(out, f);
    SBModelFrame g = (SBModelFrame) filer.read(out);
    assertEquals(2, g.getSBModel().getModel().getNumSpecies());
    assertEquals(1, g.getSBModel().getModel().getNumReactions());
    assertEquals(new Dimension(700, 500), g.getSBModel().getModelSize());
    try {
      // A path under a folder that does not exist makes write throw an exception whose cause is
      // FileNotFoundException.
      filer.write(new File(tmp.getRoot(), "無い/out.xml"), f);
      fail();
    } catch (Exception e) {
      assertTrue(e.getCause() instanceof FileNotFoundException);
    }

    SBModelFrame bad = (SBModelFrame) filer.read(file("bad.xml", String.format(L2V1, "nowhere", "")));
    filer.setValidationEnabled(true);
    // With validation on, the inconsistent model raises a dialog; Cancel makes write throw with
    // message canceled and create no file.
    answer("Cancel", null);
    File none = new File(tmp.getRoot(), "none.xml");
    try {
      filer.write(none, bad);
      fail();
    } catch (Exception e) {
      assertEquals("canceled", e.getMessage());
    }
    assertFalse(none.exists());
  }

  @Test
  public void exportsLevel1AndLevel2Version1() throws Exception {
    SBModelFrame f = (SBModelFrame) filer.read(file("in.xml", String.format(L2V1, "c", "")));
    File l1 = new File(tmp.getRoot(), "l1.xml");
    // Each export is read back with libsbml to check its level; SpecInfo takes level then version.
    filer.export(f, l1, new SpecInfo(1, 2));
    SBMLDocument d1 = libsbml.readSBML(l1.getPath());
    assertEquals(1, d1.getLevel());
    assertEquals(2, d1.getModel().getNumSpecies());
    File l2 = new File(tmp.getRoot(), "l2.xml");
    filer.export(f, l2, new SpecInfo(2, 1));
    assertEquals(2, libsbml.readSBML(l2.getPath()).getLevel());
    // A missing target folder does not throw here; export reports Cannot export in an OK dialog
    // instead.
    String[] seen = answer("OK", null);
    filer.export(f, new File(tmp.getRoot(), "無い/l2.xml"), new SpecInfo(2, 1));
    assertTrue(seen[0], seen[0].contains("Cannot export"));
    SBModelFrame bad = (SBModelFrame) filer.read(file("bad.xml", String.format(L2V1, "nowhere", "")));
    File bad1 = new File(tmp.getRoot(), "bad1.xml");
    // With validation off, an inconsistent model still exports to Level 1.
    filer.export(bad, bad1, new SpecInfo(1, 2));
    assertEquals(1, libsbml.readSBML(bad1.getPath()).getLevel());
  }

  @Test
  public void exportToLevel1ShowsWhyItCannot() throws Exception {
    // Level 1 has no events, so exporting this model shows a Cannot export dialog, writes no file
    // and leaves SBMLFiler.outputSpec at level 2.
    SBModelFrame f = (SBModelFrame) filer.read(file("ev.xml", String.format(L2V1, "c",
      "<listOfEvents><event><trigger><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><true/></math></trigger>"
      + "<listOfEventAssignments><eventAssignment variable=\"A\"><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><cn>1</cn></math>"
      + "</eventAssignment></listOfEventAssignments></event></listOfEvents>")));
    String[] seen = answer("OK", null);
    File out = new File(tmp.getRoot(), "l1.xml");
    filer.export(f, out, new SpecInfo(1, 2));
    assertTrue(seen[0], seen[0].contains("Cannot export to SBML Level 1 Version 2"));
    assertFalse(out.exists());
    assertEquals(2, SBMLFiler.outputSpec.getLevel());
    // Function definitions, placed before the compartments in a model without events, also stop a
    // Level 1 export; the dialog names functionDefinitions.
    SBModelFrame fd = (SBModelFrame) filer.read(file("fd.xml", String.format(L2V1, "c",
      "").replace("<listOfCompartments>", "<listOfFunctionDefinitions><functionDefinition id=\"f\"><math xmlns=\"http://www.w3.org/1998/Math/MathML\">"
      + "<lambda><bvar><ci>x</ci></bvar><ci>x</ci></lambda></math></functionDefinition></listOfFunctionDefinitions><listOfCompartments>")));
    seen = answer("OK", null);
    filer.export(fd, out, new SpecInfo(1, 2));
    assertTrue(seen[0], seen[0].contains("functionDefinitions"));
    assertFalse(out.exists());
  }
}
