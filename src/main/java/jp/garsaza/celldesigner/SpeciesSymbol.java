/*
 * Contract that every species shape meets. SpeciesAlias draws through drawInner and
 * drawActiveEdge, hit-tests with inShape, and picks link points from the sixteen indexed
 * positions. SBModel copies getSymbolBounds back into the saved alias bounds.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.PaintScheme;

/**
 * 分子種の記号.
 */
public interface SpeciesSymbol extends SBSymbol {
  boolean isProtein();
  boolean isGene();
  boolean isRNA();
  boolean isAntiSenseRNA();
  Dimension defaultSize();
  boolean inShape(double x, double y, boolean isActive);
  boolean inInner(double x, double y);
  void setSymbolBounds(double x, double y, double w, double h);
  Rectangle2D.Double getSymbolBounds();
  Rectangle2D.Double getActiveSymbolBounds();
  void drawActiveEdge(Graphics2D g2r);
  void fillActiveEdge(Graphics2D g2r);
  void drawInner(Graphics2D g2r, int colorflg);
  void setPaintScheme(PaintScheme painter);
  PaintScheme getPaintScheme();
  Point2D.Double[] getEdgePoints();
  int pointsSize();
  /** 記号の外周を時計回りに16等分したリンク位置(0が左上). */
  Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index);
}
