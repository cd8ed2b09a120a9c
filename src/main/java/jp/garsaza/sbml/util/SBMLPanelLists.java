/*
 * Puts nine ListPanels into tabs named by each panel's getName and fills them from an SBModel. The
 * first five are filled from the libSBML Model, the last four from the SBModel's protein, gene,
 * RNA and antisense RNA lists. Panels without an element dialog lose buttons 0 and 1; this
 * constructor gives dialogs only to Rules and Reactions. A listener added here is registered on
 * every panel.
 */
package jp.garsaza.sbml.util;

import javax.swing.JTabbedPane;

import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.Model;

/**
 * 現在のモデルの一覧表(ListPanel)をタブに並べる。
 */
public class SBMLPanelLists extends JTabbedPane {
  private static final String[] ID_NAME = {"id", "name"};

  /**
   * The order matters: setSBModel fills the panels by index, and the constructor treats index 5
   * onward as annotation tables.
   */
  private final ListPanel[] panels = {
    new ListPanel("Species", new String[] {"id", "name", "compartment", "initialAmount", "initialConcentration", "boundaryCondition"}),
    new ListPanel("Reactions", new String[] {"id", "name", "reversible", "reactants", "products", "modifiers", "math"}),
    new ListPanel("Rules", new String[] {"type", "variable", "math"}),
    new ListPanel("Compartments", new String[] {"id", "name", "size", "outside"}),
    new ListPanel("Parameters", new String[] {"id", "name", "value"}),
    new ListPanel("Proteins", ID_NAME),
    new ListPanel("Genes", ID_NAME),
    new ListPanel("RNAs", ID_NAME),
    new ListPanel("asRNAs", ID_NAME),
  };

  public SBMLPanelLists() {
    getListPanel("Rules").setElementDialog(new RuleDialog());
    getListPanel("Reactions").setElementDialog(new ReactionDialog());
    getListPanel("Reactions").setButtonVisible(0, false);
    for (int i = 0; i < panels.length; i++) {
      if (panels[i].getElementDialog() == null) {
        panels[i].setButtonVisible(0, false);
        panels[i].setButtonVisible(1, false);
      }
      if (i >= 5) {
        // タンパク質などの表はアノテーションの写しなので、ここでは消さない
        panels[i].setButtonVisible(2, false);
        panels[i].enableDeleteKey(false);
      }
      addTab(panels[i].getName(), panels[i]);
    }
  }

  /** モデルの一覧を表に載せる。nullなら全ての表を空にする。 */
  public void setSBModel(SBModel sbModel) {
    if (sbModel == null) {
      for (int i = 0; i < panels.length; i++) panels[i].releaseAll();
      return;
    }
    Model model = sbModel.getModel();
    panels[0].setSBaseList(model.getListOfSpecies());
    panels[1].setSBaseList(model.getListOfReactions());
    panels[2].setSBaseList(model.getListOfRules());
    panels[3].setSBaseList(model.getListOfCompartments());
    panels[4].setSBaseList(model.getListOfParameters());
    panels[5].setSBaseList(sbModel.getListOfProteins());
    panels[6].setSBaseList(sbModel.getListOfGenes());
    panels[7].setSBaseList(sbModel.getListOfRNAs());
    panels[8].setSBaseList(sbModel.getListOfAntiSenseRNAs());
  }

  /** 名前("Species", "Reactions", "Rules", "Compartments", "Parameters", "Proteins", "Genes", "RNAs", "asRNAs")の表。 */
  public ListPanel getListPanel(String name) {
    // This is a linear search by getName, where the first match wins and an unknown name gives
    // null, so the constructor's lookups must use names present in panels.
    for (int i = 0; i < panels.length; i++) {
      if (panels[i].getName().equals(name)) return panels[i];
    }
    return null;
  }

  /**
   * Registers l on all nine panels, so it hears selections from whichever tab is used.
   */
  public void addSBaseListPanelListener(SBaseListPanelListener l) {
    for (int i = 0; i < panels.length; i++) panels[i].addSBaseListPanelListener(l);
  }
}
