/*
 * Accepts a file by comparing the text after its last dot with each suffix, ignoring case.
 */
package jp.fric.io.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 拡張子が与えた一覧のどれかに一致するファイルを受け付ける(大文字小文字は区別しない).
 */
public class FileSuffixFilter implements FileFilter {
  private final String[] suffixes;

  public FileSuffixFilter(String[] suffixes) {
    this.suffixes = suffixes;
  }

  public boolean accept(File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    // Names without a dot are rejected; for a.tar.gz only gz is compared.
    if (dot < 0) return false;
    String suffix = name.substring(dot + 1);
    for (int i = 0; i < suffixes.length; i++) {
      if (suffixes[i].equalsIgnoreCase(suffix)) return true;
    }
    return false;
  }
}
