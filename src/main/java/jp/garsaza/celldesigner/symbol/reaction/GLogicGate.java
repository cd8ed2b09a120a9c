/*
 * A logic-gate node whose only geometry is one header point, which update places halfway between
 * the mean of the input link points and the output link point. Bounds, hit tests and intersection
 * all use a 12 by 12 square around that point. They give null or false until the point has a
 * position. Highlighting, popups and drawing do nothing, so the gate paints nothing itself.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import jp.fric.graphics.draw.GCreasePoint;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.GStructure;

/**
 * 論理ゲート. 型1から4をそれぞれ &, |, ?, ! の記号で示す. 入力の線はヘッダ点に集まり、ヘッダ点から反応へ線が出る.
 * 円と記号はゲートから出る線の修飾記号が描く.
 */
public class GLogicGate implements GLinkedShape {
	private final int logicType;
	private final GCreasePoint headerPoint = new GCreasePoint();
	private String name = "";

	public GLogicGate(int logicType) { this.logicType = logicType; }

	public int getLogicType() { return logicType; }
	public GCreasePoint getHeaderPoint() { return headerPoint; }

	/** ヘッダ点を入力の中心と出力先の中点に置く. */
	public void update(List inputs, GLinkTarget output) {
		// Each input is divided by the count as it is summed, which gives the mean. With no inputs
		// the loop is skipped and the mean stays at (0, 0).
		double x = 0, y = 0;
		for (int i = 0; i < inputs.size(); i++) {
			Point2D.Double p = ((GLinkTarget) inputs.get(i)).getLinkPoint(null);
			x += p.x / inputs.size();
			y += p.y / inputs.size();
		}
		Point2D.Double o = output.getLinkPoint(null);
		// Example: inputs (0, 0) and (10, 0) give the mean (5, 0), and an output at (5, 20) puts
		// the header at (5, 10).
		headerPoint.setPosition(new Point2D.Double((x + o.x) / 2d, (y + o.y) / 2d));
	}

	/**
	 * The copy keeps only the logic type. Name and header position start fresh.
	 */
	public GLinkedShape createCopy() { return new GLogicGate(logicType); }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Rectangle2D.Double getBounds() {
		Point2D.Double p = headerPoint.getPosition();
		// Null until update has positioned the header. Otherwise it is a 12 by 12 square centred
		// on the header, e.g. a header at (5, 10) gives the corner (-1, 4).
		return p == null ? null : new Rectangle2D.Double(p.x - 6, p.y - 6, 12, 12);
	}
	public Rectangle2D.Double getRepaintBounds() { return getBounds(); }
	public boolean inShape(double x, double y) {
		Rectangle2D.Double r = getBounds();
		return r != null && r.contains(x, y);
	}
	public boolean onEdge(double x, double y) { return false; }
	public boolean intersects(Rectangle2D.Double r) { return getBounds() != null && r.intersects(getBounds()); }
	public boolean isHighlighted() { return false; }
	public void setHighlighted(boolean highlighted) {}
	public boolean popupAvailable() { return false; }
	public void showPopup(MouseEvent e, double x, double y, GStructure s) {}
	public void draw(Graphics2D g2) {}
}
