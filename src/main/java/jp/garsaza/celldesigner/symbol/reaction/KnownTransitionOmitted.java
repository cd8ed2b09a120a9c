/*
 * A state transition of code KNOWN_TRANSITION_OMITTED. The inherited arrows are set up first, then
 * an omitted-step mark is added.
 */
package jp.garsaza.celldesigner.symbol.reaction;

/**
 * 途中の過程を省いた一本線の反応. 線の中ほどに省略の印を描く.
 */
public class KnownTransitionOmitted extends StateTransition {
	public static final String CODENAME = "KNOWN_TRANSITION_OMITTED";

	public KnownTransitionOmitted() {
		addModification(new GLinkedLineOmittedShape());
	}

	public String getCode() { return CODENAME; }
}
