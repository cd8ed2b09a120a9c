/*
 * Immutable notes body text. A null argument is stored as "", so getText never returns null.
 */
package jp.garsaza.sbml;

/**
 * SBML要素のnotesの本文(タグを除いたテキスト).
 */
public class Notes {
  private final String text;

  public Notes(String text) {
    this.text = text == null ? "" : text;
  }

  public String getText() { return text; }
}
