/*
 * A modal dialog with one name label and one id field for each species of the current model.
 * update compares each field with the id its row last applied. A valid, unused id replaces the old
 * one in every reference across the model's elements and then in the species itself; after that
 * the SBModel is told, reloaded, and its panel lists refilled. An invalid or taken id restores the
 * field and shows a warning.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBaseList;

/**
 * 現在のモデルの分子種のidを書き換えるダイアログ。欄(SuperText)を離れると書き換え、
 * その分子種を使う反応(反応物・生成物・修飾・速度式)と規則も新しいidに付け替える。
 */
public class SpeciesIDEditDialog extends JDialog {
  private final SBModel sbModel;
  private final SuperText[] fields;
  /**
   * Parallel to fields, this holds the id each row last applied; it is used both to detect edits
   * and as the old id when renaming.
   */
  private final String[] ids;

  public SpeciesIDEditDialog(Frame owner) {
    super(owner, "Edit Species IDs", true);
    // The rows are built here from the current model, so species added after construction get no
    // row.
    sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    Model model = sbModel.getModel();
    int n = (int) model.getNumSpecies();
    fields = new SuperText[n];
    ids = new String[n];
    JPanel rows = new JPanel(new GridLayout(0, 2, 4, 2));
    rows.add(new JLabel("name"));
    rows.add(new JLabel("id"));
    for (int i = 0; i < n; i++) {
      ids[i] = model.getSpecies(i).getId();
      fields[i] = new SuperText(this);
      fields[i].setText(ids[i]);
      rows.add(new JLabel(model.getSpecies(i).getName()));
      rows.add(fields[i]);
    }
    JPanel top = new JPanel(new BorderLayout());
    top.add(rows, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(top), BorderLayout.CENTER);
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(close);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // The height is 110 plus 26 per species, capped at 600: 5 species give 240, and 19 or more
    // give 600.
    setSize(420, Math.min(600, 110 + 26 * n));
    setLocationRelativeTo(owner);
  }

  /**
   * 欄の値が分子種のidと違えば書き換える。SIdでない・既に使われているidは断り、欄を元に戻す。
   */
  public void update() {
    Model model = sbModel.getModel();
    for (int i = 0; i < fields.length; i++) {
      String newId = fields[i].getText().trim();
      // Trimmed input equal to the last applied id is skipped, so repeated calls act only on
      // changed rows.
      if (newId.equals(ids[i])) continue;
      try {
        SId.check(newId);
        // A taken id is reported through the same exception type, so both cases take the
        // restore-and-warn path.
        if (model.getElementBySId(newId) != null) throw new SIdFormatException("\"" + newId + "\" is already used.");
      } catch (SIdFormatException e) {
        fields[i].setText(ids[i]);
        MessageDialog.showMessageDialog(this, "Warning", "The id was not changed.", e.getMessage());
        continue;
      }
      sbModel.setprivateReconfirmSpeciesIDinProcessing(true);
      SBaseList all = model.getListOfAllElements();
      for (int j = 0; j < all.getSize(); j++) {
        // Each element rewrites its references from the old id to the new one.
        all.get(j).renameSIdRefs(ids[i], newId);
      }
      // The species is looked up by its old id, which is why ids[i] is replaced only afterwards.
      model.getSpecies(ids[i]).setId(newId);
      sbModel.speciesIdChanged(ids[i], newId);
      ids[i] = newId;
      sbModel.setprivateReconfirmSpeciesIDinProcessing(false);
      sbModel.reload();
      if (sbModel.getSBMLPanelLists() != null) sbModel.getSBMLPanelLists().setSBModel(sbModel);
    }
  }
}
