/*
 * One drawn occurrence of a species. It pairs the libSBML Species and its annotation with a
 * SpeciesSymbol that supplies bounds, hit tests, drawing and link points. Several aliases can
 * share one Species, so setName renames it for all of them. Highlighting is the only state kept
 * here; it selects the symbol's colour flag and adds the highlighted edge.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.GColor;
import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;

import org.sbml.libsbml.Species;

/**
 * 図の上の分子種. 一つの分子種は複数のエイリアスで描ける.
 */
public class SpeciesAlias implements GElement, GLinkTarget {
  private final String id;
  private final Species species;
  private final SpeciesAnnotation annotation;
  private final SpeciesSymbol symbol;
  private boolean highlighted = false;

  public SpeciesAlias(String id, Species species, SpeciesAnnotation annotation, SpeciesSymbol symbol) {
    this.id = id;
    this.species = species;
    this.annotation = annotation;
    this.symbol = symbol;
  }

  public String getId() { return id; }
  public Species getOriginalSpecies() { return species; }
  public SpeciesSymbol getSymbol() { return symbol; }
  /**
   * These class tests compare the annotation's class string, not the symbol's own type tests.
   */
  public boolean isMonoProtein() { return "PROTEIN".equals(annotation.getSpeciesClass()); }
  public boolean isMonoGene() { return "GENE".equals(annotation.getSpeciesClass()); }
  public boolean isMonoRNA() { return "RNA".equals(annotation.getSpeciesClass()); }
  public boolean isMonoAntiSenseRNA() { return "ANTISENSE_RNA".equals(annotation.getSpeciesClass()); }

  public String getName() {
    // Uses the id when the species has no name set.
    return species.isSetName() ? species.getName() : species.getId();
  }
  public void setName(String name) { species.setName(name); }

  /** fromがnullなら中心を、そうでなければ外周の16点のうちfromに最も近い点を返す. */
  public Point2D.Double getLinkPoint(Point2D.Double from) {
    Rectangle2D.Double r = symbol.getSymbolBounds();
    Point2D.Double best = new Point2D.Double(r.getCenterX(), r.getCenterY());
    if (from == null) return best;
    // Null link positions are skipped. If all sixteen are null, the centre is returned.
    double min = Double.MAX_VALUE;
    for (int i = 0; i < 16; i++) {
      Point2D.Double p = symbol.getCoordinatesOfLinkPositionByInternalIndex(i);
      if (p != null && p.distance(from) < min) {
        min = p.distance(from);
        best = p;
      }
    }
    return best;
  }

  public void draw(Graphics2D g2) {
    Color c = g2.getColor();
    g2.setColor(Color.BLACK);
    // Colour flag 1 when highlighted, 0 otherwise.
    symbol.drawInner(g2, highlighted ? 1 : 0);
    if (highlighted) {
      g2.setColor(GColor.HIGHLIGHTED_COLOR);
      symbol.drawActiveEdge(g2);
    }
    g2.setColor(Color.BLACK);
    Rectangle2D.Double r = symbol.getSymbolBounds();
    FontMetrics fm = g2.getFontMetrics();
    String name = getName();
    // The name is centred across the symbol, and its baseline sits half the ascent below the
    // centre, minus one pixel, so the text lands near the middle line.
    g2.drawString(name, (float) (r.getCenterX() - fm.stringWidth(name) / 2d),
                  (float) (r.getCenterY() + fm.getAscent() / 2d - 1));
    // The caller's colour is restored so drawing this alias leaves the graphics state as it found
    // it.
    g2.setColor(c);
  }

  public Rectangle2D.Double getBounds() { return symbol.getSymbolBounds(); }
  public Rectangle2D.Double getRepaintBounds() { return symbol.getActiveSymbolBounds(); }
  /**
   * A point inside the bounding rectangle counts as inside even where the shape itself is
   * narrower.
   */
  public boolean inShape(double x, double y) { return symbol.inShape(x, y, false) || getBounds().contains(x, y); }
  /**
   * Edges are never reported, no popup is offered, and copying yields null.
   */
  public boolean onEdge(double x, double y) { return false; }
  public boolean intersects(Rectangle2D.Double r) { return r.intersects(getBounds()); }
  public boolean isHighlighted() { return highlighted; }
  public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
  public boolean popupAvailable() { return false; }
  public void showPopup(MouseEvent e, double x, double y, GStructure s) {}
  public GElement createCopy() { return null; }
}
