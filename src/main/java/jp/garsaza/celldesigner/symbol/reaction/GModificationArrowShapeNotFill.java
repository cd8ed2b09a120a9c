/*
 * Draws an unfilled arrowhead at the end of a linked crease line. When the parent line has a logic
 * gate of type 1 to 4, it also draws a white circle with a symbol at the gate's header point. The
 * three-argument updateModification rebuilds the gate circle, the arrow polygon, their padded
 * bounds and the point where the line is cut, and returns the area to repaint. drawModification
 * and modifyLine then work only from these cached fields, so an update must come before drawing or
 * trimming. Every path reads the parent, so it must be set first; createCopy leaves the copy
 * without one.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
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



class GModificationArrowShapeNotFill
    implements
    GLinkedLineModificationShape
{

 /**
  * Arrow half-width and length passed to the polygon builder; the three-argument
  * updateModification overwrites both from the line width.
  */
 private double width = 4.0;
 private double length = 15.0;
 /**
  * Integer polygon from the last update; stays null until updateModification runs with both
  * points.
  */
 private Polygon p = null;
 /**
  * Cached arrow bounds, kept as the previous area so the next update can work out what to repaint.
  */
 private Rectangle2D.Double polygonBounds = null;
 /**
  * Shape kind forwarded unchanged to GLinkedLineArrowShape.createPolygon and carried over by
  * createCopy.
  */
 private int type = 2;
 private boolean isVisible = true;
 /**
  * Point where modifyLine cuts the parent's line; set by the three-argument updateModification.
  */
 private Point2D modifiedPoint = null;



 LinkedCreaseLine parent = null;

 /**
  * Stroke width recorded by the last gate update and used to outline the gate circle.
  */
 double lineLineWidth=1.0d;


 /**
  * Gate circle; its stroke-padded bounds and its centre below are all rebuilt together by
  * updateGate.
  */
 private Ellipse2D ellipseGate = new Ellipse2D.Double();
 private Rectangle2D.Double ellipse2Bounds = null;
 private
     Point2D
    gatePoint
 ;

 private int index=0;



public int getIndex(){return index;}
public void setIndex(int indx){index=indx;}

 /**
  * Maps the gate's logic type to the symbol drawn inside the circle, returning the empty string
  * when no gate is drawn.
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
 public void setParent( LinkedCreaseLine parent){
     this.parent=parent;
 }

 /**
  * A gate is drawn only when the parent reports a logic gate, the gate object exists and its type
  * is 1, 2, 3 or 4; every gate path checks this first.
  */
 private boolean isDrawGate(){
     if(!parent.isLogicGate())
         return false;
     if( parent.getLogicGate()==null )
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
     if(ellipseGate==null||isVisible==false)return ;

     // Colour, stroke and font are saved; the colour needs no restore at the end because it is set
     // back to this value before the text is drawn.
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
     // The text width is the sum of per-character advances, so x centres the string on the gate
     // point; the baseline sits one descent below the centre.
     for(int i=0;i<s.toCharArray().length;i++){
	 w+=g2.getFontMetrics().charWidth(s.toCharArray()[i]);
     }
     double x=this.gatePoint.getX()-w/2;
     double y=this.gatePoint.getY()+h;

     g2.drawString( s ,(float)x,(float)y);

     g2.setFont(oldFont);
     g2.setStroke(org_stroke);


 }

  /**
   * Rebuilds the circle around the header point and returns the repaint area: the new bounds on
   * the first call, null when unchanged, otherwise the union with the old box. Example with
   * lineWidth 1: diameter 12, padding ceil(0.5)=1, giving a 14 by 14 box.
   */
  private Rectangle2D.Double updateGate( Point2D.Double start,
                                       Point2D.Double end,
				      double lineWidth) {
     lineLineWidth=lineWidth;
      if(!this.isDrawGate())
      {
          // Clearing the bounds makes the gate's next appearance report its whole box as new.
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
      // drawGate centres the symbol on this point.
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
  public GModificationArrowShapeNotFill(
      LinkedCreaseLine parent
      ){
   this.parent=parent;

  }

  /** 修飾オブジェクトを複製する．*/

  public GLinkedLineModificationShape createCopy () {
      // The copy gets no parent, so setParent must be called before it is drawn, updated or used
      // to trim a line.
      GModificationArrowShapeNotFill copy =new  GModificationArrowShapeNotFill(null);
      copy.type = this.type;
      copy.setLength(this.length);
      copy.setWidth(this.width);
      copy.setVisible(this.isVisible);

      copy.setIndex(index);

      return copy ;
  }


 /** 修飾部分を描画する．
 * @param graphics2d 描画対象のグラフィクスオブジェクト
 */
 public void drawModification(Graphics2D graphics2d){
     // The gate is drawn even on a multi-segment line; the arrowhead is drawn only on a single
     // line.
     drawGate(graphics2d);

     if( !parent.isSingleLine() )return ;
     // The white fill hides the line beneath the arrow before the outline is drawn in the current
     // colour.
     if (p != null && isVisible) {


	 Color color = graphics2d.getColor();
	 graphics2d.setColor(Color.white);
	 graphics2d.fill(p);
	 graphics2d.setColor(color);
	 graphics2d.draw(p);
     }
 }

 /** 修飾部分のBoxを返す．修飾されていない場合，NULLを返す．*/
 public java.awt.geom.Rectangle2D.Double getModificationBounds(){

     Rectangle2D.Double gateBounds=null;
     Rectangle2D.Double modificationBounds=null;

     // Gate bounds count only while a gate is drawn and arrow bounds only on a single line,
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
     // padding; the repaint area follows the same rule as updateGate.
     Rectangle2D.Double redrawArea = polygonBounds;
     if (start != null && end != null){
	 GLinkedLineArrowShape ashp = new GLinkedLineArrowShape();

	 //大きさの計算

	 p = ashp.createPolygon(start, end, end, length, width, type,1);

	 if (p != null) {
	     Rectangle2D rectangle2d = p.getBounds2D();
	     polygonBounds = new Rectangle2D.Double(rectangle2d.getX(), rectangle2d.getY(),
						    rectangle2d.getWidth(), rectangle2d.getHeight());
	 }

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

     // The gate comes first, so a multi-segment line, which gets no arrowhead, still reports the
     // gate area.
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
	 // Sizes follow the stroke: line width 1 gives half-width 4 and length 8.
	 this.length=width*2;
	 Point2D.Double
	     sp=start,
	     ep=end
	     ;

	 GLinkedLineArrowShape ashp = new GLinkedLineArrowShape();

	 p = ashp.createPolygon(sp, ep, ep, length, width, type,lineWidth);


	 if (p != null) {

	     // Pads the box by ceil(sqrt(10)/2 times the line width); for width 1 that is ceil(1.58)=2
	     // on each side.
	     double extend = Math.ceil(Math.sqrt(10)*0.5*lineWidth);
	     Rectangle2D rectangle2d = p.getBounds2D();
	     polygonBounds = new Rectangle2D.Double(rectangle2d.getX()-extend, rectangle2d.getY()-extend,
						    rectangle2d.getWidth() + extend*2,  rectangle2d.getHeight()+extend*2 );
	 }


	 // The frame is moved to the tip and turned by GUtil.addRotateAT from the start point; the
	 // local point (-lineWidth, 0) becomes modifiedPoint.
	 AffineTransform at=new AffineTransform();
	 at.translate(ep.x,ep.y);
	 GUtil.addRotateAT(at,sp,ep);
	 Point2D.Double p1=new Point2D.Double(-lineWidth,0d );
	 Point2D.Double sp1=new Point2D.Double();
	 at.transform(p1,sp1  );
	 modifiedPoint=sp1;


	 if (redrawArea == null){
	     return GUtil.union( polygonBounds,gateBounds);
	 } else {
	     // If the arrow did not move, only the gate area, possibly null, needs repainting.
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

     // The line is first cut at modifiedPoint; a single line keeps that result.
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
         // of the header point, toward the start of the last segment.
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
                 // point (0,0) and start (10,0) give length 10, cos 1, sin 0 and a cut point of
                 // (6,0).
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

     return myLine;

 }


}
