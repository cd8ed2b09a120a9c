/*
 * Declares what a diagram element offers to GStructure: copying, naming, bounds, hit tests against
 * a point or a selection rectangle, a highlight flag driven by selection, an optional popup and
 * painting.
 */
package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

/**
 * 図形要素. GStructureが保持し、描画と当たり判定を行う.
 */
public interface GElement {
	GElement createCopy();
	String getName();
	void setName(String name);
	Rectangle2D.Double getBounds();
	Rectangle2D.Double getRepaintBounds();
	boolean inShape(double x, double y);
	boolean onEdge(double x, double y);
	boolean intersects(Rectangle2D.Double selectArea);
	boolean isHighlighted();
	void setHighlighted(boolean highlighted);
	boolean popupAvailable();
	void showPopup(MouseEvent e, double x, double y, GStructure s);
	void draw(Graphics2D g2);
}
