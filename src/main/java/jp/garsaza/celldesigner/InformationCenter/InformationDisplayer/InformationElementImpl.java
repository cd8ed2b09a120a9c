/*
 * Marks information displayers as drawable GElements, adding no members.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationDisplayer;

import jp.fric.graphics.draw.GElement;

public interface InformationElementImpl extends GElement {
}
