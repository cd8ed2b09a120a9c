package jp.garsaza.celldesigner;

/**
 * 一覧表からメインウィンドウの選択のしかたを切り替える窓口。
 */
public class MainWindowAccess {
  private boolean multiSelectionMode = false;

  /** trueの間、一覧での選択は図の選択に追加される。 */
  public void setMultiSelectionMode(boolean mode) {
    multiSelectionMode = mode;
  }

  public boolean isMultiSelectionMode() {
    return multiSelectionMode;
  }
}
