/*
 * A one-to-one reaction line with a forward arrow and a reverse arrow that stays hidden until
 * setReversible(true). It accepts one source and one destination, both species aliases.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedLineArrowShape;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

/**
 * 反応物から生成物への一本線の反応. 生成物の側に矢印、可逆なら反応物の側にも矢印.
 */
public class StateTransition extends LinkedCreaseLine implements ReactionSymbol {
	public static final String CODENAME = "STATE_TRANSITION";
	private final GLinkedLineArrowShape reverseArrow = new GLinkedLineArrowShape();
	private boolean isReversible = false;

	public StateTransition() {
		addModification(new GLinkedLineArrowShape());
		// The second arrow is flipped to point at the reactant end and hidden, so a new transition
		// shows as irreversible.
		reverseArrow.setReversed(true);
		reverseArrow.setVisible(false);
		addModification(reverseArrow);
	}

	public String getCode() { return CODENAME; }

	public void setReversible(boolean isReversible) {
		this.isReversible = isReversible;
		// Visibility follows the flag, so the reverse arrow shows exactly when the reaction is
		// reversible.
		reverseArrow.setVisible(isReversible);
	}

	public boolean isReversible() { return isReversible; }
	public int sourceSize() { return 1; }
	public int destinationSize() { return 1; }

	public boolean isLinkable(GLinkTarget elem, int index) {
		// Only link slots 0 and 1 take an element, and only species aliases. Index 2, or a target
		// that is not a species alias, is refused.
		return (index == 0 || index == 1) && elem instanceof SpeciesAlias;
	}
}
