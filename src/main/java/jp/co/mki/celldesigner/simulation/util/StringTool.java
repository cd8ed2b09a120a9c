/*
 * Returns str with insert spliced in at index offset, which must lie within 0..str.length().
 */
package jp.co.mki.celldesigner.simulation.util;

/**
 * 文字列操作.
 */
public class StringTool {
  /** strのoffsetの位置にinsertを挿入した文字列を返す. */
  public static String insertString(String str, String insert, int offset) {
    return str.substring(0, offset) + insert + str.substring(offset);
  }
}
