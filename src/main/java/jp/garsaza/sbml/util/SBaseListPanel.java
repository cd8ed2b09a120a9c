/*
 * Abstract Swing panel that shows the elements of a libSBML ListOf as JTable rows, with subclasses
 * supplying the columns, dialogs and buttons through its abstract methods. The inner table model
 * turns each row's SBase into a string array; for some panel names it first looks up the matching
 * extension object in the current SBModel. Selection changes reach registered
 * SBaseListPanelListener objects through the inner selection listener. The valuechanged_skip,
 * fromTreeEvent and fromCanvasEvent flags let programmatic selection silence those notifications
 * or keep them from certain listeners. The panel can also export its checked columns and each
 * row's notes as CSV text with quoted fields.
 */
package jp.garsaza.sbml.util;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.mki.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.sbml.Notes;

import net.sourceforge.jeuclid.swing.JMathComponent;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SimpleSpeciesReference;
import org.sbml.libsbml.Species;

/**
 * SBMLの配下にあるListOf***の表を表す抽象親クラス。
 * スーパークラスにJPanelを持ち、その上にJTableなどを貼り付けてGUIを提供する。
 */
public abstract class SBaseListPanel extends JPanel {

  /**
   * 管理対象のlibSBMLのSBaseのList。
   */
  protected ListOf sbaseList = null;

  /**
   * 要素ダイアログの表示モード。
   */
  protected int elementDlgMode = MODE_EACH_MODAL;

  /**
   * 子のダイアログを操作できる状態にあるか。
   */
  protected boolean isSelfOperational = true;

  /**
   * SBaseListPanelListener型のリスナを保持するリスト。
   */
  protected Vector listeners = new Vector();

  /**
   * 選択cellの状態を監視(selection listener)。
   */
  protected MyListSelectionListener selectionListener;

  /**
   * キー監視(key listener)。
   */
  protected MyKeyListener keyListener;

  /**
   * JTableの表示データのクラス。
   */
  protected MyTableModel listTableModel;

  /**
   * 表。
   */
  protected JTable table = null;

  /**
   * ボタンの間隔数値。
   */
  protected final static Insets buttonInsets = new Insets(0, 4, 0, 4);

  /**
   * 列ごとのcellのeditabilityのboolean配列。
   * Algebraic用
   */
  protected boolean editable[] = null;

  /**
   * 列ごとのcellのeditabilityのboolean配列。
   * Assignment用
   */
  protected boolean editable1[] = null;

  /**
   * 列ごとのcellのeditabilityのboolean配列。
   * Rate用
   */
  protected boolean editable2[] = null;
 
  /**
   * 列ごとのcellのeditabilityのboolean配列。
   */
  protected boolean editable3[] = null;
 
  
  /**
   * Set true by the key listener when Shift is pressed and cleared on the release of any key.
   */
  protected boolean shiftPressed = false;

  /**
   * When true, the next selection event is processed even while the selection is still adjusting;
   * the selection listener sets it back to false.
   */
  protected boolean tableedited = false;
  /**
   * keyReleased calls through this with no null check, so it needs to be set via
   * setMainWindowAccess before key events reach the table.
   */
  protected MainWindowAccess mainwindowaccess = null;

	/**
	 * NavigationTree側で操作したときのイベント。一度だけfalseになる。
	 */
	protected boolean fromTreeEvent = false;
	

	/**
	 * キャンバス側で操作したときのイベント。一度だけfalseになる。
	 */
	protected boolean fromCanvasEvent = false;
	
  /**
   * 操作に応じたイベント処理のフラグ。trueであるとき選択変化イベントを処理しない。
   */
  private boolean valuechanged_skip = false;

  /**
   * ダイアログ表示中か。trueの間は表のセルを編集不可とする。
   */
  protected boolean isDialogVisiable = false;

  /**
   * 親のSBase(Reaction/Rule)オブジェクト。
   */
  private SBase parentSBase;

  /**
   * アクション受け付け可能フラグ
   */
  protected boolean bCanRespond = true;

  /**
   * 要素ダイアログの表示モード 1。
   */
  public static final int MODE_EACH_MODAL = 1;
  /**
   * 要素ダイアログの表示モード 2。
   */
  public static final int MODE_EACH_NONMODAL = 2;
  
  /**
   * 要素ダイアログの表示モード 3。
   */
  private static final int MODE_MULTI_NONMODAL = 3;

    /**
     * Panel names that the table model compares with parent.getName() to choose how a row is
     * turned into cell strings.
     */
    private static final String PROTEINS = "Proteins";

    private static final String GENES = "Genes";

    private static final String RNAs = "RNAs";

    private static final String ASRNAS = "asRNAs";
  /**
   * Panel names for the two species reference dialogs; in both cases the row is a
   * SimpleSpeciesReference of the parent Reaction.
   */
  private static final String SP_RF_DIALOG = "SpeciesReferenceDialog";
  private static final String MD_RF_DIALOG = "ModifierSpeciesReferenceDialog";

    /**
   * コンストラクタ。
   */
  protected SBaseListPanel() {
    super();
  }
  public void setMainWindowAccess(MainWindowAccess access){
  	mainwindowaccess = access;
  }
  
 

  /**
   * NavigationTree側の操作によるイベントかを設定する。
   * @param flg trueなら次の選択変化をMainWindowのリスナに通知しない。
   */
  public void setFromTreeEvent(boolean flg) {
    this.fromTreeEvent = flg;
  }
  
  /**
   * While true, the selection listener returns at once, so neither button states nor registered
   * listeners react to selection changes.
   */
  public void setSkipflg(boolean val){
  	this.valuechanged_skip = val;
  }
  /**
   * キャンバス側の操作によるイベントかを設定する。
   * @param flg trueなら次の選択変化をSBModelHighlighterのリスナに通知しない。
   */
  public void setFromCanvasEvent(boolean flg) {
    this.fromCanvasEvent = flg;
  }
  
  /**
   * Replaces only the first array; editable1 keeps its previous value, and isCellEditable uses
   * editable by column alone only while editable1 is null.
   */
  public void setEditableInfo(boolean[] e) {
    this.editable = e;
  }
 
  /**
   * A non-null editable1 makes isCellEditable choose an array per row from the text in column 0
   * rather than using editable for every row.
   */
  public void setEditableInfo(boolean[] e,boolean[] e1,boolean[] e2,boolean[] e3) {
    this.editable  = e;
	this.editable1 = e1;
	this.editable2 = e2;
	this.editable3 = e3;
  }
  
  /**
   * サンプル要素から表モデルを初期化する。
   * @param sample 表の列構成の元となる要素。nullなら何もしない。
   */
  public void setElementSample(SBase sample) {
    // A null sample leaves the current model untouched; otherwise the subclass builds the table
    // model and the button states are then refreshed for it.
    if(sample == null) return;
    initTableModel(sample);
    this.changeButtonsEnability();
  }
  
  /**
   * 全てのListOfを外す。
   */
  public void releaseSBaseList() {
    // With no list, the table model reports zero rows and null cells, and the selection getters
    // return null or an empty array.
    this.sbaseList = null;
  }

  /**
   * 表のデータとなるListOfを設定する。
   * @param list ListOf。
   */
  public abstract void setSBaseList(ListOf list);

  /**
   * 管理しているListOfを返す。
   * @return 表の各行データを保持するListOf。
   */
  public ListOf getSBaseList() {
    return this.sbaseList;
  }


  
  /**
   * 選択行のSBaseを返す。
   * 行が選択されていなければnull。
   * @return 現在JTableで選択されている行のSBase。
   */
  public SBase getLastSelectedElement() {
    // getSelectedRow gives -1 when nothing is selected; both that case and an index past the list
    // size give null.
    if(sbaseList == null) return null;
    int i = this.table.getSelectedRow();
    if (i >= 0 && i < sbaseList.size()) {
      
      return this.sbaseList.get(i);
    }
    else return null;
  }

  /**
   * 全ての選択行のSBaseを返す。
   * @return 現在JTableで選択中の全ての行のSBaseの配列。
   */
  public SBase[] getSelectedElements() {
    if(sbaseList == null) return new SBase[0];
    // View row indexes are used as list indexes with no conversion, so each selected row maps to
    // the element at the same position in the ListOf.
    int[] rows = this.table.getSelectedRows();
    SBase[] array = new SBase[rows.length];
    for (int i = 0; i < rows.length; i++) {
      array[i] = this.sbaseList.get(rows[i]);
    }
    return array;
  }

  /**
   * 表の表示を更新し、子ダイアログにも反映させる。
   */
  public void updateDialog() {  	
    // The whole refresh is skipped while the current SBModel reports that its species ID
    // reconfirmation is in progress; any exception from this lookup is ignored and the refresh
    // goes on.
    try {
     SBModel sbModel = 
             MainWindow.getLastInstance().getCurrentModel()
                  .getSBModel();
      if(sbModel!=null && sbModel.isprivateReconfirmSpeciesIDinProcessing())return;
    } catch (Exception err) { } // MainWindow.getLastInstance().getCurrentModel()が無い場合もある
    if(this.listTableModel == null ){ 
    	
        return;
    } else {
      // Makes the JTable re-read all cells and the row count from the model, then refreshes button
      // states; repainting happens only when the panel is on screen, but child dialogs are always
      // updated.
      this.listTableModel.fireTableDataChanged();
      this.changeButtonsEnability();
	    //子フレームのVisibilityのチェック
	if(this.isShowing()) {
	    	this.repaint();      
	 }
      this.updateChildDialog();
    }
  }

  /**
   * 引数indicesの配列に並んだ行を選択する。範囲外のインデクスは無視する。
   * @param indices 選択状態にすべき行のインデクス。
   */
  public void selectElement(int[] indices) {
    if (indices == null) return;
    // The flags are saved first because clearSelection runs before skipping is turned on, and the
    // event it fires lets the listener reset both flags to false.
    boolean treeevent = this.fromTreeEvent;
    boolean canvasevent = this.fromCanvasEvent;
    this.table.clearSelection();
    this.valuechanged_skip = true;
    //後ろから前へ有効なインデクスを検索する。
    int idx =0;
    // Finds the last in-range index so that only its selection is announced. Example: indices {2,
    // 9, 5} with 6 rows finds 5 at position 2. Row 2 is added silently, 9 is ignored, and row 5 is
    // added with events on, so listeners see rows 2 and 5 in one notification.
    for(int i=indices.length-1;i>=0;i--){
    	if (indices[i] >= 0 && indices[i] < this.table.getRowCount()) {
    		idx = i;
    		break;
    	}
    }
    
//最後の有効な要素の行番号が有効か
    if (indices.length > 0 && indices[idx] >= 0 && indices[idx] < this.table.getRowCount()) {
    	for(int i=0;i<idx;i++){
    	  if (indices[i] >= 0 && indices[i] < this.table.getRowCount()) {
    		  this.fromTreeEvent = treeevent;
    		  this.fromCanvasEvent = canvasevent;
    		  this.table.addRowSelectionInterval(indices[i], indices[i]);
    	  }
    	}
    //最後の行はイベントを有効にして選択する。
        this.fromTreeEvent = treeevent;
        this.fromCanvasEvent = canvasevent;
        this.valuechanged_skip = false;
        this.table.addRowSelectionInterval(indices[idx], indices[idx]);
    }
    // Also covers the case where no index is in range, so skipping never stays switched on after
    // this call.
    this.valuechanged_skip = false;
  }

  /**
   * 表の選択を解除する。
   */
  public void clearSelectElement() {
    this.table.clearSelection();
  }

  public Object getValueAt(int row, int col) {
    return this.table.getValueAt(row, col);
  }

  /**
   * 列見出しで指定した列のセル値を返す。
   * @param row 行。
   * @param label 列見出し。
   * @return セル値。
   */
  public Object getValueAt(int row, String label) {
    // The column is found by header identifier in view order. getColumnIndex throws
    // IllegalArgumentException when no column has that identifier, which is why getListAsCSV wraps
    // these calls in try blocks.
    JTableHeader header = this.table.getTableHeader();
    TableColumnModel columnmodel = header.getColumnModel();
    int column = columnmodel.getColumnIndex(label);
    return this.table.getValueAt(row, column);
  }

  public int getColumnCount() {
    return this.table.getColumnCount();
  }

  public int getRowCount() {
    return this.table.getRowCount();
  }

  /**
   * 全ての表データを開放する。
   */
  public abstract void releaseAll();

  /**
   * 子のダイアログを無効にする。
   */
  public abstract void disableChildDialog();

  /**
   * セルに値が設定された時に呼ばれる。
   * @param value 設定された値。
   * @param row 行。
   * @param column 列。
   */
  public abstract void valueSettedToCell(Object value, int row, int column);

  protected abstract void changeButtonsEnability();

  protected abstract void changeElementDialogEnability();

  protected abstract void updateChildDialog();

  protected abstract void removeButton_actionPerformed();

  /**
   * setElementSample calls this with a non-null sample and then calls changeButtonsEnability.
   */
  protected abstract void initTableModel(SBase sample);

  // インナークラス・リスナ系
  /**
   * テーブル上でKeyPressedを検知し、Delete/BackSpaceで削除を行う。
   */
  protected class MyKeyListener extends java.awt.event.KeyAdapter {

    /**
     * 削除操作を有効化する。初期値は#isSelfOperationalに一致。
     */
    boolean isDeleteKeyEnabled;

    /**
     * Records which way the next B key press switches self-operation; it starts true, so the first
     * press turns self-operation off.
     */
    boolean isButtonsVisible;

    /**
     * コンストラクタ。
     */
    protected MyKeyListener() {
      // Copies isSelfOperational only at construction; afterwards only enableDeleteKey changes it.
      isDeleteKeyEnabled = isSelfOperational;
      isButtonsVisible = true;
    }

    /** 
     * キーが押された時。 
     * #removeButton_actionPerformed()呼び出し。
     * @param e イベントオブジェクト。 
     */
     public void keyPressed(KeyEvent e) {
    
      // Deletion needs both the panel's current isSelfOperational and this listener's own flag.
      if ( (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE)
          && isSelfOperational && isDeleteKeyEnabled ) {
        removeButton_actionPerformed();
      }
     if(e.getKeyCode() == KeyEvent.VK_SHIFT)
       	shiftPressed = true;
     if(e.getKeyCode() == KeyEvent.VK_B){
       	// Bを押した場合、自己操作の可否を切り替える。
       if(isButtonsVisible){
       	setSelfOperational(false);
       }
       else{
       	setSelfOperational(true);
       }
       isButtonsVisible = !isButtonsVisible;
     }
     // R refreshes the table and dialogs only while the panel is self-operational.
     if(e.getKeyCode() == KeyEvent.VK_R) { // Rを押した場合
        if (isSelfOperational) {
          updateDialog();
         }
     }
    }
    /**
     * キーが離された時、Shift押下状態と複数選択モードを解除する。
     */
     public void keyReleased(KeyEvent keyevent){
     	// Fires on the release of any key, not only Shift, so releasing any key ends
     	// multi-selection mode.
     	shiftPressed = false;
     	mainwindowaccess.setMultiSelectionMode(false);
     }
    
    
    
  }

  /**
   * 表の選択変化を検知し、リスナに通知する。
   */
  protected class MyListSelectionListener
      implements ListSelectionListener {
    /**
     * Records whether the last processed event left rows selected, so elementsDeselected is sent
     * only when the selection goes from non-empty to empty.
     */
    boolean hasLastSelected = false;

    /**
     * 選択cellの値が変化したイベントを検知する。
     * @param e イベントオブジェクト。
     */
    public void valueChanged(ListSelectionEvent  e) {
    	// Returning here skips the flag reset at the end, so the tree and canvas flags survive
    	// skipped events.
    	if (valuechanged_skip) return;
    	// Intermediate adjusting events are ignored unless tableedited is set; tableedited is
    	// consumed by the first event that passes.
    	if ( ! e.getValueIsAdjusting() || tableedited) {
    		tableedited = false;
    		changeButtonsEnability();
    		changeElementDialogEnability();
    		
    		SBase[] selected = getSelectedElements();
    		// Iterates over a copy, so a listener that registers or removes listeners during its
    		// callback cannot disturb this loop.
    		Vector list = (Vector)listeners.clone();
    		for(int i = 0 ; i < list.size(); i++){
    			SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
    			// Listeners are told apart by their toString text. A canvas-originated change is
    			// not sent to listeners whose text contains SBModelHighlighter, and a
    			// tree-originated change is not sent to those containing MainWindow.
    			String string = listener.toString();
    			if(fromCanvasEvent && string.indexOf("SBModelHighlighter")!= -1){
    				continue;
    			}
    			if(fromTreeEvent && string.indexOf("MainWindow") != -1){
    				continue;    				
    			}
    			// Example: a selection going from row 1 to nothing sends elementsDeselected once;
    			// a further empty event finds hasLastSelected false and sends nothing.
    			if (selected.length > 0) {
    				listener.elementsSelected(selected);
    			} else {
    				if(hasLastSelected){
    					listener.elementsDeselected();
    				}
    			}
    			
    		}
    		hasLastSelected =  (selected.length != 0);
		}
        // Reset after every non-skipped event, including adjusting ones that were otherwise
        // ignored, so each origin flag covers one event only.
        fromCanvasEvent = false;
        fromTreeEvent = false;
        
    }

  }

  /**
   * 表のデータモデル。
   */
  protected class MyTableModel extends AbstractTableModel {
    /**
     * 各列の名前を持った文字列配列。
     */
    String[] columnNames;

    /**
     * Its name selects the row conversion in getValueAt; only the two- and three-argument
     * constructors set it, and without it every row uses the generic conversion.
     */
    ListPanel parent;
    javax.xml.transform.Source source;
    javax.xml.transform.Transformer transformer;
    javax.xml.parsers.DocumentBuilder parser;
 
    /**
     * コンストラクタ。
     */
    MyTableModel(String[] name) {
      super();
      columnNames = name;
    }
    MyTableModel(String[] name,ListPanel aparent) {
	  super();
	  columnNames = name;
      parent = aparent;
	}
    /**
     * The three-argument form also builds the XSLT transformer and XML parser through
     * initMyTableModel.
     */
    MyTableModel(String[] name,ListPanel aparent,javax.xml.transform.Source source) {
	  this(name,aparent);
	  this.source = source;
      initMyTableModel();
	}
    void initMyTableModel(){
		try{
		// The transformer is compiled from the stylesheet source and writes UTF-8, and the parser
		// resolves entities through JEuclid's ResourceEntityResolver; on failure the fields stay
		// null.
		transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer(source);
        transformer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "UTF-8");
        javax.xml.parsers.DocumentBuilderFactory dbfactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();  

    	parser = dbfactory.newDocumentBuilder();
        parser.setEntityResolver(new net.sourceforge.jeuclid.ResourceEntityResolver());
		}catch(Exception err){
			err.getStackTrace();
		}
		
    }
    
    
    /**
     * セルの値を返却。
     */
    public Object getValueAt(int row, int col) {
      
      // 空データ保持時。
      if(sbaseList == null) {
        return null;
      }
      SBModel sbModel = null;
      // sbModel stays null when there is no MainWindow instance; only the extension branches below
      // use it.
      if(MainWindow.getLastInstance() != null){
      	sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
      }
      String[] value = null;
      if(parent!=null && parent.getName() != null) {
        // Example: in the Proteins panel, a row's Species id is looked up among the SBModel's
        // proteins, and that Protein, not the Species, supplies the cell strings.
        if(parent.getName().equals(PROTEINS)) {
          Species target = (Species)sbaseList.get(row);
          Protein protein = sbModel.getProtein(target.getId());
          value = LibSBMLUtil.toStrings(protein);

        } else if(parent.getName().equals(GENES)) {
          Species target = (Species)sbaseList.get(row);
          Gene gene = sbModel.getGene(target.getId());
          value = LibSBMLUtil.toStrings(gene);
        } else if(parent.getName().equals(RNAs)) {
          Species target = (Species)sbaseList.get(row);
          RNA rna = sbModel.getRNA(target.getId());
          value = LibSBMLUtil.toStrings(rna);
        } else if(parent.getName().equals(ASRNAS)) {
          Species target = (Species)sbaseList.get(row);
          AntiSenseRNA antiSenseRNA = sbModel.getAntiSenseRNA(target.getId());
          value = LibSBMLUtil.toStrings(antiSenseRNA);
        }else if(parent.getName().equals(SP_RF_DIALOG)) {
        	SimpleSpeciesReference target = (SimpleSpeciesReference)sbaseList.get(row);
        	Reaction reaction = (Reaction)parent.getParentSBase();
        	// The element dialog's type string decides whether the row is labelled as a reactant
        	// or a product; the row index is passed along with the parent Reaction.
        	if(((SpeciesReferenceDialog)parent.getElementDialog()).getTypeString().equals("Reactants"))
        	  value = LibSBMLUtil.toStrings(reaction,target,"Reactants",row);
        	else
        	  value = LibSBMLUtil.toStrings(reaction,target,"Products",row);
        } else if(parent.getName().equals(MD_RF_DIALOG)) {
        	SimpleSpeciesReference target = (SimpleSpeciesReference)sbaseList.get(row);
        	Reaction reaction = (Reaction)parent.getParentSBase();
        	// Modifier references pass null in place of the reactant or product label.
        	value = LibSBMLUtil.toStrings(reaction,target,null,row);
        }else{
          value = LibSBMLUtil.toStrings(sbaseList.get(row));
        }
      }else{
        value = LibSBMLUtil.toStrings(sbaseList.get(row));
      }
      
      // The column index goes straight into the converted array, so the array's entries must
      // follow the same order as columnNames.
      return value[col];
    }

	private JMathComponent convertFormula(String strMath,String protocol){
		try{
			// Parses the infix formula into a level 2 version 1 KineticLaw and serializes it, then
			// strips the kineticLaw tags so only the MathML remains. An XML declaration is
			// prepended (the given one, or an ISO-8859-1 default), and the result goes through the
			// stylesheet. The output is parsed into a DOM for the JEuclid component. Any
			// exception, including one from a transformer that was never built, prints a message
			// and gives null.
			KineticLaw kineticLaw = new KineticLaw(2, 1);
			kineticLaw.setMath(org.sbml.libsbml.libsbml.parseFormula(strMath));
    		String  math = kineticLaw.toSBML().replaceAll("<kineticLaw>","").replaceAll("</kineticLaw>","");
    		if(protocol == null || protocol.length() == 0 ){
    			String ptl = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
    			math = ptl.concat(math);
    		}
    		else{
    			math = protocol.concat(math);
    		}
    		java.io.StringReader srMath = new java.io.StringReader(math);

    		
    		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
    		javax.xml.transform.stream.StreamResult result = new javax.xml.transform.stream.StreamResult(baos);
    		transformer.transform(new javax.xml.transform.stream.StreamSource(srMath),result);
    			
    		java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(baos.toByteArray());
    		org.w3c.dom.Document dm =  parser.parse(bais);
    		
    		JMathComponent jMathCom = new JMathComponent();
    		
    		jMathCom.setDocument(dm);
    		jMathCom.setDebug(false);
    		return jMathCom;
			
		}catch(Exception err){
			System.out.println(err.getMessage());
		
		}
		return null;
		
	}
	
    /**
     * 表の列数を返却。
     * @return
     */
    public int getColumnCount() {
      return columnNames.length;
    }

    /**
     * 表の行数を返却。
     * @return
     */
    public int getRowCount() {
      // 空データ保持時。
      if (sbaseList == null) {
        return 0;
      }
    
      // ListOf.size() is narrowed to int for the Swing model.
      return (int)sbaseList.size();
    }

    /**
     * 列に対する名前を返却。
     */
    public String getColumnName(int col) {
      return columnNames[col];
    }

    /**
     * セル値の更新をvalueSettedToCellへ委譲する。
     * @param value 変更列に対する新値。
     * @param rowIndex 変更行インデクス。
     * @param columnIndex 変更列インデクス。
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {

      // The model stores nothing itself and fires no event; the subclass decides how the new value
      // reaches the SBML element.
      valueSettedToCell(value, rowIndex, columnIndex);

    }

    /**
     * 各セルの編集性を返す。
     * 変数editableがnullの場合（初期設定）は全列が編集不能。
     * @param row 現在のセルの行。
     * @param column 現在のセルの列。
     * @return 引数セル編集性。
     */
    public boolean isCellEditable(int row, int column) {
     	// While an element dialog is shown, no cell can be edited, whatever the arrays say.
     	if(isDialogVisiable){
     		return false;
     	}
      if (editable != null) {
    	if(editable1 ==  null){
        	return editable[column];
    	}else{
    		boolean[] rowEditable = null;
    		// The row kind is read from view column 0. Example: with editable1 set, a row whose
    		// first cell is Rate uses editable2[column].
    		String kind = (String)table.getValueAt(row,0);
    		if(kind.equals("Algebraic")){
    			rowEditable = editable;
    		}else if(kind.equals("Assignment")){
    			rowEditable = editable1;
    		}else if(kind.equals("Rate")){
    			rowEditable = editable2;
    		}
    		return rowEditable[column];
    	}

      }
      else return false;
    }

    

  }


  /**
   * 選択物の変化のリスナをセットする。
   * @param l セットするリスナ。既に登録済みの場合は追加しない。
   */
  public void addSBaseListPanelListener(SBaseListPanelListener l) {
    // Locks the vector while checking and adding. Duplicates are detected with equals, so
    // registering the same listener twice leaves one entry.
    synchronized(listeners) {
      boolean exists = false;

      // 存在のチェック
      for(int i = 0; i < listeners.size(); i++) {
        SBaseListPanelListener listener = (SBaseListPanelListener)listeners.elementAt(i);
        if(listener.equals(l)) {
          exists = true;
          break;
        }
      }

      // 存在しないなら追加
      if(!exists) {
        listeners.add(l);
      }
    }
  }

  /**
   * 指定のリスナを削除する。
   * @param l addSBaseListPanelListenerで登録したリスナ。
   */
  public void removeSBaseListPanelListener(SBaseListPanelListener l) {
    synchronized(listeners) {
      // Vector.remove(Object) removes only the first element that equals l.
      listeners.remove(l);
    }
  }
  
  
  public int getSelectedRowCount() { return table.getSelectedRowCount();}
  public int getSelectedRow() { return table.getSelectedRow();}
 
  
  
  /**
   * チェックされた列をCSV形式で出力する。
   * 列数を超えるチェックボックスはnotes列に対応する。
   */
  public StringBuffer getListAsCSV(java.util.ArrayList listOfCheckBoxes) throws IOException {
  	// Writes a header line of the checked column names, then one line per exported row, into an
  	// in-memory buffer.
  	java.io.StringWriter sw = new java.io.StringWriter();
  	java.io.BufferedWriter bw = new java.io.BufferedWriter(sw);

  	TableModel tmodel = this.table.getModel();
  	String sbaseType = this.getName();
  	// The number of checked boxes tells the loops which checked column is last, so it gets a
  	// newline instead of a comma; with nothing checked, no text is written at all.
  	int selectedCount = 0;
  	for( int i=0; i<listOfCheckBoxes.size(); i++) {
  		JCheckBox check = (JCheckBox)listOfCheckBoxes.get(i);
  	    if(check.isSelected()) {
  	    	selectedCount++;
  	    }
  	}
  	int count = 0;
  	int column = 0;
  	// Equal counts mean there is no notes box; otherwise one extra index past the model's columns
  	// is the notes column. Example: 4 model columns and 5 boxes give columns 0 to 3 from the model
  	// and index 4 as notes.
  	if(listOfCheckBoxes.size()==tmodel.getColumnCount() ) {
  		column = tmodel.getColumnCount();
  	}else {
  		column = tmodel.getColumnCount() + 1;
  	}
  	int row = tmodel.getRowCount(); 
  	for( int i=0; i<column; i++){
  		JCheckBox check = (JCheckBox)listOfCheckBoxes.get(i);
  		if(check.isSelected()) {
  			count++;
  			String columnName; 
  			if(tmodel.getColumnCount()>i) {
  				columnName = tmodel.getColumnName(i); 
  			}else {
  				columnName = "notes";
  			}
  			bw.write(columnName);
  			if(count==selectedCount) {
  				bw.newLine();
  			}else {
  				bw.write(",");
  			}
  		}
  	}
    // Fetched once for the extension notes lookups below; this assumes a current model exists.
    SBModel sbModel = 
      MainWindow.getLastInstance().getCurrentModel()
           .getSBModel();
  	
  	for (int i = 0; i < row; i++) {
		try{

			Object obj = null;
			// Species rows of class TAG and reaction rows of type DIRECT_SINGLE_LINE are left out,
			// compared without regard to case. If the lookup throws, for instance because there is
			// no such column, the row is exported.
			if(getName().toLowerCase().equals("species")){
				obj = getValueAt(i,"class");
				if(obj!=null && obj instanceof String 
						&& ((String)obj).toUpperCase().equals("TAG".toUpperCase())){
					continue;
				}
			}else if(getName().toLowerCase().equals("reactions")){
				obj = getValueAt(i,"type");
				if(obj!=null && obj instanceof String 
						&& ((String)obj).toUpperCase().equals("DIRECT_SINGLE_LINE".toUpperCase())){
					continue;
				}
			}
		}catch(Exception err){
		}
  		
  		// The id is used only to find the row's notes; without an id column it stays empty.
  		String idForFindNotes = "";
  		try{
  			idForFindNotes = (String)getValueAt(i, "id");
  		}catch(Exception err){
  			idForFindNotes = "";
  		}
  		// Restarted for each row so the separator logic matches the header's.
  		count = 0;
  		
  		for( int j=0; j<column; j++){
  			JCheckBox check = (JCheckBox)listOfCheckBoxes.get(j);
  			if(check.isSelected()) {
  				count++;
  				if(tmodel.getColumnCount()>j) {
  					String field = (String)tmodel.getValueAt(i,j);
      				// A field with a comma, quote or newline is quoted as the notes are. For
      				// example, a,b is written as "a,b".
      				field = addQuotation(field);
      				bw.write(field);
  				}else {
  					//Notesの処理
  					SBase targetSbase = null;
  					// Which panel this is decides where notes come from. For the first, sixth and
  					// seventh names in ExportCSVEditDialog.listPanel, the ListOf itself is
  					// searched by id. For the second to fifth names, the SBModel is asked for the
  					// extension object.
  					if(sbaseType.equals(ExportCSVEditDialog.listPanel[0])){
  						for(int k=0;k<sbaseList.size();k++){
  							if(((Species)sbaseList.get(k)).getId().equals(idForFindNotes)){
  								targetSbase = (Species)sbaseList.get(k);
  								break;
  							}
  						}
  					}else if(sbaseType.equals(ExportCSVEditDialog.listPanel[1])){
  						targetSbase = sbModel.getProtein(idForFindNotes);
  					}else if(sbaseType.equals(ExportCSVEditDialog.listPanel[2])){
  						targetSbase = sbModel.getGene(idForFindNotes);
  					}else if(sbaseType.equals(ExportCSVEditDialog.listPanel[3])){
  						targetSbase = sbModel.getRNA(idForFindNotes);
  					}else if(sbaseType.equals(ExportCSVEditDialog.listPanel[4])){
  						targetSbase = sbModel.getAntiSenseRNA(idForFindNotes);
  					}else if(sbaseType.equals(ExportCSVEditDialog.listPanel[5])){
  						for(int k=0;k<sbaseList.size();k++){
  							if(((Reaction)sbaseList.get(k)).getId().equals(idForFindNotes)){
  								targetSbase = (Reaction)sbaseList.get(k);
  								break;
  							}
  						}
  					}else if(sbaseType.equals(ExportCSVEditDialog.listPanel[6])){
  						for(int k=0;k<sbaseList.size();k++){
  							if(((Compartment)sbaseList.get(k)).getId().equals(idForFindNotes)){
  								targetSbase = (Compartment)sbaseList.get(k);
  								break;
  							}
  						}
  					}
  					Notes notes;
  					String notesString = "";
  					// With no matching element the notes field is written empty, so the column
  					// count stays the same.
  					if(targetSbase != null){
						notes = (Notes)LibSBMLUtil.getNotes(targetSbase,null);
						notesString = notes.getText();
						notesString = addQuotation(notesString);
  					}
  					bw.write(notesString);
  					
  				}
  				if(count==selectedCount) {
  					bw.newLine();
  				}else {
  					bw.write(",");
  				}
  				
  			}
  		}
  	}

  	// The BufferedWriter holds text until flushed, so without this the returned buffer could be
  	// incomplete.
  	bw.flush();
  	return sw.getBuffer();
  }
  
  private String addQuotation(String notesString){
	  // The array holds the original characters, so indexes in the second loop refer to original
	  // positions and offset shifts them into the growing string.
	  char[] chars = notesString.toCharArray();
	  boolean flg = false;//次の"が組の先頭か
	  char doubleQuotation = '"';
	  char enter = '\n';
	  int offset = 0;//文字が挿入されることによって変化するオフセット
	  boolean doubleQuotationInclued = false;
	  boolean enterInclued = false;
	  boolean commaInclued = false;
	  for(int i=0;i<chars.length;i++){
		  char c = chars[i];
		  if(c == doubleQuotation){
			  doubleQuotationInclued = true;
		  }else if(c == enter){
			  enterInclued = true;
		  }else if(c == ','){
			  commaInclued = true;
		  }
	  }
	  // With no quote, newline or comma the text is returned as is; with a newline or comma and no
	  // quote it is only wrapped.
	  if(!doubleQuotationInclued && !enterInclued && !commaInclued) return notesString;
	  else if(!doubleQuotationInclued) {
		  notesString = doubleQuotation+notesString+doubleQuotation;
		  return notesString;
	  }
	  
	  // Quotes are doubled and the text is wrapped in quotes. The flag alternates, so the
	  // first quote of a pair is inserted before and the second after; offset counts the
	  // characters already inserted. Example: a"b" then newline then c gives a""b"" then newline
	  // then c, wrapped in quotes.
	  for(int i=0;i<chars.length;i++){
		  char c = chars[i];
		  if(c == doubleQuotation){
			  if(!flg){
				  notesString = StringTool.insertString(notesString,"\"",i+offset);
				  flg = true;
			  }else{
				  notesString = StringTool.insertString(notesString,"\"",i+1+offset);
				  flg = false;
			  }
			  offset++;
		  }
	  }
	  notesString = "\""+notesString+"\"";
	  
	  return notesString;
  }
 
  abstract public void showElementDialog(SBase target);
  
  public abstract void setElementDialog(SBaseDialog dialog);
  public abstract void setElementDialog(SBaseDialog dialog,int idx);
  public abstract void setElementDialogMode(int mode);
  public abstract void setSelfOperational(boolean isSelfOperational);
  public abstract void setButtonVisible(int index,boolean bvisible);
  /**
   * Changes only this listener flag, and keyListener has to exist first; Delete and BackSpace
   * still also need isSelfOperational.
   */
  public void enableDeleteKey(boolean isDeleteKeyEnabled) {
  	this.keyListener.isDeleteKeyEnabled = isDeleteKeyEnabled;
  }
  public abstract SBaseDialog getElementDialog(int idx);
  public abstract SBaseDialog getElementDialog();
  
  public void selectElement(Object[] sbase) {
    boolean treeevent = this.fromTreeEvent;
    boolean canvasevent = this.fromCanvasEvent;
    // Skipping stays on through the whole loop, so no listener hears about this selection; only
    // the element dialog's enabled state is refreshed at the end.
    this.table.clearSelection();
    this.valuechanged_skip = true;

    // Uses the column whose name is id, ignoring case, and falls back to column 0 when there is
    // none.
    int columnindex = 0;
    for ( int icol = 0; icol < this.table.getColumnCount(); icol++ ) {
      if ( this.table.getColumnName(icol).compareToIgnoreCase("id") == 0 ) {
        columnindex = icol;
        break;
      }
    }
	for(int i = 0;i < this.table.getRowCount();i++){
	  for(int j= 0;j<sbase.length;j++){
	    // Each row's cell is compared, ignoring case, with the id of every given element, so all
	    // matching rows are added to the selection.
	    if(table.getValueAt(i,columnindex).toString().compareToIgnoreCase(((Species)sbase[j]).getId()) == 0){
	      table.addRowSelectionInterval(i,i);
	    }
	  }
	}

    	this.changeElementDialogEnability();
        this.fromTreeEvent = treeevent;
        this.fromCanvasEvent = canvasevent;
        this.valuechanged_skip = false;
  }
  public void selectElement(Vector bases) {
    boolean treeevent = this.fromTreeEvent;
    boolean canvasevent = this.fromCanvasEvent;
    this.table.clearSelection();
    this.valuechanged_skip = true;
    
    // Matches on the column named name, ignoring case, and falls back to column 0 when there is
    // none.
    int columnindex = 0;
    for ( int icol = 0; icol < this.table.getColumnCount(); icol++ ) {
      if ( this.table.getColumnName(icol).compareToIgnoreCase("name") == 0 ) {
        columnindex = icol;
        break;
      }
    }
    String speciesName = "";
    Object ob = null;
    for(Iterator ai=bases.iterator();ai.hasNext();){
      ob = ai.next();
      if(ob instanceof Species){
	    speciesName = ((Species)ob).getName();
      }
      
      // Null or empty names select nothing; otherwise every row whose name cell matches, ignoring
      // case, is added.
      if(speciesName!=null && !speciesName.equals("")){
		for(int i = 0;i < this.table.getRowCount();i++){
			if(table.getValueAt(i,columnindex).toString().compareToIgnoreCase(speciesName) == 0){
	      		table.addRowSelectionInterval(i,i);
		    }
		}
      }
    }

    	this.changeElementDialogEnability();
        this.fromTreeEvent = treeevent;
        this.fromCanvasEvent = canvasevent;
        this.valuechanged_skip = false;
  }
  
  /**
   * The table model casts this to Reaction when the panel is one of the species reference dialogs.
   */
  public void setParentSBase(SBase parentSBase){
  	this.parentSBase = parentSBase;
  }
  public SBase getParentSBase(){
  	return this.parentSBase;
  }
  public void setSBaseListPanelCanRespond(boolean flag){
  	this.bCanRespond =flag;
  }
 
}
