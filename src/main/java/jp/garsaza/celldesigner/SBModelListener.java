package jp.garsaza.celldesigner;

/**
 * モデルの変化を聞く.
 */
public interface SBModelListener {
  /** 要素の追加・削除・名前の変更などでモデルが変わった. */
  void modelChanged(SBModel sbmodel);
}
