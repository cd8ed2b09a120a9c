/*
 * A modifier line of code INHIBITION. At construction it gets an inhibition shape built around
 * this line.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * 修飾 INHIBITION の線.
 */
public class Inhibition extends LinkedCreaseLine {
	public static final String CODENAME = "INHIBITION";

	public Inhibition() {
		addModification(new GLinkedLineInhibitionShape(this));
	}

	public String getCode() { return CODENAME; }
}
