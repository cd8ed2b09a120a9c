/*
 * Puts the header label above the message in one panel and shows that panel in a modal information
 * box titled title.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * 見出しと折り返した本文を持つ(モーダルの)メッセージダイアログ。
 */
public class MessageDialog {
  public static void showMessageDialog(Component parent, String title, String header, String message) {
    JPanel panel = new JPanel(new BorderLayout(0, 8));
    panel.add(new JLabel(header), BorderLayout.NORTH);
    // Zero rows with 36 columns sets the width the text wraps at; making the area non-opaque lets
    // the panel background show behind the read-only text.
    JTextArea text = new JTextArea(message, 0, 36);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setEditable(false);
    text.setOpaque(false);
    panel.add(text, BorderLayout.CENTER);
    JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.INFORMATION_MESSAGE);
  }
}
