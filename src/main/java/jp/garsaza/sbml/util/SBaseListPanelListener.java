/*
 * Receives the elements a list table selected, or notice that its selection was cleared.
 */
package jp.garsaza.sbml.util;

import org.sbml.libsbml.SBase;

/**
 * 一覧表(SBaseListPanel)の選択の変化を受け取る。
 */
public interface SBaseListPanelListener {
  void elementsSelected(SBase[] elements);

  void elementsDeselected();
}
