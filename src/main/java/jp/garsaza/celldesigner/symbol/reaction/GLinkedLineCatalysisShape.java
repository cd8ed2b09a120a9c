/*
 * Draws the decoration at the end of a catalysis line. When the parent line is single, this is a
 * small open circle just before the end point. When the parent carries a logic gate of type 1 to
 * 4, it is also a labelled open circle at the gate's header point. The updateModification methods
 * compute the shapes and their bounds and return a rectangle covering both the old and the new
 * bounds, or null when nothing moved. drawModification, getModificationBounds and modifyLine only
 * read the state stored by those updates (ellipse, ellipseBounds, modifiedPoint, ellipseGate,
 * gatePoint), so an update must run before them. modifyLine also shortens the line so that it
 * stops at the circle, or short of a gate.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.GCreasePoint;
import jp.fric.graphics.draw.GLink;
import jp.fric.graphics.draw.GLinkedLineArrowShape;
import jp.fric.graphics.draw.GLinkedLineModificationShape;
import jp.fric.graphics.draw.GUtil;
import jp.garsaza.celldesigner.LinkedCreaseLine;

class GLinkedLineCatalysisShape implements GLinkedLineModificationShape {

	/**
	 * The circle's centre is p1 in a frame whose origin is the line end, rotated along the line;
	 * sp1 holds that centre in drawing coordinates.
	 */
	Ellipse2D ellipse = new Ellipse2D.Double();
	Point2D.Double p1 = new Point2D.Double(-5, 0);
	Point2D.Double sp1 = new Point2D.Double();
	/**
	 * The circle's bounds grown by half the stroke width, rounded up; this is null until the first
	 * update.
	 */
	Rectangle2D.Double ellipseBounds = null;
	double ellipseLineWidth = 1;
	private boolean isVisible = true;
	private boolean isReversed = false;

	/**
	 * Set to the same object as sp1, so each later update moves it as well; modifyLine cuts the
	 * line here.
	 */
	private Point2D modifiedPoint;

	private LinkedCreaseLine parent = null;
	private Ellipse2D ellipseGate = new Ellipse2D.Double();

	/**
	 * The gate circle's bounds with the stroke margin; this is reset to null whenever no gate is
	 * drawn.
	 */
	private Rectangle2D.Double ellipse2Bounds = null;
	/**
	 * The centre of the gate circle, where drawGate centres the label.
	 */
	private Point2D gatePoint;
	private int index = 0;

	public int getIndex() {
		return index;
	}

	public void setIndex(final int indx) {
		this.index = indx;
	}

	public void setParent(final LinkedCreaseLine parent) {
		this.parent = parent;
	}

	/**
	 * Maps logic types 1 to 4 to a one-character label and returns an empty string when no gate is
	 * drawn.
	 */
	private String getLogicGateType() {
		final String s = "";

		if (!isDrawGate()) {
			return s;
		}

		final int type = parent.getLogicGate().getLogicType();
		switch (type) {
		case 1:
			return "&";
		case 2:
			return "|";
		case 3:
			return "?";
		case 4:
			return "!";
		default:
			break;
		}

		return s;
	}

	/**
	 * True only when the parent is flagged as a logic gate, has a gate object, and that gate's
	 * type is between 1 and 4.
	 */
	private boolean isDrawGate() {
		if (!parent.isLogicGate()) {
			return false;
		}

		if (parent.getLogicGate() == null) {
			return false;
		}

		final int type = parent.getLogicGate().getLogicType();

		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
			return true;
		default:
			break;
		}

		return false;
	}

	/**
	 * The stroke width comes from ellipseLineWidth, which is set by the three-argument update, and
	 * gatePoint must already be set by updateGate.
	 */
	private void drawGate(final Graphics2D g2) {

		if (!isDrawGate()) {
			return;
		}

		if ((ellipseGate == null) || !isVisible) {
			return;
		}
		final Color bu = g2.getColor();
		final BasicStroke org_stroke = (BasicStroke) g2.getStroke();
		final Font oldFont = g2.getFont();
		final BasicStroke stroke = new BasicStroke((float) ellipseLineWidth);
		g2.setStroke(stroke);
		g2.setColor(Color.WHITE);
		g2.fill(ellipseGate);
		g2.setColor(bu);
		g2.draw(ellipseGate);

		final String family = g2.getFont().getFamily();
		final Font font = new Font(family, Font.PLAIN, 11);
		g2.setFont(font);

		final String s = getLogicGateType();

		// The label is centred horizontally by its summed character widths and lowered by the font
		// descent; a 7-unit-wide label starts 3.5 left of gatePoint.
		final double h = g2.getFontMetrics().getDescent();

		double w = 0;
		for (int i = 0; i < s.toCharArray().length; i++) {
			w += g2.getFontMetrics().charWidth(s.toCharArray()[i]);
		}
		final double x = gatePoint.getX() - (w / 2.0f);
		final double y = gatePoint.getY() + h;
		g2.drawString(s, (float) x, (float) y);

		g2.setFont(oldFont);
		g2.setStroke(org_stroke);
	}

	/**
	 * The gate circle has diameter lineWidth plus 11 and is centred on the header position, or on
	 * start when the header has no position. It returns the new bounds on the first call, null
	 * when they are unchanged, and otherwise the union of the old and new bounds.
	 */
	private Rectangle2D.Double updateGate(
	    final Point2D.Double start,
	    final Point2D.Double end,
	    final double lineWidth) {

		if (!isDrawGate()) {
			ellipse2Bounds = null;
			return null;
		}

		final Rectangle2D.Double prev = ellipse2Bounds;

		final double size = lineWidth + 11.0f;

		final GLogicGate gate = parent.getLogicGate();

		Point2D.Double headerPoint = null;
		if (gate.getHeaderPoint().getPosition() != null) {
			headerPoint = new Point2D.Double(
			    gate.getHeaderPoint().getPosition().x,
			    gate.getHeaderPoint().getPosition().y);
		} else {
			headerPoint = start;
		}
		ellipseGate.setFrame(headerPoint.x - size / 2.0f,
		    headerPoint.y - size / 2.0f, size, size);

		gatePoint = headerPoint;

		// The margin covers the stroke: lineWidth 1 gives ceil(0.5) = 1 and lineWidth 3 gives 2 on
		// each side.
		final double extend = Math.ceil(0.5f * lineWidth);

		final Rectangle2D r2 = ellipseGate.getBounds2D();
		ellipse2Bounds = new Rectangle2D.Double(r2.getX() - extend,
		    r2.getY() - extend, r2.getWidth() + 2.0f * extend,
		    r2.getHeight() + 2.0f * extend);

		if (prev == null) {
			return ellipse2Bounds;
		} else if (prev.equals(ellipse2Bounds)) {
			return null;
		} else {
			return GUtil.union(prev, ellipse2Bounds);
		}
	}

	public GLinkedLineCatalysisShape(final LinkedCreaseLine parent) {
		this.parent = parent;
	}

	public void setReversed(final boolean isReversed) {
		this.isReversed = isReversed;
	}

	/**
	 * The gate is refreshed first. For a line that is not single, only the gate area is returned
	 * and the end circle is left as it was. A null start or end returns null even after the gate
	 * was refreshed.
	 */
	public Rectangle2D.Double updateModification(
	    final Point2D.Double start,
	    final Point2D.Double end,
	    final double lineWidth) {
		Rectangle2D.Double gateBounds = null;
		if (isDrawGate()) {
			gateBounds = updateGate(start, end, lineWidth);
		}

		if (!parent.isSingleLine()) {
			return gateBounds;
		}

		final Rectangle2D.Double prev = ellipseBounds;
		if ((start == null) || (end == null)) {
			return null;
		}
		final Point2D.Double sp;
		final Point2D.Double ep;
		// When reversed, the ends swap, so the circle sits by the start point instead.
		if (!isReversed) {
			sp = start;
			ep = end;
		} else {
			sp = end;
			ep = start;
		}

		final AffineTransform at = new AffineTransform();
		at.translate(ep.x, ep.y);
		GUtil.addRotateAT(at, sp, ep);
		// Moves the centre back along the line so that the circle clears the end by 2; with
		// lineWidth 1, p1.x is -(3+2) = -5 and the diameter is 6, so the edge lies 2 units before
		// the end.
		p1.x = -((lineWidth + 5.0f) / 2.0f + 2.0f);
		at.transform(p1, sp1);
		final double size = lineWidth + 5.0f;

		ellipse.setFrame(sp1.x - size / 2.0f, sp1.y - size / 2.0f, size, size);
		ellipseLineWidth = lineWidth;
		modifiedPoint = sp1;

		final double extend = Math.ceil(0.5f * lineWidth);

		final Rectangle2D r2 = ellipse.getBounds2D();
		ellipseBounds = new Rectangle2D.Double(r2.getX() - extend,
		    r2.getY() - extend, r2.getWidth() + 2.0f * extend,
		    r2.getHeight() + 2.0f * extend);

		if (prev == null) {
			return GUtil.union(ellipseBounds, gateBounds);
		} else if (prev.equals(ellipseBounds)) {
			return gateBounds;
		} else {
			return GUtil.union(GUtil.union(prev, ellipseBounds), gateBounds);
		}
	}

	/**
	 * Places a fixed 6-unit circle at p1's current offset, which is -5 until a three-argument
	 * update changes it. It adds no stroke margin, ignores the gate and the single-line check, and
	 * leaves modifiedPoint unchanged.
	 */
	public Rectangle2D.Double updateModification(
	    final Point2D.Double start,
	    final Point2D.Double end) {

		final Rectangle2D.Double prev = ellipseBounds;
		if ((start == null) || (end == null)) {
			return null;
		}
		final Point2D.Double sp;
		final Point2D.Double ep;
		if (!isReversed) {
			sp = start;
			ep = end;
		} else {
			sp = end;
			ep = start;
		}

		final AffineTransform at = new AffineTransform();
		at.translate(ep.x, ep.y);
		GUtil.addRotateAT(at, sp, ep);
		at.transform(p1, sp1);
		ellipse.setFrame(sp1.x - 3.0f, sp1.y - 3.0f, 6.0f, 6.0f);
		final Rectangle2D r2 = ellipse.getBounds2D();
		ellipseBounds = new Rectangle2D.Double(r2.getX(), r2.getY(),
		    r2.getWidth(), r2.getHeight());

		if (prev == null) {
			return ellipseBounds;
		} else if (prev.equals(ellipseBounds)) {
			return null;
		} else {
			return GUtil.union(prev, ellipseBounds);
		}
	}

	/**
	 * Reports the stored bounds under the same conditions that drawing uses, without recomputing
	 * them.
	 */
	public Rectangle2D.Double getModificationBounds() {
		Rectangle2D.Double gateBounds = null;
		Rectangle2D.Double modificationBounds = null;
		if (isDrawGate()) {
			gateBounds = ellipse2Bounds;
		}

		if (parent.isSingleLine()) {
			modificationBounds = ellipseBounds;
		}
		return GUtil.union(gateBounds, modificationBounds);
	}

	/**
	 * The gate is drawn regardless of whether the parent is a single line; the end circle is drawn
	 * only for single lines.
	 */
	public void drawModification(final Graphics2D g2) {
		drawGate(g2);

		if (!parent.isSingleLine()) {
			return;
		}

		if ((ellipse == null) || !isVisible) {
			return;
		}
		final Color bu = g2.getColor();
		final BasicStroke org_stroke = (BasicStroke) g2.getStroke();
		final BasicStroke stroke = new BasicStroke((float) ellipseLineWidth);
		g2.setStroke(stroke);
		g2.setColor(Color.white);
		g2.fill(ellipse);
		g2.setColor(bu);
		g2.draw(ellipse);
		g2.setStroke(org_stroke);
	}

	public void setVisible(final boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * The copy has a null parent and no geometry, so setParent and an update must run before any
	 * method that reads the parent.
	 */
	public GLinkedLineModificationShape createCopy() {
		final GLinkedLineCatalysisShape shape = new GLinkedLineCatalysisShape(null);
		shape.setReversed(this.isReversed);
		shape.setVisible(this.isVisible);
		shape.setIndex(this.index);
		return shape;
	}

	public boolean isVisible() {
		return this.isVisible;
	}

	/**
	 * The line is first trimmed at modifiedPoint. When the parent is not single and ends on a link
	 * to a logic gate, it is trimmed again near the gate's header point.
	 */
	public Line2D.Double modifyLine(final Line2D.Double line) {

		Line2D.Double myLine = null;

		if (parent.isSingleLine()) {
			myLine = GLinkedLineArrowShape.modifyLineStatic(isReversed, modifiedPoint, line);
			return myLine;
		}

		myLine = GLinkedLineArrowShape.modifyLineStatic(isReversed, modifiedPoint, line);
		if (parent.getEndTarget() instanceof GLink) {
			final GLink link = (GLink) parent.getEndTarget();
			if (link.getGLinkedShape() instanceof GLogicGate) {
				final GLogicGate gate = (GLogicGate) link.getGLinkedShape();

				final GCreasePoint headerPoint = gate.getHeaderPoint();
				if (headerPoint == null) {
					return myLine;
				}

				final Point2D.Double hp = headerPoint.getPosition();

				// Uses the start of the parent's last segment as the direction from which the line
				// approaches the gate.
				final Point2D.Double sp = parent.getLines()[parent.getLines().length - 1].getStartPoint();

				// Stop the line 6 units short of the gate's header point.
				try {
					// With the header at (0,0) and sp at (30,40), the length is 50, cos is 0.6 and
					// sin is 0.8, so the cut point is (3.6,4.8). When sp is closer than 6, the
					// original line is cut at sp instead.
					final double length = Math.pow(Math.pow(hp.x - sp.x, 2.0f) + Math.pow(hp.y - sp.y, 2.0f), 0.5f);
					if (length < 6) {
						return GLinkedLineArrowShape.modifyLineStatic(false, sp, line);
					}
					final double cos = (sp.x - hp.x) / length;
					final double sin = (sp.y - hp.y) / length;

					final double distancex = 6 * cos;
					final double distancey = 6 * sin;
					final Point2D.Double modifyPoint = new Point2D.Double(hp.x + distancex, hp.y + distancey);

					myLine = GLinkedLineArrowShape.modifyLineStatic(false, modifyPoint, myLine);

					return myLine;
				} catch (final Exception e) {
					return myLine;
				}
			}
		}

		return myLine;
	}

}
