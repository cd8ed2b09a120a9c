/*
 * A modifier line of code CATALYSIS. At construction it gets a catalysis decoration built around
 * this line.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * 修飾 CATALYSIS の線.
 */
public class Catalysis extends LinkedCreaseLine {
	public static final String CODENAME = "CATALYSIS";

	public Catalysis() {
		addModification(new GLinkedLineCatalysisShape(this));
	}

	public String getCode() { return CODENAME; }
}
