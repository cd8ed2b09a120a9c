/*
 * Wraps one MonoSpeciesReference and offers a typed getter for each kind of molecule. Each getter
 * casts the reference to its type when it is an instance of it, and returns null otherwise.
 */
package jp.garsaza.celldesigner;

import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.MonoSpeciesReference;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;

/**
 * 単一の分子種が参照するタンパク質・遺伝子・RNA・アンチセンスRNA. 参照が別の種類ならnull.
 */
public class MonoSpeciesProperty {
  /**
   * Fixed at construction. If it is null, every typed getter returns null, because instanceof is
   * false for null.
   */
  private final MonoSpeciesReference reference;

  public MonoSpeciesProperty(MonoSpeciesReference reference) {
    this.reference = reference;
  }

  public MonoSpeciesReference getReference() { return reference; }
  public Protein getProtein() { return reference instanceof Protein ? (Protein) reference : null; }
  public Gene getGene() { return reference instanceof Gene ? (Gene) reference : null; }
  public RNA getRNA() { return reference instanceof RNA ? (RNA) reference : null; }
  public AntiSenseRNA getAntiSenseRNA() { return reference instanceof AntiSenseRNA ? (AntiSenseRNA) reference : null; }
}
