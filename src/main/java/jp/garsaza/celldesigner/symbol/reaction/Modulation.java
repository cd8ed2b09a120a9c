/*
 * A modifier line of code MODULATION. At construction it gets a lozenge shape built around this
 * line.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * 修飾 MODULATION の線.
 */
public class Modulation extends LinkedCreaseLine {
	public static final String CODENAME = "MODULATION";

	public Modulation() {
		addModification(new GModificationLozenge(this));
	}

	public String getCode() { return CODENAME; }
}
