/*
 * Draws the end mark of an inhibition line: a short bar across the line near its end point. When
 * the parent is a logic gate of type 1 to 4, it also draws a white circle with a one-character
 * label at the gate's header point. The update methods transform template points into a frame
 * placed at the end (or the start when reversed) and rotated by GUtil.addRotateAT. They store the
 * bar, bounds and stroke width in fields and return the area to repaint. drawModification and
 * getModificationBounds read only those fields, so an update must run before them, and modifyLine
 * then shortens the connecting line.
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

class GLinkedLineInhibitionShape implements GLinkedLineModificationShape{
	/**
	 * Bar segment between sp2 and sp3; it is the only part of the mark that drawModification
	 * strokes.
	 */
	Line2D line=new Line2D.Double();
	/**
	 * Template points in a frame placed at the line end; the three-argument updateModification
	 * rewrites their coordinates for the current width, so the two-argument form reuses whatever
	 * shape the last width left.
	 */
	Point2D.Double p1=new Point2D.Double(-6,0); 
	Point2D.Double p2=new Point2D.Double(-5,5);
	Point2D.Double p3=new Point2D.Double(-5,-5);
	/**
	 * Transformed copies of p1 to p3 in drawing coordinates, refilled on every update.
	 */
	Point2D.Double sp1=new Point2D.Double();
	Point2D.Double sp2=new Point2D.Double();
	Point2D.Double sp3=new Point2D.Double();
    /**
     * Bounds from the last update; null until then, which makes drawModification draw nothing.
     */
    Rectangle2D.Double polygonBounds =null;
    /**
     * Stroke width recorded by the three-argument update and used when drawing the bar and gate.
     */
    double lineLineWidth=1d;
    private boolean isVisible = true;
    private boolean isReversed = false;
    /**
     * Set to sp1 by the three-argument update; modifyLine trims the connecting line to it.
     */
    private Point2D modifiedPoint;
    /**
     * Read by isDrawGate and the update, draw and bounds methods, so it must be non-null before
     * any of them run; createCopy leaves it null for setParent to fill.
     */
    private LinkedCreaseLine parent=null;
    
    /**
     * Circle drawn at the gate's header point; its frame and gatePoint are set only by updateGate.
     */
    private Ellipse2D ellipseGate = new Ellipse2D.Double();
    
    /**
     * Gate circle bounds padded for stroke width; null while no gate is drawn.
     */
    private Rectangle2D.Double ellipse2Bounds=null;
    
    private Point2D gatePoint;
    
    private int index=0;
	public int getIndex() {
		return index;
	}
	public void setIndex(int indx) {
		this.index=indx;
	}

    public void setParent(LinkedCreaseLine parent){
    	this.parent=parent;
    }
    
	private String getLogicGateType() {
		// Type codes 1 to 4 map to one-character labels; any other code, or a parent that is not a
		// drawable gate, yields an empty label.
		String s="";
		if(!isDrawGate())
			return s;
		int type=parent.getLogicGate().getLogicType();
		switch(type){
		case 1:
			return "&";
		case 2:
			return "|";
		case 3:
			return "?";
		case 4:
			return "!";
		default:
			return s;
		}
		
	}
	/**
	 * @return <code>true</code> when the parent is a logic gate of a drawable type
	 */
	private boolean isDrawGate(){
		if(!parent.isLogicGate())
			return false;
		if(parent.getLogicGate()==null)
			return false;
		// Only codes 1 to 4 are drawable, the same set getLogicGateType labels.
		int type=parent.getLogicGate().getLogicType();
		switch(type){
		case 1:
			return true;
		case 2:
			return true;
		case 3:
			return true;
		case 4:
			return true;
		default:
			return false;
		}
	}
	
	private void drawGate(Graphics2D g2){
		if(!isDrawGate()) return;
		if (ellipseGate == null||!isVisible)return;
		// Colour, stroke and font are saved so the caller's graphics state comes back afterwards;
		// the colour is restored right after the fill.
		Color bu = g2.getColor();
		BasicStroke org_stroke = (BasicStroke)g2.getStroke();
		Font oldFont = g2.getFont();
				
		BasicStroke stroke = new BasicStroke((float)lineLineWidth);
		g2.setStroke(stroke);
		
		// The white fill hides whatever lies under the circle before the outline is drawn in the
		// caller's colour.
		g2.setColor(Color.WHITE);
		g2.fill(ellipseGate);
		g2.setColor(bu);
		g2.draw(ellipseGate);
		
		String family = g2.getFont().getFamily();
		Font font = new Font(family,Font.PLAIN,11);
		g2.setFont(font);
		String s=getLogicGateType();
		
		// The label is centred horizontally by summing its character widths, with its baseline one
		// descent below the header point; gatePoint must already be set by updateGate.
		double h= g2.getFontMetrics().getDescent();
		double w=0;
		for(int i=0;i<s.toCharArray().length;i++)
			w+=g2.getFontMetrics().charWidth(s.toCharArray()[i]);
		double x=gatePoint.getX()-w/2d;
		double y=gatePoint.getY()+h;
		g2.drawString(s, (float)x, (float)y);
		g2.setFont(oldFont);
	
		g2.setStroke(org_stroke);
	}
	
	private Rectangle2D.Double updateGate(Point2D.Double start, Point2D.Double end,double lineWidth) {
		if(!isDrawGate()){
			ellipse2Bounds=null;
			return null;
		}
		
		Rectangle2D.Double prev = ellipse2Bounds;
		// Diameter grows with width: lineWidth 1 gives a 12-unit circle centred on the header
		// point, padded by ceil(0.5) = 1 to 14 by 14 bounds.
		double size=lineWidth+11d;
		GLogicGate gate=parent.getLogicGate();
		
		Point2D.Double headerPoint=null;
		// Falls back to the start point when the gate header has no position yet.
		if(gate.getHeaderPoint().getPosition()!=null){
			headerPoint=new Point2D.Double(gate.getHeaderPoint().getPosition().x,gate.getHeaderPoint().getPosition().y);
		}else{
			headerPoint=start;
		}
		ellipseGate.setFrame(headerPoint.x-size/2d, headerPoint.y-size/2d,size, size);
		gatePoint=headerPoint;
		double extend=Math.ceil(0.5d*lineWidth);
		Rectangle2D r2 = ellipseGate.getBounds2D();
		ellipse2Bounds=new Rectangle2D.Double(r2.getX()-extend,r2.getY()-extend,r2.getWidth() + 2d*extend,r2.getHeight()+2d*extend);
		// Returns the area needing repaint: the new bounds on the first call, null when unchanged,
		// otherwise the union of old and new.
		if(prev==null)return ellipse2Bounds;
		if (prev.equals(ellipse2Bounds))return null;
		return GUtil.union(prev,ellipse2Bounds);
	}
    public GLinkedLineInhibitionShape(LinkedCreaseLine p){
    	parent=p;

    }
	/**
	 * When true, the mark is placed at the start point instead of the end.
	 */
	public void setReversed(boolean isReversed) {
		this.isReversed=isReversed;
	}

	/**
	 * Simpler form: uses the template points as they stand, pads nothing, and sets neither
	 * modifiedPoint nor the stroke width.
	 */
	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end){	
        Rectangle2D.Double prev= polygonBounds;
        if(start==null||end==null) return null;

        Point2D.Double sp,ep;
        if(!isReversed){
        	sp=start;
        	ep=end;
        }else{
            sp=end;
            ep=start;
        }
        
        AffineTransform at=new AffineTransform();
        at.translate(ep.x,ep.y);

        GUtil.addRotateAT(at,sp,ep);
        at.transform(p1,sp1);
        at.transform(p2,sp2);
        at.transform(p3,sp3);
        line.setLine(sp2,sp3);
        
            	
    	Polygon polygon=new Polygon();
        // Coordinates are truncated to int, so the bounds follow the truncated corners.
        polygon.addPoint((int)sp1.x,(int)sp1.y);
        polygon.addPoint((int)sp2.x,(int)sp2.y);
        polygon.addPoint((int)sp3.x,(int)sp3.y);
    
    	Rectangle2D r2 = polygon.getBounds2D();
    	polygonBounds=new Rectangle2D.Double(r2.getX(), r2.getY(), r2.getWidth(), r2.getHeight());
        if(prev==null)return polygonBounds;
        if(prev.equals(polygonBounds)) return null;
        return GUtil.union(prev,polygonBounds);
			
		
	}
	
	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end,double lineWidth){	
		Rectangle2D.Double gateBounds=null;
		// Gate geometry is refreshed first so its bounds are returned even when the bar is not
		// placed.
		if(isDrawGate()){
			gateBounds=updateGate(start,end,lineWidth);
		}
		
		// Lines that are not single lines get no bar, only the gate.
		if(!parent.isSingleLine()){
			return gateBounds;
		}
        Rectangle2D.Double prev= polygonBounds;
        if(start==null||end==null) return null;

        Point2D.Double sp,ep;
        if(!isReversed){
        	sp=start;
        	ep=end;
        }else{
            sp=end;
            ep=start;
        }
        
        AffineTransform at=new AffineTransform();
        at.translate(ep.x,ep.y);

        GUtil.addRotateAT(at,sp,ep);
        // Mark size follows width; for lineWidth 1, p1 = (-7,0), p2 = (-5.5,5) and p3 = (-5.5,-5).
        p1.x=-(lineWidth+6d);
        p2.x=p3.x=-(lineWidth/2d+5d);
        // Transcriptional and translational inhibition keep fixed x offsets of -6 and -5; only the
        // bar half-length still scales.
        if (parent instanceof TranscriptionalInhibition
			|| parent instanceof TranslationalInhibition){
        	p1.x=-6d;
        	p2.x=p3.x=-5d;
        }
        p2.y=lineWidth+4d;
        p3.y=-p2.y;
        at.transform(p1,sp1);
        at.transform(p2,sp2);
        at.transform(p3,sp3);
        lineLineWidth=lineWidth;
        Point2D.Double p4=new Point2D.Double(lineWidth,0d);
        Point2D.Double sp4=new Point2D.Double();
        at.transform(p4,sp4);
        line.setLine(sp2,sp3);
        // The tip sp1 becomes the point modifyLine cuts the line back to.
        modifiedPoint=sp1;
    	Polygon polygon=new Polygon();
        polygon.addPoint((int)sp1.x,(int)sp1.y);
        polygon.addPoint((int)sp2.x,(int)sp2.y);
        polygon.addPoint((int)sp3.x,(int)sp3.y);
        
        // Padding covers the stroke around the corners: lineWidth 1 gives ceil(1.58) = 2,
        // lineWidth 2 gives ceil(3.16) = 4.
        double extend=Math.ceil((Math.sqrt(10d)*0.5d*lineWidth));
		Rectangle2D r2 = polygon.getBounds2D();
    	polygonBounds=new Rectangle2D.Double(r2.getX()-extend,r2.getY()-extend,r2.getWidth() + 2d*extend,r2.getHeight()+2d*extend);
        // Gate bounds are merged into each result so one repaint covers both parts; an unchanged
        // bar yields just the gate bounds.
        if(prev==null)return GUtil.union(polygonBounds,gateBounds);
        if(prev.equals(polygonBounds)) return gateBounds;
        return GUtil.union(GUtil.union(prev,polygonBounds),gateBounds);
			
		
	}
    
    public Rectangle2D.Double getModificationBounds(){
		Rectangle2D.Double gateBounds=null;
		Rectangle2D.Double modificationBounds=null;
		// Each part counts only when it would be drawn: the gate when drawable, the bar on single
		// lines.
		if(isDrawGate()){
			gateBounds=ellipse2Bounds;
		}
	    if(parent.isSingleLine())
	    {
	    	modificationBounds=polygonBounds;
	    }
		
	    return GUtil.union(gateBounds,modificationBounds);
		
		
    }
    
	
    
	public void drawModification(Graphics2D g2){
		// The gate is drawn first, so the bar paints over it.
		drawGate(g2);
		if(!parent.isSingleLine())
		{
			return;
		}
    	// Needs a prior update; nothing is drawn before one.
    	if(polygonBounds== null||!isVisible)return;
    	Color bu =g2.getColor();
        BasicStroke org_stroke=(BasicStroke)g2.getStroke();
        
        
    	BasicStroke stroke;
    		
		// Butt caps keep the bar from extending past sp2 and sp3; the two inhibition subtypes
		// always use width 1.
		stroke = new BasicStroke((float)lineLineWidth,BasicStroke.CAP_BUTT,
		           BasicStroke.JOIN_BEVEL ); 
		if(parent instanceof TranscriptionalInhibition
			|| parent instanceof TranslationalInhibition)
		{
			stroke = new BasicStroke((float)1d,BasicStroke.CAP_BUTT,
			           BasicStroke.JOIN_BEVEL); 
		}
        g2.setStroke(stroke);
    	
        g2.setColor(Color.white);
        g2.setColor(bu);
        // Only the bar segment is stroked; the polygon serves just for bounds.
        g2.draw(line);
        
        g2.setStroke(org_stroke);
    	
	}
	public void setVisible(boolean isVisible){
		this.isVisible=isVisible;
	}
	public GLinkedLineModificationShape createCopy(){
		// Only reversal, visibility and index are copied; the copy has no parent, geometry or
		// recorded width until setParent and an update.
		GLinkedLineInhibitionShape shape= new GLinkedLineInhibitionShape(null);
		shape.setReversed(isReversed);
		shape.setVisible(isVisible);
		shape.setIndex(index);
		return shape;
	}
    public boolean isVisible(){
    	return this.isVisible;
    }
	public Line2D.Double modifyLine(Line2D.Double line){
		// The line is first trimmed at modifiedPoint via GLinkedLineArrowShape, and single lines
		// stop there.
		Line2D.Double myLine = GLinkedLineArrowShape.modifyLineStatic(isReversed,modifiedPoint,line);
    	if(parent.isSingleLine())return myLine;
    	// When the line ends on a logic gate, it is instead shortened to stop before the gate's
    	// header point.
    	if(parent.getEndTarget() instanceof GLink){
    		GLink link=(GLink)parent.getEndTarget();
    		if(link.getGLinkedShape() instanceof GLogicGate){
    			GLogicGate gate=(GLogicGate)link.getGLinkedShape();
    			GCreasePoint headerPoint=gate.getHeaderPoint();
    			if(headerPoint==null) return myLine;
    			Point2D.Double hp=headerPoint.getPosition();
    			// sp is the start of the parent's last segment.
    			Point2D.Double sp = parent.getLines()[parent.getLines().length-1].getStartPoint();
    			try{
    				double length=Math.pow(Math.pow(hp.x-sp.x,2d)+Math.pow(hp.y-sp.y,2d),0.5d);
    				// Closer than 6 units, the line is cut at sp itself, which also keeps length
    				// from being zero in the divisions below.
    				if(length<6d){
    					return GLinkedLineArrowShape.modifyLineStatic(false,sp,line);
    				}
    				// stop the line 6 units short of the gate's header point
    				double cos=(sp.x-hp.x)/length;
    				double sin=(sp.y-hp.y)/length;
    				// Example: hp = (100,100) and sp = (130,140) give length 50, cos 0.6, sin 0.8
    				// and a cut point of (103.6,104.8).
    				double distancex =6d*cos;
    				double distancey =6d*sin;
    				Point2D.Double modifyPoint=new Point2D.Double(hp.x+distancex,hp.y+distancey);
    				myLine = GLinkedLineArrowShape.modifyLineStatic(false,modifyPoint,myLine);
    				return myLine;
    			}catch(Exception e){
    				return myLine;
    			}
    		}
    		
    	}
		return myLine;
	}
}
