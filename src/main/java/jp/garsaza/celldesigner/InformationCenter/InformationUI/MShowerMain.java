/*
 * Starts the mapping window with its load-data and show-message flags.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationUI;

public final class MShowerMain extends MappingArrayMassShowerMainWinFrm {
	public MShowerMain(boolean loaddata, boolean showmsg) {
		super(loaddata, showmsg);
		return;
	}
}
