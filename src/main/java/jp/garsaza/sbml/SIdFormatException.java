/*
 * Checked exception thrown when a string fails the SId pattern check.
 */
package jp.garsaza.sbml;

/**
 * SBMLのSIdの書式に合わない文字列.
 */
public class SIdFormatException extends Exception {
  public SIdFormatException(String message) {
    super(message);
  }
}
