/*
 * Species symbol with a shade, which SBModel turns on for multiply aliased species.
 */
package jp.garsaza.celldesigner;

/**
 * SBGNビューで影を描ける分子種の記号.
 */
public interface SpeciesShadeSymbol {
  void setIsDrawShade(boolean isDrawShade);
  boolean isDrawShade();
}
