/*
 * Diagram symbol that reports its type as the annotation code name.
 */
package jp.garsaza.celldesigner;

/**
 * 図の記号. 記号の種類をコード名で返す(アノテーションに書かれる名前).
 */
public interface SBSymbol {
  String getCode();
}
