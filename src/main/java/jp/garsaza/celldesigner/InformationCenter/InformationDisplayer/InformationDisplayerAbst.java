/*
 * Supplies a base for the information displayers drawn on the diagram, implementing GElement
 * through InformationElementImpl with inert defaults. It makes no copy, has an empty name and is
 * never hit by point, edge or area tests. It is never highlighted, offers no popup and holds no
 * members. Subclasses must supply position, size, inner paint mode and colour, and parent.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationDisplayer;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;

public abstract class InformationDisplayerAbst
	implements InformationElementImpl {
	
	public InformationDisplayerAbst() {
		
	}

	public GElement createCopy(){
		return null;
	}
	
	public String getName(){
		return "";
	}
	
	public Rectangle2D.Double getRepaintBounds(){
		// Repaint bounds equal the element's own bounds, so subclasses drawing outside getBounds
		// are not repainted there.
		return this.getBounds();
	}
	
	public boolean inShape(double x, double y){
		return false;
	}
	
	public boolean onEdge(double x, double y){
		return false;
	}
	
	public boolean intersects(Rectangle2D.Double selectArea) {
		return false;
	}
	
	public boolean isHighlighted() {
		return false;
	}
	
	public void setHighlighted(boolean highlighted) {
	}
	
	public void setName(String name) {
	}
			
	public boolean popupAvailable() {
		return false;
	}
   	
	public void showPopup(
		MouseEvent e,
		double x, double y,
		GStructure s) {
	}
	
	abstract public void setPosition(double x, double y);
	abstract public void setSize(double width, double height);
	public void setOutterLineColor(Color c){
	}
	abstract public void setInnerPaintMode(String mode);
	abstract public void setInnerPaintColor(Color c);
	public void setColor(String mode, Color c1, Color c2){
	}
	public abstract Object getParent();
	public abstract void setParent(Object o);
	
	public void addMember(InformationDisplayerAbst display) {
	}
	
	public void deleteMember(InformationDisplayerAbst display) {
	}
	
	/**
	 * Returns null rather than an empty Vector, so callers must check before iterating.
	 */
	public Vector getMembers() {
		return null;
	}
}
