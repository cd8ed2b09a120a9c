/*
 * Holds one mutable bend position of a line; GLink hands it out as a line end.
 */
package jp.fric.graphics.draw;

import java.awt.geom.Point2D;

/**
 * 線の折れ点. 位置はまだ決まっていなければnull.
 */
public class GCreasePoint {
	private Point2D.Double position;

	public Point2D.Double getPosition() { return position; }
	public void setPosition(Point2D.Double p) { position = p; }
}
