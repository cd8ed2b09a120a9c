/*
 * An arm of the three-arm reaction that keeps at most one arrow among its modifications. Before
 * each update, it reverses the arrow when the arm's centre-bound end is its end point (index 1).
 */
package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GLinkedLineArrowShape;

/**
 * 3本腕の反応の腕. 分子種の側の端に矢印を持つ.
 */
public class LinkedCreaseLineForComplex3 extends LinkedCreaseLine {
  private GLinkedLineArrowShape arrowShape = null;

  public void setArrowShape(GLinkedLineArrowShape arrow) {
    // Removing the previous arrow first keeps repeated calls from leaving two arrows in the list.
    if (arrowShape != null) modifications.remove(arrowShape);
    arrowShape = arrow;
    modifications.add(arrow);
  }

  @Override
  public void update() {
    // 中心につながる端の反対側、つまり分子種の側に矢印を向ける
    if (arrowShape != null) arrowShape.setReversed(getCurveBindingIndex() == 1);
    super.update();
  }
}
