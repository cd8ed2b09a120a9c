/*
 * Fills a point array with a rectangle's corners and edge midpoints, clockwise from top-left, by
 * scaling its width and height by fixed fractions.
 */
package jp.garsaza.celldesigner;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 記号の計算の共通処理.
 */
public class GUtil2 {
  /**
   * rectの左上から時計回りに角と辺の中点を交互にpointsへ書く. shapeは記号の形で、その外接矩形がrectのとき使わない.
   */
  public static void setEdgePoints(Rectangle2D.Double rect, Shape shape, Point2D.Double[] points) {
    // Entry i of fx and fy places point i; for example i=3 is (1, 0.5), the right edge's midpoint.
    double[] fx = {0, 0.5, 1, 1, 1, 0.5, 0, 0};
    double[] fy = {0, 0, 0, 0.5, 1, 1, 1, 0.5};
    // Stops at eight or the array's length, whichever is smaller; each element must already exist,
    // since it is moved in place.
    for (int i = 0; i < points.length && i < fx.length; i++) {
      points[i].setLocation(rect.x + rect.width * fx[i], rect.y + rect.height * fy[i]);
    }
  }
}
