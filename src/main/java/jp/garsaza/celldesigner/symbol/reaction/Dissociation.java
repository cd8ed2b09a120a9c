/*
 * Defines a three-arm reaction symbol with one source arm and two destination arms, drawn with two
 * concentric open circles at its midpoint. After the superclass setup, myinit attaches the three
 * arrowheads and hides only the first. Reversibility shows or hides that first arrowhead alone,
 * and createCopy carries the flag over. Every arm accepts only species aliases.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import jp.fric.graphics.draw.GColor;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

public class Dissociation extends LinkedLineComplex3 implements SBSymbol, ReactionSymbol {

	public static final String CODENAME = "DISSOCIATION";

	/**
	 * The process node sits on arm 0, and its right/left flag is not changed.
	 */
	@Override
	public int getTheArmIDwhichProcessNodeIn() {
		return 0;
	}

	@Override
	public boolean getChangeRightLeftFLGofProcessNode() {
		return false;
	}

	/**
	 * Tracks only the visibility of arrowShape13, and only when changed through setReversible.
	 */
	private boolean isReversible = false;

	private Ellipse2D ellipse = new Ellipse2D.Double();
	private Ellipse2D ellipse2 = new Ellipse2D.Double();

	public Dissociation() {
		init();
	}

	@Override
	protected void init(final int num0, final int num1, final int num2) {
		super.init(num0, num1, num2);
		myinit();
	}

	private void myinit() {
		((LinkedCreaseLineForComplex3) line1).setArrowShape(arrowShape13);
		arrowShape13.setVisible(false);
		((LinkedCreaseLineForComplex3) line2).setArrowShape(arrowShape23);
		((LinkedCreaseLineForComplex3) line3).setArrowShape(arrowShape33);
		line1.setCurveBindingIndex(1);
		line2.setCurveBindingIndex(0);
		line3.setCurveBindingIndex(0);
		resetProcessNode(this, 0);
	}

	/**
	 * Reversibility is re-applied through setReversible, so the copy's first arrowhead visibility
	 * follows the flag.
	 */
	@Override
	public GLinkedShape createCopy() {
		final GLinkedShape shape = super.createCopy();
		((ReactionSymbol) shape).setReversible(isReversible);
		return shape;
	}

	@Override
	public void drawCenterMark(final Graphics2D g2) {
		super.drawCenterMark(g2);
		final Point2D.Double p = super.getMidPoint();
		if (p == null) {
			return;
		}
		Color color = g2.getColor();
		if (color != GColor.HIGHLIGHTED_COLOR) {
			color = super.getColor();
		}
		drawCenterMark1(g2, p, super.getOffset(), color, super.getLineWidth());
	}

	/**
	 * Both circles are filled white first and then outlined, so that the inner fill does not cover
	 * the outer outline.
	 */
	public void drawCenterMark1(
	    final Graphics2D g2,
	    final Point2D.Double pt,
	    final Point2D.Double offset,
	    final Color color,
	    final double lineWidth) {

		final Color org_color = g2.getColor();
		if (org_color != GColor.HIGHLIGHTED_COLOR) {
			g2.setColor(color);
		}
		// Outer diameter is lineWidth plus 10 and inner is lineWidth plus 5; with lineWidth 2 they
		// are 12 and 7, both centred on pt shifted by offset.
		final double size = lineWidth + 10.0f;

		ellipse.setFrame(pt.x + offset.x - size / 2.0f, pt.y + offset.y - size / 2.0f, size, size);

		final double size2 = lineWidth + 5.0f;
		ellipse2.setFrame(pt.x + offset.x - size2 / 2.0f, pt.y + offset.y - size2 / 2.0f, size2, size2);
		// Keeps the colour chosen above, either the existing highlight or the passed colour, for
		// the outlines after the white fill.
		final Color bu = g2.getColor();
		g2.setColor(Color.white);
		g2.fill(ellipse);
		g2.fill(ellipse2);
		g2.setColor(bu);
		g2.draw(ellipse);
		g2.draw(ellipse2);
		g2.setColor(org_color);
	}

	public String getCode() {
		return CODENAME;
	}

	/**
	 * Only the first arrowhead toggles; the other two arrowheads are left unchanged.
	 */
	public void setReversible(final boolean isReversible) {
		if (isReversible) {
			arrowShape13.setVisible(true);
		} else {
			arrowShape13.setVisible(false);
		}
		this.isReversible = isReversible;
	}

	public boolean isReversible() {
		return isReversible;
	}

	public int sourceSize() {
		return 1;
	}

	public int destinationSize() {
		return 2;
	}

	/**
	 * Indexes 0 to 2 accept a species alias and anything else returns false, so unlike the other
	 * symbol no arm takes a reaction link.
	 */
	public boolean isLinkable(final GLinkTarget elem, final int index) {
		if ((index == 0) || (index == 1) || (index == 2)) {
			if (elem instanceof SpeciesAlias) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setLineWidth(final double lineWidth) {
		super.setLineWidth(lineWidth);

	}

	@Override
	public void setColor(final Color color) {
		super.setColor(color);

	}

	@Override
	public double getLineWidth() {
		return super.getLineWidth();
	}

	@Override
	public Color getColor() {
		return super.getColor();
	}
}
