/*
 * Draws a drug species symbol as a capsule: two half-ellipse end caps joined by straight top and
 * bottom lines, each drawn twice, an outer outline and an inner one inset by 4. setSymbolBounds is
 * the entry point and must run before any drawing, hit test or link query; it stores the box and
 * its two selection frames, rebuilds every arc and line, fills the sixteen link positions in pos
 * and builds the shade area. drawInner then fills the outer capsule through the PaintScheme given
 * to setPaintScheme, can lay the shade over the bottom band, and strokes all eight outlines last.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/***************************************************************************
 * 薬剤
 ***************************************************************************/
public class Drug extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol, SpeciesShadeSymbol {

	public static final String CODENAME = "DRUG";
	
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
	 * lepOut and lepIn are the outer and inner caps at the left end, repOut and repIn those at the
	 * right end; setEllipseParameter overwrites them on every setSymbolBounds, and the inner pair
	 * is inset by 4 on every side.
	 */
	Arc2D.Double lepOut = new Arc2D.Double();
	Arc2D.Double lepIn = new Arc2D.Double();
	Arc2D.Double repOut = new Arc2D.Double();
	Arc2D.Double repIn = new Arc2D.Double();
	/**
	 * line1 and line2 join the outer caps along the top and bottom, line3 and line4 do the same
	 * for the inner caps; their ends come from arc start and end points, so they hold only after
	 * setBodyBounds.
	 */
	Line2D.Double line1 = new Line2D.Double();
	Line2D.Double line2 = new Line2D.Double();
	Line2D.Double line3 = new Line2D.Double();
	Line2D.Double line4 = new Line2D.Double();
	Rectangle2D.Double outRect = new Rectangle2D.Double();
	Rectangle2D.Double inRect = new Rectangle2D.Double();
	/**
	 * inner is the box passed to setSymbolBounds and serves the plain hit test and
	 * getSymbolBounds.
	 */
	Rectangle2D.Double inner = new Rectangle2D.Double();
	/**
	 * a is inner grown by 4 on each side, the selection frame stroked by drawActiveEdge and used
	 * when inShape is asked with isActive.
	 */
	Rectangle2D.Double a = new Rectangle2D.Double();
	/**
	 * af is inner grown by 3 on each side, filled by fillActiveEdge.
	 */
	Rectangle2D.Double af = new Rectangle2D.Double();
	Rectangle2D.Double rect = null;	//計算済みedgePointsで上書きする
	/**
	 * Eight edge points recomputed on each setSymbolBounds; getEdgePoints hands out this array
	 * itself.
	 */
	Point2D.Double[] points = new Point2D.Double[8];
	/**
	 * Link positions in clockwise order: 0 to 4 along the top line, 5 to 7 down the right outer
	 * cap, 8 to 12 along the bottom from right to left, 13 to 15 up the left outer cap.
	 */
	Point2D.Double[] pos = new Point2D.Double[16];
	/**
	 * Null until setPaintScheme is called; drawInner and drawMyDefaultColorEdge use it.
	 */
	private PaintScheme painter = null;
/**
 * コンストラクタ
 */	
	public Drug() {
		// Only rect and the edge points are allocated here; pos entries and shapeShade stay null
		// until the first setSymbolBounds.
		rect = new Rectangle2D.Double();	//インスタンスの生成のみ
		for( int i=0; i<points.length; i++) {
			points[i] = new Point2D.Double();
		}
	}

	/**
	 * 塗りつぶし描画を塗りつぶし機能付きペインターで行います.
	 */
	private void fillMyShape(PaintScheme painter,Graphics2D g2,boolean isOut, int clr)
	{
		Rectangle2D.Double outRect = new Rectangle2D.Double();
		
		if( isOut) {
			painter.fillPaint(g2,lepOut,clr);
			painter.fillPaint(g2,repOut,clr);
			outRect.setFrame(line1.x1,line1.y1,line1.x2-line1.x1, Math.abs(lepOut.getStartPoint().getY()-lepOut.getEndPoint().getY()));
			painter.fillPaint(g2,outRect,clr);
			//左の楕円を左側で線だけ書く
			Line2D.Double leftline = new Line2D.Double();
			leftline.setLine(lepOut.getStartPoint(),lepOut.getEndPoint());
			g2.draw(leftline);
			//右の楕円を右側で線だけ書く
			Line2D.Double rightline = new Line2D.Double();
			rightline.setLine(repOut.getStartPoint(),repOut.getEndPoint());
			g2.draw(rightline);				
		} else {
			painter.fillPaint(g2,lepIn,clr);
			painter.fillPaint(g2,repIn,clr);	
			outRect.setFrame(line3.x1,line3.y1,line3.x2-line3.x1, Math.abs(lepIn.getStartPoint().getY()-lepIn.getEndPoint().getY()));
			painter.fillPaint(g2,outRect,clr);	
			//左の楕円を左側で線だけ書く
			Line2D.Double leftline = new Line2D.Double();
			leftline.setLine(lepIn.getStartPoint(),lepIn.getEndPoint());
			g2.draw(leftline);
			//右の楕円を右側で線だけ書く
			Line2D.Double rightline = new Line2D.Double();
			rightline.setLine(repIn.getStartPoint(),repIn.getEndPoint());
			g2.draw(rightline);			
		}
	}

	/**
	 * 塗りつぶし描画を行います.
	 */
	private void fillMyShape(Graphics2D g2,boolean isOut, Color clr)
	{
		g2.setColor(clr);
		Rectangle2D.Double outRect = new Rectangle2D.Double();
		Color old = g2.getColor();
		if( isOut) {
			g2.fill(lepOut);
			g2.fill(repOut);
			outRect.setFrame(line1.x1,line1.y1,line1.x2-line1.x1, Math.abs(lepOut.getStartPoint().getY()-lepOut.getEndPoint().getY()));
			g2.fill(outRect);
			//左の楕円を左側で線だけ書く
			Line2D.Double leftline = new Line2D.Double();
			leftline.setLine(lepOut.getStartPoint(),lepOut.getEndPoint());
			g2.draw(leftline);
			//右の楕円を右側で線だけ書く
			Line2D.Double rightline = new Line2D.Double();
			rightline.setLine(repOut.getStartPoint(),repOut.getEndPoint());
			g2.draw(rightline);				
		} else {
			g2.fill(lepIn);
			g2.fill(repIn);	
			outRect.setFrame(line3.x1,line3.y1,line3.x2-line3.x1, Math.abs(lepIn.getStartPoint().getY()-lepIn.getEndPoint().getY()));
			g2.fill(outRect);	
			//左の楕円を左側で線だけ書く
			Line2D.Double leftline = new Line2D.Double();
			leftline.setLine(lepIn.getStartPoint(),lepIn.getEndPoint());
			g2.draw(leftline);
			//右の楕円を右側で線だけ書く
			Line2D.Double rightline = new Line2D.Double();
			rightline.setLine(repIn.getStartPoint(),repIn.getEndPoint());
			g2.draw(rightline);			
		}
		g2.setColor(old);
	}
	
	/**
	 * 上下の直線上のリンク位置を設定する.
	 */
	private void getAnchor(Point2D.Double[] pos) {
		// These are quarter points on the straight lines and they read line1 and line2, so
		// setBodyBounds must run first. Example: x=0, w=80 puts line1 from 16 to 64, giving
		// pos[1]=(28,0), pos[2]=(40,0) and pos[3]=(52,0).
		pos[0]= new Point2D.Double(line1.x1,line1.y1);
		pos[1]= new Point2D.Double(line1.x1+(line1.x2-line1.x1)/4,line1.y1);
		pos[2]= new Point2D.Double(line1.x1+(line1.x2-line1.x1)/2,line1.y1);
		pos[3]= new Point2D.Double(line1.x1+(line1.x2-line1.x1)*3/4,line1.y1);
		pos[4]= new Point2D.Double(line1.x2,line1.y2);
		pos[12]= new Point2D.Double(line2.x1,line2.y1);
		pos[11]= new Point2D.Double(line2.x1+(line2.x2-line2.x1)/4,line2.y1);
		pos[10]= new Point2D.Double(line2.x1+(line2.x2-line2.x1)/2,line2.y1);
		pos[9]= new Point2D.Double(line2.x1+(line2.x2-line2.x1)*3/4,line2.y1);
		pos[8]= new Point2D.Double(line2.x2,line2.y2);
	}
	
	/**
	 * Body形状を設定し直します.
	 */
	private void setBodyBounds(double x,double y,double w,double h) {
		//左の楕円
		Point2D.Double lc = new Point2D.Double();
		// The left centre sits at x+w/5 but h/2 above y; setEllipseParameter adds h/2 back, so for
		// x=0, y=0, w=80, h=30 the outer left cap's frame is (0,0,32,30).
		lc.x = x+w/5;
		lc.y = y-h/2;
		AffineTransform at = new AffineTransform();
		at.setToTranslation(lc.x,lc.y);
		setEllipseParameter( lepOut, at,w,h,0.0 ,true);
		// Offset 4 shrinks the same frame on every side: in the example the inner left cap's frame
		// is (4,4,24,22), keeping the centre at x=16.
		setEllipseParameter( lepIn, at,w,h,4.0, true);
		//右の楕円
		Point2D.Double rc = new Point2D.Double();
		// The right centre is at x+4w/5, so in the example the outer right cap's frame is
		// (48,0,32,30).
		rc.x = x+w*4/5;
		rc.y = y-h/2;
		at.setToTranslation(rc.x,rc.y);
		setEllipseParameter(repOut, at,w,h,0.0, false);
		setEllipseParameter(repIn, at,w,h,4.0,false);

		//左右をつなぐ線を生成
		line1.setLine(lepOut.getStartPoint(),repOut.getEndPoint());//外側のライン
		line2.setLine(lepOut.getEndPoint(),repOut.getStartPoint());//外側のライン
		line3.setLine(lepIn.getStartPoint(),repIn.getEndPoint());//内側のライン
		line4.setLine(lepIn.getEndPoint(),repIn.getStartPoint());//内側のライン

	}	

	/**
	 * 楕円の設定
	 */
	private void setEllipseParameter( Arc2D.Double ep, AffineTransform aft,double width, double height, double offset,boolean isleft) {
		// The frame corner is the centre moved by (-w/5+offset, h/2+offset) with size
		// 2*(w/5-offset) by h-2*offset, so the offset insets the frame equally on all sides.
		double start = 90;
		//Topの座標およびウィッス、高さの設定
		Point2D.Double top = new Point2D.Double(-(width)/5+offset,height/2+offset);
		Point2D.Double top1 = new Point2D.Double();
		// Start 90 with extent 180 makes a left cap run from its top counterclockwise through its
		// left side to its bottom; a right cap starts at 270 and runs from bottom through right to
		// top, which is the start and end order setBodyBounds relies on.
		aft.transform(top,top1);
		//楕円の設定
		ep.setArc(top1.x,top1.y,2*(width/5-offset),2*(height/2-offset), isleft ? start:start+180  ,360-2*start,Arc2D.OPEN);
		//それぞれの角度を求める
		double startAngle =ep.getAngleStart();
		double allAngle   =ep.getAngleExtent();//開始点と終了点との間の角度
		//
		Arc2D.Double ep1 = new Arc2D.Double(); 
		// ep1, ep2 and ep3 reuse the frame with one, two and three quarters of the extent, so
		// their end points lie 45, 90 and 135 degrees past the start: at 135, 180 and 225 on a
		// left cap, at 315, 0 and 45 on a right cap.
		ep1.setArc(top1.x,top1.y,2*(width/5-offset),2*(height/2-offset),startAngle,allAngle/4, Arc2D.OPEN);//4等分の1
		Point2D.Double p1 = new Point2D.Double(); 
		p1=(Point2D.Double)ep1.getEndPoint();
		//
		Arc2D.Double ep2 = new Arc2D.Double(); 
		ep2.setArc(top1.x,top1.y,2*(width/5-offset),2*(height/2-offset),startAngle,2*allAngle/4,Arc2D.OPEN);//4等分の2
		Point2D.Double p2 = new Point2D.Double(); 
		p2=(Point2D.Double)ep2.getEndPoint();
		//
		Arc2D.Double ep3 = new Arc2D.Double(); 
		ep3.setArc(top1.x,top1.y,2*(width/5-offset),2*(height/2-offset),startAngle,3*allAngle/4,Arc2D.OPEN);//4等分の3
		Point2D.Double p3 = new Point2D.Double(); 
		p3=(Point2D.Double)ep3.getEndPoint();

		// 外側の楕円のみ曲線上のリンク位置を記録する
		if( ep==lepOut) {
			
			pos[15] = p1;
			pos[14] = p2;
			pos[13] = p3;
		}
		if( ep== repOut) {
			
			pos[7] = p1;
			pos[6] = p2;
			pos[5] = p3;
		}
		
	}
	
	/* (非 Javadoc)
	 * @see jp.garsaza.celldesigner.SBSymbol#getCode()
	 */
	public String getCode() {
		return CODENAME;
	}

	public int pointsSize() {
		return points.length;
	}

	public Point2D.Double[] getEdgePoints() {
		return points;
	}	
	
	/* (非 Javadoc)
	 * @see jp.garsaza.celldesigner.symbol.SpeciesSymbol#isProtein()
	 */
	public boolean isProtein() {
		return false;
	}

	public boolean isGene() {
		return false;
	}
	
	public boolean isRNA() {
		return false;
	}
	
	public boolean isAntiSenseRNA() {
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.garsaza.celldesigner.SBSymbol#defaultSize()
	 */
	public Dimension defaultSize() {
		return new Dimension(80, 30);
	}

	/**
	 * 指定の座標が、データを持っている四角形の内側もしくは外側にあるかどうかを返す.
	 * @param[in] x 確認したい点の座標のx値
	 * @param[in] y 確認したい点の座標のy値
	 * @param[in] isActive 四角形の内側として判断するかどうかを設定する．
	 * @return
	 */
	public boolean inShape( double x, double y,boolean isActive) {
		// With x=10 and w=80, a spans 6 to 94, so a point at x=7 hits only when isActive is true.
		if(isActive){
			return a.contains(x,y);
		}
		else{
			return inner.contains(x,y);
		}
	}
	
	public boolean inInner(double x, double y) {
		return inner.contains(x,y);	
	}
	
	/**
	 * この図形が本来持っている内部の四角形を返す.
	 * @return 図形の外形四角形データ
	 */
	public Rectangle2D.Double getSymbolBounds(){
		// A new rectangle is returned, so callers cannot move the stored box.
		return (new Rectangle2D.Double(inner.getX(),inner.getY(),inner.getWidth(),inner.getHeight()));
	}
	
	/**
	 * 選択用の外枠四角形を返す.
	 * @return
	 */
	public Rectangle2D.Double getActiveSymbolBounds(){
		return (new Rectangle2D.Double(a.getX(),a.getY(),a.getWidth(),a.getHeight()));
	}
	
	/**
	 * シンボルと選択エリアの四角形の画像を設定します
	 * @param x 座標のx値
	 * @param y 座標のy値
	 * @param w 四角形の幅
	 * @param h 四角形の高さ
	 */
	public void setSymbolBounds(double x, double y, double w, double h) {
		// Order matters: setBodyBounds must come before getAnchor, which reads line1 and line2,
		// and before the shade block, which reads lepIn and repIn.
		inner.setFrame(x,y,w,h);
		a.setFrame(x-4,y-4,w+8,h+8);
		setBodyBounds(x,y,w,h);
		af.setFrame(x-3,y-3,w+6,h+6);
		rect.setFrame(x,y,w,h);
		// The edge points are recomputed from the same box on every call.
		GUtil2.setEdgePoints(rect,inner,points);
		// リンクできる座標を算出
		getAnchor(pos);
		
		// 塗りつぶし表示処理
		double x1 = lepIn.getStartPoint().getX();
		double x2 = repIn.getStartPoint().getX();
		double y1 = lepIn.getStartPoint().getY();
		double y2 = lepIn.getEndPoint().getY();

		Rectangle2D.Double centreinner = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(x, y, w,h*0.75);
		Area centreArea = new Area(centreinner);
		Area leftArea = new Area(lepIn);
		Area rightArea = new Area(repIn);

		// The union is the inner capsule; removing the top three quarters of the box (y to y+22.5
		// when h=30) leaves only its bottom band, 22.5 to 26, for drawInner to shade.
		shapeShade = new Area(centreArea);
		shapeShade.add(leftArea);
		shapeShade.add(rightArea);
		
		Area areaTwo = new Area(rectTemp);					
		shapeShade.subtract(areaTwo);
	}
		
	public void drawActiveEdge(Graphics2D g2r) {
		g2r.draw(a);
	}

	public void fillActiveEdge(Graphics2D g2r) {
		g2r.fill(af);
	}

	/**
	 * 塗りつぶし形状を形成し直し、塗りつぶし描画を行う.
	 */
	public void drawInner(Graphics2D g2, int colorflg) {
		// The path runs top-left, bottom-left, bottom-right, top-right, then joins in both outer
		// half-arcs, so one fill covers the straight part and both end caps, using the geometry of
		// the last setSymbolBounds.
		GeneralPath fillarea=new GeneralPath();//色の表示領域
		fillarea.reset();//領域初期化
		//領域の追加
    	fillarea.moveTo((float)line1.x1,(float)line1.y1);
		fillarea.lineTo((float)line2.x1,(float)line2.y1);        	
		fillarea.lineTo((float)line2.x2,(float)line2.y2);
		fillarea.lineTo((float)line1.x2,(float)line1.y2);             	
	    fillarea.append(lepOut,true);
	    fillarea.append(repOut,true);
    	fillarea.closePath();//形の完了

		// In the specified-colour branch nothing at all is drawn when colorSpecified is null;
		// otherwise the fill uses that colour and g2's colour is restored before the outlines.
		if(this.bPaintSymbolFrameUsingSpecifiedColor == true){
			if (this.colorSpecified != null)
			{
				Color originalColor = g2.getColor();
				g2.setColor(this.colorSpecified);
				g2.fill(fillarea);
				g2.setColor(originalColor);

				this.drawMyDefaultColorEdge(g2, colorflg);
			}
		}else{
			// Fill first, then the shade, then the outlines, so the outlines stay on top; the
			// shade needs both the SBGN viewer and isDrawShade, and g2's colour is put back
			// afterwards.
			this.painter.fillPaint(g2,fillarea,colorflg);
	
			// SBGNビューア表示時の影表示処理
			if(isInSBGNViewer() && isDrawShade) {
				// 現在の色を保存
				Color colorBak = g2.getColor();
				g2.setColor(SHADE_COLOR);
				g2.fill(shapeShade);
				// 色を元に戻す
				g2.setColor(colorBak);
			}
			
			this.drawMyDefaultColorEdge(g2, colorflg);
		}
	}

	/**
	 * 塗りつぶしのスキームを設定する.
	 */
	public void setPaintScheme(PaintScheme painter) {
		this.painter = painter;
	}

	/**
	 * 塗りつぶしのスキームを返す.
	 */
	public PaintScheme getPaintScheme() {
		return this.painter;
	}
	
	//複合体のリンクの位置を変えるためのメソッドです
  	@Override
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(
			int index) {
		

		// Returns the stored object, not a copy, so changes by a caller persist until the next
		// setSymbolBounds; the entry is null before the first one, and an index outside 0 to 15
		// throws ArrayIndexOutOfBoundsException.
		return 	pos[index];
		
	}
  	

	private Area shapeShade = null;
	private void drawMyDefaultColorEdge(Graphics2D g2r, int colorflg)
	{
		// Strokes both the outer and inner arcs and all four lines, which gives the symbol its
		// double outline.
		painter.drawDefaultColorEdge(g2r,lepOut,colorflg);
		painter.drawDefaultColorEdge(g2r,lepIn,colorflg);
		painter.drawDefaultColorEdge(g2r,repOut,colorflg);
		painter.drawDefaultColorEdge(g2r,repIn,colorflg);
		painter.drawDefaultColorEdge(g2r,line1,colorflg);
		painter.drawDefaultColorEdge(g2r,line2,colorflg);
		painter.drawDefaultColorEdge(g2r,line3,colorflg);
		painter.drawDefaultColorEdge(g2r,line4,colorflg);
	}	
}
