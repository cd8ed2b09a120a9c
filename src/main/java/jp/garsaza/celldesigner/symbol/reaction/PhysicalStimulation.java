/*
 * A modifier line of code PHYSICAL_STIMULATION. At construction it gets an unfilled arrow shape
 * built around this line.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * 修飾 PHYSICAL_STIMULATION の線.
 */
public class PhysicalStimulation extends LinkedCreaseLine {
	public static final String CODENAME = "PHYSICAL_STIMULATION";

	public PhysicalStimulation() {
		addModification(new GModificationArrowShapeNotFill(this));
	}

	public String getCode() { return CODENAME; }
}
