/*
 * An RNA reference whose annotation element name is "rna". All state lives in the shared base.
 */
package jp.garsaza.celldesigner.sbmlExtension;

/**
 * RNA.
 */
public class RNA extends MonoSpeciesReference {
  public RNA(String id, String name, String notesText) {
    super(id, name, notesText);
  }

  public String getTagName() { return "rna"; }
}
