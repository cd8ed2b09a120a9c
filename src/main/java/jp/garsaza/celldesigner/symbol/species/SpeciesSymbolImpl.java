/*
 * Shared base for species symbols. It reports whether the main window shows the SBGN view and maps
 * a link index to one of 16 points spaced evenly clockwise around the symbol's bounding rectangle.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 * 分子種の記号の共通部分.
 */
public abstract class SpeciesSymbolImpl implements SpeciesSymbol {
	/** SBGNビューで影を塗る色. */
	protected static final Color SHADE_COLOR = Color.GRAY;
	/** trueなら指定色colorSpecifiedで塗る. */
	protected boolean bPaintSymbolFrameUsingSpecifiedColor = false;
	protected Color colorSpecified = null;

	/** View > SBGN View がオンかどうか. */
	public boolean isInSBGNViewer() {
		MainWindow mw = MainWindow.getLastInstance();
		// Gives false when no main window exists yet, instead of failing.
		return mw != null && mw.isSBGNView();
	}

	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
		return getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), index);
	}

	/**
	 * 矩形の外周の16点. 0から4が上辺を左から右、4から8が右辺を下へ、8から12が下辺を左へ、12から16が左辺を上へ.
	 */
	protected Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(Rectangle2D.Double r, int index) {
		// The side wraps every 16 indexes, so 16 maps like 0. t is the quarter step along that
		// side.
		int side = (index / 4) % 4;
		double t = (index % 4) / 4d;
		switch (side) {
		// Example: index 5 gives side 1 and t 0.25, a point a quarter of the way down the right
		// edge. Indexes 0, 4, 8 and 12 are the four corners.
		case 0: return new Point2D.Double(r.x + r.width * t, r.y);
		case 1: return new Point2D.Double(r.x + r.width, r.y + r.height * t);
		case 2: return new Point2D.Double(r.x + r.width * (1 - t), r.y + r.height);
		default: return new Point2D.Double(r.x, r.y + r.height * (1 - t));
		}
	}
}
