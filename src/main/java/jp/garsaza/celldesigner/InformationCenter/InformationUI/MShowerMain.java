package jp.garsaza.celldesigner.InformationCenter.InformationUI;

/**
 * Final subclass that only passes both mode flags on to MappingArrayMassShowerMainWinFrm.
 */
public final class MShowerMain extends MappingArrayMassShowerMainWinFrm {
	public MShowerMain(boolean UISizeFixMode, boolean MultipleObjectMode) {
		super(UISizeFixMode, MultipleObjectMode);
		return;
	}
}
