/*
 * Shows a reaction's id read-only, with two ListPanels over its reactants and products. Each list
 * edits one entry through its own SpeciesReferenceDialog. setDialogFromObject points both lists
 * and their child dialogs at the reaction, and mode changes, updates and releases are passed on to
 * both lists alike. Apply writes no field of the reaction itself, and the lists offer editing but
 * not adding or removing.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;

/**
 * 反応の反応物・生成物の一覧を示し、その1つをSpeciesReferenceDialogで編集するダイアログ。
 */
public class ReactionDialog extends SBaseDialog {
  private static final String[] COLUMNS = {"species", "stoichiometry", "stoichiometryMath"};

  /**
   * These are assigned in createDialogPanel, which runs inside the superclass constructor before
   * this class's field initializers. They must stay without initializers, or the values set there
   * would be overwritten.
   */
  private JTextField idTextField;
  private ListPanel reactantsPanel;
  private ListPanel productsPanel;

  public ReactionDialog() {
  }

  public ReactionDialog(Dialog owner) {
    super(owner);
  }

  public ReactionDialog(Frame owner) {
    super(owner);
  }

  /** typeが"Reactants"なら反応物の、そうでなければ生成物の一覧の選択行。 */
  public int getSelectedRow(String type) {
    // Any other type, including null, gives the row selected in the products list.
    return "Reactants".equals(type) ? reactantsPanel.getSelectedRow() : productsPanel.getSelectedRow();
  }

  /**
   * A worked layout with the base defaults: TEXT_WIDTH 360 gives TEXT_POSITION_X 120 and
   * DIALOG_WIDTH 510. The id row sits at y 15, reactants at 45, products at 195 and the buttons at
   * 345, so each list gets five line steps. TEXT_WIDTH must change before setLayoutConstants reads
   * it.
   */
  @Override
  protected JPanel createDialogPanel() {
    TEXT_WIDTH = 360;
    setLayoutConstants();
    mainPanel = new JPanel();
    mainPanel.setLayout(null);
    int yline = VERTICAL_MARGIN;

    JLabel idLabel = new JLabel("id");
    idLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
    mainPanel.add(idLabel, null);
    idTextField = new JTextField();
    idTextField.setEditable(false);
    idTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
    mainPanel.add(idTextField, null);

    reactantsPanel = createSpeciesReferenceList("Reactants", yline += BASELINE_SKIP);
    productsPanel = createSpeciesReferenceList("Products", yline += 5 * BASELINE_SKIP);

    BUTTON_POSITION_Y = yline + 5 * BASELINE_SKIP;
    setDefaultButtonsLayout();
    addDefaultButtonsToPanel();
    return mainPanel;
  }

  private ListPanel createSpeciesReferenceList(String type, int yline) {
    JLabel label = new JLabel(type.toLowerCase());
    label.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
    mainPanel.add(label, null);
    ListPanel panel = new ListPanel("SpeciesReferenceDialog", COLUMNS);
    // Each list owns its own SpeciesReferenceDialog, which is given this dialog as owner and
    // parent and is told which side it edits.
    SpeciesReferenceDialog dialog = new SpeciesReferenceDialog(this);
    dialog.setParentDialog(this);
    dialog.setType(type);
    panel.setElementDialog(dialog);
    // 反応物・生成物の増減は図で行う。ここでは編集だけ。
    panel.setButtonVisible(0, false);
    panel.setButtonVisible(2, false);
    panel.enableDeleteKey(false);
    // The height is five baselines less 5 pixels (145 with the default 30), which leaves a gap
    // before the next block.
    panel.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, 5 * BASELINE_SKIP - 5));
    mainPanel.add(panel, null);
    return panel;
  }

  /**
   * A level 2, version 1 reaction, which apply creates only when no reaction was set.
   */
  @Override
  protected SBase createInitialObject() {
    return new Reaction(2, 1);
  }

  /**
   * For i 0 the reactants list is paired with getListOfReactants, and for i 1 the products list
   * with getListOfProducts. A null reaction is still passed to both child dialogs before the lists
   * are emptied. The cast relies on the dialog set in createSpeciesReferenceList.
   */
  @Override
  protected void setDialogFromObject(SBase sbase) {
    Reaction reaction = (Reaction) sbase;
    idTextField.setText(reaction == null ? "" : reaction.getId());
    ListPanel[] panels = {reactantsPanel, productsPanel};
    for (int i = 0; i < panels.length; i++) {
      panels[i].setParentSBase(reaction);
      ((SpeciesReferenceDialog) panels[i].getElementDialog()).setReaction(reaction);
      if (reaction == null) panels[i].releaseAll();
      else panels[i].setSBaseList(i == 0 ? reaction.getListOfReactants() : reaction.getListOfProducts());
    }
  }

  /** 反応そのものはここでは変えない。 */
  @Override
  protected void setObjectFromDialog(SBase sbase) throws Exception {
  }

  @Override
  protected void setComponentsEnabled(boolean isEnabled) {
    reactantsPanel.setSelfOperational(isEnabled);
    productsPanel.setSelfOperational(isEnabled);
  }

  @Override
  protected void releaseAllMembers() {
    reactantsPanel.releaseAll();
    productsPanel.releaseAll();
  }

  @Override
  protected boolean hasChildListDialog() {
    return true;
  }

  @Override
  protected void setChildDialogMode(int mode) {
    reactantsPanel.setElementDialogMode(mode);
    productsPanel.setElementDialogMode(mode);
  }

  @Override
  protected void updateChildDialog() {
    reactantsPanel.updateDialog();
    productsPanel.updateDialog();
  }
}
