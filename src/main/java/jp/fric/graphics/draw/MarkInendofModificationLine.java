/*
 * Base for end marks on modification lines: it draws an optional logic-gate circle and then lets
 * the subclass draw its own mark through three hooks. Subclasses supply the three-argument
 * updateModification and the copy factory; polygonBounds and modifiedPoint are the protected state
 * read by getModificationBounds and modifyLine. updateGate fills the circle's state when the
 * parent line has a gate.
 */
package jp.fric.graphics.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * 修飾線の端の記号の基底. 論理ゲートの円と記号はここで描き、記号本体はサブクラスが描く.
 */
public abstract class MarkInendofModificationLine implements GLinkedLineModificationShape {
	protected LinkedCreaseLine parent = null;
	protected double lineLineWidth = 1d;
	protected Rectangle2D.Double polygonBounds = null;
	protected boolean isReversed = false;
	protected boolean isVisible = true;
	protected Point2D modifiedPoint = null;
	private int index = 0;
	private Ellipse2D.Double ellipseGate = new Ellipse2D.Double();
	private Rectangle2D.Double gateBounds = null;
	private Point2D.Double gatePoint = null;
	/**
	 * Indexed by logic type minus one, so types 1 to 4 map to these entries in order.
	 */
	private static final String[] GATE_SYMBOLS = { "&", "|", "?", "!" };

	public MarkInendofModificationLine() {}
	public MarkInendofModificationLine(LinkedCreaseLine p) { parent = p; }

	public abstract MarkInendofModificationLine createMyNewCopy();
	public abstract void dobeforeDrawModification(Graphics2D g2);
	public abstract void drawMyMARK(Graphics2D g2);
	public abstract void doafterDrawModification(Graphics2D g2);

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public void setReversed(boolean isReversed) { this.isReversed = isReversed; }
	public void setVisible(boolean isVisible) { this.isVisible = isVisible; }
	public boolean isVisible() { return isVisible; }
	public void setParent(LinkedCreaseLine parent) { this.parent = parent; }

	/** 親が型1から4の論理ゲートを持つときだけゲートを描く. */
	protected boolean isDrawGate() {
		if (parent == null || !parent.isLogicGate() || parent.getLogicGate() == null) return false;
		int type = parent.getLogicGate().getLogicType();
		return type >= 1 && type <= 4;
	}

	protected Rectangle2D.Double updateGate(Point2D.Double start, Point2D.Double end, double lineWidth) {
		// Call only when isDrawGate is true; the parent and its gate are read without null checks.
		GLogicGate gate = parent.getLogicGate();
		Point2D.Double hp = gate.getHeaderPoint().getPosition();
		// The circle centres on the gate's header point, or on start while that point has no
		// position.
		gatePoint = hp != null ? hp : start;
		// lineWidth 1 gives a 12-unit circle; extend rounds half the width up, so the bounds grow
		// by 1 per side to 14 by 14.
		double size = lineWidth + 11d;
		ellipseGate.setFrame(gatePoint.x - size / 2d, gatePoint.y - size / 2d, size, size);
		double extend = Math.ceil(0.5d * lineWidth);
		Rectangle2D r = ellipseGate.getBounds2D();
		gateBounds = new Rectangle2D.Double(r.getX() - extend, r.getY() - extend,
				r.getWidth() + 2 * extend, r.getHeight() + 2 * extend);
		return gateBounds;
	}

	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end) {
		return updateModification(start, end, lineLineWidth);
	}

	public Rectangle2D.Double getModificationBounds() {
		// The gate's area counts only while the gate would be drawn; null if neither part exists.
		return GUtil.union(isDrawGate() ? gateBounds : null, polygonBounds);
	}

	public void drawModification(Graphics2D g2) {
		if (!isVisible) return;
		// gatePoint is set only by updateGate, so no circle appears before it has run.
		if (isDrawGate() && gatePoint != null) {
			Color c = g2.getColor();
			Font f = g2.getFont();
			g2.setColor(Color.WHITE);
			g2.fill(ellipseGate);
			g2.setColor(c);
			g2.draw(ellipseGate);
			// The symbol uses an 11-point plain face of the caller's family, centred horizontally
			// on the gate point; font and colour are restored afterwards.
			g2.setFont(new Font(f.getFamily(), Font.PLAIN, 11));
			String s = GATE_SYMBOLS[parent.getLogicGate().getLogicType() - 1];
			double w = g2.getFontMetrics().stringWidth(s);
			g2.drawString(s, (float) (gatePoint.x - w / 2d), (float) (gatePoint.y + g2.getFontMetrics().getDescent()));
			g2.setFont(f);
		}
		// The hooks run in this order after the gate, so the subclass mark paints over the circle.
		dobeforeDrawModification(g2);
		drawMyMARK(g2);
		doafterDrawModification(g2);
	}

	public GLinkedLineModificationShape createCopy() {
		// The base copies only reversed, visible and index; anything else, including the parent
		// line, is up to createMyNewCopy.
		MarkInendofModificationLine copy = createMyNewCopy();
		copy.setReversed(isReversed);
		copy.setVisible(isVisible);
		copy.setIndex(index);
		return copy;
	}

	public Line2D.Double modifyLine(Line2D.Double line) {
		// Leaves the line unchanged while modifiedPoint is null.
		return GLinkedLineArrowShape.modifyLineStatic(isReversed, modifiedPoint, line);
	}
}
