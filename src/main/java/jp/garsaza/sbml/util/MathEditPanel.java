/*
 * A panel holding one text field placed by absolute bounds; createUI makes the field width wide
 * and lineHeight tall, and returns lineHeight as the panel's height.
 */
package jp.garsaza.sbml.util;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 数式(libSBMLの式の文字列)の入力欄を持つパネル。
 */
public class MathEditPanel extends JPanel {
  private JTextField textField;

  /**
   * 部品を配置し、パネルの高さを返す。
   */
  public int createUI(int width, int lineHeight, int baselineSkip) {
    setLayout(null);
    textField = new JTextField();
    textField.setBounds(0, 0, width, lineHeight);
    add(textField);
    return lineHeight;
  }

  public JTextField getTextField() {
    return textField;
  }
}
