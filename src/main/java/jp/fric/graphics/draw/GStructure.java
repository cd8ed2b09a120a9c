/*
 * Keeps the diagram's elements in paint order, the current selection and the registered
 * information showers, and paints them onto one canvas. Elements are drawn first to last, so later
 * ones lie on top and hit tests walk backwards; shower marks are drawn after all elements.
 * Selection changes flip each element's highlight flag and ask the canvas to repaint, which does
 * nothing until setCanvas has been called.
 */
package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;

import jp.garsaza.celldesigner.InformationCenter.InformationShower.InformationShowerImpl;

/**
 * 図の全要素を保持し、描画と当たり判定、選択を受け持つ.
 */
public class GStructure {
	private final Vector elements = new Vector();
	private final Vector selected = new Vector();
	private JComponent canvas = null;

	public Vector getElements() { return elements; }
	public void add(GElement e) { elements.add(e); }
	public void removeAll() { elements.clear(); selected.clear(); }
	public void setCanvas(JComponent canvas) { this.canvas = canvas; }

	/** 後から描かれた(上にある)要素から順に調べ、(x,y)を含む最初の要素を返す. */
	public GElement getElementAt(double x, double y) {
		for (int i = elements.size() - 1; i >= 0; i--) {
			GElement e = (GElement) elements.get(i);
			if (e.inShape(x, y)) return e;
		}
		return null;
	}

	public Vector getSelectedElements() { return selected; }

	/** 選択をこの要素だけにする. nullなら選択を外す. */
	public void select(GElement e) {
		clearSelection();
		addSelection(e);
	}

	public void addSelection(GElement e) {
		// Null and already selected elements are ignored, so select(null) just clears.
		if (e == null || selected.contains(e)) return;
		e.setHighlighted(true);
		selected.add(e);
		callbyuserRepaint(null);
	}

	public void clearSelection() {
		// Flags are reset before the list is emptied, so no element stays drawn highlighted.
		for (int i = 0; i < selected.size(); i++) ((GElement) selected.get(i)).setHighlighted(false);
		selected.clear();
		callbyuserRepaint(null);
	}

	public void draw(Graphics2D g2) {
		for (int i = 0; i < elements.size(); i++) ((GElement) elements.get(i)).draw(g2);
		for (int i = 0; i < informationShowers.size(); i++) {
			InformationShowerImpl shower = (InformationShowerImpl) informationShowers.get(i);
			Vector displayers = shower.getListOfDisplayers();
			// A shower is skipped if it has no displayer list or reports itself hidden for this
			// structure.
			if (displayers == null || !shower.isVisible(null, this)) continue;
			for (int j = 0; j < displayers.size(); j++) ((GElement) displayers.get(j)).draw(g2);
		}
	}

	/** 図を描き直す. areaは論理座標の範囲で、nullなら全体. */
	public void callbyuserRepaint(Rectangle2D.Double area) {
		// Repaints the whole canvas, whatever area is passed.
		if (canvas != null) canvas.repaint();
	}

	/**
	 * 名前(名前がなければID)がdataのある行の第0列と同じ分子種ごとに、その行のiPtr列の値の印を作る.
	 * 色はminでstart、中間でmid、maxでendとし、その間は線形に混ぜる(範囲外は端の色). percentは呼び手がiPtrに換算済み.
	 */
	public Vector recreateMappingArrayMassDisplayers(String[][] data, int percent, int iPtr, java.awt.Color start, java.awt.Color mid, java.awt.Color end, double min, double max) {
		Vector list = new Vector();
		// Column 0 holds the name, so a value column below 1 yields an empty list; row 0 is
		// skipped below as a header.
		if (data == null || iPtr < 1) return list;
		for (int i = 0; i < elements.size(); i++) {
			if (!(elements.get(i) instanceof jp.garsaza.celldesigner.SpeciesAlias)) continue;
			jp.garsaza.celldesigner.SpeciesAlias alias = (jp.garsaza.celldesigner.SpeciesAlias) elements.get(i);
			for (int r = 1; r < data.length; r++) {
				// Only the first matching row counts for each alias; a non-numeric cell throws
				// NumberFormatException.
				if (!alias.getName().equals(data[r][0])) continue;
				double v = Double.parseDouble(data[r][iPtr]);
				// t runs 0 to 2 over min to max: with min 0 and max 100, v 25 gives t 0.5, halfway
				// from start to mid, and v 75 gives t 1.5, halfway from mid to end; values outside
				// clamp, and when max is not above min the colour is start below min and end
				// otherwise.
				double t = max > min ? 2 * Math.max(0, Math.min(1, (v - min) / (max - min))) : (v < min ? 0 : 2);
				java.awt.Color a = t < 1 ? start : mid, b = t < 1 ? mid : end;
				double f = t < 1 ? t : t - 1;
				java.awt.Color c = new java.awt.Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
					(int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f), (int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
				jp.garsaza.celldesigner.InformationCenter.InformationDisplayer.InformationDisplayerMappingArrayMass d =
					new jp.garsaza.celldesigner.InformationCenter.InformationDisplayer.InformationDisplayerMappingArrayMass(data[r][iPtr]);
				Rectangle2D.Double bd = alias.getBounds();
				// Placed 3 units right of the alias and vertically centred on it.
				d.setPosition(bd.getMaxX() + 3, bd.getCenterY() - d.getBounds().height / 2);
				d.setInnerPaintColor(c);
				d.setParent(alias);
				list.add(d);
				break;
			}
		}
		// The marks are returned, not stored; the caller decides where they live.
		return list;
	}

	// 情報表示(InformationShower)
	private final Vector informationShowers = new Vector();
	private JFrame currentInformationShowersControlFrame = null;

	public void addInformationShower(InformationShowerImpl shower) {
		// Duplicates by equals are not added twice.
		if (!informationShowers.contains(shower)) informationShowers.add(shower);
	}

	public void removeInformationShower(InformationShowerImpl shower) {
		informationShowers.remove(shower);
	}

	public boolean havehadInformationShowerID(String id) {
		for (int i = 0; i < informationShowers.size(); i++) {
			// id must be non-null.
			if (id.equals(((InformationShowerImpl) informationShowers.get(i)).getInformationShowerReadOnlyPK())) return true;
		}
		return false;
	}

	public JFrame getCurrentInformationShowersControlFrame() { return currentInformationShowersControlFrame; }
	public void setCurrentInformationShowersControlFrame(JFrame f) { currentInformationShowersControlFrame = f; }
}
