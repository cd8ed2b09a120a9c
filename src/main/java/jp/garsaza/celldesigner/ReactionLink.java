/*
 * Wraps an SBML reaction with its drawn symbol and the modifier lines attached to it, so it works
 * both as a drawable element and as a link target. Its link point is the symbol's midpoint, so
 * lines that target the reaction meet its centre or process node. Drawing, bounds and hit tests
 * combine the symbol with every modifier line. The highlight state is pushed into each of them
 * before drawing.
 */
package jp.garsaza.celldesigner;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.GStructure;
import jp.fric.graphics.draw.GUtil;

import org.sbml.libsbml.Reaction;

/**
 * 図の上の反応. 反応の記号と、それに向かう修飾の線をまとめて持つ. 修飾の線はこの反応の中心点につながる.
 */
public class ReactionLink implements GElement, GLinkTarget {
  private final Reaction reaction;
  private final GLinkedShape symbol;
  private final Vector modifierLines = new Vector();
  private boolean highlighted = false;

  public ReactionLink(Reaction reaction, GLinkedShape symbol) {
    this.reaction = reaction;
    this.symbol = symbol;
  }

  public Reaction getParentReaction() { return reaction; }
  public GLinkedShape getSymbol() { return symbol; }
  public Vector getModifierLines() { return modifierLines; }
  public void addModifierLine(LinkedCreaseLine line) { modifierLines.add(line); }

  /** 反応そのものを表すリンク. 修飾の線などの付随するリンクではない. */
  public boolean isBaseLink() { return true; }

  public Point2D.Double getLinkPoint(Point2D.Double from) {
    // Three-arm symbols give their process-node midpoint. Any other symbol must be a
    // LinkedCreaseLine, which is updated first so its midpoint is current.
    if (symbol instanceof LinkedLineComplex3) return ((LinkedLineComplex3) symbol).getMidPoint();
    LinkedCreaseLine line = (LinkedCreaseLine) symbol;
    line.update();
    return line.getMidPoint();
  }

  public String getName() {
    // Falls back to the id when the reaction has no name set.
    return reaction.isSetName() ? reaction.getName() : reaction.getId();
  }
  public void setName(String name) { reaction.setName(name); }

  public void draw(Graphics2D g2) {
    symbol.setHighlighted(highlighted);
    symbol.draw(g2);
    for (int i = 0; i < modifierLines.size(); i++) {
      LinkedCreaseLine line = (LinkedCreaseLine) modifierLines.get(i);
      line.setHighlighted(highlighted);
      line.draw(g2);
    }
  }

  public Rectangle2D.Double getBounds() {
    // Starts from the symbol's bounds and grows them by each modifier line's bounds.
    Rectangle2D.Double r = symbol.getBounds();
    for (int i = 0; i < modifierLines.size(); i++) {
      r = GUtil.union(r, ((LinkedCreaseLine) modifierLines.get(i)).getBounds());
    }
    return r;
  }
  public Rectangle2D.Double getRepaintBounds() { return getBounds(); }
  public boolean inShape(double x, double y) {
    if (symbol.inShape(x, y)) return true;
    for (int i = 0; i < modifierLines.size(); i++) {
      if (((LinkedCreaseLine) modifierLines.get(i)).inShape(x, y)) return true;
    }
    return false;
  }
  public boolean onEdge(double x, double y) { return inShape(x, y); }
  /**
   * Unlike inShape, only the symbol is tested here, not the modifier lines.
   */
  public boolean intersects(Rectangle2D.Double r) { return symbol.intersects(r); }
  public boolean isHighlighted() { return highlighted; }
  public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
  public boolean popupAvailable() { return false; }
  public void showPopup(MouseEvent e, double x, double y, GStructure s) {}
  /**
   * Always returns null for this element.
   */
  public GElement createCopy() { return null; }
}
