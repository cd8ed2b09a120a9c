/*
 * Immutable pair of an SBML level and version, both stored as long values.
 */
package jp.garsaza.sbml;

/**
 * SBMLのレベルと版.
 */
public class SpecInfo {
  private final long level;
  private final long version;

  public SpecInfo(long level, long version) {
    this.level = level;
    this.version = version;
  }

  public long getLevel() { return level; }
  public long getVersion() { return version; }
}
