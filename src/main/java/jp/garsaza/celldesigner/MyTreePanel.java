package jp.garsaza.celldesigner;

import javax.swing.JPanel;

/**
 * モデルの要素の木を表示する枠. SBMLFilerからSBModelへ渡される.
 */
public class MyTreePanel extends JPanel {
}
