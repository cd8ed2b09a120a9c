/*
 * Draws a diamond at the end of a linked crease line. When the parent line has a logic gate of
 * type 1 to 4, it also draws the same white gate circle with a symbol at the gate's header point.
 * createPolygon builds the diamond twice, as an integer Polygon for bounds and as a float
 * GeneralPath for painting, and stores the diamond's centre as the point where the line is cut.
 * updateModification calls it and returns the area to repaint; drawModification paints from the
 * cached path, and modifyLine trims the parent's line at the stored point. The parent must be set
 * before any of these calls; createCopy leaves the copy without one.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.GCreasePoint;
import jp.fric.graphics.draw.GLink;
import jp.fric.graphics.draw.GLinkedLineArrowShape;
import jp.fric.graphics.draw.GLinkedLineModificationShape;
import jp.fric.graphics.draw.GUtil;
import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 *
 * CellDesignerに特化した修飾の描画のためのクラスです
 *
 *
 */



class GModificationLozenge
    implements
    GLinkedLineModificationShape
{

 /**
  * Diamond half-width (base) and half-length (height); the three-argument updateModification
  * recomputes both from the line width.
  */
 private double width = 3.0;
 private double length = 6.0;
 /**
  * Integer polygon, used only to derive polygonBounds.
  */
 private Polygon p = null;
 /**
  * Cached diamond bounds, kept as the previous area when the next update computes the repaint
  * region.
  */
 private Rectangle2D.Double polygonBounds = null;
 /**
  * With type 1, createPolygon adds no shift and the diamond is painted solid; with any other value
  * it is shifted back by the line width and painted white with an outline.
  */
 private int type = 0;
 private boolean isVisible = true;
 /**
  * Float outline that drawModification paints; replaced on every createPolygon call.
  */
 private GeneralPath pfloatLozengeShape = null;
 /**
  * Diamond centre on the line axis; createPolygon sets it and modifyLine cuts the line there.
  */
 private Point2D modifiedPoint = null;

 LinkedCreaseLine parent = null;

 /**
  * Stroke width recorded by the last gate update and used to outline the gate circle.
  */
 double lineLineWidth=1.0d;


 /**
  * Gate circle; its padded bounds and centre below are rebuilt together by updateGate.
  */
 private Ellipse2D ellipseGate = new Ellipse2D.Double();
 private Rectangle2D.Double ellipse2Bounds = null;
 private
     Point2D
    gatePoint
 ;
 /**
  * Maps the gate's logic type to the symbol drawn in the circle; returns the empty string when no
  * gate is drawn.
  */
 private String getLogicGateType(){
	 String s="";
	 if(!isDrawGate())return s;

	 int type=parent.getLogicGate().getLogicType();
	 switch(type){
	 case 1:
	     return "&";
	 case 2:
	     return "\u007C";

	 case 3:
	     return "?";

	 case 4:
	     return "!";

	 default:
	     return s;

	 }



 }
 private int index=0;



public int getIndex(){return index;}
public void setIndex(int indx){index=indx;}


 public void setParent( LinkedCreaseLine parent){
     this.parent=parent;
 }

 /**
  * A gate is drawn only when the parent reports one, the gate object exists and its type is 1 to
  * 4.
  */
 private boolean isDrawGate(){
     if( !parent.isLogicGate() )return false;
     if(parent.getLogicGate()==null)
         return false;
     int type=parent.getLogicGate().getLogicType();
     switch(type){
         case 1:
         case 2:
         case 3:
         case 4:
             return true;

         default:
             return false;
     }
 }

 private void drawGate(Graphics2D g2){
     if(!isDrawGate())return;


     if(ellipseGate!=null){
        if( isVisible)
        {

         // Colour, stroke and font are saved; the colour is already back to this value before the
         // text is drawn, so only font and stroke are restored.
         Color bu = g2.getColor();
         BasicStroke org_stroke= (BasicStroke)g2.getStroke();
         Font oldFont = g2.getFont();

         BasicStroke stroke =new BasicStroke( (float) lineLineWidth);
         g2.setStroke(stroke);

         //背景は白
         g2.setColor(Color.WHITE);
         g2.fill(ellipseGate);

         //枠線は元の色
         g2.setColor(bu);
         g2.draw(ellipseGate);

         String family = g2.getFont().getFamily();
         Font font = new Font(family, Font.PLAIN, 11);
         g2.setFont(font);
         String s=getLogicGateType();
         double h=g2.getFontMetrics().getDescent();
         double w=0d;
         // Summing per-character advances gives the text width, so the string is centred
         // horizontally on the gate point, with its baseline one descent below the centre.
         for(int i=0;i<s.toCharArray().length;i++){
         w+=g2.getFontMetrics().charWidth(s.toCharArray()[i]);
         }
         double x=this.gatePoint.getX()-w/2;
         double y=this.gatePoint.getY()+h;

         g2.drawString( s ,(float)x,(float)y);

         g2.setFont(oldFont);
         g2.setStroke(org_stroke);

     }
}


 }

  /**
   * Rebuilds the circle around the header point, or around start if that point has no position
   * yet. It returns the new box on the first call, null when unchanged, else the union with the
   * old box; lineWidth 1 gives a 12-unit circle in a 14 by 14 box.
   */
  private Rectangle2D.Double updateGate( Point2D.Double start,
                                       Point2D.Double end,
				      double lineWidth) {
     lineLineWidth=lineWidth;
      if(!this.isDrawGate())
      {
          ellipse2Bounds=null;
          return null;
      }

      Rectangle2D.Double prev = ellipse2Bounds;

      //ゲートの直径
      double size=lineWidth+11.0;

      //まずゲートのモデルを取得
      GLogicGate gate = parent.getLogicGate();

      //ヘッダーポイントの位置を獲得
      Point2D.Double headerPoint=null;
      //まだヘッダーポイントが無いことも
      if(gate.getHeaderPoint().getPosition()!=null)
	  headerPoint=new Point2D.Double(gate.getHeaderPoint().getPosition().x,gate.getHeaderPoint().getPosition().y);
      else
	  headerPoint=start;

      //その点を中心に丸を書く
      ellipseGate.setFrame(headerPoint.x - size / 2, headerPoint.y - size /2, size, size);
      gatePoint=headerPoint;

      double extend = Math.ceil(lineWidth*0.5);
      Rectangle2D r2 = ellipseGate.getBounds2D();
      ellipse2Bounds = new Rectangle2D.Double(r2.getX() - extend, r2.getY() - extend,
                           r2.getWidth() + 2.0 * extend, r2.getHeight() + 2.0 * extend);
      if (prev == null) {
	  return ellipse2Bounds;
      }
      else{
	  if (prev.equals(ellipse2Bounds))
	      return null;
	  else{
	      return GUtil.union(prev, ellipse2Bounds);
	  }
      }

  }

 /**
 * コンストラクタ
 */
  public GModificationLozenge(
      LinkedCreaseLine parent
      )
      {
   this.parent=parent;
  }

  /** 修飾オブジェクトを複製する．*/
  public GLinkedLineModificationShape createCopy () {
      // The copy gets no parent, so setParent must be called before it is drawn, updated or used
      // to trim a line.
      GModificationLozenge copy = new GModificationLozenge(null);
      copy.setLength(this.length);
      copy.setWidth(this.width);
      copy.setVisible(this.isVisible);

      copy.setIndex(index);

      return copy;
  }

 /** 菱形のポリゴンを作成する．*/
 public Polygon createPolygon( Point2D.Double p1,
			      Point2D.Double p2,
			      Point2D.Double tip,
			      double height,
			      double base,
			      int type,
			      double lwidth
			      ){
     // Unless the type is 1, the whole diamond sits lwidth further back from the tip.
     double xshift=lwidth;
     if(type==1)
        xshift=0d;

     // Corners are given in a local frame whose origin is moved to the tip and which is turned by
     // GUtil.addRotateAT from p1 and p2.
     AffineTransform affinetransform = new AffineTransform();
     affinetransform.translate(tip.x, tip.y);
     GUtil.addRotateAT(affinetransform, p1, p2);
     // height, base, top
     Point2D.Double
        top = new Point2D.Double(-xshift, 0.0),
        bottomR = new Point2D.Double(-height-xshift, base),
        bottomL = new Point2D.Double(-height-xshift, -base),
        topL = new Point2D.Double((-height-xshift)*2+xshift, 0.0),
        middle = new Point2D.Double(bottomR.x, 0.0);
     ;
     Point2D.Double
         topTransformed = new Point2D.Double(),
         bottomRTransformed = new Point2D.Double(),
         bottomLTransformed = new Point2D.Double(),
	 topLTransformed = new Point2D.Double()

	 ;



     // Example with height 8, base 4, lwidth 1 and type 0: tip corner (-1,0), side corners (-9,4)
     // and (-9,-4), far corner (-17,0), middle (-9,0), so the diamond is 16 units long.
     affinetransform.transform(top, topTransformed);
     affinetransform.transform(bottomR, bottomRTransformed);
     affinetransform.transform(bottomL, bottomLTransformed);
     affinetransform.transform(topL, topLTransformed);

     // Vertices run tip, one side, far corner, other side and back to the tip; the int casts
     // truncate toward zero, so these bounds can differ from the painted path by under one unit.
     Polygon polygon = new Polygon();
     polygon.addPoint((int) topTransformed.x, (int) topTransformed.y);
     polygon.addPoint((int) bottomRTransformed.x, (int) bottomRTransformed.y);
     polygon.addPoint((int) topLTransformed.x, (int) topLTransformed.y);
     polygon.addPoint((int) bottomLTransformed.x, (int) bottomLTransformed.y);
     polygon.addPoint((int) topTransformed.x, (int) topTransformed.y);

     // The same outline is kept in float precision for painting.
     pfloatLozengeShape = new GeneralPath();
     pfloatLozengeShape.reset();
     pfloatLozengeShape.moveTo((float) topTransformed.x, (float) topTransformed.y);
     pfloatLozengeShape.lineTo((float) bottomRTransformed.x, (float) bottomRTransformed.y);
     pfloatLozengeShape.lineTo((float) topLTransformed.x, (float) topLTransformed.y);
     pfloatLozengeShape.lineTo((float) bottomLTransformed.x, (float) bottomLTransformed.y);
     pfloatLozengeShape.lineTo((float) topTransformed.x, (float) topTransformed.y);
     pfloatLozengeShape.closePath();
     // The centre, transformed like the corners, becomes modifiedPoint.
     Point2D.Double mp=new Point2D.Double();
     affinetransform.transform(middle, mp);
     modifiedPoint=mp;

     return polygon;
 }

 /** 修飾部分を描画する．
 * @param graphics2d 描画対象のグラフィクスオブジェクト
 */
 public void drawModification(Graphics2D graphics2d){
     // The gate is drawn on any line; the diamond only on a single line.
     drawGate(graphics2d);
     if( !parent.isSingleLine() )return ;


     if (pfloatLozengeShape != null && isVisible) {

	 // Type 1 paints a solid diamond in the current colour; otherwise a white fill hides the line
	 // before the outline is drawn.
	 if(type==1)
	     graphics2d.fill(pfloatLozengeShape);
	 else{

	     Color color = graphics2d.getColor();
	     graphics2d.setColor(Color.white);
	     graphics2d.fill(pfloatLozengeShape);
	     graphics2d.setColor(color);
	     graphics2d.draw(pfloatLozengeShape);
	 }
     }
 }

 /** 修飾部分のBoxを返す．修飾されていない場合，NULLを返す．*/
 public java.awt.geom.Rectangle2D.Double getModificationBounds(){

     Rectangle2D.Double gateBounds=null;
     Rectangle2D.Double modificationBounds=null;

     // Gate bounds count only while a gate is drawn and diamond bounds only on a single line,
     // matching what drawModification paints.
     if(isDrawGate())
         gateBounds=this.ellipse2Bounds;

     if(parent.isSingleLine())
         modificationBounds=this.polygonBounds;

     return GUtil.union(gateBounds,modificationBounds);
 }

 /** 修飾部分の大きさを設定する．*/
 public void setLength(double length){ this.length = length; }

 /** 修飾部分の表示をオンオフする．*/
 public void setVisible(boolean visible){ this.isVisible = visible; }

 /** 修飾部分の幅を設定する．*/
 public void setWidth(double width){ this.width = width; }

 /** 修飾部分のポリゴンの形を変える．*/
 public java.awt.geom.Rectangle2D.Double updateModification(
     java.awt.geom.Point2D.Double start,
     java.awt.geom.Point2D.Double end){

     // This overload keeps the stored length and width, uses line width 1 and adds no stroke
     // padding.
     Rectangle2D.Double redrawArea = polygonBounds;
     if (start != null && end != null){
	 p = createPolygon(start, end, end, length, width, type,1);

	 if (p != null) {
	     Rectangle2D rectangle2d = p.getBounds2D();
	     polygonBounds = new Rectangle2D.Double(rectangle2d.getX(), rectangle2d.getY(),
						    rectangle2d.getWidth(), rectangle2d.getHeight());
	 }

	 // Repaint area: the new box on the first call, null if unchanged, otherwise the union of old
	 // and new.
	 if (redrawArea == null){
	     return polygonBounds;
	 } else {
	     if (redrawArea.equals(polygonBounds))
		 return null;
	     else
		 return GUtil.union(redrawArea, polygonBounds);
	 }

     }else{
	 return null;
     }

 }

 /** 修飾部分のポリゴンの形を変える．*/
 public java.awt.geom.Rectangle2D.Double updateModification(
     java.awt.geom.Point2D.Double start,
     java.awt.geom.Point2D.Double end,
     double lineWidth ){

     // The gate is updated first, so a multi-segment line, which gets no diamond, still reports
     // the gate area.
     Rectangle2D.Double gateBounds=null;
     if(isDrawGate())
         gateBounds=this.updateGate(start,end,lineWidth);

     if( !parent.isSingleLine() ){
         return gateBounds;
     }


     Rectangle2D.Double redrawArea = polygonBounds;
     if (start != null && end != null){

	 //大きさの計算

	 this.width=lineWidth+3;
	 // Line width 1 gives half-width 4 and half-length 8.
	 this.length=width*2;
	 Point2D.Double
	     sp=start,
	     ep=end
	     ;

	 // Besides the polygon, this call also refreshes the painted path and modifiedPoint.
	 p = createPolygon(sp, ep, ep, length, width, type,lineWidth);


	 if (p != null) {

	     // Pads the box by ceil(sqrt(10)/2 times the line width); width 1 gives 2 on each side.
	     double extend = Math.ceil(Math.sqrt(10)*0.5*lineWidth);
	     Rectangle2D rectangle2d = p.getBounds2D();
	     polygonBounds = new Rectangle2D.Double(rectangle2d.getX()-extend, rectangle2d.getY()-extend,
						    rectangle2d.getWidth() + extend*2,  rectangle2d.getHeight()+extend*2 );
	 }


	 AffineTransform at=new AffineTransform();
	 at.translate(ep.x,ep.y);
	 GUtil.addRotateAT(at,sp,ep);
	 Point2D.Double p1=new Point2D.Double(-length*0.9d,0d );
	 Point2D.Double sp1=new Point2D.Double();
	 at.transform(p1,sp1  );


	 if (redrawArea == null){
	     return GUtil.union( polygonBounds,gateBounds);
	 } else {
	     // If the diamond did not move, only the gate area, possibly null, is returned.
	     if( redrawArea.equals(polygonBounds) )
		 return gateBounds;
	     else
		 return GUtil.union( GUtil.union(redrawArea, polygonBounds), gateBounds);
	 }

     }else{
	 return null;
     }


 }


 /** 修飾部分は表示中かどうか．*/
 public boolean isVisible(){return isVisible;}


 /** 親クラスの線の先端を削る．*/
 public Line2D.Double modifyLine(Line2D.Double line){


     // The line is first cut at the diamond's centre; a single line keeps that result.
     Line2D.Double myLine=GLinkedLineArrowShape.modifyLineStatic(
         false,
         modifiedPoint,
         line
         );

     if(
         parent.isSingleLine()
     )
         return myLine;



     /*
     複数の線を持つ場合，終端がlogicgateに接続されていれば
     そのヘッダーポイントの手前で線を切る
     */



     if( parent.getEndTarget() instanceof GLink ){
         // On a multi-segment line that ends at a logic gate, the end is instead cut 6 units short
         // of the gate's header point, toward the start of the last segment.
         GLink link=(GLink)parent.getEndTarget();
         if( link.getGLinkedShape() instanceof GLogicGate){

             GLogicGate gate=(GLogicGate)link.getGLinkedShape();

             //ヘッダーポイントを取得
             GCreasePoint headerPoint=gate.getHeaderPoint();

             if( headerPoint==null ){
                 return myLine;
             }

             Point2D.Double
                hp=headerPoint.getPosition(),
                sp=
                    parent.getLines()[parent.getLines().length-1].getStartPoint()
                    ;

             // Any exception here leaves the cut made at modifiedPoint.
             try{
                 //距離を出す
                 double length=Math.pow( (Math.pow(hp.x-sp.x,2)+Math.pow(hp.y-sp.y,2)),0.5);

                 // Within 6 units, the cut falls at the last segment's start. Example: header
                 // point (0,0) and start (0,10) give length 10, cos 0, sin 1 and a cut point of
                 // (0,6).
                 if(length<6d)
                    return GLinkedLineArrowShape.modifyLineStatic(
                        false,
                        sp,
                        line
                        )
                        ;
                 double
                    cos=(sp.x-hp.x)/length  ,
                    sin=(sp.y-hp.y)/length  ;
                    ;
                 double
                    distancex=6d*cos,
                    distancey=6d*sin;

                 //ヘッダーポイントから線側へずらした位置
                 Point2D.Double modifyPoint=new Point2D.Double(
                     hp.x+distancex,
                     hp.y+distancey
                     );

                 myLine=GLinkedLineArrowShape.modifyLineStatic(
                     false,
                     modifyPoint,
                     line
                     );
             }catch(Exception e){}
         }

     }

     // Without a logic gate at the end, or without a header point, the cut at modifiedPoint
     // stands.
     return myLine;

 }


}
