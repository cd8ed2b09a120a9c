/*
 * Contract for an information overlay with a read-only ID, a name, its displayer list and a
 * visibility test.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationShower;

import java.util.Vector;

import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.SBModelFrame;

public interface InformationShowerImpl {
	String getInformationShowerReadOnlyPK();
	String getInformationShowerName();
	Vector getListOfDisplayers();
	boolean isVisible(SBModelFrame sbf, GStructure gstructure);
}
