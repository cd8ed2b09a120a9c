/*
 * Internal frame that is resizable, closable, maximizable and iconifiable, and keeps its
 * document's path in step with its filename and title.
 */
package jp.fric.graphics.multiwindow;

import java.io.File;

import javax.swing.JInternalFrame;

/**
 * FileManagerが開く一つの文書の窓. 保存先のパスとファイル名を持つ.
 */
public class MultiWindowFrame extends JInternalFrame {
  private File path = null;
  private String filename = null;

  public MultiWindowFrame(String title) {
    super(title, true, true, true, true);
  }

  public File getPath() { return path; }

  public void setPath(File path) {
    this.path = path;
    // A null path clears the path but keeps the old filename and title.
    if (path != null) setFilename(path.getName());
  }

  public String getFilename() { return filename; }

  public void setFilename(String filename) {
    this.filename = filename;
    setTitle(filename);
  }
}
