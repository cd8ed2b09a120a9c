/*
 * Collects a document name plus a width and height, each limited to 1 to 100000 in steps of 10,
 * through an OK/Cancel option pane. The fields live in this object, so values typed in one
 * showDialog call remain for the next and are read back through the getters.
 */
package jp.fric.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * 新しい文書の名前と大きさを尋ねるダイアログ.
 */
public class DocumentDialog {
  private final JTextField nameField = new JTextField(20);
  private final JSpinner widthField = new JSpinner(new SpinnerNumberModel(600, 1, 100000, 10));
  private final JSpinner heightField = new JSpinner(new SpinnerNumberModel(400, 1, 100000, 10));
  private String title = "";

  public void setDocumentName(String name) { nameField.setText(name); }
  public String getDocumentName() { return nameField.getText(); }
  public void setDialogTitle(String title) { this.title = title; }

  public void setDocumentSize(Dimension d) {
    widthField.setValue(Integer.valueOf(d.width));
    heightField.setValue(Integer.valueOf(d.height));
  }

  public Dimension getDocumentSize() {
    return new Dimension(((Integer) widthField.getValue()).intValue(), ((Integer) heightField.getValue()).intValue());
  }

  /** OKなら1、それ以外は0を返す. */
  public int showDialog(Frame frame) {
    // A fresh 3 by 2 grid is built per call, pairing each label with its field.
    JPanel p = new JPanel(new GridLayout(3, 2, 4, 4));
    p.add(new JLabel("Name"));
    p.add(nameField);
    p.add(new JLabel("Width"));
    p.add(widthField);
    p.add(new JLabel("Height"));
    p.add(heightField);
    int rtn = JOptionPane.showConfirmDialog(frame, p, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    // Cancel and closing the pane both give 0.
    return rtn == JOptionPane.OK_OPTION ? 1 : 0;
  }
}
