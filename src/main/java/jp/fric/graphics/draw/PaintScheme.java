/*
 * Paints a shape's interior in one fixed fill colour and its outline in black or the highlight
 * colour, restoring the caller's Graphics2D colour after each call.
 */
package jp.fric.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * 図形の塗りと縁の色. colorflgが1なら選択中として強調色で縁を描く.
 */
public class PaintScheme {
	private final Color fill;

	public PaintScheme(Color fill) { this.fill = fill; }

	public void fillPaint(Graphics2D g2, Shape s, int colorflg) {
		Color c = g2.getColor();
		g2.setColor(fill);
		g2.fill(s);
		g2.setColor(c);
	}

	public void drawDefaultColorEdge(Graphics2D g2, Shape s, int colorflg) {
		Color c = g2.getColor();
		g2.setColor(colorflg == 1 ? GColor.HIGHLIGHTED_COLOR : Color.BLACK);
		g2.draw(s);
		g2.setColor(c);
	}
}
