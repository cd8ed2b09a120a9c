/*
 * Draws the trigger mark at the end of a modification line, on the MarkInendofModificationLine
 * base. Each three-argument update builds a new GLinkedLineArrowShape of type 4 with this mark's
 * reversal, index and visibility, and takes over its bounds and modified point. Drawing delegates
 * to that arrow, and the before and after hooks are empty.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.fric.graphics.draw.GLinkedLineArrowShape;
import jp.fric.graphics.draw.GUtil;
import jp.fric.graphics.draw.MarkInendofModificationLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;

class GLinkedLineTriggerShape extends MarkInendofModificationLine {
	/**
	 * Null until an update on a line outside a boolean logic gate; drawMyMARK draws nothing while
	 * it is null.
	 */
	GLinkedLineArrowShape triggermark;
	public GLinkedLineTriggerShape(){}
	public GLinkedLineTriggerShape(LinkedCreaseLine p) {
		super(p);
		
	}
	

	@Override
	public MarkInendofModificationLine createMyNewCopy() {
		// New instance with default state; nothing from this one is copied here.
		return new GLinkedLineTriggerShape();
	}
	
	public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end,double lineWidth){	
		// The width is recorded before the null check, so it updates even when start or end is
		// missing.
		lineLineWidth=lineWidth;
        if(start==null||end==null) return null;
        Rectangle2D.Double prev= polygonBounds;
        
		Rectangle2D.Double gateBounds=null;
		if(isDrawGate()){
			gateBounds=updateGate(start,end,lineWidth);
		}
        
        // Lines that belong to a boolean logic gate get only the gate, no arrow.
        if(parent.isMemberofBooleanLogicGate()){
        	return gateBounds;
        }
        
        // A fresh arrow each update means later setVisible or setReversed calls reach it only on
        // the next update.
        triggermark = new GLinkedLineArrowShape();
        triggermark.setReversed(isReversed);
        triggermark.setIndex(this.getIndex());
        triggermark.setVisible(isVisible);
        triggermark.setType(4);
        polygonBounds = triggermark.updateModification(start,end,lineLineWidth);
        modifiedPoint = triggermark.getModifiedPoint();
        // Always returns the union of previous, new and gate bounds, even when nothing moved.
        return GUtil.union(GUtil.union(prev,polygonBounds),gateBounds);
		
	}
	@Override
	public void dobeforeDrawModification(Graphics2D g2) {
	}

	@Override
	public void drawMyMARK(Graphics2D g2) {
        if(triggermark!=null){
        	triggermark.drawModification(g2);
        }
	}

	@Override
	public void doafterDrawModification(Graphics2D g2) {
	}
}
