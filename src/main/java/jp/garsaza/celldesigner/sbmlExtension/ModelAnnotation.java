/*
 * Reads the model-level annotation XML into plain Java fields and lists, and writes it back as
 * text. Parsing uses DOM and matches children by name with or without a prefix. Empty or
 * unparsable input leaves the defaults: version 0.0, no size and empty lists. The list getters
 * return the live lists, so SBModel's pruning, additions and edits show up in the next toXML.
 * Output always uses the celldesigner prefix, and each section is written only when it has
 * content.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * モデルのアノテーション: モデルの版、図の大きさ、コンパートメントと分子種のエイリアス、
 * タンパク質・遺伝子・RNA・アンチセンスRNAの一覧. 書式はREADMEを参照.
 */
public class ModelAnnotation {
  public static final String NAMESPACE_URI = "http://www.sbml.org/2001/ns/celldesigner";

  /** エイリアス: id, 表す要素のid, 位置と大きさ. */
  public static class AliasEntry {
    public String id;
    public String target;
    public Rectangle2D.Double bounds;

    public AliasEntry(String id, String target, Rectangle2D.Double bounds) {
      this.id = id;
      this.target = target;
      this.bounds = bounds;
    }
  }

  private String version = "0.0";
  private Dimension size = null;
  private final List compartmentAliases = new ArrayList();
  private final List speciesAliases = new ArrayList();
  private final List references = new ArrayList();

  /**
   * toXML writes the same prefix as a literal rather than through this method.
   */
  public static String getOutputNamespace() {
    return "celldesigner";
  }

  /** モデルのアノテーション文字列(無ければ空)から読む. */
  public ModelAnnotation(String annotation) {
    Element root = parse(annotation);
    if (root == null) return;
    Element v = child(root, "modelVersion");
    if (v != null) version = v.getTextContent().trim();
    Element d = child(root, "modelDisplay");
    // Sizes are parsed as doubles and truncated, so sizeX="600.7" gives 600; a missing or bad
    // value gives 0.
    if (d != null) size = new Dimension(num(d, "sizeX"), num(d, "sizeY"));
    readAliases(child(root, "listOfCompartmentAliases"), "compartmentAlias", "compartment", compartmentAliases);
    readAliases(child(root, "listOfSpeciesAliases"), "speciesAlias", "species", speciesAliases);
    // The list's position decides the reference type: 0 protein, 1 gene, 2 RNA, 3 antisense RNA.
    // Every element child of a list is read, whatever its tag.
    String[] lists = {"listOfProteins", "listOfGenes", "listOfRNAs", "listOfAntisenseRNAs"};
    for (int i = 0; i < lists.length; i++) {
      Element list = child(root, lists[i]);
      if (list == null) continue;
      List items = children(list, null);
      for (int j = 0; j < items.size(); j++) {
        Element e = (Element) items.get(j);
        Element n = child(e, "notes");
        // A missing notes element gives empty notes.
        String notes = n == null ? "" : n.getTextContent();
        String id = e.getAttribute("id");
        String name = e.getAttribute("name");
        references.add(i == 0 ? new Protein(id, name, notes) : i == 1 ? (MonoSpeciesReference) new Gene(id, name, notes)
                       : i == 2 ? (MonoSpeciesReference) new RNA(id, name, notes) : new AntiSenseRNA(id, name, notes));
      }
    }
  }

  private static void readAliases(Element list, String tag, String attr, List into) {
    if (list == null) return;
    // Bounds attributes that are missing or not numbers become 0.
    List items = children(list, tag);
    for (int i = 0; i < items.size(); i++) {
      Element e = (Element) items.get(i);
      into.add(new AliasEntry(e.getAttribute("id"), e.getAttribute(attr),
        new Rectangle2D.Double(dbl(e, "x"), dbl(e, "y"), dbl(e, "w"), dbl(e, "h"))));
    }
  }

  public Dimension getSize() { return size; }
  public void setSize(Dimension size) { this.size = size; }
  public List getCompartmentAliases() { return compartmentAliases; }
  public List getSpeciesAliases() { return speciesAliases; }
  /** MonoSpeciesReference(タンパク質・遺伝子・RNA・アンチセンスRNA)の一覧. */
  public List getReferences() { return references; }

  /**
   * The version is escaped, the size is written as integers, and alias coordinates use Java's
   * double format, such as 40.0.
   */
  public String toXML() {
    StringBuffer b = new StringBuffer("<annotation xmlns:celldesigner=\"" + NAMESPACE_URI + "\">\n");
    b.append("<celldesigner:modelVersion>" + escape(version) + "</celldesigner:modelVersion>\n");
    if (size != null) {
      b.append("<celldesigner:modelDisplay sizeX=\"" + size.width + "\" sizeY=\"" + size.height + "\"/>\n");
    }
    writeAliases(b, "listOfCompartmentAliases", "compartmentAlias", "compartment", compartmentAliases);
    writeAliases(b, "listOfSpeciesAliases", "speciesAlias", "species", speciesAliases);
    String[] lists = {"listOfProteins", "listOfGenes", "listOfRNAs", "listOfAntisenseRNAs"};
    String[] tags = {"protein", "gene", "rna", "antisenseRNA"};
    for (int i = 0; i < lists.length; i++) {
      StringBuffer items = new StringBuffer();
      for (int j = 0; j < references.size(); j++) {
        MonoSpeciesReference r = (MonoSpeciesReference) references.get(j);
        // References are grouped by tag name, so annotation order is kept within each type.
        if (!r.getTagName().equals(tags[i])) continue;
        items.append("<celldesigner:" + tags[i] + " id=\"" + escape(r.getId()) + "\" name=\"" + escape(r.getName())
                     + "\"><celldesigner:notes>" + escape(r.getNotesText()) + "</celldesigner:notes></celldesigner:" + tags[i] + ">\n");
      }
      // An empty list element is omitted entirely.
      if (items.length() > 0) {
        b.append("<celldesigner:" + lists[i] + ">\n" + items + "</celldesigner:" + lists[i] + ">\n");
      }
    }
    return b.append("</annotation>").toString();
  }

  private static void writeAliases(StringBuffer b, String list, String tag, String attr, List entries) {
    if (entries.isEmpty()) return;
    b.append("<celldesigner:" + list + ">\n");
    for (int i = 0; i < entries.size(); i++) {
      AliasEntry a = (AliasEntry) entries.get(i);
      b.append("<celldesigner:" + tag + " id=\"" + escape(a.id) + "\" " + attr + "=\"" + escape(a.target)
               + "\" x=\"" + a.bounds.x + "\" y=\"" + a.bounds.y + "\" w=\"" + a.bounds.width + "\" h=\"" + a.bounds.height + "\"/>\n");
    }
    b.append("</celldesigner:" + list + ">\n");
  }

  /** アノテーション文字列を読み、annotation要素を返す. 空または読めなければnull. */
  public static Element parse(String annotation) {
    // Any parse failure is caught and returns null, which callers treat the same as no annotation.
    if (annotation == null || annotation.trim().length() == 0) return null;
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(annotation))).getDocumentElement();
    } catch (Exception e) {
      return null;
    }
  }

  /** 接頭辞を除いた名前がnameの子要素(nameがnullなら全部). */
  public static List children(Element e, String name) {
    List l = new ArrayList();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      // The factory is not namespace-aware, so node names keep their prefix. Accepting either the
      // bare name or a name ending in ":name" matches both prefixed and unprefixed tags. A null
      // name returns every element child.
      if (n instanceof Element && (name == null || n.getNodeName().endsWith(":" + name) || n.getNodeName().equals(name))) l.add(n);
    }
    return l;
  }

  /**
   * First matching child in document order, or null when there is none.
   */
  public static Element child(Element e, String name) {
    List l = children(e, name);
    return l.isEmpty() ? null : (Element) l.get(0);
  }

  private static int num(Element e, String attr) {
    return (int) dbl(e, attr);
  }

  /**
   * An absent attribute is an empty string, which Double.parseDouble rejects, so it becomes 0 like
   * any other non-numeric value.
   */
  private static double dbl(Element e, String attr) {
    try {
      return Double.parseDouble(e.getAttribute(attr));
    } catch (NumberFormatException ex) {
      return 0;
    }
  }

  /**
   * The ampersand is replaced first, so the ampersands added by the later replacements are not
   * escaped twice. A null input throws NullPointerException.
   */
  public static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
