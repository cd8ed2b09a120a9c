/*
 * A modifier line of code TRIGGER. At construction it gets a trigger shape built around this line.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * 修飾 TRIGGER の線.
 */
public class Trigger extends LinkedCreaseLine {
	public static final String CODENAME = "TRIGGER";

	public Trigger() {
		addModification(new GLinkedLineTriggerShape(this));
	}

	public String getCode() { return CODENAME; }
}
