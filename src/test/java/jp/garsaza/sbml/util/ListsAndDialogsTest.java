/*
 * Drives the running main window through its list panels and edit dialogs on the Swing thread, and
 * checks that each user action reaches the libSBML model. Before each test the fixed SBML string
 * is opened as model m, so every test starts from three species, two parameters and one reaction
 * r1 (A to B and C, rate k1*A). A repeating timer closes every showing dialog that holds an option
 * pane and keeps its text in shown. Tests can therefore click OK on bad input and then assert on
 * the error message. Helpers find fields, combo boxes and radio buttons by type or label in
 * component trees.
 */
package jp.garsaza.sbml.util;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SpeciesAlias;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SpeciesReference;

public class ListsAndDialogsTest {
  /**
   * Species A's name and the notes of B and C hold commas, double quotes and a line break, which
   * the CSV export test needs quoted; r1's kinetic law names A, so a rename can be traced into it.
   */
  private static final String SBML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\"><model id=\"m\">"
    + "<listOfCompartments><compartment id=\"c\"/></listOfCompartments><listOfSpecies>"
    + "<species id=\"A\" name=\"a,b\" compartment=\"c\" initialAmount=\"1\"/>"
    + "<species id=\"B\" name=\"b\" compartment=\"c\" initialAmount=\"1\"><notes><body xmlns=\"http://www.w3.org/1999/xhtml\">"
    + "<p>x, \"y\"</p></body></notes></species>"
    + "<species id=\"C\" name=\"c\" compartment=\"c\" initialAmount=\"1\"><notes><body xmlns=\"http://www.w3.org/1999/xhtml\">"
    + "<p>say \"hi\"\nbye</p></body></notes></species></listOfSpecies>"
    + "<listOfParameters><parameter id=\"k1\" value=\"1\"/><parameter id=\"k2\" value=\"2\"/></listOfParameters>"
    + "<listOfReactions><reaction id=\"r1\"><listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
    + "<listOfProducts><speciesReference species=\"B\"/><speciesReference species=\"C\"/></listOfProducts>"
    + "<kineticLaw><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><times/><ci>k1</ci><ci>A</ci></apply></math>"
    + "</kineticLaw></reaction></listOfReactions></model></sbml>";

  /**
   * Started once for the class; every test reloads the model into this same window.
   */
  private static MainWindow mw;
  /** Texts of the message boxes that the timer closed. */
  private static final List<String> shown = new ArrayList<String>();
  /**
   * A Swing timer fires on the event thread, where the tests also run; a modal option pane runs
   * its own event loop, so the timer can still fire, close it and let the test go on.
   */
  private static Timer closer;

  @BeforeClass
  public static void setUpClass() throws Exception {
    MainWindow.main(new String[0]);
    // The empty task returns only after events already queued on the Swing thread have run, so the
    // window exists before the last instance is read.
    SwingUtilities.invokeAndWait(() -> { });
    mw = MainWindow.getLastInstance();
    closer = new Timer(50, e -> {
      for (Window w : Window.getWindows()) {
        // Only dialogs holding a JOptionPane count as message boxes; element editors are left
        // open.
        if (w.isShowing() && w instanceof JDialog && all((JDialog) w, JOptionPane.class).size() > 0) {
          // The text is read before dispose, while the dialog's labels and fields are still there.
          shown.add(text(w));
          w.dispose();
        }
      }
    });
    closer.start();
  }

  /** Each test, with its @Before and @After, runs on the Swing thread as a user's clicks do. */
  @org.junit.Rule
  public TestRule onSwingThread = (base, description) -> new Statement() {
    public void evaluate() throws Throwable {
      // A one-element array, because the lambda may only capture effectively final locals; it
      // carries a failure off the Swing thread so JUnit still reports it.
      Throwable[] thrown = {null};
      SwingUtilities.invokeAndWait(() -> {
        try {
          base.evaluate();
        } catch (Throwable t) {
          thrown[0] = t;
        }
      });
      if (thrown[0] != null) throw thrown[0];
    }
  };

  @AfterClass
  public static void tearDownClass() {
    closer.stop();
  }

  @Before
  public void openModel() throws Exception {
    // Reloads model m, dropping the previous test's edits; shown is cleared afterwards, so
    // messages raised while loading don't count.
    mw.getFileManager().getOpenCommand(new StringBuffer(SBML), "m");
    shown.clear();
  }

  @After
  public void closeDialogs() {
    // Hides every dialog left open, for example one kept visible after a refused edit.
    for (Window w : Window.getWindows()) if (w instanceof JDialog) w.setVisible(false);
  }

  private static Model model() {
    return mw.getCurrentModel().getSBModel().getModel();
  }

  private static ListPanel panel(String name) {
    ListPanel p = mw.getSBMLPanelLists().getListPanel(name);
    // Makes each element dialog non-modal, so clicking Add or Edit returns while the dialog stays
    // open for the test to fill in.
    p.setElementDialogMode(SBaseListPanel.MODE_EACH_NONMODAL);
    return p;
  }

  private static String text(Component c) {
    // Collects label and text-component contents depth-first, one per line, so contains() checks
    // match any message line.
    String s = c instanceof JLabel ? ((JLabel) c).getText() + "\n" : c instanceof JTextComponent ? ((JTextComponent) c).getText() + "\n" : "";
    if (c instanceof Container) for (Component child : ((Container) c).getComponents()) s += text(child);
    return s;
  }

  /**
   * Depth-first, each parent before its children, so get(0) and get(1) in the tests mean first and
   * second in that order.
   */
  private static <T extends Component> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) found.addAll(all((Container) child, type));
    }
    return found;
  }

  private static JRadioButton radio(SBaseDialog d, String label) {
    for (JRadioButton b : all(d.mainPanel, JRadioButton.class)) if (b.getText().equals(label)) return b;
    // No matching label gives null, and a test that clicks it then fails with
    // NullPointerException.
    return null;
  }

  @Test
  public void speciesListSelectionReachesListenersAndDiagramAndDeleteRemoves() {
    ListPanel species = panel("Species");
    final List<SBase> heard = new ArrayList<SBase>();
    species.addSBaseListPanelListener(new SBaseListPanelListener() {
      public void elementsSelected(SBase[] elements) { heard.add(elements[0]); }
      public void elementsDeselected() { }
    });
    // An empty selection and a row past the three species (9) must not reach the listener as B, or
    // heard.get(0) below would fail.
    species.selectElement(new int[0]);
    species.selectElement(new int[] {9});
    // Selecting a row in the table directly, as a mouse click does, must notify listeners just as
    // selectElement does.
    species.table.setRowSelectionInterval(1, 1);
    assertEquals("B", heard.get(0).getId());
    species.selectElement(new int[] {2});
    assertEquals("C", heard.get(1).getId());
    // The selection also reaches the diagram: the selected alias's original species is C.
    assertEquals("C", ((SpeciesAlias) mw.getCurrentModel().getSelectedObject()).getOriginalSpecies().getId());
    // Clicking buttons[2] deletes the selected species; the rows drop from three to two.
    species.buttons[2].doClick();
    assertNull(model().getSpecies("C"));
    assertEquals(2, species.getRowCount());
  }

  @Test
  public void ruleDialogAddsEditsAndRefusesMalformedMath() {
    ListPanel rules = panel("Rules");
    rules.buttons[0].doClick();
    RuleDialog d = (RuleDialog) rules.getElementDialog();
    d.setMode(RuleDialog.ASSIGNMENTRULE_MODE);
    radio(d, "Parameter").doClick();
    // With Parameter chosen, the first combo box names the rule's variable.
    all(d.mainPanel, JComboBox.class).get(0).setSelectedItem("k2");
    d.getMathEditPanel().getTextField().setText("k1*2");
    d.okButton.doClick();
    Rule r = model().getRule(0);
    assertTrue(r.isAssignment());
    assertEquals("k2", r.getVariable());
    assertEquals("Assignment", rules.getValueAt(0, "type"));

    // Clicking Edit refills the same dialog d from the selected rule, so d is not fetched again.
    rules.selectElement(new int[] {0});
    rules.buttons[1].doClick();
    assertEquals("k1*2", d.getMathEditPanel().getTextField().getText());
    d.getMathEditPanel().getTextField().setText("k1*3");
    d.okButton.doClick();
    assertEquals("k1*3", model().getRule(0).getFormula());

    rules.buttons[1].doClick();
    // A trailing operator makes the formula unparsable: an error is shown, the dialog stays open
    // and the rule keeps k1*3.
    d.getMathEditPanel().getTextField().setText("k1*");
    d.okButton.doClick();
    assertTrue(shown.get(0).contains("malformed math string"));
    assertTrue(d.isVisible());
    assertEquals("k1*3", model().getRule(0).getFormula());
  }

  @Test
  public void algebraicRuleHasNoVariable() {
    ListPanel rules = panel("Rules");
    rules.buttons[0].doClick();
    RuleDialog d = (RuleDialog) rules.getElementDialog();
    d.setMode(RuleDialog.ALGEBRAICRULE_MODE);
    d.getMathEditPanel().getTextField().setText("k2 - 1");
    d.okButton.doClick();
    assertTrue(model().getRule(0).isAlgebraic());
    // An algebraic rule stores no variable, so on edit the variable combo and the Parameter radio
    // are disabled.
    assertFalse(model().getRule(0).isSetVariable());
    rules.buttons[1].doClick();
    assertFalse(all(d.mainPanel, JComboBox.class).get(0).isEnabled());
    assertFalse(radio(d, "Parameter").isEnabled());
  }

  /** Opens r1 in the ReactionDialog and its second product in the SpeciesReferenceDialog. */
  private static SpeciesReferenceDialog editSecondProduct() {
    ListPanel reactions = panel("Reactions");
    reactions.selectElement(new int[] {0});
    reactions.buttons[1].doClick();
    // Index 1 is the products list (B, C), so row 1 is C, as the later checks on product 0 being B
    // confirm.
    ListPanel products = all(reactions.getElementDialog().mainPanel, ListPanel.class).get(1);
    products.selectElement(new int[] {1});
    products.buttons[1].doClick();
    return (SpeciesReferenceDialog) products.getElementDialog();
  }

  private static void applyStoichiometry(SpeciesReferenceDialog d, String value, String math) {
    // The second text field holds the numeric stoichiometry; an empty string leaves that part
    // unset.
    all(d.mainPanel, JTextField.class).get(1).setText(value);
    d.getMathEditPanel().getTextField().setText(math);
    d.okButton.doClick();
  }

  @Test
  public void productStoichiometryEditedAsNumberAndAsMath() {
    // Gives C an empty stoichiometryMath first; the dialog still shows the number 1.0.
    model().getReaction(0).getProduct(1).createStoichiometryMath();
    SpeciesReferenceDialog d = editSecondProduct();
    assertEquals("1.0", all(d.mainPanel, JTextField.class).get(1).getText());
    // Clearing the number and entering math stores the math, which libSBML prints as "x / 2".
    applyStoichiometry(d, "", "x/2");
    SpeciesReference c = model().getReaction(0).getProduct(1);
    assertEquals("x / 2", org.sbml.libsbml.libsbml.formulaToString(c.getStoichiometryMath().getMath()));
    // Reopening with 2 and no math replaces the math with the number; product B stays untouched
    // and no message appears.
    applyStoichiometry(editSecondProduct(), "2", "");
    c = model().getReaction(0).getProduct(1);
    assertEquals("C", c.getSpecies());
    assertEquals(2.0, c.getStoichiometry(), 0);
    assertFalse(c.isSetStoichiometryMath());
    assertEquals("B", model().getReaction(0).getProduct(0).getSpecies());
    assertTrue(shown.isEmpty());
  }

  @Test
  public void stoichiometryBothFilledZeroAndTextRefused() {
    SpeciesReferenceDialog d = editSecondProduct();
    // Three refused inputs on the same open dialog, each with its own message: both parts filled,
    // zero, and non-numeric text. The stored value stays 1.
    applyStoichiometry(d, "2", "x/2");
    applyStoichiometry(d, "0", "");
    applyStoichiometry(d, "abc", "");
    assertEquals(3, shown.size());
    assertTrue(shown.get(0).contains("Either stoichiometry or stoichiometryMath"));
    assertTrue(shown.get(1).contains("positive"));
    assertTrue(shown.get(2).contains("abc"));
    assertEquals(1.0, model().getReaction(0).getProduct(1).getStoichiometry(), 0);
  }

  @Test
  public void nonFractionalStoichiometryShowsLevel1Notice() {
    // 0.3333 draws a Level 1 compatibility notice yet is still stored; 0.5 draws none, so shown
    // keeps a single entry.
    applyStoichiometry(editSecondProduct(), "0.3333", "");
    assertTrue(shown.get(0).contains("SBML Level 1 compatibility"));
    assertEquals(0.3333, model().getReaction(0).getProduct(1).getStoichiometry(), 0);
    applyStoichiometry(editSecondProduct(), "0.5", "");
    assertEquals(1, shown.size());
  }

  @Test
  public void exportsSpeciesCSVWithQuotedNamesAndNotes() throws Exception {
    ExportCSVEditDialog d = new ExportCSVEditDialog(mw);
    d.listBox.setSelectedItem("Species");
    for (Object o : d.checkBoxes) {
      JCheckBox box = (JCheckBox) o;
      // Only id, name and notes stay checked, so exactly those three columns are written.
      box.setSelected(box.getText().matches("id|name|notes"));
    }
    File f = File.createTempFile("species", ".csv");
    f.deleteOnExit();
    d.export(f);
    // Fields holding a comma, quote or line break are quoted with inner quotes doubled, and A's
    // missing notes give an empty field; platform line separators are turned into \n before
    // comparing.
    assertEquals("id,name,notes\nA,\"a,b\",\nB,b,\"x, \"\"y\"\"\"\nC,c,\"say \"\"hi\"\"\nbye\"\n",
                 new String(Files.readAllBytes(f.toPath()), "UTF-8").replace(System.lineSeparator(), "\n"));
  }

  @Test
  public void renamingSpeciesUpdatesReactionsAndNonSIdIsRefused() {
    SpeciesIDEditDialog d = new SpeciesIDEditDialog(mw);
    // The first SuperText edits species A's id; focusLost applies the change, as leaving the field
    // would.
    SuperText a = all(d.getContentPane(), SuperText.class).get(0);
    a.setText("A2");
    a.focusLost(null);
    assertNull(model().getSpecies("A"));
    assertEquals("A2", model().getReaction(0).getReactant(0).getSpecies());
    assertEquals("k1 * A2", model().getReaction(0).getKineticLaw().getFormula());
    // "2x" starts with a digit, so it is not a valid id: an error naming it is shown and the field
    // reverts to A2.
    a.setText("2x");
    a.focusLost(null);
    assertTrue(shown.get(0).contains("2x"));
    assertEquals("A2", a.getText());
    assertNotNull(model().getSpecies("A2"));
  }
}
