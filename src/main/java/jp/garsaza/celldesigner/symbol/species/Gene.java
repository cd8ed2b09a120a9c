/*
 * Draws a gene species symbol as a plain rectangle. setSymbolBounds stores the box as inner,
 * derives the selection frames a and af, the eight edge points and the shade area, so it must run
 * before any drawing or hit test. drawInner then fills and outlines inner through the PaintScheme
 * given to setPaintScheme, which must be set first.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/****************************************************************************
 * 遺伝子
 ****************************************************************************/
public class Gene extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol, SpeciesShadeSymbol{

	public static final String CODENAME = "GENE";

	/* (non-Javadoc)
	 * @see jp.garsaza.celldesigner.symbol.SpeciesShadeSymbol#setIsDrawShade(boolean)
	 */
	private boolean isDrawShade = false;	//塗りつぶし表示用
	public void setIsDrawShade(boolean isDrawShade) {
		this.isDrawShade = isDrawShade;
	}
	/* (non-Javadoc)
	 * @see jp.garsaza.celldesigner.symbol.SpeciesShadeSymbol#isDrawShade()
	 */
	public boolean isDrawShade() {
		return isDrawShade;
	}

	/**
	 * inner is the given box; a is grown by 4 per side and af by 3, and all three are replaced on
	 * each setSymbolBounds.
	 */
	Rectangle2D.Double inner;	// 内枠
	Rectangle2D.Double a;		// 外枠
	Rectangle2D.Double af;		// 色付きの外枠
	Rectangle2D.Double rect = null;	//計算済みedgePointsで上書きする
	/**
	 * Filled in place by calcPoints, so the array from getEdgePoints always shows the last bounds.
	 */
	Point2D.Double[] points = new Point2D.Double[8];
	private PaintScheme painter = null;
	
	public Gene() {
		inner = new Rectangle2D.Double();
		a  = new Rectangle2D.Double();
		af = new Rectangle2D.Double();
		rect = new Rectangle2D.Double();	//インスタンスの生成のみ
		for( int i=0; i<points.length; i++) {
			points[i] = new Point2D.Double();
		}
	}

	public String getCode() { return CODENAME; }

        public int pointsSize() {
		return points.length;
	}

	public Point2D.Double[] getEdgePoints() {
		return points;
	}
	
	private void calcPoints() {
		// Corners go at even indices and edge midpoints at odd ones, clockwise from top-left; for
		// (0,0,70,25), points[1] is (35,0), points[3] is (70,12.5), points[5] is (35,25) and
		// points[7] is (0,12.5).
		double cx = rect.x + rect.width/2;
		double cy = rect.y + rect.height/2;
		points[0].x = rect.x; points[0].y = rect.y;
		points[1].x = cx; points[1].y = rect.y;
		points[2].x = rect.x + rect.width; points[2].y = rect.y;
		points[3].x = rect.x + rect.width; points[3].y = cy;
		points[4].x = rect.x + rect.width; points[4].y = rect.y + rect.height;
		points[5].x = cx; points[5].y = rect.y + rect.height;
		points[6].x = rect.x; points[6].y = rect.y + rect.height;
		points[7].x = rect.x; points[7].y = cy;
	}
	
	
	/* (非 Javadoc)
	 * @see jp.garsaza.celldesigner.symbol.SpeciesSymbol#isProtein()
	 */
	public boolean isProtein() {
		return false;
	}

	public boolean isGene() { 
		return true;
	}
	
	public boolean isRNA() {
		return false;
	}

	public boolean isAntiSenseRNA() {
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.garsaza.celldesigner.SBSymbol#defaultSize()
	 * この図形のデフォルトの大きさを返す
	 */
	public Dimension defaultSize() {
		return(new Dimension(70,25));
	}


	/**
	 * 指定の座標が、データを持っている四角形の内側もしくは外側にあるかどうかを返す.
	 * @param[in] x 確認したい点の座標のx値
	 * @param[in] y 確認したい点の座標のy値
	 * @param[in] isActive 四角形の内側として判断するかどうかを設定する．
	 * @return
	 */
	public boolean inShape( double x, double y,boolean isActive) {
		// With x=10 and w=70, a spans 6 to 84, so x=8 hits only when isActive is true.
		if(isActive){
			return a.contains(x,y);
		}
		else{
			return inner.contains(x,y);
		}
	}	

	public boolean inInner( double x, double y) { return (inner.contains(x,y)); }
	
	public void setSymbolBounds(double x, double y, double w, double h) {
		inner.setFrame(x,y,w,h);
		a.setFrame(x-4,y-4,w+8,h+8);
		af.setFrame(x-3,y-3,w+6,h+6);
		rect.setFrame(x,y,w,h);
		calcPoints();
		
		// 遺伝子の四角の上側4分の3の四角形
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(x,y,w,h*0.75);
		
		// 上側4分の3を除いた下側4分の1の影領域
		shapeShade = new Area(inner);
		Area areaTwo = new Area(rectTemp);					
		shapeShade.subtract(areaTwo);
	}
	
	/**
	 *  内部矩形座標を返す
	 */
	public Rectangle2D.Double getSymbolBounds(){
		return (new Rectangle2D.Double(inner.getX(),inner.getY(),inner.getWidth(),inner.getHeight()));
	}
	
	/**
	 * 外部矩形座標を返す
	 */
	public Rectangle2D.Double getActiveSymbolBounds(){
		return (new Rectangle2D.Double(a.getX(),a.getY(),a.getWidth(),a.getHeight()));
	}

	public void drawActiveEdge(Graphics2D g2r) { 
		g2r.draw(a); 
	}

	public void fillActiveEdge(Graphics2D g2r) { 
		g2r.fill(af); 
	}

	public void drawInner(Graphics2D g2r, int colorflg) {
		// In this branch nothing is drawn when colorSpecified is null; g2r's colour is restored
		// before the outline.
		if(this.bPaintSymbolFrameUsingSpecifiedColor == true){
			if (this.colorSpecified != null)
			{
				Color originalColor = g2r.getColor();
				g2r.setColor(this.colorSpecified);
				g2r.fill(inner);
				g2r.setColor(originalColor);

				painter.drawDefaultColorEdge(g2r,inner,colorflg);
			}
		}else{
			// The outline comes after the fill and the shade so it stays visible; the shade needs
			// both the SBGN viewer and isDrawShade.
			painter.fillPaint(g2r,inner,colorflg);
			
			// SBGNビューア表示時の影表示処理
			if(isInSBGNViewer() && isDrawShade) {
				// 現在の色を保存
				Color colorBak = g2r.getColor();
				g2r.setColor(SHADE_COLOR);
				g2r.fill(shapeShade);
				// 色を元に戻す
				g2r.setColor(colorBak);
			}

			painter.drawDefaultColorEdge(g2r,inner,colorflg);
			
			// Marks each edge point with a 2 by 2 square centred on it, in g2r's current colour.
			if (Preference.isDebug)
			{
				Rectangle2D.Double r = new Rectangle2D.Double();
				for (int i = 0; i < points.length; i++)
				{
					r.setFrame(points[i].x - 1.0,
								points[i].y - 1.0, 2.0, 2.0);
					g2r.fill(r);
				}
			}
		}
	}

	public void setPaintScheme(PaintScheme painter) { 
		this.painter = painter; 
	}

	public PaintScheme getPaintScheme() { 
		return painter; 
	}
		
	private Area shapeShade = null;
}
