/*
 * Two geometry helpers: a null-tolerant rectangle union that builds a new rectangle when both
 * exist, and a rotation that turns the sp-to-ep direction into the positive x axis.
 */
package jp.fric.graphics.draw;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 図形計算の共通処理.
 */
public class GUtil {
	/** 二つの矩形を覆う矩形. どちらかがnullならもう一方を返す. */
	public static Rectangle2D.Double union(Rectangle2D.Double a, Rectangle2D.Double b) {
		if (a == null) return b;
		if (b == null) return a;
		Rectangle2D.Double r = new Rectangle2D.Double();
		Rectangle2D.union(a, b, r);
		return r;
	}

	/** spからepへ向かう向きがx軸の正の向きになるよう回転を加える. */
	public static void addRotateAT(AffineTransform at, Point2D.Double sp, Point2D.Double ep) {
		at.rotate(Math.atan2(ep.y - sp.y, ep.x - sp.x));
	}
}
