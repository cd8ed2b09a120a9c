/*
 * Draws a straight line between two link targets and passes its endpoints to a list of
 * modification shapes, which can shorten the stroked line and draw their own marks. update
 * recomputes the endpoints, and draw calls it first, so hit tests and bounds reflect the last
 * update or draw. The logic gate and gate-member flags are only stored here and read back through
 * their accessors.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.fric.graphics.draw.GColor;
import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedLineModificationShape;
import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * 始点の要素から終点の要素へ引く線. 終点側の端に修飾記号を持つ.
 * 論理ゲートに入る線(isMemberofBooleanLogicGate)はゲートの手前で止まり、ゲートから出る線(isLogicGate)はゲートの円を描く.
 */
public class LinkedCreaseLine implements GLinkedShape, SBSymbol {
  /** 線分. getStartPointで始点を返す. */
  public static class Segment extends Line2D.Double {
    public Segment(Point2D p1, Point2D p2) { super(p1, p2); }
    public Point2D.Double getStartPoint() { return new Point2D.Double(x1, y1); }
  }

  /**
   * Both targets must be set before update computes anything. Until then, lines stays empty and
   * drawnLine stays null.
   */
  protected GLinkTarget startTarget = null;
  protected GLinkTarget endTarget = null;
  /**
   * Holds GLinkedLineModificationShape objects in the order they are applied. It is a raw Vector,
   * so each entry is cast on use.
   */
  protected Vector modifications = new Vector();
  private GLogicGate logicGate = null;
  private boolean memberOfGate = false;
  /**
   * These are the segments used by hit tests, bounds and the midpoint. update replaces them with
   * one segment from the start point to the end point.
   */
  private Segment[] lines = new Segment[0];
  /**
   * This is the line actually stroked: the segment after each modification's modifyLine has been
   * applied in turn.
   */
  private Line2D.Double drawnLine = null;
  private double lineWidth = 1d;
  private Color color = Color.BLACK;
  private boolean highlighted = false;
  private String name = "";
  /**
   * Expected to be 0 or 1. It is only stored here; the three-arm subclass reads it to orient its
   * arrow.
   */
  private int curveBindingIndex = 0;

  public String getCode() { return "LINE"; }

  public void setTargets(GLinkTarget start, GLinkTarget end) {
    startTarget = start;
    endTarget = end;
  }
  public GLinkTarget getStartTarget() { return startTarget; }
  public GLinkTarget getEndTarget() { return endTarget; }
  public void addModification(GLinkedLineModificationShape m) { modifications.add(m); }
  public Vector getModifications() { return modifications; }

  public void setLogicGate(GLogicGate gate) { logicGate = gate; }
  public GLogicGate getLogicGate() { return logicGate; }
  public boolean isLogicGate() { return logicGate != null; }
  public void setMemberofBooleanLogicGate(boolean b) { memberOfGate = b; }
  public boolean isMemberofBooleanLogicGate() { return memberOfGate; }
  /** ゲートに入る線でなければ一本の線として端に記号を描く. */
  public boolean isSingleLine() { return !memberOfGate; }
  public Segment[] getLines() { return lines; }
  /** 腕の両端のうち反応の中心につながる側(0:始点, 1:終点). */
  public void setCurveBindingIndex(int index) { curveBindingIndex = index; }
  public int getCurveBindingIndex() { return curveBindingIndex; }

  public double getLineWidth() { return lineWidth; }
  public void setLineWidth(double lineWidth) { this.lineWidth = lineWidth; }
  public Color getColor() { return color; }
  public void setColor(Color color) { this.color = color; }

  /** 端点を計算し直し、修飾記号を置き直す. */
  public void update() {
    if (startTarget == null || endTarget == null) return;
    // The start point is computed using the end target's point taken with a null reference. The
    // end point is then computed using that start point, so each end is placed with the other end
    // as reference.
    Point2D.Double sp = startTarget.getLinkPoint(endTarget.getLinkPoint(null));
    Point2D.Double ep = endTarget.getLinkPoint(sp);
    lines = new Segment[] {new Segment(sp, ep)};
    Line2D.Double line = lines[0];
    // Every modification receives the same untrimmed endpoints, but modifyLine chains: the second
    // modification works on the line the first returned.
    for (int i = 0; i < modifications.size(); i++) {
      GLinkedLineModificationShape m = (GLinkedLineModificationShape) modifications.get(i);
      m.updateModification(sp, ep, lineWidth);
      line = m.modifyLine(line);
    }
    drawnLine = line;
  }

  public Point2D.Double getMidPoint() {
    if (lines.length == 0) return null;
    // Uses the last segment. A segment from (0,0) to (10,4) gives (5,2). Returns null before the
    // first successful update.
    Segment s = lines[lines.length - 1];
    return new Point2D.Double((s.x1 + s.x2) / 2d, (s.y1 + s.y2) / 2d);
  }

  public void draw(Graphics2D g2) {
    // Recomputes before drawing so the line follows targets that have moved.
    update();
    if (drawnLine == null) return;
    // Saves the caller's colour and stroke and restores them at the end, so later shapes are
    // unaffected.
    Color c = g2.getColor();
    Stroke st = g2.getStroke();
    g2.setColor(highlighted ? GColor.HIGHLIGHTED_COLOR : color);
    g2.setStroke(new BasicStroke((float) lineWidth));
    g2.draw(drawnLine);
    for (int i = 0; i < modifications.size(); i++) {
      ((GLinkedLineModificationShape) modifications.get(i)).drawModification(g2);
    }
    g2.setStroke(st);
    g2.setColor(c);
  }

  public Rectangle2D.Double getBounds() {
    // Returns null before the first update. Otherwise it gives the bounds of the first segment
    // only.
    if (lines.length == 0) return null;
    return (Rectangle2D.Double) lines[0].getBounds2D();
  }
  public Rectangle2D.Double getRepaintBounds() { return getBounds(); }
  public boolean inShape(double x, double y) {
    for (int i = 0; i < lines.length; i++) {
      // A point counts as on the line when it lies within 4 units of a segment, measured to the
      // finite segment rather than the infinite line.
      if (lines[i].ptSegDist(x, y) <= 4d) return true;
    }
    return false;
  }
  public boolean onEdge(double x, double y) { return inShape(x, y); }
  public boolean intersects(Rectangle2D.Double r) { return lines.length > 0 && lines[0].intersects(r); }
  public boolean isHighlighted() { return highlighted; }
  public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public boolean popupAvailable() { return false; }
  public void showPopup(MouseEvent e, double x, double y, GStructure s) {}

  public GLinkedShape createCopy() {
    try {
      // Builds the runtime subclass through its no-arg constructor. Only targets, width and colour
      // are copied, not modifications, gate settings or name. Any reflection failure returns null.
      LinkedCreaseLine copy = getClass().getDeclaredConstructor().newInstance();
      copy.setTargets(startTarget, endTarget);
      copy.setLineWidth(lineWidth);
      copy.setColor(color);
      return copy;
    } catch (Exception e) {
      return null;
    }
  }
}
