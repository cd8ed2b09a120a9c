/*
 * Holds a multi-selection flag that setMultiSelectionMode sets; nothing in this class reads it
 * back.
 */
package jp.garsaza.celldesigner;

/**
 * 一覧表がメインウィンドウの複数選択モードを切り替える窓口(一覧でキーを離すと解除される)。
 */
public class MainWindowAccess {
  private boolean multiSelectionMode = false;

  public void setMultiSelectionMode(boolean mode) {
    multiSelectionMode = mode;
  }
}
