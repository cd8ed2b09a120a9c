/*
 * Binds a linked shape to a crease point and answers line-end queries with that point's current
 * position, ignoring where the requesting line comes from.
 */
package jp.fric.graphics.draw;

import java.awt.geom.Point2D;

/**
 * 図形上の一点を線の端として渡すリンク.
 */
public class GLink implements GLinkTarget {
	private final GLinkedShape shape;
	private final GCreasePoint point;

	public GLink(GLinkedShape shape, GCreasePoint point) {
		this.shape = shape;
		this.point = point;
	}

	public GLinkedShape getGLinkedShape() { return shape; }

	public Point2D.Double getLinkPoint(Point2D.Double from) {
		return point.getPosition();
	}
}
