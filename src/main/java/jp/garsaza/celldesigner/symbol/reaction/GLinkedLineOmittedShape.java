/*
 * Draws a pair of parallel slanted strokes across the middle of a linked line. The strokes sit in
 * a frame translated to the midpoint of start and end and rotated by GUtil.addRotateAT.
 * updateModification places the four template points, sets the two segments and records the bounds
 * that getModificationBounds returns and drawModification checks, so an update must come before
 * drawing. modifyLine leaves the connecting line untouched.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.GLinkedLineModificationShape;
import jp.fric.graphics.draw.GUtil;

class GLinkedLineOmittedShape implements GLinkedLineModificationShape{
	/**
	 * Two strokes: line1 joins sp1 to sp2 and line2 joins sp3 to sp4.
	 */
	Line2D line1=new Line2D.Double();
	Line2D line2=new Line2D.Double();
	/**
	 * Template endpoints around the midpoint; the three-argument update rewrites them, so the
	 * two-argument form reuses the last width's layout.
	 */
	Point2D.Double p1=new Point2D.Double(0,-8d); 
	Point2D.Double p2=new Point2D.Double(4,8d);
	Point2D.Double p3=new Point2D.Double(-4,-8d);
	Point2D.Double p4=new Point2D.Double(0,8d);
	
	Point2D.Double sp1=new Point2D.Double();
	Point2D.Double sp2=new Point2D.Double();
	Point2D.Double sp3=new Point2D.Double();
	Point2D.Double sp4=new Point2D.Double();
    /**
     * Null until the first update, which keeps drawModification from drawing.
     */
    Rectangle2D.Double polygonBounds =null;
    private boolean isVisible = true;
    
    private int index=0;
	public int getIndex() {
		return index;
	}
	public void setIndex(int indx) {
		this.index=indx;
	}

	public GLinkedLineOmittedShape(){
    }
    
	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end){	
        Rectangle2D.Double prev= polygonBounds;
        if(start==null||end==null) return null;

        
        // The mark is centred on the midpoint of the line, not at an end.
        double cx=(start.x+end.x)/2d;
        double cy=(start.y+end.y)/2d;

        
        AffineTransform at=new AffineTransform();
        at.translate(cx,cy);
        GUtil.addRotateAT(at,start,end);
        at.transform(p1,sp1);
        at.transform(p2,sp2);
        at.transform(p3,sp3);
        at.transform(p4,sp4);
        line1.setLine(sp1,sp2);
        line2.setLine(sp3,sp4);
        
    	Polygon polygon=new Polygon();
        // Coordinates are truncated to int; the bounds cover all four endpoints.
        polygon.addPoint((int)sp1.x,(int)sp1.y);
        polygon.addPoint((int)sp2.x,(int)sp2.y);
        polygon.addPoint((int)sp3.x,(int)sp3.y);
        polygon.addPoint((int)sp4.x,(int)sp4.y);
        
    	Rectangle2D r2 = polygon.getBounds2D();
    	polygonBounds=new Rectangle2D.Double(r2.getX(), r2.getY(), r2.getWidth(), r2.getHeight());
        // Repaint area: the new bounds the first time, null when unchanged, else the union of old
        // and new.
        if(prev==null)return polygonBounds;
        if(prev.equals(polygonBounds)) return null;
        return GUtil.union(prev,polygonBounds);
			
		
	}
	
	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end,double lineWidth){	
        Rectangle2D.Double prev= polygonBounds;
        if(start==null||end==null) return null;

        
        double cx=(start.x+end.x)/2d;
        double cy=(start.y+end.y)/2d;

        
        AffineTransform at=new AffineTransform();
        at.translate(cx,cy);
        GUtil.addRotateAT(at,start,end);
        // For lineWidth 1: size is 8.5, so line1 runs from (0,-8.5) to (4,8.5) and line2 from
        // (-6,-8.5) to (-2,8.5); the gap between the strokes widens with width.
        double size=lineWidth/2d+8d; 
        p1.y=-size;
        p2.y=size;
        p3.x=-(lineWidth+5d);
        p3.y=-size;        
        p4.x=p3.x+4d;
        p4.y=size;        
        at.transform(p1,sp1);
        at.transform(p2,sp2);
        at.transform(p3,sp3);
        at.transform(p4,sp4);
        line1.setLine(sp1,sp2);
        line2.setLine(sp3,sp4);
        
    	Polygon polygon=new Polygon();
        polygon.addPoint((int)sp1.x,(int)sp1.y);
        polygon.addPoint((int)sp2.x,(int)sp2.y);
        polygon.addPoint((int)sp3.x,(int)sp3.y);
        polygon.addPoint((int)sp4.x,(int)sp4.y);
        
        // Padding of ceil(sqrt(10)/2 * lineWidth) covers the stroke at the corners, for example 2
        // for lineWidth 1.
        double extend=Math.ceil((Math.sqrt(10d)*0.5d*lineWidth));
		Rectangle2D r2 = polygon.getBounds2D();
    	polygonBounds=new Rectangle2D.Double(r2.getX()-extend,r2.getY()-extend,r2.getWidth() + 2d*extend,r2.getHeight()+2d*extend);
        if(prev==null)return polygonBounds;
        if(prev.equals(polygonBounds)) return null;
        return GUtil.union(prev,polygonBounds);
			
		
	}
    //必ず実装すること
    public Rectangle2D.Double getModificationBounds(){
    	// Bounds from whichever update ran last, padded or not, or null before any.
    	return polygonBounds;
    }
    
	//必ず実装すること
	public void drawModification(Graphics2D g2){
    	if(polygonBounds== null||!isVisible)return;
    	BasicStroke org_stroke=new BasicStroke();

        // Keeps the current width, join and dash of the Graphics2D but forces butt caps, then
        // restores the original stroke.
        org_stroke=(BasicStroke)g2.getStroke();
        BasicStroke tmp_stroke=new BasicStroke(org_stroke.getLineWidth(),BasicStroke.CAP_BUTT,org_stroke.getLineJoin(),
                org_stroke.getMiterLimit(),org_stroke.getDashArray(),org_stroke.getDashPhase() );
        g2.setStroke(tmp_stroke);
    	
        // Drawn in the current colour, which this method leaves unchanged.
        g2.draw(line1);
        g2.draw(line2);
        g2.setStroke(org_stroke);
    	
	}
	public void setVisible(boolean isVisible){
		this.isVisible=isVisible;
	}
	public GLinkedLineModificationShape createCopy(){
		// The copy carries visibility and index only; it has no geometry until updated.
		GLinkedLineOmittedShape shape= new GLinkedLineOmittedShape();
		shape.setVisible(isVisible);
		shape.setIndex(index);
		return shape;
	}
    public boolean isVisible(){
    	return this.isVisible;
    }
	public Line2D.Double modifyLine(Line2D.Double line){
		// Being mid-line, the mark needs no trimming, so the line is returned as given.
		return line;
	}
}
