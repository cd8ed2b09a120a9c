/*
 * Loads SBML text from files, strings or streams into libSBML documents, checks each document's
 * level and, optionally, its consistency, and wraps it in an SBModel shown in a new SBModelFrame.
 * Each new frame is sized from the model or from a 600x400 default. Saving and exporting convert
 * the document to the level and version held in the shared static outputSpec, then write it as
 * UTF-8 with leading indentation removed. isAllowedFileName decides whether a file path is given
 * to libSBML's own reader or read through Java streams. The panels, tree and owner frame passed to
 * every new model stay null until setSBMLPanelLists and setOwnerFrame are called.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.fric.graphics.multiwindow.ContentsFiler;
import jp.fric.graphics.multiwindow.MultiWindowFrame;
import jp.fric.io.util.FilePather;
import jp.fric.io.util.FileSuffixFilter;
import jp.fric.ui.DocumentDialog;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBMLValidator;
import jp.garsaza.sbml.util.SBaseListPanel;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.libsbml;

/**
 * Reads and writes SBML models (up to SBML Level 2 Version 1).
 */
public class SBMLFiler implements ContentsFiler {
  /**
   * Serves as both the opening and the saving suffix list, and also builds suffixFilter, which
   * rejects any other file in read, write and export.
   */
  static final String[] SUFFIX = {"xml", "sbml"};
  static final FileSuffixFilter suffixFilter = new FileSuffixFilter(SUFFIX);
  SBFactory factory;
  SBMLPanelLists sbmlPanelLists = null;
  SBaseListPanel proteinListPanel = null;
  SBaseListPanel geneListPanel = null;
  SBaseListPanel rnaListPanel = null;
  SBaseListPanel antisensernaListPanel = null;
  JFrame ownerFrame = null;
  MyTreePanel myTreePanel = null; 
  /**
   * When false, no consistency messages are shown on read or write. When true, ignoreWarning picks
   * which of the two LibSBMLUtil check methods runs.
   */
  private boolean isValidationEnabled = DEFAULT_VALIDATION_ENABLED_FLAG;
  private boolean ignoreWarning = DEFAULT_IGNORE_WARNING_FLAG;
  /**
   * Shared by every instance. write always converts to this spec. export replaces it with the
   * requested spec for the duration of the call and then puts the previous one back.
   */
  public static SpecInfo outputSpec = new SpecInfo(2, 1);
  /**
   * isAllowedFileName compares each path character against this set. Any character missing from
   * it, such as 'ä', sends the path down the Java-stream branch of read and write.
   */
  private static final String USE_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890()-_+:.%*/\\ ";
  
  // The initial value of VALIDATION_ENABLED_FLAG on preferemce dialog.
  public static final boolean DEFAULT_VALIDATION_ENABLED_FLAG = true;
  // The initial value of IGNORE_WARNINGS_FLAG on preferemce dialog.
  public static final boolean DEFAULT_IGNORE_WARNING_FLAG = false;

  /** creates a new SBMLFiler */
  public SBMLFiler(SBFactory factory) {
    this.factory = factory;
  }
  
  /** set the SBMLPanels of the annotation. */
  public void setSBMLPanelLists(SBMLPanelLists sbmlPanelLists, 
                                SBaseListPanel proteinListPanel,
                                SBaseListPanel geneListPanel,
                                SBaseListPanel rnaListPanel,
                                SBaseListPanel antisensernaListPanel,
                                MyTreePanel myTree) {
    // These panels and the tree are passed unchanged into every SBModel built by the read methods
    // and createNewFrame.
    this.sbmlPanelLists = sbmlPanelLists;
    this.proteinListPanel = proteinListPanel;
    this.geneListPanel = geneListPanel;
    this.rnaListPanel = rnaListPanel;
    this.antisensernaListPanel = antisensernaListPanel;
    this.myTreePanel = myTree;
  }

  public void setOwnerFrame(JFrame owner) {
    this.ownerFrame = owner;
  }

  /**
   * returns accept suffixes
   */
  public String[] openingSuffixes() {
    return SUFFIX;
  }

  /**
   * get description of accept suffixes
   */
  public String openingDescription() {
    return "XML files";
  }

  /**
   * returns accept suffixes
   */
  public String[] savingSuffixes() {
    return SUFFIX;
  }

  /**
   * get description of accept suffixes
   */
  public String savingDescription() {
    return "XML files";
  }

  /**
   * @see jp.fric.graphics.multiwindow.ContentsFiler#read(java.io.File)
   */
  public MultiWindowFrame read(File filepath) throws Exception {
    // The suffix is checked before anything is opened, so a file such as "model.txt" fails with
    // "unknown suffix" without being read.
    if (! suffixFilter.accept(filepath)) {
      throw(new Exception("unknown suffix"));
    }
    SBMLDocument sbmlDocument = null;
    try {
      // Paths with characters outside USE_STRING are read through Java instead of by libSBML directly
      if (!isAllowedFileName(filepath.getAbsolutePath())) {
        // Each line is re-joined with "\n", so CR/LF line ends become LF before libSBML parses the
        // string.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "UTF-8"));
        StringBuffer buf = new StringBuffer();
        String line;
        try {
          while ((line = in.readLine()) != null) {
            buf.append(line);
            buf.append("\n");
          }
        } finally {
          in.close();
        }
        sbmlDocument = libsbml.readSBMLFromString(buf.toString());
        buf = null;
        in = null;
        line = null;
      } else {
        // For paths made only of allowed characters, libSBML opens the file by absolute path
        // itself. The reader's native object is then freed with delete().
        SBMLReader reader = new SBMLReader();
        sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
        reader.delete();
      }
      Model model = sbmlDocument.getModel();
      // A document with no model means parsing failed. The fatal errors are shown with a single
      // "Close" button, and null is returned instead of a frame.
      if(model == null){
        LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"Close"});
        return null;
      }
      long level = model.getLevel();
      long version = model.getVersion();
      // && binds tighter than ||, so only Level 1 and Level 2 Version 1 pass. For example, L2V1
      // and L1V2 continue, while L2V2 and L3V1 throw.
      if (level == 2L && version > 1L || level > 2L) {
        String errmsg = filepath + "\n" + "SBML Level " + level + " version " + version + " is not supported";
        throw(new Exception(errmsg));
      }
      if (isValidationEnabled) {
        // With warnings not ignored, the general message check runs. Otherwise the error-only
        // variant runs. Both show a dialog with only "OK", so reading continues whatever they
        // report.
        if(!ignoreWarning) {
          LibSBMLUtil.checkSBMLConsistencyAndShowMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
        } else {
          LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
        }
      }
      // Parameter annotations are set on the reactions before any Level 1 document is converted to
      // Level 2 Version 1.
      LibSBMLUtil.setParameterAnnotation(sbmlDocument.getModel().getListOfReactions());
      if(sbmlDocument.getLevel() == 1) {
        sbmlDocument.setLevelAndVersion(2, 1, false);
      }
    } catch (Exception e) {
      throw(e);
    }

    if (Preference.isDebug) System.out.println("create SBModel");
    SBModel sbmodel = new SBModel(sbmlDocument, factory, sbmlPanelLists, 
                                  proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel, myTreePanel);
    sbmodel.addSBModelListener((SBModelListener) this.ownerFrame);
    if (Preference.isDebug) System.out.println("created SBModel");

    Dimension size = defaultSize();
    boolean hasSize = false;
    // A stored size is used only if both its width and height are nonzero. Otherwise the 600x400
    // default is used and written back into the model, so the frame and the model agree.
    Dimension dispSize = sbmodel.getModelSize();
    if (dispSize != null && dispSize.width != 0 && dispSize.height != 0) {
      size = dispSize;
      hasSize = true;
    }
    if (! hasSize) sbmodel.setModelSize(size);

    if (Preference.isDebug) System.out.println("create SBModelFrame");
    SBModelFrame sbframe = new SBModelFrame(ownerFrame, size, sbmodel);
    // Only this overload records the source path on the frame. The string and stream overloads
    // leave it unset.
    sbframe.setPath(filepath);
    if (Preference.isDebug) System.out.println("created SBModelFrame");
    System.gc();
    return sbframe;
  }

  /**
   * Reads an SBML model from the given string buffer.
   */
  public MultiWindowFrame read(StringBuffer sbuf) throws Exception {
    SBMLDocument sbmlDocument = new SBMLDocument(); 
    try {
      // The empty SBMLDocument created above is replaced by the parsed one. The no-model and
      // validation handling match read(File).
      sbmlDocument = libsbml.readSBMLFromString(sbuf.toString());
      Model model = sbmlDocument.getModel();
      if(model == null) {
        LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"Close"});
        return null;
      }
      // Unlike read(File), reaction parameter annotations are set here before the level check, so
      // they are also set on documents that are then rejected.
      LibSBMLUtil.setParameterAnnotation(sbmlDocument.getModel().getListOfReactions());
      long level = model.getLevel();
      long version = model.getVersion();
      // Same rule as in read(File): anything above Level 2 Version 1 is rejected, but the message
      // has no path.
      if (level == 2L && version > 1L || level > 2L) {
        String errmsg = "SBML Level " + level + " version " + version + " is not supported";
        throw(new Exception(errmsg));
      }
      if (isValidationEnabled) {
        if(!ignoreWarning) {
          LibSBMLUtil.checkSBMLConsistencyAndShowMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
        } else {
          LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
        }
      }
      if(sbmlDocument.getLevel() == 1) {
        sbmlDocument.setLevelAndVersion(2, 1);
      }
    } catch (Exception e) {
      throw (e);
    }

    if (Preference.isDebug) System.out.println("create SBModel");
    SBModel sbmodel = new SBModel(sbmlDocument, factory, sbmlPanelLists, 
                                  proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel, myTreePanel);
    sbmodel.addSBModelListener((SBModelListener) this.ownerFrame);
    if (Preference.isDebug) System.out.println("created SBModel");

    Dimension size = defaultSize();
    boolean hasSize = false;
    Dimension dispSize = sbmodel.getModelSize();
    if (dispSize != null && dispSize.width != 0 && dispSize.height != 0) {
      size = dispSize;
      hasSize = true;
    }
    if (!hasSize) sbmodel.setModelSize(size);

    if (Preference.isDebug) System.out.println("create SBModelFrame");
    SBModelFrame sbframe = new SBModelFrame(ownerFrame, size, sbmodel);
    if (Preference.isDebug) System.out.println("created SBModelFrame");
    System.gc();
    return sbframe;
  }

  public MultiWindowFrame read(InputStream is, int level, int version) throws Exception {
    SBMLDocument sbmlDocument = new SBMLDocument();
    try {
      // The stream is decoded as UTF-8, as files are.
      InputStreamReader in = new InputStreamReader(is, "UTF-8");
      StringBuffer buf = new StringBuffer();
      int b = 0;
      while ((b = in.read()) != -1) {
        buf.append((char) b);
      }
      SBMLReader reader = new SBMLReader();
      sbmlDocument = reader.readSBMLFromString(buf.toString());
    } catch (Exception e) {
      throw(e);
    }
    Model model = sbmlDocument.getModel();
    if(model == null) {
      LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"Close"});
      return null;
    }
    // The level and version tested here are the caller's arguments, not the values stored in the
    // parsed model.
    if (level == 2 && version > 1 || level > 2) {
      String errmsg = "SBML Level " + level + " version " + version + " is not supported";
      throw(new Exception(errmsg));
    }
    if (isValidationEnabled) {
      if(!ignoreWarning) {
        LibSBMLUtil.checkSBMLConsistencyAndShowMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
      } else {
        LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
      }
    }
    if(sbmlDocument.getLevel() == 1) {
      sbmlDocument.setLevelAndVersion(2, 1);
    }

    SBModel sbmodel = new SBModel(sbmlDocument, factory, sbmlPanelLists, 
                                  proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel, myTreePanel);
    sbmodel.addSBModelListener((SBModelListener) this.ownerFrame);

    Dimension size = defaultSize();
    boolean hasSize = false;
    Dimension dispSize = sbmodel.getModelSize();
    if (dispSize != null && dispSize.width != 0 && dispSize.height != 0) {
      size = dispSize;
      hasSize = true;
    }
    if (! hasSize) sbmodel.setModelSize(size);

    SBModelFrame sbframe = new SBModelFrame(ownerFrame, size, sbmodel);
    // Unlike the other read overloads, this one starts the model itself. The frame is returned
    // only if start reports success, otherwise null.
    boolean initOK = sbmodel.start(ownerFrame);
    if (ownerFrame != null) ownerFrame.repaint();
    if (initOK) return sbframe;
    return null;
  }

  /** 
   * Create a XML namespace attribute
   *
   */
  private void setXMLNamespace(SBMLDocument sbmlDocument) {
    String ns = ModelAnnotation.getOutputNamespace();
    String uri = "http://www.sbml.org/2001/ns/celldesigner";
    // Adds a namespace declaration pairing the model annotation's output prefix with its URI to
    // the document.
    sbmlDocument.getNamespaces().add(ns, uri);
  }

  /**
   * @see jp.fric.graphics.multiwindow.ContentsFiler#write(java.io.File, jp.fric.graphics.multiwindow.MultiWindowFrame)
   */
  public void write(File filepath, MultiWindowFrame mwframe) throws Exception
  {	
    if (! this.suffixFilter.accept(filepath)) {
      throw(new Exception("unknown suffix"));
    }
    SBModelFrame sbframe = (SBModelFrame) mwframe;
    // Write SBMLModel to file
    SBModel sbmodel = sbframe.getSBModel();
    SBMLDocument sbmlDocument = sbmodel.getSBMLDocument();
    // The document's own level and version are remembered, because the live document is converted
    // in place to outputSpec and must be converted back after writing.
    SpecInfo currentDocumentSpec = new SpecInfo(sbmlDocument.getLevel(), sbmlDocument.getVersion());
    sbmlDocument.setLevelAndVersion(SBMLFiler.outputSpec.getLevel(), SBMLFiler.outputSpec.getVersion());
    Throwable throwable = null;
    try {
      sbmodel.prepareSave();

      // The file is written from the document this call returns, not from the live sbmlDocument.
      // Its notes and annotations are cleared after the write.
      SBMLDocument outputsbmlDocument = LibSBMLUtil.updateNotesAndAnnotation(sbmlDocument, sbmodel);
      if(SBMLFiler.outputSpec.getLevel() == 1) {
        sbmodel.prepareSaveForLevel1();
      }
      Model model = outputsbmlDocument.getModel();
      if(model == null){
        LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(outputsbmlDocument, ownerFrame, new String[]{"Close"});
        throw (new Exception("canceled"));
      }
      if(isValidationEnabled) {
        if(!ignoreWarning) {
          int out = LibSBMLUtil.checkSBMLConsistencyAndShowMessage(outputsbmlDocument, ownerFrame, new String[]{"Save", "Cancel"});
          // The dialog offers "Save" and "Cancel", and a result of 1 means "Cancel". The resulting
          // "canceled" exception is rethrown directly by the catch below.
          if(out == 1) throw (new Exception("canceled"));
        } else {
          int out  = LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(outputsbmlDocument, ownerFrame, new String[]{"Save", "Cancel"});
          if(out  == 1) throw (new Exception("canceled"));
        }
      }
      // Both branches write the same UTF-8 text through a Java writer. Only the outer try in the
      // first branch differs.
      if(!isAllowedFileName(filepath.getAbsolutePath())) {
        try{
          OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filepath.getAbsolutePath()), "UTF-8");
          SBMLWriter writer = new SBMLWriter();
          try {
            out.write(deleteIndent(writer.writeToString(outputsbmlDocument)));
          } finally {
            out.close();
          }
          out = null;
        } catch (Exception e) {
          throw e;
        }
      } else {
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filepath.getAbsolutePath()), "UTF-8");
        SBMLWriter writer = new SBMLWriter();
        try {
          out.write(deleteIndent(writer.writeToString(outputsbmlDocument)));
        } finally {
          out.close();
        }
        out = null;
      }
      // After the write, reaction parameter annotations are set again on the live model. The
      // output document's model, species, reactions and compartments then lose their annotations
      // and notes before its native object is freed.
      LibSBMLUtil.setParameterAnnotation(sbmodel.getModel().getListOfReactions());
      outputsbmlDocument.getModel().unsetAnnotation();
      for(int i = 0; i < outputsbmlDocument.getModel().getNumSpecies(); i++){
        outputsbmlDocument.getModel().getSpecies(i).unsetAnnotation();
        outputsbmlDocument.getModel().getSpecies(i).unsetNotes();
      }
      for(int i = 0; i < outputsbmlDocument.getModel().getNumReactions(); i++){
        outputsbmlDocument.getModel().getReaction(i).unsetAnnotation();
        outputsbmlDocument.getModel().getReaction(i).unsetNotes();
      }
      for(int i = 0; i < outputsbmlDocument.getModel().getNumCompartments(); i++){
        outputsbmlDocument.getModel().getCompartment(i).unsetAnnotation();
        outputsbmlDocument.getModel().getCompartment(i).unsetNotes();
      }
      outputsbmlDocument.delete();
      outputsbmlDocument = null;
      System.gc();
    } catch(Throwable t) {
      // An exception with the message "canceled" leaves at once through this catch. Every other
      // throwable is held and wrapped only after the level and version have been restored.
      if("canceled".equals(t.getMessage())) {
        throw (Exception)t;
      }
      throwable = t;
    }
    sbmlDocument.setLevelAndVersion(currentDocumentSpec.getLevel(), currentDocumentSpec.getVersion());
    if (throwable != null) {
      throw (new Exception(throwable));
    }
  }

  //delete indent
  private String deleteIndent(String sbmlString) {
    // StringTokenizer skips empty tokens, so blank lines vanish from the output, and every line
    // kept ends in "\n".
    StringTokenizer tokenizer = new StringTokenizer(sbmlString, "\n");
    StringBuffer writeBuf = new StringBuffer();
    while(tokenizer.hasMoreTokens()) {
      String tokenLine = tokenizer.nextToken();
      int index = 0;
      // Only text before a '<' that is not the first character is dropped. For example, "
      // <model>" becomes "<model>". A line with no '<' (indexOf returns -1) or starting with '<'
      // is kept whole.
      if((index = tokenLine.indexOf("<")) > 0) {
        writeBuf.append(tokenLine.substring(index, tokenLine.length()) + "\n");
      } else {
        writeBuf.append(tokenLine + "\n");
      }
    }
    return writeBuf.toString();
  }

  public MultiWindowFrame createNewFrame(Frame frame) 
  {
    DocumentDialog dlg = new DocumentDialog();
    dlg.setDocumentName(defaultName());
    dlg.setDocumentSize(defaultSize());
    dlg.setDialogTitle("New Document");
    int rtn = dlg.showDialog(frame);
    // Only a dialog result of 1 creates a document. Any other result returns null and builds
    // nothing.
    if (rtn == 1) {
      // Create a SBMLDocument for each opend window.
      SBMLDocument sbmlDocument = new SBMLDocument();
      sbmlDocument.createModel();
      sbmlDocument.setLevelAndVersion(2, 1);
      sbmlDocument.getNamespaces().add("http://www.sbml.org/2001/ns/celldesigner", "celldesigner") ;
      // The starting annotation stores display size 600x400, the same as defaultSize. It is
      // replaced once setModelSize applies the size chosen in the dialog.
      sbmlDocument.getModel().setAnnotation("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">\n" 
                                            + "<celldesigner:modelVersion>0.0</celldesigner:modelVersion>\n"
                                            + "<celldesigner:modelDisplay sizeX=\"600\" sizeY=\"400\"/>\n" 
                                            + "</annotation>");
      // The entered name becomes the model id here. setModelName below may still reject it with an
      // SIdFormatException, which shows a warning and returns null.
      sbmlDocument.getModel().setId(dlg.getDocumentName());
      SBModel sbmodel = null;
      try{
        sbmodel = new  SBModel(sbmlDocument, factory, sbmlPanelLists, 
                               proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel, myTreePanel);
      } catch (Exception e) {
        JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        return null;
      }

      sbmodel.addSBModelListener((SBModelListener) this.ownerFrame);
      String name = dlg.getDocumentName();
      try {
        sbmodel.setModelName(name);
      } catch(SIdFormatException e) {
        JOptionPane.showMessageDialog(frame, e.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
        return null;
      }

      Dimension size = dlg.getDocumentSize();
      sbmodel.setModelSize(size);
      SBModelFrame sbframe = new SBModelFrame(ownerFrame, size, sbmodel);
      sbframe.setFilename(dlg.getDocumentName());
      sbmodel.start(ownerFrame);
      return sbframe;
    } else {
      return null;
    }
  }

  public String defaultName()
  { return "untitled"; }

  public Dimension defaultSize()
  { return new Dimension(600, 400); }

  public void export(SBModelFrame sbframe, FilePather pather, SpecInfo spec)
  {
    // The user picks the target file here. A cancelled choice gives null, which the overload below
    // ignores.
    File file = pather.getUserSelection(sbframe, FilePather.SAVE, savingSuffixes(), savingDescription(), defaultName());
    export(sbframe, file, spec);
  }

  public void export(SBModelFrame sbframe, File file, SpecInfo spec)
  {
    if (file == null) return;
    // The shared outputSpec is swapped for the requested one. The catch below handles every
    // Throwable, so the old value is restored on each path that reaches the end of the method.
    SpecInfo currentOutputSpec = SBMLFiler.outputSpec;
    SBMLFiler.outputSpec = spec;
    try {
      if (! this.suffixFilter.accept(file)) {
        throw(new Exception("unknown suffix"));
      }

      SBModel sbmodel = sbframe.getSBModel();

      SBMLDocument sbmlDocument = sbmodel.getSBMLDocument();
      // Export writes a separate document from LibSBMLUtil, converted with strict set to false,
      // and leaves the live document's level untouched.
      SBMLDocument targetDoc = LibSBMLUtil.getNotEnableAnnotationDocument(sbmlDocument);

      if (Preference.isDebug) {
        System.out.println("outputSpec.getLevel() = " + SBMLFiler.outputSpec.getLevel());
        System.out.println("outputSpec.getVersion() = " + SBMLFiler.outputSpec.getVersion());
      }

      if (SBMLFiler.outputSpec.getLevel() == 1) {
        // For a Level 1 target, any reported incompatibility stops the export. The first two
        // strings from getSBMLErrorMessages become the message.
        long numIncompatibilities = targetDoc.checkL1Compatibility();
        if( numIncompatibilities > 0){
          String[] msg = LibSBMLUtil.getSBMLErrorMessages( targetDoc );
          throw (new Exception(msg[0] + msg[1]));
        }
      }
      targetDoc.setLevelAndVersion(SBMLFiler.outputSpec.getLevel(), SBMLFiler.outputSpec.getVersion(), false);

      Throwable throwable = null;
      try {
        sbmodel.prepareSave();
        if(SBMLFiler.outputSpec.getLevel() == 1) {
          sbmodel.prepareSaveForLevel1();
        }
        if(!isAllowedFileName(file.getAbsolutePath())) {
          try{
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()), "UTF-8");
            SBMLWriter writer = new SBMLWriter();
            try {
              out.write(deleteIndent(writer.writeToString(targetDoc)));
            } finally {
              //
              // Closes the writer
              //
              out.close();
            }
            out = null;
          } catch (Exception e) {
            throw e;
          }
        } else {
          OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()), "UTF-8");
          SBMLWriter writer = new SBMLWriter();
          try {
            out.write(deleteIndent(writer.writeToString(targetDoc)));
          } finally {
            //
            // Closes the writer
            //
            out.close();
          }
          out = null;
        }
        targetDoc.delete();
        targetDoc = null;
        System.gc();
      } catch (Throwable t) {
        throwable = t;
      }
      if (throwable != null) throw (new Exception(throwable));
    } catch(Throwable e) {
      // Every failure, including an unknown suffix, is shown in a dialog from the owner frame
      // instead of being thrown, with the target level and version in the text.
      String errmsg = "Cannot export to SBML Level " + 
        SBMLFiler.outputSpec.getLevel() + " Version " + SBMLFiler.outputSpec.getVersion() + " due to the following errors: \n\n";
      ((MainWindow)this.ownerFrame).showMessageDialog("Export Error", errmsg + e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
    SBMLFiler.outputSpec = currentOutputSpec;
  }

  public static boolean isAllowedFileName(String fileName) {
    // Each character of the path is looked up in USE_STRING. The path is refused at the first
    // character that is not found, so an empty path counts as allowed.
    int nameLen = fileName.length(); 
    int intUseStringLen = SBMLFiler.USE_STRING.length();
    char c;
    char cd;
    for(int i = 0; i < nameLen; i++) {
      boolean exist = false;
      c = fileName.charAt(i);
      for(int j = 0; j < intUseStringLen; j++) {
        cd = SBMLFiler.USE_STRING.charAt(j);
        if (c == cd) {
          exist = true;
          break;
        }
      }
      if(!exist) return false;	
    }
    return true;
  }

  public void checkValidationResult(SBMLValidator.SBMLValidationMessage validationMessage) throws Exception {
    // A null result counts as an unopenable file. Errors or fatals throw with the formatted
    // report, while warnings alone only show a warning dialog and return normally.
    if(validationMessage == null) throw (new Exception("[FATAL ERROR]  SBML file cannot be opened"));
    if(validationMessage.getNumErrors()+validationMessage.getNumFatals() > 0) {
      String errMessage = SBMLValidator.getValidationResultMessage(validationMessage);
      throw (new Exception(errMessage));
    } else if(validationMessage.getNumWarnings() > 0) {
      String warnMessage = SBMLValidator.getValidationResultMessage(validationMessage);
      JOptionPane.showMessageDialog(ownerFrame, warnMessage, "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  public void setValidationEnabled(boolean b) {
    isValidationEnabled = b;
  }

  public void setIgnoreWarning(boolean b) {
    ignoreWarning = b;
  }

  public boolean isValidationEnabled() {
    return isValidationEnabled;
  }

  public boolean isIgnoreWarning() {
    return ignoreWarning;
  }
}
