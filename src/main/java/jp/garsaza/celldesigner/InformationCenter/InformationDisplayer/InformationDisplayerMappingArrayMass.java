/*
 * Keeps a private box whose size comes from the shower's constants and whose origin is set by
 * whoever places the mark; draw reads it with the colour and message. getBounds hands out a copy,
 * so position and size change only through setPosition and setSize.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationDisplayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.InformationCenter.InformationShower.InformationShowerMappingArrayMass;

/**
 * One mark of the Mapping Array Mass shower: a raised box in the value's colour and the value text
 * to its right. The parent is the species alias the mark stands beside.
 */
public class InformationDisplayerMappingArrayMass extends InformationDisplayerAbst
{
	private final Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0,
			InformationShowerMappingArrayMass.iMappingArrayMassRect3DDisplayerWidth,
			InformationShowerMappingArrayMass.iMappingArrayMassRect3DDisplayerHeight);
	/**
	 * White until setInnerPaintColor is called.
	 */
	private Color color = Color.WHITE;
	private final String message;
	private Object parent = null;

	public InformationDisplayerMappingArrayMass(String message)
	{
		this.message = message;
	}

	public String getName() { return message; }
	public Rectangle2D.Double getBounds() { return (Rectangle2D.Double) bounds.clone(); }
	public void setPosition(double x, double y) { bounds.x = x; bounds.y = y; }
	public void setSize(double width, double height) { bounds.width = width; bounds.height = height; }
	public void setInnerPaintMode(String mode) { }
	public void setInnerPaintColor(Color c) { color = c; }
	public Color getInnerPaintColor() { return color; }
	public Object getParent() { return parent; }
	public void setParent(Object o) { parent = o; }

	public void draw(Graphics2D g2)
	{
		Color old = g2.getColor();
		g2.setColor(color);
		// Box coordinates are truncated to int for fill3DRect.
		g2.fill3DRect((int) bounds.x, (int) bounds.y, (int) bounds.width, (int) bounds.height, true);
		g2.setColor(Color.BLACK);
		// Text is black, offset right by the shower's margin, and lowered by half the ascent so it
		// sits about mid-box; the caller's colour is restored.
		g2.drawString(message, (float) (bounds.getMaxX() + InformationShowerMappingArrayMass.iMappingArrayMassMarginBetweenRect3DAndMsg),
				(float) (bounds.getCenterY() + g2.getFontMetrics().getAscent() / 2d - 1));
		g2.setColor(old);
	}
}
