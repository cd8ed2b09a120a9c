/*
 * Base for dialogs that edit one element of a ListPanel's list. The constructor builds the content
 * through the subclass's createDialogPanel. setObject loads a target, or null for a new element,
 * and leaves Apply disabled; edits re-enable Apply through the shared listeners. apply writes
 * through setObjectFromDialog, appends a new element, then reselects its row. apply reads
 * listPanel, so setObject must have been called first.
 */
package jp.garsaza.sbml.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;

/**
 * 一覧表(ListPanel)の1要素を編集するダイアログの親クラス。
 * 対象がnullなら新しい要素を作り、OK/Applyで一覧に加える。対象があればそれをその場で書き換える。
 */
public abstract class SBaseDialog extends JDialog {

  // 配置の値(子クラスがcreateDialogPanelの中で変えてよい)
  protected int HORIZONTAL_MARGIN = 15;
  /**
   * Any change to LABEL_WIDTH or TEXT_WIDTH must come before setLayoutConstants, which derives the
   * values below from them.
   */
  protected int VERTICAL_MARGIN = 15;
  protected int LABEL_WIDTH = 100;
  protected int TEXT_WIDTH = 200;
  protected int LINE_HEIGHT = 22;
  protected int BASELINE_SKIP = 30;
  protected int BUTTON_WIDTH = 80;
  protected int BUTTON_MARGIN = 5;
  protected int TEXT_POSITION_X;
  protected int DIALOG_WIDTH;
  /**
   * The subclass sets this before setDefaultButtonsLayout; init also uses it to size the dialog.
   */
  protected int BUTTON_POSITION_Y;

  protected JPanel mainPanel;
  protected JButton okButton = new JButton("OK");
  protected JButton applyButton = new JButton("Apply");
  protected JButton cancelButton = new JButton("Close");

  /** 入力が変わったらApplyを押せるようにする。 */
  protected ActionListener radioListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      applyButton.setEnabled(true);
    }
  };

  protected DocumentListener docListener = new DocumentListener() {
    public void insertUpdate(DocumentEvent e) { applyButton.setEnabled(true); }
    public void removeUpdate(DocumentEvent e) { applyButton.setEnabled(true); }
    public void changedUpdate(DocumentEvent e) { applyButton.setEnabled(true); }
  };

  /** 編集中の要素。nullなら新しい要素。 */
  protected SBase targetObject = null;

  /** 要素を持つ一覧表。 */
  protected ListPanel listPanel = null;

  public SBaseDialog() {
    init();
  }

  public SBaseDialog(Dialog owner) {
    super(owner);
    init();
  }

  public SBaseDialog(Frame owner) {
    super(owner);
    init();
  }

  private void init() {
    // For example, ReactionDialog gets the title "Reaction".
    setTitle(getClass().getSimpleName().replace("Dialog", ""));
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // OK hides the dialog only when apply succeeds, so an input error keeps it open.
        if (apply()) setVisible(false);
      }
    });
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        apply();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    // createDialogPanel runs here, inside the superclass constructor, and must already have set
    // DIALOG_WIDTH and BUTTON_POSITION_Y. The preferred height adds one button row and the bottom
    // margin to BUTTON_POSITION_Y.
    JPanel panel = createDialogPanel();
    panel.setPreferredSize(new Dimension(DIALOG_WIDTH, BUTTON_POSITION_Y + LINE_HEIGHT + VERTICAL_MARGIN));
    setContentPane(panel);
    pack();
  }

  /** LABEL_WIDTH, TEXT_WIDTHから入力欄の位置とダイアログの幅を決める。 */
  protected void setLayoutConstants() {
    // With the defaults: 15 + 100 + 5 = 120, and the width is 120 + 200 + 30 = 350.
    TEXT_POSITION_X = HORIZONTAL_MARGIN + LABEL_WIDTH + BUTTON_MARGIN;
    DIALOG_WIDTH = TEXT_POSITION_X + TEXT_WIDTH + 2 * HORIZONTAL_MARGIN;
  }

  /** OK, Apply, Closeを右寄せでBUTTON_POSITION_Yに並べる。 */
  protected void setDefaultButtonsLayout() {
    // Right-aligns three buttons with two gaps: a width of 350 gives x 85, so the buttons sit at
    // 85, 170 and 255. Math.max keeps x at the left margin when the dialog is narrower than the
    // buttons.
    int x = Math.max(HORIZONTAL_MARGIN, DIALOG_WIDTH - HORIZONTAL_MARGIN - 3 * BUTTON_WIDTH - 2 * BUTTON_MARGIN);
    JButton[] buttons = {okButton, applyButton, cancelButton};
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setBounds(x + i * (BUTTON_WIDTH + BUTTON_MARGIN), BUTTON_POSITION_Y, BUTTON_WIDTH, LINE_HEIGHT);
    }
  }

  protected void addDefaultButtonsToPanel() {
    mainPanel.add(okButton, null);
    mainPanel.add(applyButton, null);
    mainPanel.add(cancelButton, null);
  }

  /**
   * 編集する要素を設定する。nullなら新しい要素の入力になる。
   */
  public void setObject(ListPanel panel, SBase sbase) {
    listPanel = panel;
    targetObject = sbase;
    setComponentsEnabled(true);
    if (sbase == null) {
      // A new element starts with every direct child of mainPanel enabled.
      for (Component c : mainPanel.getComponents()) c.setEnabled(true);
    }
    setDialogFromObject(sbase);
    // Apply is disabled last, so listener events fired while the fields are filled do not leave it
    // on.
    applyButton.setEnabled(false);
  }

  public SBase getObject() {
    return targetObject;
  }

  /**
   * 入力を要素に書き込み、新しい要素なら一覧に加える。入力が誤りならその旨を示しfalseを返す。
   */
  protected boolean apply() {
    // The row is read before the write, so an edited element is reselected at the row it had.
    SBase sbase = targetObject == null ? createInitialObject() : targetObject;
    int row = listPanel.getSelectedRow();
    try {
      setObjectFromDialog(sbase);
    } catch (Exception e) {
      MessageDialog.showMessageDialog(this, "Error", "The input was not applied.", e.getMessage());
      return false;
    }
    ListOf list = listPanel.getSBaseList();
    if (targetObject == null) {
      list.append(sbase);
      // A new element is the last one; for example, a size of 4 after append gives row 3.
      row = (int) list.size() - 1;
    }
    // 一覧を描き直し、同じ行を選び直す(要素が作り直されていても選んだ行の要素を対象にする)
    listPanel.updateDialog();
    listPanel.selectElement(new int[] {row});
    // From here on the dialog edits the element stored at row, so a second Apply changes that
    // element instead of appending another.
    targetObject = list.get(row);
    applyButton.setEnabled(false);
    return true;
  }

  protected abstract JPanel createDialogPanel();

  protected abstract SBase createInitialObject();

  protected abstract void setDialogFromObject(SBase sbase);

  protected abstract void setObjectFromDialog(SBase sbase) throws Exception;

  protected abstract void setComponentsEnabled(boolean isEnabled);

  protected abstract void releaseAllMembers();

  protected abstract boolean hasChildListDialog();

  protected abstract void setChildDialogMode(int mode);

  protected abstract void updateChildDialog();
}
