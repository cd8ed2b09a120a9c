/*
 * Starts the application once, reads a test diagram file and checks the diagram built from it. The
 * checks cover species and compartment aliases, their symbol classes and bounds, reaction and
 * modifier codes, and that all of these survive a write and re-read. Other tests send mouse
 * presses to the canvas and read the selection, and draw single elements into an image to check
 * shading. Others probe the link and arrow rules of reaction symbols, a brief symbol's link points
 * and a logic gate's geometry. The helpers of, alias and reaction look elements up in the frame's
 * GStructure.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GLinkedLineModificationShape;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.species.Drug;
import jp.garsaza.celldesigner.symbol.species.Gene;
import jp.garsaza.celldesigner.symbol.species.GeneralBrief;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The diagram the program builds from a model's annotation, and the rules its symbols keep. */
public class DiagramTest {
  static MainWindow mw;
  static final File MODEL = new File("src/test/resources/diagram.xml");
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void start() throws Exception {
    MainWindow.main(new String[0]);
    SwingUtilities.invokeAndWait(() -> {});
    mw = MainWindow.getLastInstance();
    mw.getFiler().setValidationEnabled(false);
  }

  /**
   * Keeps, in order, the elements of the frame's GStructure that are instances of c.
   */
  static List of(SBModelFrame f, Class c) {
    List l = new ArrayList();
    Vector all = f.getSBModel().getGStructure().getElements();
    for (int i = 0; i < all.size(); i++) if (c.isInstance(all.get(i))) l.add(all.get(i));
    return l;
  }

  static SpeciesAlias alias(SBModelFrame f, String id) {
    for (Object o : of(f, SpeciesAlias.class)) if (((SpeciesAlias) o).getOriginalSpecies().getId().equals(id)) return (SpeciesAlias) o;
    return null;
  }

  static ReactionLink reaction(SBModelFrame f, String id) {
    for (Object o : of(f, ReactionLink.class)) if (((ReactionLink) o).getParentReaction().getId().equals(id)) return (ReactionLink) o;
    return null;
  }

  static String codes(ReactionLink r) {
    // Gives the symbol code followed by each modifier line's code, joined by spaces, e.g.
    // "DISSOCIATION INHIBITION" for r2.
    String s = ((SBSymbol) r.getSymbol()).getCode();
    for (Object o : r.getModifierLines()) s += " " + ((LinkedCreaseLine) o).getCode();
    return s;
  }

  void checkDiagram(SBModelFrame f) {
    // The same checks run on the file as read and on its saved and re-read copy, so each fact here
    // must survive a save.
    assertEquals(15, of(f, SpeciesAlias.class).size());
    assertEquals(1, of(f, CompartmentAlias.class).size());
    assertTrue(alias(f, "g1").getSymbol() instanceof Gene);
    assertTrue(alias(f, "d1").getSymbol() instanceof Drug);
    assertTrue(alias(f, "p1").getSymbol() instanceof GeneralBrief);
    assertEquals(new Rectangle2D.Double(40, 200, 80, 60), alias(f, "p1").getBounds());
    assertEquals(new Rectangle2D.Double(400, 30, 80, 30), alias(f, "d1").getBounds());
    assertTrue(alias(f, "p1").isMonoProtein() && alias(f, "g1").isMonoGene());
    assertEquals("HETERODIMER_ASSOCIATION CATALYSIS", codes(reaction(f, "r1")));
    assertEquals("DISSOCIATION INHIBITION", codes(reaction(f, "r2")));
    assertEquals("KNOWN_TRANSITION_OMITTED TRANSCRIPTIONAL_INHIBITION TRANSLATIONAL_INHIBITION", codes(reaction(f, "r3")));
    // r4 has six modifier lines, three of them CATALYSIS; symbolsKeepTheirLinkAndArrowRules reads
    // entries 3 and 5 of this list.
    assertEquals("STATE_TRANSITION TRIGGER MODULATION PHYSICAL_STIMULATION CATALYSIS CATALYSIS CATALYSIS", codes(reaction(f, "r4")));
    assertTrue(((ReactionSymbol) reaction(f, "r1").getSymbol()).isReversible());
  }

  @Test
  public void opensAndSavesTheDiagramOfTheAnnotation() throws Exception {
    SBModelFrame f = (SBModelFrame) mw.getFiler().read(MODEL);
    checkDiagram(f);
    // a species without an alias gets a place below the others
    assertTrue(alias(f, "m1").getBounds().y > 400);
    File out = new File(tmp.getRoot(), "saved.xml");
    mw.getFiler().write(out, f);
    SBModelFrame g = (SBModelFrame) mw.getFiler().read(out);
    checkDiagram(g);
    // The place m1 was given on the first read is written out and read back unchanged.
    assertEquals(alias(f, "m1").getBounds(), alias(g, "m1").getBounds());
  }

  void click(SBModelFrame f, double x, double y) throws Exception {
    // Dispatches a MOUSE_PRESSED with no modifiers and a click count of 1 on the event thread, and
    // waits for it.
    SwingUtilities.invokeAndWait(() -> f.getCanvas().dispatchEvent(new MouseEvent(f.getCanvas(), MouseEvent.MOUSE_PRESSED,
      0, 0, (int) x, (int) y, 1, false)));
  }

  @Test
  public void aClickSelectsWhatIsUnderIt() throws Exception {
    SBModelFrame f = (SBModelFrame) mw.getFiler().read(MODEL);
    mw.getFileManager().addFrame(f);
    // (440, 45) is the centre of d1's bounds, which span 400 to 480 by 30 to 60.
    click(f, 440, 45);
    assertSame(alias(f, "d1"), f.getSelectedObject());
    assertEquals("drug X", f.getSelectedObjectsName());
    Point2D.Double mid = ((LinkedCreaseLine) reaction(f, "r3").getSymbol()).getMidPoint();
    click(f, mid.x, mid.y);
    assertSame(reaction(f, "r3"), f.getSelectedObject());
    click(f, 20, 580);
    assertTrue(f.getSelectedObject() instanceof CompartmentAlias);
    click(f, 895, 595);
    assertNull(f.getSelectedObject());
    // assertSame against a literal requires the very same empty string instance, not just an equal
    // one.
    assertSame("", f.getSelectedObjectsName());
  }

  @Test
  public void sbgnViewShadesAGeneDrawnTwice() throws Exception {
    SBModelFrame f = (SBModelFrame) mw.getFiler().read(MODEL);
    SpeciesAlias gene = alias(f, "g1");
    assertTrue(((Gene) gene.getSymbol()).isDrawShade());
    assertFalse(((Drug) alias(f, "d1").getSymbol()).isDrawShade());
    Rectangle2D.Double b = gene.getBounds();
    // This pixel lies 3 pixels in from the left and 2 above the bottom of the gene's bounds.
    int x = (int) b.x + 3, y = (int) (b.y + b.height - 2);
    assertNotEquals(0x808080, pixel(gene, x, y));
    // Selecting item 0 of menu 2 must turn that pixel to 0x808080; the finally block clears it so
    // other tests see the unselected state.
    JCheckBoxMenuItem view = (JCheckBoxMenuItem) mw.getJMenuBar().getMenu(2).getItem(0);
    view.setSelected(true);
    try {
      assertEquals(0x808080, pixel(gene, x, y));
    } finally {
      view.setSelected(false);
    }
  }

  static int pixel(GElement e, int x, int y) {
    // Draws only e, on a fresh 1000 by 700 RGB image that starts black. x and y must fall inside
    // the image, and the mask drops the alpha byte.
    BufferedImage img = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = img.createGraphics();
    e.draw(g2);
    return img.getRGB(x, y) & 0xffffff;
  }

  @Test
  public void symbolsKeepTheirLinkAndArrowRules() throws Exception {
    SBModelFrame f = (SBModelFrame) mw.getFiler().read(MODEL);
    DimerFormation dimer = (DimerFormation) reaction(f, "r1").getSymbol();
    Dissociation diss = (Dissociation) reaction(f, "r2").getSymbol();
    SpeciesAlias p1 = alias(f, "p1");
    ReactionLink r2 = reaction(f, "r2");
    // The dimer symbol accepts p1 at indices 0 and 2 and r2 only at 2. The dissociation symbol
    // refuses r2 at 2, and the dimer refuses p1 at 3.
    assertTrue(dimer.isLinkable(p1, 0) && dimer.isLinkable(p1, 2));
    assertFalse(dimer.isLinkable(r2, 0));
    assertTrue(dimer.isLinkable(r2, 2));
    assertFalse(diss.isLinkable(r2, 2));
    assertFalse(dimer.isLinkable(p1, 3));
    assertTrue(dimer.arrowShape13.isVisible() && dimer.arrowShape23.isVisible());
    // Turning reversibility off swaps arrows 13 and 23 for arrow 33; turning it on for the
    // dissociation shows arrows 13 and 23.
    dimer.setReversible(false);
    assertFalse(dimer.arrowShape13.isVisible() || dimer.arrowShape23.isVisible());
    assertTrue(dimer.arrowShape33.isVisible());
    assertFalse(diss.arrowShape13.isVisible());
    diss.setReversible(true);
    assertTrue(diss.arrowShape13.isVisible() && diss.arrowShape23.isVisible());

    // 16 link positions clockwise from the top left; the brief's corners are pulled inwards
    GeneralBrief brief = new GeneralBrief();
    brief.setSymbolBounds(0, 0, 80, 60);
    // Index 4 is the top right corner, pulled 3 in each direction to (77, 3). Index 5 is a quarter
    // of the way down the right side (60 / 4 = 15), and index 10 is the middle of the bottom edge.
    assertEquals(new Point2D.Double(77, 3), brief.getCoordinatesOfLinkPositionByInternalIndex(4));
    assertEquals(new Point2D.Double(80, 15), brief.getCoordinatesOfLinkPositionByInternalIndex(5));
    assertEquals(new Point2D.Double(40, 60), brief.getCoordinatesOfLinkPositionByInternalIndex(10));
    assertNull(new Drug().getCoordinatesOfLinkPositionByInternalIndex(0));

    // the logic gate: the joined lines stop at the gate, the line out of it draws the gate circle
    ReactionLink r4 = reaction(f, "r4");
    // The pixel is discarded; the call only runs r4's draw before the gate geometry is read.
    pixel(r4, 0, 0);
    LinkedCreaseLine out = (LinkedCreaseLine) r4.getModifierLines().get(5);
    LinkedCreaseLine in = (LinkedCreaseLine) r4.getModifierLines().get(3);
    assertTrue(out.isLogicGate() && in.isMemberofBooleanLogicGate() && !in.isSingleLine());
    Point2D.Double header = out.getLogicGate().getHeaderPoint().getPosition();
    GLinkedLineModificationShape mark = (GLinkedLineModificationShape) out.getModifications().get(0);
    // The out line's first modification encloses the gate header point. The in line's first
    // modification has no bounds, and its first segment ends within 0.01 of that point.
    assertTrue(mark.getModificationBounds().contains(header));
    assertNull(((GLinkedLineModificationShape) in.getModifications().get(0)).getModificationBounds());
    assertTrue(in.getLines()[0].getP2().distance(header) < 0.01);
  }
}
