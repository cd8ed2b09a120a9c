/*
 * Checks a string against the SBML SId pattern and throws a checked exception whose message quotes
 * the bad value.
 */
package jp.garsaza.sbml;

/**
 * SBMLのSId: 英字か'_'で始まり、英数字と'_'だけからなる.
 */
public class SId {
  public static void check(String id) throws SIdFormatException {
    // Null fails too. For example "_k1" passes, while "1k" and "k-1" fail.
    if (id == null || !id.matches("[A-Za-z_][A-Za-z0-9_]*")) {
      throw new SIdFormatException("\"" + id + "\" is not a valid SId: it must start with a letter or '_' "
                                   + "and contain only letters, digits and '_'.");
    }
  }
}
