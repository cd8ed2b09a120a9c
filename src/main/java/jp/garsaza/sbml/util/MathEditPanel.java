package jp.garsaza.sbml.util;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.sourceforge.jeuclid.swing.JMathComponent;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.libsbml;

/**
 * 数式の入力欄と、その下に入力を読んだ数式の表示(読めなければ空)を並べたパネル。
 */
public class MathEditPanel extends JPanel implements DocumentListener {
  private JTextField textField;
  private JMathComponent preview;

  /**
   * 部品を配置し、パネルの高さを返す。
   */
  public int createUI(int width, int lineHeight, int baselineSkip) {
    setLayout(null);
    textField = new JTextField();
    textField.setBounds(0, 0, width, lineHeight);
    textField.getDocument().addDocumentListener(this);
    add(textField);
    preview = new JMathComponent();
    preview.setBounds(0, baselineSkip, width, 2 * baselineSkip);
    add(preview);
    return 3 * baselineSkip;
  }

  public JTextField getTextField() {
    return textField;
  }

  private void showMath() {
    ASTNode math = libsbml.parseFormula(textField.getText());
    try {
      preview.setContent(math == null ? "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"/>"
                                      : libsbml.writeMathMLToString(math));
    } catch (Exception e) {
      // 表示できない式は前の表示のまま
    }
  }

  public void insertUpdate(DocumentEvent e) { showMath(); }
  public void removeUpdate(DocumentEvent e) { showMath(); }
  public void changedUpdate(DocumentEvent e) { showMath(); }
}
