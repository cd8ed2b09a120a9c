/*
 * Shows a single-filter file chooser for opening or saving and returns the chosen File.
 */
package jp.fric.io.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * ファイル選択ダイアログでパスを尋ねる.
 */
public class FilePather {
  public static final int OPEN = 1;
  public static final int SAVE = 2;

  /**
   * modeがSAVEなら保存、それ以外は開くダイアログ. 取り消しならnull. 拡張子の無い保存先には最初の拡張子を付ける.
   */
  public File getUserSelection(Component parent, int mode, String[] suffixes, String description, String defaultName) {
    // Starts in the working directory; a default name such as model is offered with the first
    // suffix appended after a dot.
    JFileChooser chooser = new JFileChooser(new File("."));
    chooser.setFileFilter(new MyFileFilter(suffixes, description));
    if (defaultName != null) chooser.setSelectedFile(new File(defaultName + "." + suffixes[0]));
    int rtn = mode == SAVE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
    if (rtn != JFileChooser.APPROVE_OPTION) return null;
    File f = chooser.getSelectedFile();
    // Only save paths get a suffix, and only when the name has no dot at all, so a.b keeps its
    // name.
    if (mode == SAVE && f.getName().indexOf('.') < 0) f = new File(f.getPath() + "." + suffixes[0]);
    return f;
  }
}
