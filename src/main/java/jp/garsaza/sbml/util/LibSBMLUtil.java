/*
 * Helpers around libSBML documents. They collect error-log entries by severity and show them in a
 * scrolling option dialog. They copy a document with this program's annotations removed or
 * rewritten from the model. They also turn elements into the string rows, notes and id lists the
 * list panels show. Copies are made with cloneObject, so the passed document stays unchanged.
 * Several helpers reach the current model through the main window's last instance and need one to
 * exist.
 */
package jp.garsaza.sbml.util;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.sbmlExtension.MonoSpeciesReference;
import jp.garsaza.celldesigner.sbmlExtension.Notes;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLError;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbmlConstants;

/**
 * libSBMLを使う共通処理.
 */
public class LibSBMLUtil {

  /** 文書のエラーログのうちseverityがminSeverity以上のものを一行ずつ並べる. */
  private static String collectMessages(SBMLDocument doc, long minSeverity, int[] count) {
    // count is a one-element array used as an out counter and rises by one for each entry kept.
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < doc.getNumErrors(); i++) {
      SBMLError e = doc.getError(i);
      // Entries below minSeverity are skipped, so a warning threshold keeps warnings, errors and
      // anything more severe.
      if (e.getSeverity() < minSeverity) continue;
      count[0]++;
      b.append("line " + e.getLine() + ": [" + e.getSeverityAsString() + "] " + e.getMessage().trim() + "\n");
    }
    return b.toString();
  }

  /** メッセージがあればbuttonsを付けて表示し、押されたボタンの番号を返す. 無ければ-1. */
  private static int showMessages(String title, String messages, JFrame owner, String[] buttons) {
    // No dialog opens when nothing was collected. JOptionPane also returns -1 when the dialog is
    // closed without a choice.
    if (messages.length() == 0) return -1;
    JTextArea area = new JTextArea(messages);
    area.setEditable(false);
    JScrollPane pane = new JScrollPane(area);
    pane.setPreferredSize(new Dimension(600, 300));
    // The first button is the default, so buttons must hold at least one entry whenever there are
    // messages.
    return JOptionPane.showOptionDialog(owner, pane, title, JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]);
  }

  /** 読み込みで起きたエラーを表示する. */
  public static int checkSBMLFatalErrorAndShowErrorMessage(SBMLDocument doc, JFrame owner, String[] buttons) {
    String messages = collectMessages(doc, libsbmlConstants.LIBSBML_SEV_ERROR, new int[1]);
    // With no error-level entries the placeholder message is shown instead, so this always opens a
    // dialog.
    if (messages.length() == 0) messages = "The SBML file has no model.\n";
    return showMessages("SBML Error", messages, owner, buttons);
  }

  /** 整合性を調べ、警告とエラーを表示する. 押されたボタンの番号、何も無ければ-1を返す. */
  public static int checkSBMLConsistencyAndShowMessage(SBMLDocument doc, JFrame owner, String[] buttons) {
    doc.checkConsistency();
    return showMessages("SBML Consistency", collectMessages(doc, libsbmlConstants.LIBSBML_SEV_WARNING, new int[1]), owner, buttons);
  }

  /** 整合性を調べ、エラーだけを表示する(警告は無視). */
  public static int checkSBMLConsistencyAndShowErrorMessage(SBMLDocument doc, JFrame owner, String[] buttons) {
    doc.checkConsistency();
    return showMessages("SBML Consistency", collectMessages(doc, libsbmlConstants.LIBSBML_SEV_ERROR, new int[1]), owner, buttons);
  }

  /** {エラーの数の行, エラーの一覧}. */
  public static String[] getSBMLErrorMessages(SBMLDocument doc) {
    int[] count = new int[1];
    // The threshold is warning, so the count includes warnings as well as errors. For example, two
    // warnings and one error give "3 error(s)".
    String messages = collectMessages(doc, libsbmlConstants.LIBSBML_SEV_WARNING, count);
    return new String[] {count[0] + " error(s)\n", messages};
  }

  /** このプログラムのアノテーションを除いた文書の複製. */
  public static SBMLDocument getNotEnableAnnotationDocument(SBMLDocument doc) {
    // Working on a clone leaves the caller's document untouched. Only the model, species,
    // reactions and compartments lose their annotations.
    SBMLDocument copy = doc.cloneObject();
    Model m = copy.getModel();
    m.unsetAnnotation();
    for (int i = 0; i < m.getNumSpecies(); i++) m.getSpecies(i).unsetAnnotation();
    for (int i = 0; i < m.getNumReactions(); i++) m.getReaction(i).unsetAnnotation();
    for (int i = 0; i < m.getNumCompartments(); i++) m.getCompartment(i).unsetAnnotation();
    return copy;
  }

  /** 図とモデルのアノテーションを書いた文書の複製を返す. */
  public static SBMLDocument updateNotesAndAnnotation(SBMLDocument doc, SBModel sbmodel) {
    SBMLDocument copy = doc.cloneObject();
    Model m = copy.getModel();
    // A document without a model comes back as an unchanged clone.
    if (m == null) return copy;
    // Only annotations are rewritten here. Notes stay as they were cloned.
    m.setAnnotation(sbmodel.getModelAnnotationXML());
    for (int i = 0; i < m.getNumSpecies(); i++) {
      // Species annotations are set whatever the model returns. Reactions below keep their old
      // annotation when the model returns null.
      m.getSpecies(i).setAnnotation(sbmodel.getSpeciesAnnotationXML(m.getSpecies(i).getId()));
    }
    for (int i = 0; i < m.getNumReactions(); i++) {
      String xml = sbmodel.getReactionAnnotationXML(m.getReaction(i).getId());
      if (xml != null) m.getReaction(i).setAnnotation(xml);
    }
    return copy;
  }

  /**
   * 反応の一覧を読み書きするときに呼ばれる. このプログラムは反応速度式のパラメータにアノテーションを持たないので、
   * 設定するものは無い.
   */
  public static void setParameterAnnotation(ListOf reactions) {
  }

  /** 要素のnotesの本文. タンパク質などはアノテーションのnotes、それ以外はSBMLのnotesからタグを除いたもの. */
  public static Object getNotes(SBase sbase, SBModel sbmodel) {
    // Order matters. The MonoSpeciesReference test comes before isSetNotes because those entries
    // keep their notes in a field, not in SBML notes.
    if (sbase == null) return new Notes("");
    if (sbase instanceof MonoSpeciesReference) return new Notes(((MonoSpeciesReference) sbase).getNotesText());
    if (!sbase.isSetNotes()) return new Notes("");
    // Tags are stripped and the text trimmed, then the five XML entities are decoded with &amp;
    // last, so "&amp;lt;" ends as "&lt;" and not "<".
    String text = sbase.getNotesString().replaceAll("<[^>]*>", "").trim();
    text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    return new Notes(text);
  }

  /** 分子種のアノテーション(SpeciesAnnotation). sbmodelがnullなら今の窓のモデル. 分子種以外はnull. */
  public static Object getAnnotation(SBase sbase, SBModel sbmodel) {
    // MonoSpeciesReference entries are Species too, so they pass this test and are looked up by
    // their own id.
    if (!(sbase instanceof Species)) return null;
    if (sbmodel == null) sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    return sbmodel.getSpeciesAnnotation(((Species) sbase).getId());
  }
  // ---- rows of the list panels (SBMLPanelLists gives the column names in this order) ----

  /** 一覧表の1行: 分子種、反応、規則、コンパートメント、パラメータ、(それ以外は id, name)。 */
  public static String[] toStrings(org.sbml.libsbml.SBase s) {
    // The tests run in this order and the first match builds the row. Species give 6 columns,
    // reactions 7, rules 3, compartments 4, parameters 3 and anything else 2.
    if (s instanceof org.sbml.libsbml.Species) {
      org.sbml.libsbml.Species p = (org.sbml.libsbml.Species) s;
      // An unset initial amount or concentration becomes an empty cell, not a default number.
      return new String[] {p.getId(), p.getName(), p.getCompartment(),
        p.isSetInitialAmount() ? "" + p.getInitialAmount() : "",
        p.isSetInitialConcentration() ? "" + p.getInitialConcentration() : "", "" + p.getBoundaryCondition()};
    }
    if (s instanceof org.sbml.libsbml.Reaction) {
      org.sbml.libsbml.Reaction r = (org.sbml.libsbml.Reaction) s;
      return new String[] {r.getId(), r.getName(), "" + r.getReversible(), speciesOf(r.getListOfReactants()),
        speciesOf(r.getListOfProducts()), speciesOf(r.getListOfModifiers()),
        r.isSetKineticLaw() ? r.getKineticLaw().getFormula() : ""};
    }
    if (s instanceof org.sbml.libsbml.Rule) {
      org.sbml.libsbml.Rule r = (org.sbml.libsbml.Rule) s;
      String type = r.isAlgebraic() ? "Algebraic" : r.isAssignment() ? "Assignment" : "Rate";
      return new String[] {type, r.getVariable(), r.getFormula()};
    }
    if (s instanceof org.sbml.libsbml.Compartment) {
      org.sbml.libsbml.Compartment c = (org.sbml.libsbml.Compartment) s;
      return new String[] {c.getId(), c.getName(), c.isSetSize() ? "" + c.getSize() : "", c.getOutside()};
    }
    if (s instanceof org.sbml.libsbml.Parameter) {
      org.sbml.libsbml.Parameter p = (org.sbml.libsbml.Parameter) s;
      return new String[] {p.getId(), p.getName(), p.isSetValue() ? "" + p.getValue() : ""};
    }
    return new String[] {s.getId(), s.getName()};
  }

  /** 反応物・生成物・修飾の一覧の1行: species, stoichiometry, stoichiometryMath。 */
  public static String[] toStrings(org.sbml.libsbml.Reaction reaction, org.sbml.libsbml.SimpleSpeciesReference ref,
                                   String type, int row) {
    // References that are not SpeciesReference, such as modifier references, have no stoichiometry
    // and get two empty cells.
    if (!(ref instanceof org.sbml.libsbml.SpeciesReference)) return new String[] {ref.getSpecies(), "", ""};
    org.sbml.libsbml.SpeciesReference sr = (org.sbml.libsbml.SpeciesReference) ref;
    // Stoichiometry math that has a formula takes the place of the plain number and fills the
    // third column instead.
    if (sr.isSetStoichiometryMath() && sr.getStoichiometryMath().isSetMath()) {
      return new String[] {sr.getSpecies(), "", org.sbml.libsbml.libsbml.formulaToString(sr.getStoichiometryMath().getMath())};
    }
    return new String[] {sr.getSpecies(), "" + sr.getStoichiometry(), ""};
  }

  private static String speciesOf(org.sbml.libsbml.ListOf list) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      // Species ids are joined with bare commas, e.g. "S1,S2". An empty list gives "".
      b.append(i == 0 ? "" : ",").append(((org.sbml.libsbml.SimpleSpeciesReference) list.get(i)).getSpecies());
    }
    return b.toString();
  }

  /** 現在のモデルの分子種("Species")・コンパートメント("Compartment")・パラメータ(それ以外)のidの一覧。 */
  public static java.util.Vector getIDListOfSpeciesOrCompartmentOrParameter(String type) {
    org.sbml.libsbml.Model m = jp.garsaza.celldesigner.MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
    // Only the exact strings "Species" and "Compartment" pick those lists. Any other type string
    // selects parameters.
    org.sbml.libsbml.ListOf list = type.equals("Species") ? (org.sbml.libsbml.ListOf) m.getListOfSpecies()
      : type.equals("Compartment") ? (org.sbml.libsbml.ListOf) m.getListOfCompartments() : m.getListOfParameters();
    java.util.Vector ids = new java.util.Vector();
    // Ids are taken in list order from the current model, which must exist.
    for (int i = 0; i < list.size(); i++) ids.add(list.get(i).getId());
    return ids;
  }

  /**
   * 規則の変数の種類: "Species", "Compartment", "Parameter"。Level 1 の型(24, 25, 26)が無ければ
   * モデルで変数のidを引いて決める。分からなければ""。
   */
  public static String getRateRuleL1TypeString(org.sbml.libsbml.Rule rule) {
    int code = rule.getL1TypeCode();
    org.sbml.libsbml.Model m = rule.getModel();
    String var = rule.getVariable();
    // && binds tighter than ||, so an explicit Level 1 type code decides first. Code 0 falls back
    // to looking the variable up as a species, then a compartment, then a parameter.
    if (code == libsbmlConstants.SBML_SPECIES_CONCENTRATION_RULE || code == 0 && m != null && m.getSpecies(var) != null) return "Species";
    if (code == libsbmlConstants.SBML_COMPARTMENT_VOLUME_RULE || code == 0 && m != null && m.getCompartment(var) != null) return "Compartment";
    if (code == libsbmlConstants.SBML_PARAMETER_RULE || code == 0 && m != null && m.getParameter(var) != null) return "Parameter";
    // Example: code 0 with a variable that names only a parameter gives "Parameter". No code and
    // no match give "".
    return "";
  }
}
