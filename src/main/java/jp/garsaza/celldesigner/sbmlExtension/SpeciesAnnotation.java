/*
 * Pairs a species class string with its molecule property and writes them as a speciesIdentity
 * element. The reference attribute is added only when the property points at a
 * MonoSpeciesReference.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.MonoSpeciesProperty;

/**
 * 分子種のアノテーション: 分子種のクラス(GENE, DRUG, PROTEIN, RNA, ANTISENSE_RNA など)と、参照する
 * タンパク質・遺伝子・RNA・アンチセンスRNA.
 * <pre>&lt;celldesigner:speciesIdentity class="GENE" reference="gn1"/&gt;</pre>
 */
public class SpeciesAnnotation {
  private final String speciesClass;
  private final MonoSpeciesProperty property;

  public SpeciesAnnotation(String speciesClass, MonoSpeciesProperty property) {
    this.speciesClass = speciesClass;
    this.property = property;
  }

  public String getSpeciesClass() { return speciesClass; }
  public MonoSpeciesProperty getSpeciesProperty() { return property; }

  public String toXML() {
    MonoSpeciesReference ref = property.getReference();
    // property must be non-null here. A null reference leaves the attribute out, so only the class
    // is written.
    return "<celldesigner:speciesIdentity class=\"" + speciesClass + "\""
      + (ref == null ? "" : " reference=\"" + ref.getId() + "\"") + "/>";
  }
}
