/*
 * Connects menu actions to a ContentsFiler: it asks for paths through a FilePather, reads or
 * writes through the filer, and places each new window on the desktop in a staggered cascade. A
 * document window remembers its own path, so save writes there directly and falls back to saveAs
 * only for unsaved documents; saveAs records the new path only after a successful write.
 */
package jp.fric.graphics.multiwindow;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.fric.io.util.FilePather;
import jp.fric.io.util.MyFileFilter;

/**
 * 文書の窓をデスクトップに開き、ContentsFilerで読み書きする. 失敗はメッセージで知らせる.
 */
public class FileManager {
  protected final ContentsFiler filer;
  protected final JDesktopPane desktop;
  protected final JFrame owner;
  protected FilePather pather = new FilePather();

  public FileManager(ContentsFiler filer, JDesktopPane desktop, JFrame owner) {
    this.filer = filer;
    this.desktop = desktop;
    this.owner = owner;
  }

  public void setFilePather(FilePather pather) { this.pather = pather; }

  /** ファイル選択ダイアログで選んだファイルを返す. 取り消しならInteger(JFileChooserの戻り値). */
  public static Object openMyFile(Component parent, MyFileFilter[] filters, String dir) {
    JFileChooser chooser = new JFileChooser(new File(dir));
    for (int i = 0; i < filters.length; i++) chooser.addChoosableFileFilter(filters[i]);
    // The first filter starts selected; an empty array leaves the chooser's default.
    if (filters.length > 0) chooser.setFileFilter(filters[0]);
    int rtn = chooser.showOpenDialog(parent);
    if (rtn != JFileChooser.APPROVE_OPTION) return Integer.valueOf(rtn);
    return chooser.getSelectedFile();
  }

  public void newDocument() {
    addFrame(filer.createNewFrame(owner));
  }

  public void open() {
    File f = pather.getUserSelection(owner, FilePather.OPEN, filer.openingSuffixes(), filer.openingDescription(), null);
    // null means the user cancelled, so nothing happens.
    if (f != null) open(f);
  }

  /** ファイルを読んで窓を開く. 開けなければエラーを表示してnull. */
  public MultiWindowFrame open(File f) {
    try {
      MultiWindowFrame frame = filer.read(f);
      addFrame(frame);
      return frame;
    } catch (Exception e) {
      showError("Open Error", e);
      return null;
    }
  }

  public void save(MultiWindowFrame frame) {
    if (frame == null) return;
    if (frame.getPath() == null) {
      saveAs(frame);
    } else {
      write(frame.getPath(), frame);
    }
  }

  public void saveAs(MultiWindowFrame frame) {
    if (frame == null) return;
    File f = pather.getUserSelection(owner, FilePather.SAVE, filer.savingSuffixes(), filer.savingDescription(), frame.getFilename());
    if (f != null && write(f, frame)) frame.setPath(f);
  }

  /** 書けたらtrue. 利用者が取り消したときは何も表示しない. */
  protected boolean write(File f, MultiWindowFrame frame) {
    try {
      filer.write(f, frame);
      return true;
    } catch (Exception e) {
      // The cancel case is recognised only by the exact exception message canceled.
      if (!"canceled".equals(e.getMessage())) showError("Save Error", e);
      return false;
    }
  }

  protected void showError(String title, Exception e) {
    JOptionPane.showMessageDialog(owner, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
  }

  /** 窓をデスクトップに加えて前面に出す. nullなら何もしない. */
  public void addFrame(MultiWindowFrame frame) {
    if (frame == null) return;
    // Offset 20 per existing frame, wrapping every 10: with 3 frames open the new one goes to
    // (60,60), with 10 it returns to (0,0).
    int n = desktop.getAllFrames().length;
    frame.setLocation(20 * (n % 10), 20 * (n % 10));
    desktop.add(frame);
    frame.setVisible(true);
    try {
      // A vetoed selection is ignored; the frame stays open, just not focused.
      frame.setSelected(true);
    } catch (PropertyVetoException e) {
    }
  }

  public MultiWindowFrame getCurrentFrame() {
    // null when no frame is selected; a selected internal frame of another class would fail the
    // cast.
    return (MultiWindowFrame) desktop.getSelectedFrame();
  }
}
