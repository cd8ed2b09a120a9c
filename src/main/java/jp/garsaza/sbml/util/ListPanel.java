/*
 * A Swing panel that shows one SBML ListOf as a table, with Add, Edit and Delete buttons that open
 * an element dialog or remove rows. The element dialogs sit in a growable array, and slot 0 is the
 * one the buttons and the selection use. Changing the list, the dialog mode or the self-operation
 * flag hides or reconfigures the dialogs and re-checks which buttons are enabled. Deleting rows
 * also reloads the current model so the diagram follows the list.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;

/**
 * SBMLのListOf***を表にし、Add/Edit/Deleteのボタンで要素ダイアログを開く・要素を消す一覧。
 * 名前(getName)は一覧の名前("Species", "Proteins", "SpeciesReferenceDialog"など)。
 */
public class ListPanel extends SBaseListPanel {
  private final String[] columns;
  /**
   * Starts with one empty slot, and setElementDialog grows it on demand.
   */
  private SBaseDialog[] dialogs = new SBaseDialog[1];
  /**
   * Indexes 0, 1 and 2 are Add, Edit and Delete. The listeners and setButtonVisible depend on this
   * order.
   */
  JButton[] buttons = {new JButton("Add"), new JButton("Edit"), new JButton("Delete")};

  /**
   * @param name 一覧の名前。
   * @param columns 列見出し(LibSBMLUtil.toStringsの並び)。
   */
  public ListPanel(String name, String[] columns) {
    super();
    setName(name);
    setMainWindowAccess(new MainWindowAccess());
    this.columns = columns;
    setLayout(new BorderLayout());
    table = new JTable();
    selectionListener = new MyListSelectionListener();
    table.getSelectionModel().addListSelectionListener(selectionListener);
    keyListener = new MyKeyListener();
    table.addKeyListener(keyListener);
    add(new JScrollPane(table), BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (int i = 0; i < buttons.length; i++) {
      // Copied to a final local so each anonymous listener knows which button it serves.
      final int index = i;
      buttons[i].setMargin(buttonInsets);
      buttons[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Add passes null so the dialog opens for a new element. Edit passes the last selected
          // element.
          if (index == 0) showElementDialog(null);
          else if (index == 1) showElementDialog(getLastSelectedElement());
          else removeButton_actionPerformed();
        }
      });
      buttonPanel.add(buttons[i]);
    }
    add(buttonPanel, BorderLayout.SOUTH);
    // The table model is built last, after the table exists, from the column headings.
    initTableModel(null);
  }

  public void setSBaseList(ListOf list) {
    // Dialogs are hidden before the list changes so none keeps editing an element of the old list.
    disableChildDialog();
    sbaseList = list;
    updateDialog();
  }

  public void releaseAll() {
    disableChildDialog();
    for (int i = 0; i < dialogs.length; i++) {
      if (dialogs[i] != null) dialogs[i].releaseAllMembers();
    }
    releaseSBaseList();
    updateDialog();
  }

  /** 要素ダイアログを閉じる。 */
  public void disableChildDialog() {
    for (int i = 0; i < dialogs.length; i++) {
      if (dialogs[i] != null) dialogs[i].setVisible(false);
    }
  }

  /** 表のセルは編集しない(setEditableInfoで編集可にしたときだけ呼ばれる)。 */
  public void valueSettedToCell(Object value, int row, int column) {
  }

  protected void changeButtonsEnability() {
    // Add needs a list and a dialog. Edit needs exactly one selected row and a dialog. Delete
    // needs any selection. All three also need isSelfOperational.
    boolean selected = sbaseList != null && table.getSelectedRowCount() > 0;
    buttons[0].setEnabled(isSelfOperational && sbaseList != null && getElementDialog() != null);
    buttons[1].setEnabled(isSelfOperational && selected && table.getSelectedRowCount() == 1 && getElementDialog() != null);
    buttons[2].setEnabled(isSelfOperational && selected);
  }

  /** 開いている要素ダイアログを選んだ要素に合わせる(選択が1つでなければ入力不可にする)。 */
  protected void changeElementDialogEnability() {
    SBaseDialog dialog = getElementDialog();
    // Acts only on a visible dialog that already holds an element.
    if (dialog == null || !dialog.isVisible() || dialog.getObject() == null) return;
    SBase selected = getLastSelectedElement();
    // With exactly one row selected, that element is loaded into the dialog. With none or several
    // selected, the dialog's inputs are disabled.
    if (selected != null && table.getSelectedRowCount() == 1) dialog.setObject(this, selected);
    else dialog.setComponentsEnabled(false);
  }

  protected void updateChildDialog() {
    SBaseDialog dialog = getElementDialog();
    if (dialog != null && dialog.isVisible()) dialog.updateChildDialog();
  }

  /** 選んだ要素を一覧(モデル)から消し、図を作り直す。 */
  protected void removeButton_actionPerformed() {
    if (sbaseList == null) return;
    int[] rows = table.getSelectedRows();
    disableChildDialog();
    // Rows are removed from the highest index down so earlier removals do not shift later ones.
    // For example, selected rows 1 and 3 remove 3, then 1.
    for (int i = rows.length - 1; i >= 0; i--) {
      sbaseList.remove(rows[i]);
    }
    updateDialog();
    if (MainWindow.getLastInstance() != null && MainWindow.getLastInstance().getCurrentModel() != null) {
      // Reloading the current model afterwards brings the diagram in line with the shorter list.
      MainWindow.getLastInstance().getCurrentModel().getSBModel().reload();
    }
  }

  protected void initTableModel(SBase sample) {
    listTableModel = new MyTableModel(columns, this);
    table.setModel(listTableModel);
  }

  public void showElementDialog(SBase target) {
    SBaseDialog dialog = getElementDialog();
    // Nothing opens without a slot-0 dialog and a list.
    if (dialog == null || sbaseList == null) return;
    dialog.setObject(this, target);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  public void setElementDialog(SBaseDialog dialog) {
    setElementDialog(dialog, 0);
  }

  public void setElementDialog(SBaseDialog dialog, int idx) {
    if (idx >= dialogs.length) {
      // Grows to exactly idx + 1 slots and keeps the existing dialogs. For example, idx 2 on a
      // one-slot array gives three slots, with slot 1 null.
      SBaseDialog[] more = new SBaseDialog[idx + 1];
      System.arraycopy(dialogs, 0, more, 0, dialogs.length);
      dialogs = more;
    }
    dialogs[idx] = dialog;
    // Reapplying the current mode gives the new dialog the same modality as the others.
    setElementDialogMode(elementDlgMode);
  }

  public void setElementDialogMode(int mode) {
    elementDlgMode = mode;
    for (int i = 0; i < dialogs.length; i++) {
      if (dialogs[i] == null) continue;
      // Dialogs are modal only in MODE_EACH_MODAL, and the mode is passed down to dialogs that
      // have child lists.
      dialogs[i].setModal(mode == MODE_EACH_MODAL);
      if (dialogs[i].hasChildListDialog()) dialogs[i].setChildDialogMode(mode);
    }
    changeButtonsEnability();
  }

  public void setSelfOperational(boolean isSelfOperational) {
    this.isSelfOperational = isSelfOperational;
    changeButtonsEnability();
  }

  public void setButtonVisible(int index, boolean bvisible) {
    buttons[index].setVisible(bvisible);
  }

  public SBaseDialog getElementDialog(int idx) {
    // An index past the end gives null instead of throwing.
    return idx < dialogs.length ? dialogs[idx] : null;
  }

  public SBaseDialog getElementDialog() {
    return dialogs[0];
  }
}
