/*
 * Builds the main frame: a desktop of model windows above the SBML element lists, a progress bar,
 * and menus for files, editing, view, databases, a plugin and SBW. A container listener tracks
 * model frames added to the desktop. It keeps currentModel, the element lists, the SBW current
 * document and the enabling of model-only items in step. Selections in the lists are mirrored into
 * the drawing's selection. The last window built and the progress bar are static, so other code
 * can reach them without a reference.
 */
package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jp.fric.graphics.draw.GElement;
import jp.garsaza.celldesigner.InformationCenter.InformationUI.MShowerMain;
import jp.garsaza.celldesigner.database.BioModels;
import jp.garsaza.celldesigner.database.DBGET;
import jp.garsaza.celldesigner.database.EntrezGene;
import jp.garsaza.celldesigner.database.GenomeNetworkPlatform;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.ExportCSVEditDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import jp.garsaza.sbml.util.SpeciesIDEditDialog;
import jp.garsaza.sbw.SBWUtil;

import org.sbml.libsbml.SBase;

import edu.caltech.sbw.ModuleImpl;
import edu.caltech.sbw.SBWException;

/**
 * プログラムの主窓. モデルの窓を開くデスクトップと、今のモデルの要素の一覧を持つ.
 */
public class MainWindow extends JFrame implements SBModelListener, SBaseListPanelListener {
  /**
   * Set in the constructor, so each new window overwrites it. getLastInstance returns null until
   * one exists.
   */
  private static MainWindow lastInstance = null;
  /**
   * Static so the static start and stop methods can drive it from anywhere. Every window shares
   * this one bar.
   */
  private static final JProgressBar progressBar = new JProgressBar();

  private final SBMLFiler filer = new SBMLFiler(new SBFactory());
  private final JDesktopPane desktop = new JDesktopPane();
  /**
   * Field initialisers run in textual order, so filer and desktop already exist when the file
   * manager is built.
   */
  private final MyFileManager fileManager = new MyFileManager(filer, desktop, this);
  private final SBMLPanelLists sbmlPanelLists = new SBMLPanelLists();
  private final JCheckBoxMenuItem sbgnView = new JCheckBoxMenuItem("SBGN View");
  private final JMenu sbwMenu = new JMenu("SBW");
  /**
   * Items that SBW appended to sbwMenu at the last connect, kept so a later connect can remove
   * them first.
   */
  private final Vector sbwServiceItems = new Vector();
  private JMenuItem bioModelsItem;
  /** モデルの窓が無いと使えないメニュー. */
  private final Vector modelItems = new Vector();
  /**
   * Null while no model window is current. Menu actions pass it on as it is.
   */
  private SBModelFrame currentModel = null;

  public MainWindow() {
    super("SBML Model Editor");
    lastInstance = this;
    filer.setOwnerFrame(this);
    filer.setSBMLPanelLists(sbmlPanelLists, sbmlPanelLists.getListPanel("Proteins"), sbmlPanelLists.getListPanel("Genes"),
                            sbmlPanelLists.getListPanel("RNAs"), sbmlPanelLists.getListPanel("asRNAs"), new MyTreePanel());
    sbmlPanelLists.addSBaseListPanelListener(this);
    // Each SBModelFrame added to the desktop becomes current at once and gets its own listener.
    // Activating the frame makes it current again. Closing the current frame hands over to the
    // desktop's selected frame, which may be null.
    desktop.addContainerListener(new ContainerAdapter() {
      public void componentAdded(ContainerEvent e) {
        if (!(e.getChild() instanceof SBModelFrame)) return;
        final SBModelFrame frame = (SBModelFrame) e.getChild();
        setCurrentModel(frame);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
          public void internalFrameActivated(InternalFrameEvent ev) { setCurrentModel(frame); }
          public void internalFrameClosed(InternalFrameEvent ev) {
            // Closing a frame that is not current leaves the current model unchanged.
            if (currentModel == frame) setCurrentModel((SBModelFrame) desktop.getSelectedFrame());
          }
        });
      }
    });
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, sbmlPanelLists);
    // When the window is resized, the desktop takes 70% of any extra height.
    split.setResizeWeight(0.7);
    getContentPane().add(split, BorderLayout.CENTER);
    // String painting is on so the message from startProgressBarTask shows inside the bar.
    progressBar.setStringPainted(true);
    progressBar.setString("");
    JPanel status = new JPanel(new BorderLayout());
    status.add(progressBar, BorderLayout.EAST);
    getContentPane().add(status, BorderLayout.SOUTH);
    setJMenuBar(createMenuBar());
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(1000, 750);
    split.setDividerLocation(480);
  }

  /**
   * Creates an item, wires its action and appends it to the menu. The item is returned so callers
   * can keep it in modelItems.
   */
  private JMenuItem item(JMenu menu, String label, ActionListener l) {
    JMenuItem i = new JMenuItem(label);
    i.addActionListener(l);
    menu.add(i);
    return i;
  }

  private JMenuBar createMenuBar() {
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    item(file, "New", e -> fileManager.newDocument());
    item(file, "Open...", e -> fileManager.open());
    // Items stored in modelItems are enabled only while a model window is current.
    modelItems.add(item(file, "Save", e -> fileManager.save(currentModel)));
    modelItems.add(item(file, "Save As...", e -> fileManager.saveAs(currentModel)));
    modelItems.add(item(file, "Export to SBML Level 1", e -> fileManager.export(new SpecInfo(1, 2))));
    modelItems.add(item(file, "Export to SBML Level 2 Version 1", e -> fileManager.export(new SpecInfo(2, 1))));
    item(file, "Preferences...", e -> showPreferences());
    item(file, "Exit", e -> System.exit(0));
    bar.add(file);
    JMenu edit = new JMenu("Edit");
    modelItems.add(item(edit, "Export CSV...", e -> new ExportCSVEditDialog(this).setVisible(true)));
    modelItems.add(item(edit, "Edit Species IDs...", e -> new SpeciesIDEditDialog(this).setVisible(true)));
    bar.add(edit);
    JMenu view = new JMenu("View");
    sbgnView.addActionListener(e -> { if (currentModel != null) currentModel.repaint(); });
    view.add(sbgnView);
    bar.add(view);
    JMenu db = new JMenu("Database");
    // The database items are not in modelItems, so they stay enabled and receive currentModel even
    // when it is null.
    item(db, "DBGET", e -> DBGET.connectToDBGET(currentModel));
    item(db, "EntrezGene", e -> EntrezGene.connectToEntrezGene(currentModel));
    item(db, "Genome Network Platform", e -> GenomeNetworkPlatform.connectToGenomeNetworkPlatform(currentModel));
    bioModelsItem = item(db, "BioModels.net...", e -> openBioModels());
    bar.add(db);
    JMenu plugin = new JMenu("Plugin");
    // Each click builds a new MShowerMain with these two flags.
    modelItems.add(item(plugin, "Mapping Array Mass Shower", e -> new MShowerMain(true, false)));
    bar.add(plugin);
    // Connect, Disconnect and the separator come first. Services that SBW registers are appended
    // after them.
    item(sbwMenu, "Connect", e -> connectSBW());
    item(sbwMenu, "Disconnect", e -> disconnectSBW());
    sbwMenu.addSeparator();
    bar.add(sbwMenu);
    // No model is current yet, so this disables every item already collected in modelItems.
    changeCPMenuEnability();
    return bar;
  }

  private void showPreferences() {
    JCheckBox validation = new JCheckBox("Validate SBML on open and save", filer.isValidationEnabled());
    JCheckBox ignore = new JCheckBox("Ignore warnings", filer.isIgnoreWarning());
    JPanel p = new JPanel(new BorderLayout());
    p.add(validation, BorderLayout.NORTH);
    p.add(ignore, BorderLayout.SOUTH);
    // The filer's settings change only on OK; cancelling keeps the old values.
    if (JOptionPane.showConfirmDialog(this, p, "Preferences", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      filer.setValidationEnabled(validation.isSelected());
      filer.setIgnoreWarning(ignore.isSelected());
    }
  }

  private void openBioModels() {
    // The static dialog flag blocks a second BioModels dialog. The flag is set and the menu item
    // disabled before the dialog is built.
    if (BioModels.isDialogOpened()) return;
    BioModels.setDialogOpenStatus(true);
    changeBioModelsMenuEnability();
    final BioModels bm = new BioModels(fileManager, this);
    bm.init(this);
    // The loader thread starts only if init left the dialog open, no thread is running yet and the
    // publication data is not filled.
    if (BioModels.isDialogOpened() && !bm.isThreadRunning() && !bm.isPubInfoFilled()) {
      new Thread(bm).start();
    }
  }

  private void connectSBW() {
    try {
      SBWUtil.connect();
      SBWUtil.setSBWModuleObject(new ModuleImpl("jp.garsaza.editor", "Model Editor"));
      SBWUtil.registerToSBW();
      // Removes the service items from the previous connect before registering again, so repeated
      // connects do not duplicate them.
      for (int i = 0; i < sbwServiceItems.size(); i++) sbwMenu.remove((JMenuItem) sbwServiceItems.get(i));
      // The item count is taken before registration, so everything appended after it is recorded.
      // With 3 fixed entries and 2 new services, items 3 and 4 are stored.
      int before = sbwMenu.getItemCount();
      SBWUtil.registerJMenu(sbwMenu);
      sbwServiceItems.clear();
      for (int i = before; i < sbwMenu.getItemCount(); i++) sbwServiceItems.add(sbwMenu.getItem(i));
    } catch (SBWException e) {
      // SBW failures are reported in a dialog instead of propagating to the menu action.
      e.handleWithDialog();
    }
  }

  private void disconnectSBW() {
    SBWUtil.disconnect();
  }

  public static MainWindow getLastInstance() { return lastInstance; }
  public JFrame getMyFrame() { return this; }
  public SBModelFrame getCurrentModel() { return currentModel; }
  public MyFileManager getFileManager() { return fileManager; }
  public SBMLFiler getFiler() { return filer; }
  public SBMLPanelLists getSBMLPanelLists() { return sbmlPanelLists; }
  public JMenu getSBWMenu() { return sbwMenu; }
  public boolean isSBGNView() { return sbgnView.isSelected(); }

  private void setCurrentModel(SBModelFrame frame) {
    currentModel = frame;
    // When no frame remains, null is passed to both the lists and SBW.
    sbmlPanelLists.setSBModel(frame == null ? null : frame.getSBModel());
    SBWUtil.setCurrentDocument(frame == null ? null : frame.getSBModel().getSBMLDocument());
    changeCPMenuEnability();
  }

  public void modelChanged(SBModel sbmodel) {
    // Refreshes the lists only for the model shown in the current window. Changes to other models
    // do not touch the lists.
    if (currentModel != null && currentModel.getSBModel() == sbmodel) sbmlPanelLists.setSBModel(sbmodel);
  }

  /** 一覧で選ばれた要素を図で選ぶ. */
  public void elementsSelected(SBase[] elements) {
    if (currentModel == null) return;
    jp.fric.graphics.draw.GStructure s = currentModel.getSBModel().getGStructure();
    s.clearSelection();
    Vector all = s.getElements();
    for (int i = 0; i < all.size(); i++) {
      GElement e = (GElement) all.get(i);
      // Maps each drawing element to the SBML object it stands for: a species alias to its
      // species, a reaction link to its reaction, a compartment alias to its compartment. Any
      // other element maps to null and is skipped.
      SBase b = e instanceof SpeciesAlias ? ((SpeciesAlias) e).getOriginalSpecies()
        : e instanceof ReactionLink ? ((ReactionLink) e).getParentReaction()
        : e instanceof CompartmentAlias ? ((CompartmentAlias) e).getOriginalCompartment() : null;
      for (int j = 0; b != null && j < elements.length; j++) {
        // Matches by type code and id, so a species and a reaction sharing an id do not match.
        // Null array entries are skipped, and a repeated entry calls addSelection again for the
        // same element.
        if (elements[j] != null && elements[j].getTypeCode() == b.getTypeCode() && elements[j].getId().equals(b.getId())) s.addSelection(e);
      }
    }
  }

  public void elementsDeselected() {
    if (currentModel != null) currentModel.getSBModel().getGStructure().clearSelection();
  }

  public void showMessageDialog(String title, String message, int type) {
    // JOptionPane takes the message before the title, the reverse of this method's parameters.
    JOptionPane.showMessageDialog(this, message, title, type);
  }

  public static void startProgressBarTask(String message) {
    // Indeterminate mode shows activity without a percentage. stopProgressBarTask reverses both
    // settings.
    progressBar.setIndeterminate(true);
    progressBar.setString(message);
  }

  public static void stopProgressBarTask() {
    progressBar.setIndeterminate(false);
    progressBar.setString("");
  }

  /** BioModels.netのダイアログが開いている間はメニューを使えなくする. */
  public void changeBioModelsMenuEnability() {
    // bioModelsItem is assigned in createMenuBar, so this must not run before the menu bar is
    // built.
    bioModelsItem.setEnabled(!BioModels.isDialogOpened());
  }

  /** 今のモデルを扱うメニューを、モデルの窓があるときだけ使えるようにする. */
  public void changeCPMenuEnability() {
    for (int i = 0; i < modelItems.size(); i++) ((JMenuItem) modelItems.get(i)).setEnabled(currentModel != null);
  }

  public static void main(String[] args) {
    // The native libSBML Java binding is loaded before any libsbml class is used. The window is
    // then built on the Swing event thread.
    System.loadLibrary("sbmlj");
    SwingUtilities.invokeLater(() -> new MainWindow().setVisible(true));
  }
}
