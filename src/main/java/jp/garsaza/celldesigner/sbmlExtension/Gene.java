/*
 * Reference entry for a gene, written under the gene tag.
 */
package jp.garsaza.celldesigner.sbmlExtension;

/**
 * 遺伝子.
 */
public class Gene extends MonoSpeciesReference {
  public Gene(String id, String name, String notesText) {
    super(id, name, notesText);
  }

  public String getTagName() { return "gene"; }
}
