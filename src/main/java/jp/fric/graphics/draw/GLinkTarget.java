package jp.fric.graphics.draw;

import java.awt.geom.Point2D;

/**
 * 線の端がつながる先.
 */
public interface GLinkTarget {
	/** 線がこの先へ向かうとき、fromから見た接続点を返す. */
	Point2D.Double getLinkPoint(Point2D.Double from);
}
