/*
 * Diagram element for a libSBML compartment: a titled rectangle whose name comes from, and is
 * written back to, the wrapped Compartment. It takes part in hit testing and selection like other
 * elements, but has no popup, no edge hits, and createCopy yields null.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.GColor;
import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;

import org.sbml.libsbml.Compartment;

/**
 * 図の上のコンパートメント. 名前を付けた箱で描く.
 */
public class CompartmentAlias implements GElement {
  private final String id;
  private final Compartment compartment;
  private final Rectangle2D.Double bounds;
  private boolean highlighted = false;

  public CompartmentAlias(String id, Compartment compartment, Rectangle2D.Double bounds) {
    this.id = id;
    this.compartment = compartment;
    this.bounds = bounds;
  }

  public String getId() { return id; }
  public Compartment getOriginalCompartment() { return compartment; }

  public String getName() {
    // Falls back to the compartment id when no name is set.
    return compartment.isSetName() ? compartment.getName() : compartment.getId();
  }
  public void setName(String name) { compartment.setName(name); }

  public void draw(Graphics2D g2) {
    Color c = g2.getColor();
    // Dark gray normally, the shared highlight colour while selected; the caller's colour is
    // restored.
    g2.setColor(highlighted ? GColor.HIGHLIGHTED_COLOR : Color.DARK_GRAY);
    g2.draw(bounds);
    // The name sits inside the top-left corner, 4 units in and 14 down, so the text clears the
    // border.
    g2.drawString(getName(), (float) bounds.x + 4, (float) bounds.y + 14);
    g2.setColor(c);
  }

  /**
   * Returns the stored rectangle itself, so changing it moves the compartment.
   */
  public Rectangle2D.Double getBounds() { return bounds; }
  public Rectangle2D.Double getRepaintBounds() { return bounds; }
  public boolean inShape(double x, double y) { return bounds.contains(x, y); }
  public boolean onEdge(double x, double y) { return false; }
  public boolean intersects(Rectangle2D.Double r) { return r.intersects(bounds); }
  public boolean isHighlighted() { return highlighted; }
  public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
  public boolean popupAvailable() { return false; }
  public void showPopup(MouseEvent e, double x, double y, GStructure s) {}
  public GElement createCopy() { return null; }
}
