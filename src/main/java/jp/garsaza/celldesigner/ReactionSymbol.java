/*
 * Contract for reaction symbols: a reversibility flag, the number of reactant and product arms,
 * and a check of whether an element may attach at a given arm index.
 */
package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GLinkTarget;

/**
 * 反応の記号. sourceSize本の反応物の腕とdestinationSize本の生成物の腕を持つ.
 */
public interface ReactionSymbol extends SBSymbol {
  void setReversible(boolean isReversible);
  boolean isReversible();
  int sourceSize();
  int destinationSize();
  boolean isLinkable(GLinkTarget elem, int index);
}
