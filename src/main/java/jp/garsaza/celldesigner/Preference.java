package jp.garsaza.celldesigner;

/**
 * プログラム全体の設定.
 */
public class Preference {
  /** デバッグ表示. システムプロパティdebugがtrueのとき. */
  public static boolean isDebug = Boolean.getBoolean("debug");
}
