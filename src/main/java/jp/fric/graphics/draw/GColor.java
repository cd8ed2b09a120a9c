package jp.fric.graphics.draw;

import java.awt.Color;

/**
 * 図形描画で共通に使う色.
 */
public class GColor {
	/** 選択中の要素を描く色. 同一性で比較されるので一つのインスタンスを使うこと. */
	public static final Color HIGHLIGHTED_COLOR = new Color(255, 0, 255);
}
