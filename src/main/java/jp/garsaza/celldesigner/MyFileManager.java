/*
 * Extends the generic multi-window file manager with two SBML entry points: opening a document
 * held in memory as text, and exporting the current window at a chosen SBML level and version.
 */
package jp.garsaza.celldesigner;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import jp.fric.graphics.multiwindow.FileManager;
import jp.fric.graphics.multiwindow.MultiWindowFrame;
import jp.garsaza.sbml.SpecInfo;

/**
 * SBMLの文書の窓を開き、保存し、書き出す.
 */
public class MyFileManager extends FileManager {
  private final SBMLFiler sbmlFiler;

  public MyFileManager(SBMLFiler filer, JDesktopPane desktop, JFrame owner) {
    super(filer, desktop, owner);
    this.sbmlFiler = filer;
  }

  /** 文字列で受け取ったSBMLを新しい窓で開く. 窓の題はname. */
  public void getOpenCommand(StringBuffer sbml, String name) {
    try {
      // A null frame from the reader is dropped without a message. Any exception is shown as an
      // Open Error.
      MultiWindowFrame frame = sbmlFiler.read(sbml);
      if (frame == null) return;
      frame.setFilename(name);
      addFrame(frame);
    } catch (Exception e) {
      showError("Open Error", e);
    }
  }

  /** 今の窓のモデルをレベルと版を指定して書き出す. */
  public void export(SpecInfo spec) {
    MultiWindowFrame frame = getCurrentFrame();
    // Only an SBModelFrame is exported. With any other current window, or none, nothing happens.
    // pather comes from the superclass.
    if (frame instanceof SBModelFrame) sbmlFiler.export((SBModelFrame) frame, pather, spec);
  }
}
