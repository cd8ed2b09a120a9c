/*
 * Holds one "Mapping Array Mass" overlay: a table of values read from a file, a chosen column and
 * a colour ramp, turned into displayers by the diagram's GStructure. Constructors set the model
 * frame first, then take a time-based ID from the GStructure and, when data is given, build the
 * displayers at once. isVisible decides whether the overlay belongs on a given frame or structure.
 * calcArrayPtrFromPercent turns a slider percentage into a column index.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationShower;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JFrame;

import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.InformationCenter.InformationDisplayer.InformationDisplayerAbst;

public class InformationShowerMappingArrayMass
	implements InformationShowerImpl
{
	private static final int iMinPercent = 0;
	private static final int iMaxPercent = 100;
	private static final int iDefaultInitPercent = iMinPercent;
	/**
	 * First usable column index, since column 0 of each row is skipped; also the lower clamp in
	 * calcArrayPtrFromPercent.
	 */
	private static final int iDefaultInitPtr = +1;
	
	/**
	 * Static colours are set when the class initialises, before any instance, so these start as
	 * green, yellow and red despite being declared later.
	 */
	private Color colorUserDefaultStart = colorSystemDefaultStart;
	private Color colorUserDefaultMid = colorSystemDefaultMid;
	private Color colorUserDefaultEnd = colorSystemDefaultEnd;

	public Color getUserDefaultStartColor() {return this.colorUserDefaultStart;}
	public void setUserDefaultStartColor(Color c) { this.colorUserDefaultStart = c; return;}
	
	public Color getUserDefaultMidColor() {return this.colorUserDefaultMid;}
	public void setUserDefaultMidColor(Color c) { this.colorUserDefaultMid = c; return;}
	
	public Color getUserDefaultEndColor() {return this.colorUserDefaultEnd;}
	public void setUserDefaultEndColor(Color c) { this.colorUserDefaultEnd = c; return;}

	public static final int iMappingArrayMassRect3DDisplayerWidth = 10;
	public static final int iMappingArrayMassRect3DDisplayerHeight = 16;
	public static final int iMappingArrayMassMarginBetweenRect3DAndMsg = 3;

	public static final Color colorSystemDefaultStart = Color.GREEN;
	public static final Color colorSystemDefaultMid = Color.YELLOW;
	public static final Color colorSystemDefaultEnd = Color.RED;

	private String strMyID = null;
	private static final String myName = "Mapping Array Mass";

	private JFrame frmShowerUIController = null;
	
	private Vector listOfDisplayers = null;
	private SBModelFrame sbmodelframe = null;
	
	/**
	 * Stays null in the first two constructors, which makes isVisible return false until data is
	 * supplied.
	 */
	private String[][] strDataFromFile = null;

	public InformationShowerMappingArrayMass(SBModelFrame sbmfrm) {
		this.sbmodelframe = sbmfrm;
		// Must follow the frame assignment, since giveMeNewID reads sbmodelframe; with no frame
		// the ID stays null.
		giveMeNewID();
		return;
	}
	public InformationShowerMappingArrayMass(SBModelFrame sbmfrm, JFrame jfrmShowerUIController) {
		this.sbmodelframe = sbmfrm;
		this.frmShowerUIController = jfrmShowerUIController;
		giveMeNewID();
		return;
	}
	
	public InformationShowerMappingArrayMass(SBModelFrame sbmfrm, JFrame jfrmShowerUIController, String[][] strInputDataFromFile, double minControlValue, double maxControlValue) {
		
		this.sbmodelframe = sbmfrm;
		this.frmShowerUIController = jfrmShowerUIController;
		this.strDataFromFile = strInputDataFromFile;
		
		giveMeNewID();

		// Defaults select 0 percent and column 1 with the current user colours.
		int percent = iDefaultInitPercent;
		int iPtr = iDefaultInitPtr;
		Color colorstart = colorUserDefaultStart;
		Color colormid = colorUserDefaultMid;
		Color colorend = colorUserDefaultEnd;

		// Builds displayers now; if the frame, model or GStructure is missing, the list is left
		// null.
		this.recreateMappingArrayMassDisplayers(strInputDataFromFile, percent, iPtr, colorstart, colormid, colorend, minControlValue, maxControlValue);
		
		return;
	}
	public InformationShowerMappingArrayMass(SBModelFrame sbmfrm, JFrame jfrmShowerUIController, String[][] strInputDataFromFile, int percent, double minControlValue, double maxControlValue) {
		
		this.sbmodelframe = sbmfrm;
		this.frmShowerUIController = jfrmShowerUIController;
		this.strDataFromFile = strInputDataFromFile;
		
		giveMeNewID();

		int iPtr = iDefaultInitPtr;
		Color colorstart = colorUserDefaultStart;
		Color colormid = colorUserDefaultMid;
		Color colorend = colorUserDefaultEnd;

		this.recreateMappingArrayMassDisplayers(strInputDataFromFile, percent, iPtr, colorstart, colormid, colorend, minControlValue, maxControlValue);
		
		return;
	}
	public InformationShowerMappingArrayMass(SBModelFrame sbmfrm, JFrame jfrmShowerUIController, String[][] strInputDataFromFile, int percent, int iPtr, double minControlValue, double maxControlValue) {
		
		this.sbmodelframe = sbmfrm;
		this.frmShowerUIController = jfrmShowerUIController;
		this.strDataFromFile = strInputDataFromFile;
		
		giveMeNewID();

		Color colorstart = colorUserDefaultStart;
		Color colormid = colorUserDefaultMid;
		Color colorend = colorUserDefaultEnd;

		this.recreateMappingArrayMassDisplayers(strInputDataFromFile, percent, iPtr, colorstart, colormid, colorend, minControlValue, maxControlValue);
		
		return;
	}
	public InformationShowerMappingArrayMass(SBModelFrame sbmfrm, JFrame jfrmShowerUIController, String[][] strInputDataFromFile, int percent, int iPtr, Color colorstart, Color colormid, Color colorend, double minControlValue, double maxControlValue) {
		
		this.sbmodelframe = sbmfrm;
		this.frmShowerUIController = jfrmShowerUIController;
		this.strDataFromFile = strInputDataFromFile;
		
		giveMeNewID();

		this.recreateMappingArrayMassDisplayers(strInputDataFromFile, percent, iPtr, colorstart, colormid, colorend, minControlValue, maxControlValue);
		
		return;
	}
	
	
	public String getInformationShowerReadOnlyPK() {
		return this.strMyID;
	}
	

	public String getInformationShowerName() {
		return myName;
	}
	
	public boolean isVisible(SBModelFrame sbf, GStructure gstructure) {
		// At least one target must be given; each non-null argument must match this overlay's own
		// frame or GStructure.
		if(sbf == null && gstructure == null) return false;
		
		// The controller window must exist and be shown and enabled, so hiding or disabling it
		// hides the overlay.
		if(this.frmShowerUIController == null) return false;
		if(this.frmShowerUIController.isVisible() == false) return false;
		if(this.frmShowerUIController.isEnabled() == false) return false;
		
		if(this.strMyID == null) return false;
		// A blank or missing ID means giveMeNewID could not run at construction.
		if(this.strMyID.trim().equals("")) return false;
		
		
		if(this.sbmodelframe == null) return false;
		if(this.sbmodelframe.getSBModel() == null) return false;
		if(this.sbmodelframe.getSBModel().getGStructure() == null) return false;
		
		if(sbf != null) {
			if( this.sbmodelframe != sbf ) return false;
		}
		
		if(gstructure != null) {
			if( this.sbmodelframe.getSBModel().getGStructure() != gstructure ) return false;
		}

		if(this.strDataFromFile == null) return false;
		
		return true;
	}
	
	public void dropDisplayers() {
		// Unlike renewDisplayersArray, this leaves the list null, so getListOfDisplayers returns
		// null until a member is added.
		this.listOfDisplayers = null;
		return;
	}
	public void renewDisplayersArray() {
		this.listOfDisplayers = new Vector();
		return;
	}
	
	public void addMember(InformationDisplayerAbst member) {
		if(member == null) return;

		// Created lazily so members can be added after dropDisplayers.
		if(this.listOfDisplayers == null) this.listOfDisplayers = new Vector();

		this.listOfDisplayers.add(member);
		
		return;
	}
	public Vector getListOfDisplayers() {
		return this.listOfDisplayers;
	}
	
	public void setSBModelFrameController(SBModelFrame sbf) {
		// Does not assign an ID, so a shower built without a frame keeps a null ID and stays
		// invisible.
		this.sbmodelframe = sbf;
		return;
	}
	public void setFrmController(JFrame jfrm) {
		this.frmShowerUIController = jfrm;
		return;
	}
	public JFrame getFrmController() {
		return this.frmShowerUIController;
	}
	
	
	
	protected void giveMeNewID() {
		// Each link of the frame, model and GStructure chain must exist, because the GStructure
		// records which IDs were already used.
		if(this.sbmodelframe == null) return;
		if(this.sbmodelframe.getSBModel() == null) return;
		if(this.sbmodelframe.getSBModel().getGStructure() == null) return;
		
		boolean unique = false;
		String strTime = "";
		
		// use the current time in milliseconds until it is not yet used as a shower ID
		do {
			long time = System.currentTimeMillis();
			strTime = time + "";
			// Several calls within one millisecond give the same time, so the loop retries until
			// the clock reaches an unused value.
			unique = !(this.sbmodelframe.getSBModel().getGStructure().havehadInformationShowerID(strTime));
		} while(unique == false);
		
		this.strMyID = strTime;
		
		return;
	}
	
	

	public  void recreateMappingArrayMassDisplayers(String[][] strInputDataFromFile, int percent, int iPtr, Color colorstart, Color colormid, Color colorend, double minControlValue, double maxControlValue){
		
		// Cleared before the null checks, so a missing model leaves no stale displayers behind.
		this.listOfDisplayers = null;
		
		if(this.sbmodelframe == null) return;
		if(this.sbmodelframe.getSBModel() == null) return;
		if(this.sbmodelframe.getSBModel().getGStructure() == null) return;
		Color colorStart = this.colorUserDefaultStart;
		Color colorMid = this.colorUserDefaultMid;
		Color colorEnd = this.colorUserDefaultEnd;
		
		// A null colour argument falls back to the matching user default field.
		if(colorstart != null) {
			colorStart = colorstart;
		}
		if(colormid != null) {
			colorMid = colormid;
		}
		if(colorend != null) {
			colorEnd = colorend;
		}

		// The GStructure builds and returns the whole list, replacing any earlier one.
		this.listOfDisplayers = this.sbmodelframe.getSBModel().getGStructure().recreateMappingArrayMassDisplayers(strInputDataFromFile, percent, iPtr, colorStart, colorMid, colorEnd, minControlValue, maxControlValue);

		return;
	}
	
	
	// Maps a percentage to the nearest data column index of row 1 (column 0 is skipped), or -1 if not possible.
	public static final int calcArrayPtrFromPercent(String[][] strInputDataFromFile, int percent) {
		// Only row 1 is measured, as it is taken to be the first data row; a single-column row has
		// no data, and a two-column row always gives column 1 before percent is checked.
		if(strInputDataFromFile == null) return -1;
		if(strInputDataFromFile.length <= 1) return -1;
		if(strInputDataFromFile[1].length == 1) return -1;
		if(strInputDataFromFile[1].length == 2) return 1;

		// Percent must lie within 0 to 100.
		if(percent < iMinPercent || percent > iMaxPercent) return -1;
		int iDataTotalCols = (strInputDataFromFile[1].length - 1);
		int iDataTotalSpans = (iDataTotalCols -1);
		// With row 1 of 6 cells there are 5 data columns and 4 spans; percent 70 truncates 2.8 to
		// span 2.
		int iPrt01 = (int)((double)iDataTotalSpans * ((double)percent / (double)100));
		int iPrt02 = iPrt01 + 1;
		double dPercent01 = (double)iPrt01 / (double)iDataTotalSpans * (double)100;
		double dPercent02 = (double)iPrt02 / (double)iDataTotalSpans * (double)100;
		double dDlta01 = (double)percent - dPercent01;
		double dDlta02 = (double)percent - dPercent02;
		int iPrt = iPrt01;
		// For percent 70, spans 2 and 3 sit at 50 and 75 percent, so 3 is nearer and wins. For
		// percent 60, 75 is 15 away against 10, so 2 stays. A neighbour past 100 percent is never
		// chosen.
		if((dPercent02 <= 100.0) && (Math.abs(dDlta02) < Math.abs(dDlta01))) iPrt = iPrt02;

		// Shifts past column 0, so span 3 becomes column 4 and percent 100 gives column 5.
		iPrt++;

		if(iPrt < iDefaultInitPtr) iPrt = iDefaultInitPtr;
		else if(iPrt > iDataTotalCols) iPrt = iDataTotalCols;
		
		return iPrt;		
	}
}
