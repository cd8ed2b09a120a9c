/*
 * A modifier line of code TRANSLATIONAL_INHIBITION. It uses the same inhibition shape as
 * INHIBITION and differs only in the code it reports.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * 修飾 TRANSLATIONAL_INHIBITION の線.
 */
public class TranslationalInhibition extends LinkedCreaseLine {
	public static final String CODENAME = "TRANSLATIONAL_INHIBITION";

	public TranslationalInhibition() {
		addModification(new GLinkedLineInhibitionShape(this));
	}

	public String getCode() { return CODENAME; }
}
