/*
 * Modal dialog that shows the chosen table's column names, plus a final notes entry, as check
 * boxes and writes that table as CSV. The combo box names a list panel, which is fetched from the
 * main window each time it is needed. Changing the combo box rebuilds the check boxes. Export
 * hands the whole check box list to the panel's getListAsCSV and writes the result as UTF-8 text
 * to the chosen file.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import jp.garsaza.celldesigner.MainWindow;

/**
 * 一覧表を選び、書き出す列(と notes)をチェックしてCSVファイルに書き出すダイアログ。
 */
public class ExportCSVEditDialog extends JDialog {
  /** 書き出せる一覧の名前。SBaseListPanel.getListAsCSVがnotesの持ち主をこの順で探す。 */
  public static final String[] listPanel = {"Species", "Proteins", "Genes", "RNAs", "asRNAs", "Reactions", "Compartments"};

  JComboBox listBox = new JComboBox(listPanel);
  private final JPanel checkPanel = new JPanel(new GridLayout(0, 1));
  /** 表の列ごとのチェックボックスと、最後にnotesのチェックボックス。 */
  final ArrayList checkBoxes = new ArrayList();

  public ExportCSVEditDialog(Frame owner) {
    super(owner, "Export CSV", true);
    // Switching lists rebuilds the check boxes so they match the selected table's columns.
    listBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetCheckBoxes();
      }
    });
    JButton export = new JButton("Export...");
    export.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(ExportCSVEditDialog.this) != JFileChooser.APPROVE_OPTION) return;
        try {
          export(chooser.getSelectedFile());
          // The dialog closes only after a successful write. On IOException it stays open and
          // shows the error message.
          dispose();
        } catch (IOException err) {
          MessageDialog.showMessageDialog(ExportCSVEditDialog.this, "Error", "The file was not written.", err.getMessage());
        }
      }
    });
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(export);
    buttons.add(close);
    getContentPane().add(listBox, BorderLayout.NORTH);
    getContentPane().add(checkPanel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // The check boxes are built before positioning because pack sets the size that
    // setLocationRelativeTo centres.
    resetCheckBoxes();
    setLocationRelativeTo(owner);
  }

  private ListPanel getSelectedListPanel() {
    // Needs a main window to exist. The panel is looked up by the selected name on every call.
    return MainWindow.getLastInstance().getSBMLPanelLists().getListPanel((String) listBox.getSelectedItem());
  }

  /** 選んだ一覧の列ごとにチェックボックスを作り直す。 */
  private void resetCheckBoxes() {
    ListPanel panel = getSelectedListPanel();
    checkBoxes.clear();
    checkPanel.removeAll();
    for (int i = 0; i <= panel.getColumnCount(); i++) {
      // The loop runs one past the column count so the last box is "notes". For example, 3 columns
      // give 4 boxes.
      JCheckBox check = new JCheckBox(i < panel.getColumnCount() ? panel.table.getColumnName(i) : "notes", true);
      checkBoxes.add(check);
      checkPanel.add(check);
    }
    pack();
  }

  /** チェックした列をfileにCSVで(UTF-8で)書く。 */
  void export(File file) throws IOException {
    // Files.writeString creates the file or overwrites it.
    Files.writeString(file.toPath(), getSelectedListPanel().getListAsCSV(checkBoxes), StandardCharsets.UTF_8);
  }
}
