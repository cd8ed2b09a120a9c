/*
 * Draws an arrowhead at one end of a line and shortens the line so it stops at the arrow's base.
 * updateModification must run before anything shows: it rebuilds the triangle, the optional bar,
 * the bounds and the trim point from the current end points. drawModification and modifyLine then
 * read that shared state, and isReversed moves the arrow to the start point.
 */
package jp.fric.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 線の端の矢印. type 4 は矢印の後ろに横棒を付ける(トリガー).
 */
public class GLinkedLineArrowShape implements GLinkedLineModificationShape {
	private Polygon polygon = null;
	private Line2D.Double bar = null;
	private Rectangle2D.Double bounds = null;
	private Point2D.Double modifiedPoint = null;
	private boolean isVisible = true;
	private boolean isReversed = false;
	private int type = 1;
	private int index = 0;
	private double lineWidth = 1;

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public void setType(int type) { this.type = type; }
	public void setReversed(boolean isReversed) { this.isReversed = isReversed; }
	public void setVisible(boolean isVisible) { this.isVisible = isVisible; }
	public boolean isVisible() { return isVisible; }
	public Point2D getModifiedPoint() { return modifiedPoint; }
	public Rectangle2D.Double getModificationBounds() { return bounds; }

	/**
	 * p2を先端とし、p1からp2への向きに長さlength、半幅widthの三角形を作る. p3は先端の位置.
	 */
	public Polygon createPolygon(Point2D.Double p1, Point2D.Double p2, Point2D.Double p3,
			double length, double width, int type, double lineWidth) {
		// Local frame: origin at p3, x axis along p1 to p2, so the tip is (0,0) and the base
		// corners sit length behind it at plus and minus width; vertices are rounded because
		// Polygon stores ints.
		AffineTransform at = new AffineTransform();
		at.translate(p3.x, p3.y);
		GUtil.addRotateAT(at, p1, p2);
		Point2D.Double[] pts = { new Point2D.Double(0, 0), new Point2D.Double(-length, width),
				new Point2D.Double(-length, -width) };
		Polygon p = new Polygon();
		for (Point2D.Double pt : pts) {
			Point2D q = at.transform(pt, null);
			p.addPoint((int) Math.round(q.getX()), (int) Math.round(q.getY()));
		}
		return p;
	}

	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end) {
		return updateModification(start, end, lineWidth);
	}

	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end, double lineWidth) {
		// Null ends leave every field, including the last bounds, untouched.
		if (start == null || end == null) return null;
		this.lineWidth = lineWidth;
		// The old bounds are kept so the returned area also covers where the arrow used to be.
		Rectangle2D.Double prev = bounds;
		Point2D.Double sp = isReversed ? end : start;
		Point2D.Double ep = isReversed ? start : end;
		// Size grows with the stroke: lineWidth 1 gives half-width 4 and length 8, lineWidth 2
		// gives 5 and 10.
		double width = lineWidth + 3;
		double length = width * 2;
		polygon = createPolygon(sp, ep, ep, length, width, type, lineWidth);
		AffineTransform at = new AffineTransform();
		at.translate(ep.x, ep.y);
		GUtil.addRotateAT(at, sp, ep);
		// Base centre of the triangle; modifyLine ends the line here so the stroke does not show
		// through the tip.
		modifiedPoint = (Point2D.Double) at.transform(new Point2D.Double(-length, 0), new Point2D.Double());
		Rectangle2D r = polygon.getBounds2D();
		// Padded by lineWidth on each side so the outline stroke stays inside the repaint area.
		bounds = new Rectangle2D.Double(r.getX() - lineWidth, r.getY() - lineWidth,
				r.getWidth() + 2 * lineWidth, r.getHeight() + 2 * lineWidth);
		// Type 4 adds a cross bar 3 units behind the base, as wide as the base, and moves the trim
		// point to the bar's centre.
		if (type == 4) {
			Point2D.Double b1 = (Point2D.Double) at.transform(new Point2D.Double(-length - 3, width), new Point2D.Double());
			Point2D.Double b2 = (Point2D.Double) at.transform(new Point2D.Double(-length - 3, -width), new Point2D.Double());
			bar = new Line2D.Double(b1, b2);
			modifiedPoint = (Point2D.Double) at.transform(new Point2D.Double(-length - 3, 0), new Point2D.Double());
			bounds = GUtil.union(bounds, (Rectangle2D.Double) bar.getBounds2D());
		}
		return GUtil.union(prev, bounds);
	}

	public void drawModification(Graphics2D g2) {
		// Nothing is drawn before the first successful update or while hidden.
		if (polygon == null || !isVisible) return;
		Color c = g2.getColor();
		// Type 4 is a white triangle outlined in the caller's colour plus the bar; other types are
		// solid triangles in the caller's colour.
		if (type == 4) {
			g2.setColor(Color.white);
			g2.fill(polygon);
			g2.setColor(c);
			g2.draw(polygon);
			g2.setStroke(new BasicStroke((float) lineWidth));
			g2.draw(bar);
		} else {
			g2.fill(polygon);
		}
	}

	/**
	 * Copies settings only; the copy has no geometry and line width 1 until its own update runs.
	 */
	public GLinkedLineModificationShape createCopy() {
		GLinkedLineArrowShape s = new GLinkedLineArrowShape();
		s.setType(type);
		s.setReversed(isReversed);
		s.setVisible(isVisible);
		s.setIndex(index);
		return s;
	}

	public Line2D.Double modifyLine(Line2D.Double line) {
		// A hidden arrow leaves the line at full length.
		if (!isVisible) return line;
		return modifyLineStatic(isReversed, modifiedPoint, line);
	}

	/**
	 * 線の終点(isReversedなら始点)をmodifiedPointに置き換えた線を返す. modifiedPointがnullならそのまま.
	 */
	public static Line2D.Double modifyLineStatic(boolean isReversed, Point2D modifiedPoint, Line2D.Double line) {
		if (modifiedPoint == null || line == null) return line;
		if (isReversed) {
			return new Line2D.Double(modifiedPoint, line.getP2());
		}
		return new Line2D.Double(line.getP1(), modifiedPoint);
	}
}
