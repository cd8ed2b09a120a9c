/*
 * Adapts FileSuffixFilter to Swing's chooser filter, adding a description and letting directories
 * through so the user can move into them.
 */
package jp.fric.io.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ファイル選択ダイアログ用の拡張子フィルタ. ディレクトリは常に表示する.
 */
public class MyFileFilter extends FileFilter {
  private final FileSuffixFilter filter;
  private final String description;

  public MyFileFilter(String[] suffixes, String description) {
    this.filter = new FileSuffixFilter(suffixes);
    this.description = description;
  }

  public boolean accept(File f) {
    return f.isDirectory() || filter.accept(f);
  }

  public String getDescription() {
    return description;
  }
}
