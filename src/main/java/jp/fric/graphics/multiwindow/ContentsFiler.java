/*
 * Format plug-in for FileManager: suffix lists and descriptions feed its file dialogs, read and
 * createNewFrame supply windows, and write stores one.
 */
package jp.fric.graphics.multiwindow;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;

/**
 * 文書の読み書きと新規作成. FileManagerが使う.
 */
public interface ContentsFiler {
  String[] openingSuffixes();
  String openingDescription();
  String[] savingSuffixes();
  String savingDescription();
  MultiWindowFrame read(File filepath) throws Exception;
  void write(File filepath, MultiWindowFrame frame) throws Exception;
  MultiWindowFrame createNewFrame(Frame frame);
  String defaultName();
  Dimension defaultSize();
}
