/*
 * Defines a three-arm reaction symbol with two source arms and one destination arm, and draws a
 * filled dot at its midpoint. The overridden three-argument init runs myinit after the superclass
 * setup. myinit attaches the three arrowheads and hides the first two, which matches the default
 * non-reversible state. setReversible later shows or hides those two arrowheads together and
 * records the flag, and createCopy re-applies that flag to the copy. isLinkable limits what each
 * arm may connect to.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import jp.fric.graphics.draw.GColor;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

public class DimerFormation extends LinkedLineComplex3 implements SBSymbol, ReactionSymbol {

	public static final String CODENAME = "HETERODIMER_ASSOCIATION";

	/**
	 * The process node is placed on arm 2, which is also the only arm that isLinkable opens to
	 * base reaction links.
	 */
	@Override
	public int getTheArmIDwhichProcessNodeIn() {
		return 2;
	}

	@Override
	public boolean getChangeRightLeftFLGofProcessNode() {
		return true;
	}

	/**
	 * Stays in step with the visibility of arrowShape13 and arrowShape23 only when it is changed
	 * through setReversible.
	 */
	private boolean isReversible = false;

	/**
	 * A single frame is reset on each drawCenterMark1 call rather than allocated per paint.
	 */
	private Ellipse2D ellipse = new Ellipse2D.Double();

	public DimerFormation() {
		init();
	}

	@Override
	protected void init(final int num0, final int num1, final int num2) {
		super.init(num0, num1, num2);
		myinit();
	}

	/**
	 * Hides the first two arrowheads so that a new symbol looks non-reversible, matching
	 * isReversible being false; the third line's arrowhead is attached but not hidden here.
	 */
	private void myinit() {
		((LinkedCreaseLineForComplex3) line1).setArrowShape(arrowShape13);
		arrowShape13.setVisible(false);
		((LinkedCreaseLineForComplex3) line2).setArrowShape(arrowShape23);
		arrowShape23.setVisible(false);
		((LinkedCreaseLineForComplex3) line3).setArrowShape(arrowShape33);
		line1.setCurveBindingIndex(1);
		line2.setCurveBindingIndex(1);
		line3.setCurveBindingIndex(0);
		resetProcessNode(this, 0);
	}

	/**
	 * Passes the flag through setReversible rather than copying the field, so the copy's arrowhead
	 * visibility is updated to match it.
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
		// When no midpoint is available, only the superclass mark is drawn.
		final Point2D.Double p = super.getMidPoint();
		if (p == null) {
			return;
		}
		// The identity check keeps the highlight colour while the graphics context is
		// highlighting; otherwise the symbol's own colour is used.
		Color color = g2.getColor();
		if (color != GColor.HIGHLIGHTED_COLOR) {
			color = super.getColor();
		}
		drawCenterMark1(g2, p, super.getOffset(), color, super.getLineWidth());
	}

	/**
	 * Fills a circle centred on pt shifted by offset and then restores the caller's colour; a
	 * highlight colour already set on g2 is not overwritten.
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
		final double size = lineWidth + 6.0f;

		// Diameter is lineWidth plus 6; for example, lineWidth 1 gives size 7, so the frame starts
		// 3.5 left of and 3.5 above the centre.
		ellipse.setFrame(pt.x + offset.x - size / 2.0f, pt.y + offset.y - size / 2.0f, size, size);
		g2.fill(ellipse);
		g2.setColor(org_color);
	}

	public String getCode() {
		return CODENAME;
	}

	public void setReversible(final boolean isReversible) {
		if (isReversible) {
			arrowShape13.setVisible(true);
			arrowShape23.setVisible(true);
		} else {
			arrowShape13.setVisible(false);
			arrowShape23.setVisible(false);
		}
		this.isReversible = isReversible;
	}

	public boolean isReversible() {
		return isReversible;
	}

	public int sourceSize() {
		return 2;
	}

	public int destinationSize() {
		return 1;
	}

	/**
	 * Arms 0 and 1 accept only species aliases, and arm 2 also accepts a reaction link whose
	 * isBaseLink is true; every other index or element type returns false.
	 */
	public boolean isLinkable(final GLinkTarget elem, final int index) {
		if ((index == 0) || (index == 1)) {
			if (elem instanceof SpeciesAlias) {
				return true;
			}
		} else if (index == 2) {
			if (elem instanceof SpeciesAlias) {
				return true;
			} else if ((elem instanceof ReactionLink)
			      && ((ReactionLink) elem).isBaseLink()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lays out a preview with two left points at 20% of the width, at 70% and 30% of the height, a
	 * right point at 80% width and mid height, and the centre last. For bounds (0,0,100,50) this
	 * gives (20,35), (20,15), (80,25) and (50,25).
	 */
	@Override
	protected Point2D.Double[] getPointsForPreview(final Rectangle bounds) {
		final Point2D.Double pt1 = new Point2D.Double();
		final Point2D.Double pt2 = new Point2D.Double();
		final Point2D.Double pt3 = new Point2D.Double();

		final Point2D.Double ptc = new Point2D.Double();
		pt2.x = (bounds.x + (bounds.width * 0.2));
		pt2.y = (bounds.y + (bounds.height * 0.3));
		pt1.x = (bounds.x + (bounds.width * 0.2));
		pt1.y = (bounds.y + (bounds.height * 0.7));
		pt3.x = (bounds.x + (bounds.width * 0.8));
		pt3.y = (bounds.y + (bounds.height * 0.5));
		ptc.x = bounds.x + (bounds.width * 0.5);
		ptc.y = bounds.y + (bounds.height * 0.5);
		return (new Point2D.Double[] { pt1, pt2, pt3, ptc });

	}

	/**
	 * These four overrides only delegate to the superclass.
	 */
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
