/*
 * Reuses the generic SBML notes holder unchanged for this package's elements.
 */
package jp.garsaza.celldesigner.sbmlExtension;

/**
 * 分子種、反応、コンパートメントと、タンパク質・遺伝子・RNA・アンチセンスRNAのnotes.
 */
public class Notes extends jp.garsaza.sbml.Notes {
  public Notes(String text) {
    super(text);
  }
}
