/*
 * Runs libSBML's consistency check on a document and counts the logged problems by severity. It
 * then builds a text report from those counts and one line per counted problem.
 */
package jp.garsaza.sbml.util;

import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLError;

/**
 * SBML文書の検証結果.
 */
public class SBMLValidator {
  /** 検証で見つかった警告・エラー・致命的エラーの数とその一覧. */
  public static class SBMLValidationMessage {
    private int numWarnings = 0;
    private int numErrors = 0;
    private int numFatals = 0;
    private final StringBuffer text = new StringBuffer();

    /** 文書の整合性を調べた結果. */
    public SBMLValidationMessage(SBMLDocument doc) {
      doc.checkConsistency();
      for (int i = 0; i < doc.getNumErrors(); i++) {
        SBMLError e = doc.getError(i);
        // Severity is tested fatal first, then error, then warning, so each problem is counted
        // once; anything else reaches continue and is left out of the text.
        if (e.isFatal()) numFatals++;
        else if (e.isError()) numErrors++;
        else if (e.isWarning()) numWarnings++;
        else continue;
        text.append("line " + e.getLine() + ": [" + e.getSeverityAsString() + "] " + e.getMessage().trim() + "\n");
      }
    }

    public int getNumWarnings() { return numWarnings; }
    public int getNumErrors() { return numErrors; }
    public int getNumFatals() { return numFatals; }
  }

  public static String getValidationResultMessage(SBMLValidationMessage m) {
    // The summary comes first, e.g. "0 fatal error(s), 2 error(s), 1 warning(s)", followed by the
    // collected lines.
    return m.getNumFatals() + " fatal error(s), " + m.getNumErrors() + " error(s), "
      + m.getNumWarnings() + " warning(s)\n" + m.text;
  }
}
