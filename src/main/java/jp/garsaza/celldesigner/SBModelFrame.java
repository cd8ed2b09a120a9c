/*
 * Window showing one model's diagram on a scrollable canvas, where a mouse press selects the
 * element under it. The canvas paints white, turns on antialiasing and asks the model's GStructure
 * to draw. Selection state lives in that structure, not in the frame.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;
import jp.fric.graphics.multiwindow.MultiWindowFrame;

/**
 * 一つのモデルの図の窓. クリックで要素を選ぶ.
 */
public class SBModelFrame extends MultiWindowFrame {
  private final SBModel sbmodel;
  private final JComponent canvas;

  /**
   * The window title is the model id. The window grows with size plus 30 by 50 pixels, capped at
   * 800 by 600; for example, size 1000x400 gives 800x450.
   */
  public SBModelFrame(JFrame owner, Dimension size, SBModel sbmodel) {
    super(sbmodel.getModel().getId());
    this.sbmodel = sbmodel;
    final GStructure structure = sbmodel.getGStructure();
    canvas = new JComponent() {
      protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.BLACK);
        structure.draw(g2);
      }
    };
    canvas.setPreferredSize(size);
    canvas.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // If the structure returns null for empty space, select clears the selection.
        select(structure.getElementAt(e.getX(), e.getY()));
      }
    });
    structure.setCanvas(canvas);
    getContentPane().add(new JScrollPane(canvas));
    setSize(Math.min(size.width + 30, 800), Math.min(size.height + 50, 600));
  }

  public SBModel getSBModel() { return sbmodel; }
  public JComponent getCanvas() { return canvas; }

  /** 要素を選ぶ. nullなら選択を外す. */
  public void select(GElement e) {
    sbmodel.getGStructure().select(e);
  }

  public Object getSelectedObject() {
    java.util.Vector v = sbmodel.getGStructure().getSelectedElements();
    // Only the first selected element is reported, or null when nothing is selected.
    return v.isEmpty() ? null : v.get(0);
  }

  /** 選ばれた要素の名前. 何も選ばれていなければ"". */
  public String getSelectedObjectsName() {
    Object o = getSelectedObject();
    return o == null ? "" : ((GElement) o).getName();
  }

  /** 窓に見えている図の範囲. */
  public Rectangle2D.Double getLogicalViewArea() {
    // Canvas pixels are used directly as diagram coordinates, with no scaling.
    Rectangle r = canvas.getVisibleRect();
    return new Rectangle2D.Double(r.x, r.y, r.width, r.height);
  }
}
