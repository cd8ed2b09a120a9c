/*
 * Holds one SBML document together with the diagram built from its annotations. The constructor
 * reads the model annotation first, then each species and reaction annotation into two maps keyed
 * by SBML id, and finally calls build. build empties the GStructure and refills it with
 * compartment aliases, reaction links and species aliases, pruning and adding alias entries in the
 * model annotation as it goes. After edits, reload rebuilds and notifies listeners, and
 * speciesIdChanged rewrites stored ids so the next rebuild still finds them. prepareSave and the
 * get…AnnotationXML methods turn the same state back into annotation text.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

import jp.fric.graphics.draw.GLink;
import jp.fric.graphics.draw.GLinkTarget;
import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.MonoSpeciesReference;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.Species;
import org.w3c.dom.Element;

/**
 * 一つのSBMLモデル. libSBMLの文書と、そのアノテーションから作る図(GStructure)を持つ.
 */
public class SBModel {
  /** アノテーションにクラスの無い分子種のクラス. */
  private static final String DEFAULT_SPECIES_CLASS = "PROTEIN";
  private final SBMLDocument sbmlDocument;
  private final SBFactory factory;
  private final SBMLPanelLists sbmlPanelLists;
  private final GStructure structure = new GStructure();
  private final ModelAnnotation modelAnnotation;
  /**
   * Registered SBModelListener objects. A Vector so reload can clone it before notifying.
   */
  private final Vector listeners = new Vector();
  /** 分子種id -> 分子種のアノテーション. */
  private final Map speciesAnnotations = new HashMap();
  /** 反応id -> {反応の型, 修飾(型, 修飾する分子種idのカンマ区切り, 論理ゲートの型)...}. */
  private final Map reactionAnnotations = new HashMap();
  /**
   * Only stored and read through its getter and setter; nothing in this class acts on it.
   */
  private boolean privateReconfirmSpeciesIDinProcessing = false;

  /**
   * Order matters here: the model annotation must exist before the species loop, because
   * findReference searches its references, and build needs both maps filled. Species without a
   * speciesIdentity element get no entry here; getSpeciesAnnotation supplies a default later.
   */
  public SBModel(SBMLDocument sbmlDocument, SBFactory factory, SBMLPanelLists sbmlPanelLists,
                 SBaseListPanel proteinListPanel, SBaseListPanel geneListPanel, SBaseListPanel rnaListPanel,
                 SBaseListPanel antisensernaListPanel, MyTreePanel myTreePanel) {
    this.sbmlDocument = sbmlDocument;
    this.factory = factory;
    this.sbmlPanelLists = sbmlPanelLists;
    Model model = getModel();
    modelAnnotation = new ModelAnnotation(model.getAnnotationString());
    for (int i = 0; i < model.getNumSpecies(); i++) {
      Species s = model.getSpecies(i);
      Element root = ModelAnnotation.parse(s.getAnnotationString());
      Element identity = root == null ? null : ModelAnnotation.child(root, "speciesIdentity");
      if (identity == null) continue;
      // DOM getAttribute gives an empty string for an absent attribute, so a species with no class
      // attribute becomes PROTEIN.
      String cls = identity.getAttribute("class").length() == 0 ? DEFAULT_SPECIES_CLASS : identity.getAttribute("class");
      // Null when no reference in the model annotation has this id; the property then wraps null.
      MonoSpeciesReference ref = findReference(identity.getAttribute("reference"));
      speciesAnnotations.put(s.getId(), new SpeciesAnnotation(cls, new MonoSpeciesProperty(ref)));
    }
    for (int i = 0; i < model.getNumReactions(); i++) {
      Reaction r = model.getReaction(i);
      Element root = ModelAnnotation.parse(r.getAnnotationString());
      List entry = new ArrayList();
      Element type = root == null ? null : ModelAnnotation.child(root, "reactionType");
      // The entry's first item is always the reaction type: the trimmed reactionType text, or
      // StateTransition.CODENAME when the element is missing.
      entry.add(type == null ? StateTransition.CODENAME : type.getTextContent().trim());
      Element mods = root == null ? null : ModelAnnotation.child(root, "listOfModification");
      List listed = new ArrayList();
      if (mods != null) {
        List l = ModelAnnotation.children(mods, "modification");
        for (int j = 0; j < l.size(); j++) {
          Element m = (Element) l.get(j);
          // Each modification is kept as {type, comma-separated modifier ids, logic gate}, copied
          // as the raw attribute strings, so absent attributes become empty strings.
          entry.add(new String[] {m.getAttribute("type"), m.getAttribute("modifiers"), m.getAttribute("logicGate")});
          // Every id named by some modification is recorded so the loop below does not add it a
          // second time. For example, modifiers "s1,s2" records s1 and s2.
          listed.addAll(java.util.Arrays.asList(m.getAttribute("modifiers").split(",")));
        }
      }
      // SBML modifiers not named in any modification element are added as CATALYSIS with no gate.
      // For example, modifier s3 with no annotation gives {CATALYSIS, s3, ""}.
      for (int j = 0; j < r.getNumModifiers(); j++) {
        String sp = r.getModifier(j).getSpecies();
        if (!listed.contains(sp)) entry.add(new String[] {"CATALYSIS", sp, ""});
      }
      reactionAnnotations.put(r.getId(), entry);
    }
    // build reads both maps and the model annotation, so it must run last.
    build();
  }

  /**
   * Linear search over the annotation's references by exact id. Returns the first match, or null
   * when none matches.
   */
  private MonoSpeciesReference findReference(String id) {
    List refs = modelAnnotation.getReferences();
    for (int i = 0; i < refs.size(); i++) {
      if (((MonoSpeciesReference) refs.get(i)).getId().equals(id)) return (MonoSpeciesReference) refs.get(i);
    }
    return null;
  }

  /** 文書とアノテーションから図を作り直す. エイリアスの無い分子種は格子状の既定の位置に置く. */
  private void build() {
    // Clearing first means repeated calls through reload never leave duplicate elements.
    structure.removeAll();
    Model model = getModel();
    Vector reactionLinks = new Vector();
    Vector speciesAliases = new Vector();
    // Compartment aliases whose compartment no longer exists are removed through the iterator from
    // the annotation's own list, so they are also gone from the next saved annotation.
    for (Iterator it = modelAnnotation.getCompartmentAliases().iterator(); it.hasNext();) {
      ModelAnnotation.AliasEntry a = (ModelAnnotation.AliasEntry) it.next();
      Compartment c = model.getCompartment(a.target);
      if (c == null) it.remove();
      else structure.add(new CompartmentAlias(a.id, c, a.bounds));
    }
    List entries = modelAnnotation.getSpeciesAliases();
    Map count = new HashMap();
    // Species aliases are pruned the same way while counting aliases per species. A species drawn
    // twice gets count 2, which turns on its shade below.
    for (Iterator it = entries.iterator(); it.hasNext();) {
      ModelAnnotation.AliasEntry a = (ModelAnnotation.AliasEntry) it.next();
      if (model.getSpecies(a.target) == null) it.remove();
      else count.put(a.target, Integer.valueOf(count.containsKey(a.target) ? ((Integer) count.get(a.target)).intValue() + 1 : 1));
    }
    // Species without an alias go below every existing alias. top starts at 60 and becomes each
    // alias's bottom plus 40, counting heights under 60 as 60. Example: an alias at y=100 with
    // height 40 gives top = max(60, 100+60+40) = 200.
    int placed = 0;
    double top = 60;
    for (int i = 0; i < entries.size(); i++) {
      Rectangle2D.Double b = ((ModelAnnotation.AliasEntry) entries.get(i)).bounds;
      top = Math.max(top, b.y + Math.max(b.height, 60) + 40);
    }
    // Each species without an alias gets one new entry sa_<id> in a grid five wide, 120 apart
    // across and 90 apart down. The sixth one (placed=5) lands at x=40, y=top+90. The entry joins
    // the annotation list, so it is saved.
    for (int i = 0; i < model.getNumSpecies(); i++) {
      String id = model.getSpecies(i).getId();
      if (count.containsKey(id)) continue;
      // Besides marking the id as placed, this gives the shade check below a count, since that
      // check unboxes count.get with no null test.
      count.put(id, Integer.valueOf(1));
      entries.add(new ModelAnnotation.AliasEntry("sa_" + id, id,
        new Rectangle2D.Double(40 + (placed % 5) * 120, top + (placed / 5) * 90, 0, 0)));
      placed++;
    }
    Map firstAlias = new HashMap();
    for (int i = 0; i < entries.size(); i++) {
      ModelAnnotation.AliasEntry a = (ModelAnnotation.AliasEntry) entries.get(i);
      SpeciesAnnotation sa = getSpeciesAnnotation(a.target);
      SpeciesSymbol symbol = factory.createSpeciesSymbol(sa.getSpeciesClass(), a.bounds.x, a.bounds.y, a.bounds.width, a.bounds.height);
      // The entry's zero-size bounds are replaced by the created symbol's bounds, so the saved
      // annotation matches what is drawn.
      a.bounds = symbol.getSymbolBounds();
      if (symbol instanceof SpeciesShadeSymbol) {
        ((SpeciesShadeSymbol) symbol).setIsDrawShade(((Integer) count.get(a.target)).intValue() > 1);
      }
      SpeciesAlias alias = new SpeciesAlias(a.id, model.getSpecies(a.target), sa, symbol);
      // Reactions and modifiers attach only to the first alias of each species in list order;
      // later aliases are drawn but never linked.
      if (!firstAlias.containsKey(a.target)) firstAlias.put(a.target, alias);
      speciesAliases.add(alias);
    }
    for (int i = 0; i < model.getNumReactions(); i++) {
      ReactionLink link = buildReaction(model.getReaction(i), firstAlias);
      if (link != null) reactionLinks.add(link);
    }
    for (int i = 0; i < reactionLinks.size(); i++) structure.add((ReactionLink) reactionLinks.get(i));
    for (int i = 0; i < speciesAliases.size(); i++) structure.add((SpeciesAlias) speciesAliases.get(i));
  }

  /**
   * Builds the drawn link for one reaction from its annotation entry and the first alias of each
   * participant. Returns null when the reaction cannot be drawn, and build then leaves it out. In
   * targets, reactants come first and products follow.
   */
  private ReactionLink buildReaction(Reaction r, Map firstAlias) {
    List entry = (List) reactionAnnotations.get(r.getId());
    // A reaction added after construction has no entry yet. A default state-transition entry is
    // stored so getReactionAnnotationXML can write it.
    if (entry == null) {
      entry = new ArrayList();
      entry.add(StateTransition.CODENAME);
      reactionAnnotations.put(r.getId(), entry);
    }
    List targets = new ArrayList();
    for (int j = 0; j < r.getNumReactants(); j++) targets.add(firstAlias.get(r.getReactant(j).getSpecies()));
    int sources = targets.size();
    for (int j = 0; j < r.getNumProducts(); j++) targets.add(firstAlias.get(r.getProduct(j).getSpecies()));
    GLinkedShape symbol = factory.createReactionSymbol((String) entry.get(0));
    ReactionSymbol rs = (ReactionSymbol) symbol;
    // 腕の数が反応物・生成物の数と合わなければ一本線で描く
    if (sources != rs.sourceSize() || targets.size() - sources != rs.destinationSize()) {
      // The fallback needs at least one reactant and one product. The single line joins the first
      // reactant to the first product; for example, 2 reactants and 1 product use targets 0 and 2.
      if (sources == 0 || targets.size() == sources) return null;
      symbol = factory.createReactionSymbol(StateTransition.CODENAME);
      rs = (ReactionSymbol) symbol;
      targets = java.util.Arrays.asList(new Object[] {targets.get(0), targets.get(sources)});
    }
    for (int j = 0; j < targets.size(); j++) {
      // If the symbol refuses any target at its arm index, the whole reaction is dropped.
      if (!rs.isLinkable((GLinkTarget) targets.get(j), j)) return null;
    }
    // A three-armed symbol takes the first three targets. Every other symbol is cast to a
    // two-ended line.
    if (symbol instanceof LinkedLineComplex3) {
      for (int j = 0; j < 3; j++) ((LinkedLineComplex3) symbol).setTarget(j, (GLinkTarget) targets.get(j));
    } else {
      ((LinkedCreaseLine) symbol).setTargets((GLinkTarget) targets.get(0), (GLinkTarget) targets.get(1));
    }
    rs.setReversible(r.getReversible());
    ReactionLink link = new ReactionLink(r, symbol);
    // Index 0 holds the reaction type, so modifications start at 1.
    for (int j = 1; j < entry.size(); j++) {
      String[] mod = (String[]) entry.get(j);
      List inputs = new ArrayList();
      String[] ids = mod[1].split(",");
      for (int k = 0; k < ids.length; k++) {
        // Ids with no alias are skipped, so a modification can end up with no inputs.
        if (firstAlias.get(ids[k].trim()) != null) inputs.add(firstAlias.get(ids[k].trim()));
      }
      // An empty gate field means 0, no gate. A non-numeric field throws NumberFormatException out
      // of build.
      int gateType = mod[2].length() == 0 ? 0 : Integer.parseInt(mod[2]);
      // Without a gate, each input gets its own modifier line ending at the reaction link. For
      // example, modifiers "s1,s2" with gate "" give two lines.
      if (gateType == 0) {
        for (int k = 0; k < inputs.size(); k++) {
          LinkedCreaseLine line = factory.createModifierLine(mod[0]);
          line.setTargets((GLinkTarget) inputs.get(k), link);
          link.addModifierLine(line);
        }
      } else if (!inputs.isEmpty()) {
        GLogicGate gate = new GLogicGate(gateType);
        gate.update(inputs, link);
        GLink header = new GLink(gate, gate.getHeaderPoint());
        for (int k = 0; k < inputs.size(); k++) {
          LinkedCreaseLine line = factory.createModifierLine(mod[0]);
          line.setMemberofBooleanLogicGate(true);
          line.setTargets((GLinkTarget) inputs.get(k), header);
          link.addModifierLine(line);
        }
        LinkedCreaseLine out = factory.createModifierLine(mod[0]);
        out.setLogicGate(gate);
        out.setTargets(header, link);
        link.addModifierLine(out);
      }
    }
    return link;
  }

  public SBMLDocument getSBMLDocument() { return sbmlDocument; }
  public Model getModel() { return sbmlDocument.getModel(); }
  public GStructure getGStructure() { return structure; }
  public SBMLPanelLists getSBMLPanelLists() { return sbmlPanelLists; }

  /**
   * Never returns null. A missing entry is created with the default class and an empty reference,
   * then stored, so later calls and the saved XML share the same object.
   */
  public SpeciesAnnotation getSpeciesAnnotation(String speciesId) {
    SpeciesAnnotation sa = (SpeciesAnnotation) speciesAnnotations.get(speciesId);
    if (sa == null) {
      sa = new SpeciesAnnotation(DEFAULT_SPECIES_CLASS, new MonoSpeciesProperty(null));
      speciesAnnotations.put(speciesId, sa);
    }
    return sa;
  }

  /**
   * Each typed getter returns null both when no reference has the id and when the reference is of
   * another type.
   */
  public Protein getProtein(String id) { MonoSpeciesReference r = findReference(id); return r instanceof Protein ? (Protein) r : null; }
  public Gene getGene(String id) { MonoSpeciesReference r = findReference(id); return r instanceof Gene ? (Gene) r : null; }
  public RNA getRNA(String id) { MonoSpeciesReference r = findReference(id); return r instanceof RNA ? (RNA) r : null; }
  public AntiSenseRNA getAntiSenseRNA(String id) { MonoSpeciesReference r = findReference(id); return r instanceof AntiSenseRNA ? (AntiSenseRNA) r : null; }
  public ListOfSpecies getListOfProteins() { return listOf(Protein.class); }
  public ListOfSpecies getListOfGenes() { return listOf(Gene.class); }
  public ListOfSpecies getListOfRNAs() { return listOf(RNA.class); }
  public ListOfSpecies getListOfAntiSenseRNAs() { return listOf(AntiSenseRNA.class); }

  /**
   * Collects the references of class c, in annotation order, into a new list.
   */
  private ListOfSpecies listOf(Class c) {
    ListOfSpecies list = new ListOfSpecies(2, 1);
    List refs = modelAnnotation.getReferences();
    for (int i = 0; i < refs.size(); i++) {
      if (c.isInstance(refs.get(i))) list.append((Species) refs.get(i));
    }
    return list;
  }

  /**
   * Null and duplicate listeners are ignored, so each listener is told once per reload.
   */
  public void addSBModelListener(SBModelListener l) {
    if (l != null && !listeners.contains(l)) listeners.add(l);
  }

  public void removeSBModelListener(SBModelListener l) { listeners.remove(l); }

  /** 要素を加えた・消した後に呼ぶ. 図を作り直し、リスナに知らせる. */
  public void reload() {
    // The diagram is rebuilt before notifying, so listeners see the new structure.
    build();
    structure.callbyuserRepaint(null);
    // Notifying from a copy lets a listener add or remove listeners inside modelChanged without
    // disturbing this loop.
    Vector l = (Vector) listeners.clone();
    for (int i = 0; i < l.size(); i++) ((SBModelListener) l.get(i)).modelChanged(this);
  }

  /** 分子種のidが変わったとき、アノテーションの参照を付け替える. */
  public void speciesIdChanged(String oldId, String newId) {
    // The same annotation object moves to the new key.
    if (speciesAnnotations.containsKey(oldId)) speciesAnnotations.put(newId, speciesAnnotations.remove(oldId));
    // Only the alias target changes; alias ids such as sa_<old id> keep their old text.
    for (int i = 0; i < modelAnnotation.getSpeciesAliases().size(); i++) {
      ModelAnnotation.AliasEntry a = (ModelAnnotation.AliasEntry) modelAnnotation.getSpeciesAliases().get(i);
      if (a.target.equals(oldId)) a.target = newId;
    }
    for (Iterator it = reactionAnnotations.values().iterator(); it.hasNext();) {
      List entry = (List) it.next();
      for (int j = 1; j < entry.size(); j++) {
        String[] mod = (String[]) entry.get(j);
        // Wrapping the list in commas makes only whole ids match. With s1 renamed to s2, "s1,s10"
        // becomes ",s1,s10," then ",s2,s10," then "s2,s10", and s10 is left alone.
        mod[1] = ("," + mod[1] + ",").replace("," + oldId + ",", "," + newId + ",").replaceAll("^,|,$", "");
      }
    }
  }

  public boolean isprivateReconfirmSpeciesIDinProcessing() { return privateReconfirmSpeciesIDinProcessing; }
  public void setprivateReconfirmSpeciesIDinProcessing(boolean b) { privateReconfirmSpeciesIDinProcessing = b; }

  public Dimension getModelSize() { return modelAnnotation.getSize(); }
  public void setModelSize(Dimension size) { modelAnnotation.setSize(size); }

  /** モデルのidを設定する. SIdでなければSIdFormatException. */
  public void setModelName(String name) throws SIdFormatException {
    // SId.check runs before setId, so a rejected name leaves the model id unchanged.
    SId.check(name);
    getModel().setId(name);
  }

  /** 保存の前に、図の大きさとエイリアスをモデルのアノテーションに書く. */
  public void prepareSave() {
    // Writes the current annotation, including aliases that build added or pruned and the symbol
    // bounds it stored.
    getModel().setAnnotation(getModelAnnotationXML());
  }

  /** Level 1 で保存する前に呼ぶ. 図の情報はアノテーションとしてlibSBMLの変換でそのまま書かれるので、足す準備は無い. */
  public void prepareSaveForLevel1() {
  }

  /** 新しい窓で図を使い始める. 図を描かせてtrueを返す. */
  public boolean start(JFrame owner) {
    // Requests a repaint of the whole structure and always returns true.
    structure.callbyuserRepaint(null);
    return true;
  }

  public String getModelAnnotationXML() { return modelAnnotation.toXML(); }

  /**
   * Wraps the species annotation's own XML in an annotation element that declares the prefix. For
   * an unknown id, this also creates and stores a default annotation.
   */
  public String getSpeciesAnnotationXML(String speciesId) {
    return "<annotation xmlns:celldesigner=\"" + ModelAnnotation.NAMESPACE_URI + "\">\n"
      + getSpeciesAnnotation(speciesId).toXML() + "\n</annotation>";
  }

  /**
   * Returns null for a reaction with no stored entry. The modification list is written only when
   * there is at least one modification, and logicGate only when non-empty. Only the modifier ids
   * are escaped; type and gate are written as stored.
   */
  public String getReactionAnnotationXML(String reactionId) {
    List entry = (List) reactionAnnotations.get(reactionId);
    if (entry == null) return null;
    StringBuffer b = new StringBuffer("<annotation xmlns:celldesigner=\"" + ModelAnnotation.NAMESPACE_URI + "\">\n");
    b.append("<celldesigner:reactionType>" + entry.get(0) + "</celldesigner:reactionType>\n");
    if (entry.size() > 1) {
      b.append("<celldesigner:listOfModification>\n");
      for (int j = 1; j < entry.size(); j++) {
        String[] mod = (String[]) entry.get(j);
        b.append("<celldesigner:modification type=\"" + mod[0] + "\" modifiers=\"" + ModelAnnotation.escape(mod[1]) + "\""
                 + (mod[2].length() > 0 ? " logicGate=\"" + mod[2] + "\"" : "") + "/>\n");
      }
      b.append("</celldesigner:listOfModification>\n");
    }
    return b.append("</annotation>").toString();
  }
}
