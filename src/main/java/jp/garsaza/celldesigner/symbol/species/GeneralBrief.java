/*
 * Draws a general brief-view species symbol as a rounded rectangle held in body. setSymbolBounds
 * sets body and the eight edge points, and hit tests and both bounds getters read body alone, so
 * isActive makes no difference and no selection frame is drawn. Link positions come from the
 * two-argument index lookup, with the four corner indices pulled inward by 3.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.fric.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/*****************************************************************************
 * 一般的なbrief
 ****************************************************************************/
public class GeneralBrief extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol
{
	public static final String CODENAME = "GENERAL_BRIEF_VIEW";

	RoundRectangle2D.Double body;
	Rectangle2D.Double rect = null;	//計算済みedgePointsで上書きする
	Point2D.Double[] points = new Point2D.Double[8];
	private PaintScheme painter = null;
	/**
	 * Used as both the arc width and the arc height of the rounded corners.
	 */
	private static final double ROUND_RADIUS = 5;
	
	public GeneralBrief() { 
		body = new RoundRectangle2D.Double();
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
	
	public boolean isProtein() { return false; }
	public boolean isGene() { return false; }
	public boolean isRNA() {
		return false;
	}

	/** Anti Sense RNA
	 */
	public boolean isAntiSenseRNA() {
		return false;
	}

	public Dimension defaultSize()
	{
		return(new Dimension(80, 60));
	}

	/**
	 * isActive is ignored; both hit tests answer from body.
	 */
	public boolean inShape(double x, double y, boolean isActive) { 
		return body.contains(x,y); }

	public boolean inInner(double x, double y) { return body.contains(x,y); }
	public void setSymbolBounds(double x, double y, double w, double h)
	{
		body.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
		rect.setFrame(x,y,w,h);
		GUtil2.setEdgePoints(rect,body,points);
	}
	
	public Rectangle2D.Double getSymbolBounds(){
		return (new Rectangle2D.Double(body.getX(),body.getY(),body.getWidth(),body.getHeight()));
	}
	
	/**
	 * Same rectangle as getSymbolBounds, since this symbol has no enlarged selection frame.
	 */
	public Rectangle2D.Double getActiveSymbolBounds(){
		return (new Rectangle2D.Double(body.getX(),body.getY(),body.getWidth(),body.getHeight()));
	}

	/**
	 * Both active-edge methods draw nothing.
	 */
	public void drawActiveEdge(Graphics2D g2r) {
	}

	public void fillActiveEdge(Graphics2D g2r) {
	}

	public void drawInner(Graphics2D g2r, int colorflg)
	{
		// The specified-colour branch draws nothing when colorSpecified is null; otherwise it
		// fills body, restores the colour and outlines.
		if(this.bPaintSymbolFrameUsingSpecifiedColor == true){
			if (this.colorSpecified != null)
			{
				Color originalColor = g2r.getColor();
				g2r.setColor(this.colorSpecified);
				g2r.fill(body);
				g2r.setColor(originalColor);

				painter.drawDefaultColorEdge(g2r,body,colorflg);
			}
		}else {
			// Outside the specified-colour branch, body is filled and outlined only while
			// Preference.isDebug is true; otherwise the branch draws nothing.
			if (Preference.isDebug)
			{
				painter.fillPaint(g2r,body,colorflg);
				painter.drawDefaultColorEdge(g2r,body,colorflg);
			}
    	
			if (Preference.isDebug)
			{
				// Debug code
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

	public void setPaintScheme(PaintScheme painter) { this.painter = painter; }
	public PaintScheme getPaintScheme() { return this.painter; }	

	//複合体のリンク位置を取得
	@Override
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {

		// Corner indices move 3 in x and y: 0 by (+3,+3), 4 by (-3,+3), 8 by (-3,-3), 12 by
		// (+3,-3); a point at (10,20) for index 0 becomes (13,23). All other indices pass through
		// unchanged.
		double correctionA = 3;//補正値　これぐらいがいい
		
		// Bounds come from getSymbolBounds, a fresh copy of body, and the returned point is
		// changed in place below.
		Point2D.Double p = getCoordinatesOfLinkPositionByInternalIndex(
						getSymbolBounds(),//四角形を特定する
						index);
		
		//補正をする 0 4 8 12 の4箇所の点に注目します。
		switch (index) {
		case 0:			//左上なのでx、yを足す
			p.x = p.x+correctionA;
			p.y = p.y+correctionA;
			break;
		case 4:			//右上なのでxを引きyを足す
			p.x = p.x-correctionA;
			p.y = p.y+correctionA;
			break;			
		case 8:			//右下なのでx、yを引く
			p.x = p.x-correctionA;
			p.y = p.y-correctionA;
			break;
		case 12:		 	//左下なのでxを足しyを引く
			p.x = p.x+correctionA;
			p.y = p.y-correctionA;
			break;
		default:
			break;
		}
		
		return 	p;
		
	}
}
