/*
 * Gives callers the MathEditPanel that an implementing dialog edits formulas in.
 */
package jp.garsaza.sbml.util;

/**
 * 数式をMathEditPanelで編集するダイアログ。
 */
public interface MathEditor {
  MathEditPanel getMathEditPanel();
}
