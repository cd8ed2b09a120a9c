/*
 * Holds a protein, gene, RNA or antisense RNA as a Level 2 Version 1 libSBML Species and keeps its
 * notes text in a field. Each subclass names the annotation element.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import org.sbml.libsbml.Species;

/**
 * 分子種が参照するタンパク質・遺伝子・RNA・アンチセンスRNAの共通部分. モデルのアノテーションの一覧に
 * id, name, notes(テキスト)で書かれる. 一覧の表に載せるためlibSBMLのSpeciesとして持つ.
 */
public abstract class MonoSpeciesReference extends Species {
  private String notesText;

  protected MonoSpeciesReference(String id, String name, String notesText) {
    super(2, 1);
    setId(id);
    if (name != null && name.length() > 0) setName(name);
    // Null notes become "", so getNotesText never returns null.
    this.notesText = notesText == null ? "" : notesText;
  }

  public String getNotesText() { return notesText; }

  /** アノテーションでの要素名(protein, gene, rna, antisenseRNA). */
  public abstract String getTagName();
}
