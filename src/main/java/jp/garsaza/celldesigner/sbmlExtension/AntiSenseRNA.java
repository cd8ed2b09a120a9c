/*
 * Reference entry for an antisense RNA, written under the antisenseRNA tag.
 */
package jp.garsaza.celldesigner.sbmlExtension;

/**
 * アンチセンスRNA.
 */
public class AntiSenseRNA extends MonoSpeciesReference {
  public AntiSenseRNA(String id, String name, String notesText) {
    super(id, name, notesText);
  }

  public String getTagName() { return "antisenseRNA"; }
}
