/*
 * Builds a three-arm reaction symbol from three LinkedCreaseLine arms that meet at a shared centre
 * point. setTarget attaches each arm to a species target and to a link on the centre. update
 * places the centre at the mean of the three target points, then pushes width, colour and
 * highlight into each arm before recomputing it. Subclasses decide how many arms are inputs and
 * which arm carries the process node. init creates the arms and must run before setTarget, draw or
 * hit tests.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.GColor;
import jp.fric.graphics.draw.GCreasePoint;
import jp.fric.graphics.draw.GLink;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedLineArrowShape;
import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.GStructure;
import jp.fric.graphics.draw.GUtil;

/**
 * 3本の腕が一点(中心)で合う反応の記号. 腕i(0から2)は、iがsourceSize未満なら反応物から中心へ、そうでなければ中心から生成物へ引く.
 * 反応の中心記号(プロセスノード)は腕getTheArmIDwhichProcessNodeInの中点に置く.
 */
public abstract class LinkedLineComplex3 implements GLinkedShape {
  protected LinkedCreaseLine line1;
  protected LinkedCreaseLine line2;
  protected LinkedCreaseLine line3;
  /**
   * init creates these three arrow shapes, but this class does not attach them to any arm.
   */
  protected GLinkedLineArrowShape arrowShape13;
  protected GLinkedLineArrowShape arrowShape23;
  protected GLinkedLineArrowShape arrowShape33;
  /**
   * Indexed by arm number 0..2: index 0 is line1, 1 is line2 and 2 is line3.
   */
  private final GLinkTarget[] targets = new GLinkTarget[3];
  /**
   * Shared by every arm's centre link. A null position means the centre has not been computed yet.
   */
  private final GCreasePoint center = new GCreasePoint();
  private double lineWidth = 1d;
  private Color color = Color.BLACK;
  private boolean highlighted = false;
  private String name = "";

  public abstract int getTheArmIDwhichProcessNodeIn();
  public abstract boolean getChangeRightLeftFLGofProcessNode();
  public abstract int sourceSize();

  protected void init() {
    init(0, 0, 0);
  }

  /** 腕と矢印を作る. 引数は各腕の折れ点の数(この図では折れ点を持たない). */
  protected void init(int num0, int num1, int num2) {
    // The crease-count arguments are not read by this body.
    line1 = new LinkedCreaseLineForComplex3();
    line2 = new LinkedCreaseLineForComplex3();
    line3 = new LinkedCreaseLineForComplex3();
    arrowShape13 = new GLinkedLineArrowShape();
    arrowShape23 = new GLinkedLineArrowShape();
    arrowShape33 = new GLinkedLineArrowShape();
  }

  /** プロセスノードの位置を計算し直させる. */
  protected void resetProcessNode(LinkedLineComplex3 shape, int index) {
    // Clearing the centre makes the next getMidPoint call run update again.
    shape.center.setPosition(null);
  }

  private LinkedCreaseLine arm(int i) {
    // Any index other than 0 or 1 selects line3.
    return i == 0 ? line1 : (i == 1 ? line2 : line3);
  }

  /** 腕indexの先の要素を設定する. */
  public void setTarget(int index, GLinkTarget target) {
    targets[index] = target;
    // Each call makes a fresh GLink to the centre. An arm whose index is below sourceSize runs
    // from target to centre; the others run from centre to target. With sourceSize 2, arms 0 and 1
    // are inputs and arm 2 is the output.
    GLink c = new GLink(this, center);
    if (index < sourceSize()) {
      arm(index).setTargets(target, c);
    } else {
      arm(index).setTargets(c, target);
    }
  }

  /** 中心は3つの先の中心の重心. */
  private void update() {
    double x = 0, y = 0;
    for (int i = 0; i < 3; i++) {
      // If any target is unset, this returns before moving the centre or touching the arms, so a
      // partly linked symbol keeps its previous centre, possibly null.
      if (targets[i] == null) return;
      Point2D.Double p = targets[i].getLinkPoint(null);
      // Each coordinate is divided by 3 as it is added. Targets at x = 0, 30 and 60 give a centre
      // x of 30.
      x += p.x / 3d;
      y += p.y / 3d;
    }
    // The centre moves before the arms update, because each arm ends at a GLink on this centre.
    center.setPosition(new Point2D.Double(x, y));
    for (int i = 0; i < 3; i++) {
      arm(i).setLineWidth(lineWidth);
      arm(i).setColor(color);
      arm(i).setHighlighted(highlighted);
      arm(i).update();
    }
  }

  public Point2D.Double getMidPoint() {
    // The process node sits on an arm's midpoint, so the centre is computed first if it is unset.
    // The result is null while that arm has no segment.
    if (center.getPosition() == null) update();
    return arm(getTheArmIDwhichProcessNodeIn()).getMidPoint();
  }

  public Point2D.Double getOffset() { return new Point2D.Double(0, 0); }

  public void drawCenterMark(Graphics2D g2) {}

  public void draw(Graphics2D g2) {
    update();
    // Nothing is drawn until the centre has been computed, which needs all three targets.
    if (center.getPosition() == null) return;
    line1.draw(g2);
    line2.draw(g2);
    line3.draw(g2);
    Color c = g2.getColor();
    if (highlighted) g2.setColor(GColor.HIGHLIGHTED_COLOR);
    // When highlighted, drawCenterMark runs with the highlight colour. The caller's colour is
    // restored afterwards.
    drawCenterMark(g2);
    g2.setColor(c);
  }

  /** プレビュー用の点: 3本の腕の先と中心. */
  protected Point2D.Double[] getPointsForPreview(Rectangle bounds) {
    // Points are fractions of the bounds: one arm end at left middle, two at right upper and
    // lower, and the centre last. Bounds (0,0,100,100) give (20,50), (80,30), (80,70) and (50,50).
    return new Point2D.Double[] {
      new Point2D.Double(bounds.x + bounds.width * 0.2, bounds.y + bounds.height * 0.5),
      new Point2D.Double(bounds.x + bounds.width * 0.8, bounds.y + bounds.height * 0.3),
      new Point2D.Double(bounds.x + bounds.width * 0.8, bounds.y + bounds.height * 0.7),
      new Point2D.Double(bounds.x + bounds.width * 0.5, bounds.y + bounds.height * 0.5)};
  }

  public void setLineWidth(double lineWidth) { this.lineWidth = lineWidth; }
  public double getLineWidth() { return lineWidth; }
  public void setColor(Color color) { this.color = color; }
  public Color getColor() { return color; }

  public Rectangle2D.Double getBounds() {
    // An arm's bounds are null until that arm has been updated.
    return GUtil.union(GUtil.union(line1.getBounds(), line2.getBounds()), line3.getBounds());
  }
  public Rectangle2D.Double getRepaintBounds() { return getBounds(); }
  public boolean inShape(double x, double y) {
    return line1.inShape(x, y) || line2.inShape(x, y) || line3.inShape(x, y);
  }
  public boolean onEdge(double x, double y) { return inShape(x, y); }
  public boolean intersects(Rectangle2D.Double r) {
    return line1.intersects(r) || line2.intersects(r) || line3.intersects(r);
  }
  public boolean isHighlighted() { return highlighted; }
  public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public boolean popupAvailable() { return false; }
  public void showPopup(MouseEvent e, double x, double y, GStructure s) {}

  public GLinkedShape createCopy() {
    try {
      // Copies only targets, width and colour, through the subclass's no-arg constructor. If that
      // constructor leaves the arms uncreated, setTarget throws and the catch returns null.
      LinkedLineComplex3 copy = getClass().getDeclaredConstructor().newInstance();
      for (int i = 0; i < 3; i++) {
        if (targets[i] != null) copy.setTarget(i, targets[i]);
      }
      copy.setLineWidth(lineWidth);
      copy.setColor(color);
      return copy;
    } catch (Exception e) {
      return null;
    }
  }
}
