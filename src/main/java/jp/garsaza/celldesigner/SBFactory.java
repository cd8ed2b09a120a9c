/*
 * Turns a species class string, or a reaction or modifier code, into a drawing symbol. Any
 * unrecognised string, including null, falls back to a default shape.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;

import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.symbol.reaction.Catalysis;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.Inhibition;
import jp.garsaza.celldesigner.symbol.reaction.KnownTransitionOmitted;
import jp.garsaza.celldesigner.symbol.reaction.Modulation;
import jp.garsaza.celldesigner.symbol.reaction.PhysicalStimulation;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.TranscriptionalInhibition;
import jp.garsaza.celldesigner.symbol.reaction.TranslationalInhibition;
import jp.garsaza.celldesigner.symbol.reaction.Trigger;
import jp.garsaza.celldesigner.symbol.species.Drug;
import jp.garsaza.celldesigner.symbol.species.Gene;
import jp.garsaza.celldesigner.symbol.species.GeneralBrief;

/**
 * アノテーションのクラス名やコード名から図の記号を作る.
 */
public class SBFactory {
  /** GENEは遺伝子、DRUGは薬剤、それ以外は一般的なbriefの記号. 位置と大きさを与えて返す. */
  public SpeciesSymbol createSpeciesSymbol(String speciesClass, double x, double y, double w, double h) {
    SpeciesSymbol s;
    // The constant is on the left, so a null class falls through to the general brief symbol.
    if ("GENE".equals(speciesClass)) {
      s = new Gene();
      // Each kind gets its own pale fill: yellow for genes, pink for drugs and green for all other
      // classes.
      s.setPaintScheme(new PaintScheme(new Color(255, 255, 204)));
    } else if ("DRUG".equals(speciesClass)) {
      s = new Drug();
      s.setPaintScheme(new PaintScheme(new Color(255, 204, 255)));
    } else {
      s = new GeneralBrief();
      s.setPaintScheme(new PaintScheme(new Color(204, 255, 204)));
    }
    // A zero or negative width or height replaces both values with the symbol's default size. For
    // example, w=40 with h=0 also discards the 40.
    if (w <= 0 || h <= 0) {
      Dimension d = s.defaultSize();
      w = d.width;
      h = d.height;
    }
    s.setSymbolBounds(x, y, w, h);
    return s;
  }

  /** 反応の記号. 知らないコードは一本線の反応. */
  public GLinkedShape createReactionSymbol(String code) {
    // The constant is on the left, so a null or unknown code yields StateTransition.
    if (DimerFormation.CODENAME.equals(code)) return new DimerFormation();
    if (Dissociation.CODENAME.equals(code)) return new Dissociation();
    if (KnownTransitionOmitted.CODENAME.equals(code)) return new KnownTransitionOmitted();
    return new StateTransition();
  }

  /** 修飾の線. 知らない型は触媒. */
  public LinkedCreaseLine createModifierLine(String type) {
    // Types are checked in order, and a null or unknown type becomes Catalysis.
    if (Inhibition.CODENAME.equals(type)) return new Inhibition();
    if (TranscriptionalInhibition.CODENAME.equals(type)) return new TranscriptionalInhibition();
    if (TranslationalInhibition.CODENAME.equals(type)) return new TranslationalInhibition();
    if (Trigger.CODENAME.equals(type)) return new Trigger();
    if (Modulation.CODENAME.equals(type)) return new Modulation();
    if (PhysicalStimulation.CODENAME.equals(type)) return new PhysicalStimulation();
    return new Catalysis();
  }
}
