/*
 * A modifier line of code TRANSCRIPTIONAL_INHIBITION. It uses the same inhibition shape as
 * INHIBITION and differs only in the code it reports.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * 修飾 TRANSCRIPTIONAL_INHIBITION の線.
 */
public class TranscriptionalInhibition extends LinkedCreaseLine {
	public static final String CODENAME = "TRANSCRIPTIONAL_INHIBITION";

	public TranscriptionalInhibition() {
		addModification(new GLinkedLineInhibitionShape(this));
	}

	public String getCode() { return CODENAME; }
}
