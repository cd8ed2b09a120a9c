/*
 * Contract for marks drawn on a line: the owner passes the segment's ends to updateModification,
 * then calls drawModification and trims its stroke with modifyLine; getModificationBounds gives
 * the mark's current extent.
 */
package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 線の端(または途中)に付く修飾記号. update系は再描画が要る範囲を返す.
 */
public interface GLinkedLineModificationShape {
	int getIndex();
	void setIndex(int index);
	Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end);
	Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end, double lineWidth);
	Rectangle2D.Double getModificationBounds();
	void drawModification(Graphics2D g2);
	void setVisible(boolean isVisible);
	boolean isVisible();
	GLinkedLineModificationShape createCopy();
	/** 記号に重ならないよう線の端を削った線を返す. */
	Line2D.Double modifyLine(Line2D.Double line);
}
