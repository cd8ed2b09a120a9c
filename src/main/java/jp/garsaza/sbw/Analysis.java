package jp.garsaza.sbw;

/**
 * The interface of an SBW "Analysis" service: it receives the whole current document as one SBML string.
 */
public interface Analysis {
	void doAnalysis(String sbml);
}
