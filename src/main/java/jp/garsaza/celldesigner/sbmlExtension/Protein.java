/*
 * A protein reference whose annotation element name is "protein". All state lives in the shared
 * base.
 */
package jp.garsaza.celldesigner.sbmlExtension;

/**
 * タンパク質.
 */
public class Protein extends MonoSpeciesReference {
  public Protein(String id, String name, String notesText) {
    super(id, name, notesText);
  }

  public String getTagName() { return "protein"; }
}
