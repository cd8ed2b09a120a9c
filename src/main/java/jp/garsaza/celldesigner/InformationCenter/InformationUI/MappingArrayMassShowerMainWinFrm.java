/*
 * Loads a tab-separated table from a user-chosen text file, checks its shape and numbers, and
 * draws it on the current model's GStructure through an InformationShowerMappingArrayMass, with a
 * 0–100 slider that picks which column is shown. The load path runs loadResultDataAndShowIt, then
 * setGraphicDisplayerFromInputData, then the slider labels and the time label. Slider releases
 * re-enter setGraphicDisplayerFromInputData through doStateChanged. The loaded table, the target
 * GStructure and the current shower are held in fields and shared by these paths. Only one such
 * frame may be registered as the GStructure's control frame at a time: construction registers it
 * and doCancelClose releases it.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.fric.graphics.draw.GStructure;
import jp.fric.graphics.multiwindow.FileManager;
import jp.fric.io.util.MyFileFilter;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.InformationCenter.InformationShower.InformationShowerMappingArrayMass;

/**
 * The two-argument constructor checks uniqueness, registers with the GStructure and shows the
 * frame. The three-colour constructor only builds the window.
 */
public class MappingArrayMassShowerMainWinFrm extends javax.swing.JFrame
{

	/**
	 * Cloned at each use so the shared static Dimension is never handed to setSize itself.
	 */
	private static final Dimension dimFrmDefaultInWinOS = new Dimension(530, 180);
	private static final String strHavehadThisInstanceInCurrentGStructureErrMessage = "You can not get another controller, because you are having one.";
	private static final String strNeedOpenDataFileMessage = "Please open a Microarray result data file.";
	private static final String strSystemErrMessage = "It cannot be shown, because the system error occurred.";
	private static final String strPrefixJTimeLabelMessage = "Time value is [";
	private static final String strSuffixJTimeLabelMessage = "] now.";
	private static final int iInitPercentOnJSliderBar = 0;
	private static final String strDataLineSplit = "\t";
	/**
	 * Loading counts non-blank lines down from this value and fails on the next line once it
	 * reaches zero, so at most 2001 lines are accepted: a header plus 2000 data rows.
	 */
	private static final int iMaxInputDataRows = 2001;
	/**
	 * A file whose header splits into more than 101 tab-separated fields is rejected.
	 */
	private static final int iMaxInputDataColumns = 101;
	/**
	 * Used both as the minimum number of non-blank lines and as the minimum number of columns in a
	 * loaded file.
	 */
	private static final int iMinInputDataColumns = 2;
	/**
	 * Smallest percent gap between two slider tick labels; a denser spacing is widened to this.
	 */
	private static final int iMinDeltaPercentOnJSliderBarForShowLabel = 10;
	/**
	 * Slider labels and the time label are cut to this many characters.
	 */
	private static final int iTotalCharsOfJSliderBarLabel = 30;

	// the data structure will be used for holding the inputed data
	String[][] strDataFromFile;

	// 目标对象
	private GStructure gstructureTarget = null;
	// 视窗文本标签
	private JPanel jPanelMain = null;
	private JLabel jLabel = null;
	/**
	 * Created with the default JSlider range of 0 to 100; its value is read as a percent.
	 */
	private JSlider jSliderPercent = null;
	private JButton jButtonLoadData = null;
	private JButton jButtonConfig = null;
	private JButton jButtonClose = null;
	// 信息显现控件
	private InformationShowerMappingArrayMass mappingmass = null;
	// 当前滑动条位置百分比
	private int iCurrPercentOnJSliderBar = iInitPercentOnJSliderBar;

	// 颜色区分
	public static final Color colorDefaultMax = Color.RED;
	public static final Color colorDefaultMid = Color.YELLOW;
	public static final Color colorDefaultMin = Color.GREEN;
	// 颜色
	private Color colorMax = colorDefaultMax;
	private Color colorMid = colorDefaultMid;
	private Color colorMin = colorDefaultMin;
	/**
	 * Value range passed to every new shower as lMin and lMax; set through setMaxValue and
	 * setMinValue or copied back from the configuration window.
	 */
	private double lMax = 100;
	private double lMin = 0;
	/**
	 * Derived value, kept in step by setMaxValue and setMinValue. The defaults 100 and 0 give 50.
	 */
	private double lMid = (lMax + lMin) / 2;
	/**
	 * While a file is parsed, these start at the first numeric cell and are then widened by each
	 * later cell.
	 */
	private double dMaxInputed = 1.0d;
	private double dMinInputed = 0.0d;

	// 显示引导窗口
	private boolean showGuideMsg = true;

	// 子窗口
	private MappingArrayMassShowerConfigWinFrm showerSettingWin = null;

	public GStructure getReferenceGStructure()
	{
		return this.gstructureTarget;
	}

	public Color getMaxValueColor()
	{
		return this.colorMax;
	}

	/**
	 * A null colour is ignored and the previous colour is kept; the same holds for the other two
	 * colour setters.
	 */
	public void setMaxValueColor(Color color)
	{
		if (color != null)
			this.colorMax = color;
		return;
	}

	public Color getMidValueColor()
	{
		return this.colorMid;
	}

	public void setMidValueColor(Color color)
	{
		if (color != null)
			this.colorMid = color;
		return;
	}

	public Color getMinValueColor()
	{
		return this.colorMin;
	}

	public void setMinValueColor(Color color)
	{
		if (color != null)
			this.colorMin = color;
		return;
	}

	public double getMidValue()
	{
		return lMid;
	}

	public double getMaxValue()
	{
		return lMax;
	}

	/**
	 * Recomputes the midpoint from the current minimum: for example, max 80 with min 20 gives 50.
	 */
	public void setMaxValue(double val)
	{
		lMax = val;
		lMid = (lMax + lMin) / 2;
		return;
	}

	public double getMinValue()
	{
		return lMin;
	}

	public void setMinValue(double val)
	{
		lMin = val;
		lMid = (lMax + lMin) / 2;
		return;
	}

	/**
	 * Only creates the window on the first call; later calls return the same instance.
	 */
	public MappingArrayMassShowerConfigWinFrm getMappingArrayMassShowerConfigWinFrm()
	{
		if (null == showerSettingWin)
			showerSettingWin = new MappingArrayMassShowerConfigWinFrm();
		return showerSettingWin;
	}

	/**
	 * Assumes showerSettingWin already exists, so getMappingArrayMassShowerMainWinFrmConfigWinFrm
	 * must run first, as the Configure handler does.
	 */
	public void initMappingArrayMassShowerConfigWinFrm(Color colorMax,
			Color colorMid, Color colorMin, double lMax, double lMin)
	{
		showerSettingWin.setMaxValueColor(colorMax);
		showerSettingWin.setMidValueColor(colorMid);
		showerSettingWin.setMinValueColor(colorMin);
		showerSettingWin.setMaxValue(lMax);
		showerSettingWin.setMinValue(lMin);
		showerSettingWin.repaintPreviewColor();
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		// The panel uses absolute positions, so the frame is kept at this fixed size and cannot be
		// resized.
		this.setSize((Dimension) dimFrmDefaultInWinOS.clone());
		this.setTitle("Mapping Array Mass Shower");
		this.setResizable(false);// 不能改变窗口大小
		this.setContentPane(getJPanelMain());
	}

	/**
	 * This method initializes jPanelMain
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelMain()
	{
		// jLabel must exist before getJSliderPercent runs, because setLabelOfSliderPercent clears
		// jLabel's text.
		if (jPanelMain == null)
		{
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(15, 10, 490, 25));
			jLabel.setText("");
			jPanelMain = new JPanel();
			jPanelMain.setLayout(null);// 布局管理器设置为空
			jPanelMain.add(jLabel, null);
			jPanelMain.add(getJSliderPercent(), null);
			jPanelMain.add(getJButtonLoadData(), null);
			jPanelMain.add(getJButtonConfig(), null);
			jPanelMain.add(getJButtonClose(), null);
		}
		return jPanelMain;
	}

	/**
	 * This method initializes jSliderPercent
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSliderPercent()
	{
		if (jSliderPercent == null)
		{
			jSliderPercent = new JSlider();
			jSliderPercent.setBounds(new Rectangle(10, 40, 500, 50));
			jSliderPercent.setPaintTicks(false);// 不显示相关信息
			jSliderPercent.setFocusable(false);// 不能获得聚焦
			jSliderPercent.setEnabled(false);// 初始为禁能
			jSliderPercent.setMinorTickSpacing(1);
			jSliderPercent.setMajorTickSpacing(5);
			// With null data this hides the slider and clears its labels, so the slider stays
			// hidden until a file with more than two columns is loaded.
			this.setLabelOfSliderPercent(jSliderPercent, null,
					iMinDeltaPercentOnJSliderBarForShowLabel);
			// Set before the listener is attached, so this initial value never reaches
			// doStateChanged.
			jSliderPercent.setValue(iInitPercentOnJSliderBar);
			jSliderPercent.addChangeListener(new ChangeListener()
			{
				public synchronized void stateChanged(ChangeEvent e)
				{
					doStateChanged();
				}
			});
		}
		return jSliderPercent;
	}

	/**
	 * This method initializes jButtonLoadData
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonLoadData()
	{
		if (jButtonLoadData == null)
		{
			jButtonLoadData = new JButton();
			jButtonLoadData.setBounds(new Rectangle(50, 110, 110, 30));
			jButtonLoadData.setText("Load");
			jButtonLoadData.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					loadResultDataAndShowIt(showGuideMsg);// 加载
				}
			});
		}
		return jButtonLoadData;
	}

	/**
	 * This method initializes jButtonConfig
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonConfig()
	{
		if (jButtonConfig == null)
		{
			jButtonConfig = new JButton();
			jButtonConfig.setBounds(new Rectangle(210, 110, 110, 30));
			jButtonConfig.setText("Configure");
			jButtonConfig.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// 显示调色范围指定Frame
					getMappingArrayMassShowerConfigWinFrm();
					initMappingArrayMassShowerConfigWinFrm(colorMax, colorMid, colorMin, lMax,
							lMin);
					// A second Configure click while the configuration window is marked in use
					// does nothing.
					if (false == showerSettingWin.IsWinBeenUsing())
					{
						showerSettingWin.setIsWinBeenUsing(true);
						// 顺序不能颠倒
						MappingArrayMassShowerMainWinFrm.this.setAlwaysOnTop(false);
						showerSettingWin.setAlwaysOnTop(true);
						showerSettingWin.setVisible(true);
						showerSettingWin.setEnabled(true);
						// 收集配置窗口中的配置数据
						setMaxValueColor(showerSettingWin.getMaxValueColor());
						setMidValueColor(showerSettingWin.getMidValueColor());
						setMinValueColor(showerSettingWin.getMinValueColor());
						setMaxValue(showerSettingWin.getMaxValue());
						setMinValue(showerSettingWin.getMinValue());
						// 重新更新
						setGraphicDisplayerFromInputData(strDataFromFile,
								jSliderPercent.getValue(), getMinValueColor(), getMidValueColor(),
								getMaxValueColor(), showGuideMsg);
						// 这里的窗口顺序一定不能颠倒
						showerSettingWin.setAlwaysOnTop(false);
						MappingArrayMassShowerMainWinFrm.this.setAlwaysOnTop(true);
					}
				}
			});
		}
		return jButtonConfig;
	}

	/**
	 * This method initializes jButtonClose
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonClose()
	{
		if (jButtonClose == null)
		{
			jButtonClose = new JButton();
			jButtonClose.setBounds(new Rectangle(370, 110, 110, 30));
			jButtonClose.setText("Close");
			jButtonClose.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doCancelClose();
				}
			});
		}
		return jButtonClose;
	}

	/**
	 * Launches this application
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args)
	{

		// Builds the frame on the event thread without the guide dialog and without opening a
		// file.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				MappingArrayMassShowerMainWinFrm inst = new MappingArrayMassShowerMainWinFrm(
						false, false);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	/**
	 * Constructor 默认构造函数，不适合于CellDesigner调用1
	 */
	public MappingArrayMassShowerMainWinFrm(boolean loaddata, boolean showmsg)
	{

		// If another frame of this class is registered on the current GStructure, an error is
		// shown over it and this object is left uninitialised and hidden.
		if (havehadAMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure())
		{
			JOptionPane.showMessageDialog((JFrame) MappingArrayMassShowerMainWinFrm.this
					.getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(),
					strHavehadThisInstanceInCurrentGStructureErrMessage, "Notice",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (showmsg)
		{
			// With null options the standard single button is shown. Closing the dialog instead
			// aborts before the window is built.
			int ret = JOptionPane.showOptionDialog(null, strNeedOpenDataFileMessage,
					"Information", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
					null, null, null);
			if (ret == JOptionPane.CLOSED_OPTION)
				return;
		}

		// 界面初始化
		initialize();
		initGUI();

		// 取外部调用GStructure对象的引用
		if (false == setTargetGStructure())
		{
			JOptionPane.showMessageDialog((JFrame) MappingArrayMassShowerMainWinFrm.this
					.getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(),
					strSystemErrMessage, "Notice", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// color setter of the default entrance
		this.colorMax = colorDefaultMax;
		this.colorMid = colorDefaultMid;
		this.colorMin = colorDefaultMin;
		// Show the Frame
		MappingArrayMassShowerMainWinFrm.this.setVisible(true);

		// With loaddata true, the file chooser opens right after the frame appears.
		if (loaddata)
			loadResultDataAndShowIt(showmsg);

	}

	/**
	 * Constructor 不适合于CellDesigner调用1
	 */
	public MappingArrayMassShowerMainWinFrm(Color colorMax, Color colorMid, Color colorMin)
	{

		// 界面初始化
		initialize();
		initGUI();
		if (colorMax != null)
			this.colorMax = colorMax;
		else
			this.colorMax = colorDefaultMax;

		if (colorMid != null)
			this.colorMid = colorMid;
		else
			this.colorMid = colorDefaultMid;

		if (colorMin != null)
			this.colorMin = colorMin;
		else
			this.colorMin = colorDefaultMin;
	}

	/**
	 * 初始化图形界面
	 */
	private void initGUI()
	{
		try
		{
			// 取消该Frame的默认关闭功能
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			pack();
			// Resizes after pack so the frame keeps the fixed default size whatever pack computed.
			setSize((Dimension) dimFrmDefaultInWinOS.clone());
			setLocation(300, 400);
			setAlwaysOnTop(true);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * @see 功能：重置对象以及界面成员变量
	 */
	public void resetDataAndCompentsInThisWinFrm()
	{

		// Data is cleared first so that the change event raised by setValue(0) returns at once in
		// doStateChanged. The slider is enabled just long enough to move the knob, then disabled.
		strDataFromFile = null;
		jSliderPercent.setEnabled(true);
		jSliderPercent.setValue(0);
		jSliderPercent.setEnabled(false);

	}

	/**
	 * @param slider
	 * @param strInputs
	 * @return void 功能：为JSlider控件加载时间数据标签
	 */
	private void setLabelOfSliderPercent(JSlider slider, String[][] strInputs, int iDeltaPercent)
	{

		// Hides the slider and removes its labels first, so null data or two or fewer columns
		// leaves a hidden slider and an empty time label.
		slider.setVisible(false);
		slider.setPaintLabels(false);
		slider.setLabelTable(null);
		jLabel.setText("");

		if (strInputs == null)
			return;

		// 小于等于2列的字符串数据，则无须显示滑头标签数字
		if (strInputs[0].length <= 2)
			return;

		// Spreads labels over the data columns after the first: 7 columns give 100/5 = 20, and 30
		// columns give 100/28 = 3, which is raised to 10.
		int iDeltaPercentLocal = 100;
		// 如果数据多于2列，则使用如下计算方式：(strInputs[0].length - 2)
		if (strInputs[0].length > 2)
			iDeltaPercentLocal = 100 / (strInputs[0].length - 2);
		if (iDeltaPercentLocal < iDeltaPercent)
			iDeltaPercentLocal = iDeltaPercent;

		Hashtable<Integer, JLabel> hstbLabels = new Hashtable<Integer, JLabel>();
		// With a spacing of 20 this labels 0, 20, 40, 60 and 80 from the header cell of the column
		// each percent maps to.
		for (int iPercent = 0; iPercent <= (100 - iDeltaPercentLocal); iPercent += iDeltaPercentLocal)
		{
			int iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(strInputs,
					iPercent);
			makeMemberLabelOfSliderPercent(hstbLabels, strInputs[0][iPtr], iPercent);
		}
		// The 100 position always shows the last header cell. With 3 columns the spacing is 100,
		// so only 0 and 100 get labels.
		makeMemberLabelOfSliderPercent(hstbLabels, strInputs[0][strInputs[0].length - 1], 100);

		slider.setLabelTable(hstbLabels);
		slider.setPaintLabels(true);
		slider.setVisible(true);

	}

	/**
	 * @param table
	 * @param strLabel
	 * @param iPercent
	 * @return void 功能：为指定百分比位置生成标签，非英文字符的标签置空
	 */
	private void makeMemberLabelOfSliderPercent(Hashtable<Integer, JLabel> table, String strLabel,
			int iPercent)
	{

		// Null becomes empty, and text longer than 30 characters is cut. Any character above code
		// 127 blanks the whole label.
		if (strLabel == null)
			strLabel = "";
		else
		{
			if (strLabel.length() > iTotalCharsOfJSliderBarLabel)
				strLabel = strLabel.substring(0, iTotalCharsOfJSliderBarLabel);
		}
		for (int i = 0; i < strLabel.length(); i++)
		{
			if (strLabel.charAt(i) <= 127)// 英文字
				continue;
			strLabel = "";
			break;
		}
		table.put(new Integer(iPercent), new JLabel(strLabel));
	}

	/**
	 * @return String 功能：生成当前时间值的显示文本
	 */
	private String makeLabelOfSliderPercent(String strInputLabel)
	{

		// 如果目前选中了当前控件的数据时间数据太长，则截断
		String strLabel = null;
		if (strInputLabel == null)
		{
			strLabel = "";
		}
		else
		{
			strLabel = new String(strInputLabel);
		}
		if (strLabel.length() > iTotalCharsOfJSliderBarLabel)
			strLabel = strLabel.substring(0, iTotalCharsOfJSliderBarLabel);

		for (int i = 0; i < strLabel.length(); i++)
		{
			if (strLabel.charAt(i) <= 127)// 英文字
				continue;

			strLabel = "";
			break;
		}

		if (strLabel.equals(""))
			return strLabel;

		return (strPrefixJTimeLabelMessage + strLabel + strSuffixJTimeLabelMessage);
	}

	/**
	 * 功能：根据当前的硬限制条件，确定GStructure的类型,获取可能实例唯一要求的 本类型的实例值。当前为 getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure。
	 * 
	 * @return 如果存在指定类型的实例，则返回，否则返回Null
	 */
	public static final Object getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure()
	{
		// Returns the GStructure's registered control frame only when it is of this class. Any
		// exception along the chain, such as no open model, yields null.
		try
		{
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure();

			// 目前正在使用中，登记当前实例，用以确保唯一性
			if ((null == gstructure.getCurrentInformationShowersControlFrame())
					|| (!(gstructure.getCurrentInformationShowersControlFrame() instanceof MappingArrayMassShowerMainWinFrm)))
				return null;
			else
				return gstructure.getCurrentInformationShowersControlFrame();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 功能：根据当前的硬限制条件，确定GStructure的类型,获取可能实例唯一要求的 本类型的实例值。当前为 MappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure。
	 * 
	 * @return 如果存在指定类型的实例，则返回true，否则返回false
	 */
	public static final boolean havehadAMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure()
	{
		// The instanceof test already excludes null, so this is true only when a frame of this
		// class is registered.
		Object rtn = getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure();
		if ((null != rtn) && (rtn instanceof MappingArrayMassShowerMainWinFrm))
			return true;
		else
			return false;
	}

	/**
	 * 功能：判断是否已经输入了数据
	 */
	public boolean haveInputedData()
	{
		if (strDataFromFile == null)
			return false;
		else
			return true;
	}

	/**
	 * @return boolean 功能：取系统信息显示加载显示实例，并且得到必备的相关引用。
	 */
	public boolean setGraphicDisplayerFromInputData(String[][] strDataFromFile, boolean showmsg)
	{
		// Draws the first position, percent 0, with the current colours.
		showGuideMsg = showmsg;// 显示引导
		return setGraphicDisplayerFromInputData(strDataFromFile, 0, getMinValueColor(),
				getMidValueColor(), getMaxValueColor(), showmsg);
	}

	/**
	 * @return boolean 功能：取系统信息显示加载显示实例，并且得到必备的相关引用。
	 */
	public boolean setGraphicDisplayerFromInputData(String[][] strDataFromFile, int percent,
			Color colorstart, Color colormid, Color colorend, boolean showmsg)
	{
		try
		{
			showGuideMsg = showmsg;// 显示引导
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure();
			// 限制：只在目标GStructure上显示
			if (gstructure != this.gstructureTarget)
			{
				return false;
			}
			else
			{
				// 如果图层上已经存在的类实例控件，则删除
				gstructure.removeInformationShower(mappingmass);
				mappingmass = null;

				int iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(strDataFromFile,
						percent);
				// The shower receives this frame, the table, the percent, the resolved column
				// index, the three colours and the lMin..lMax range.
				mappingmass = new InformationShowerMappingArrayMass(sbmodelfrm, this,
						strDataFromFile, percent, iPtr, colorstart, colormid, colorend, lMin, lMax);
				gstructure.addInformationShower(mappingmass);
				gstructure.callbyuserRepaint(sbmodelfrm.getLogicalViewArea());
				return true;
			}
		}
		catch (Exception myErr)
		{
			JOptionPane
					.showMessageDialog(
							(JFrame) MappingArrayMassShowerMainWinFrm.this
									.getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(),
							"It seems there are some errors in the input file.\n"
									+ "Please check your file and try once again.",
							"Data error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * @return boolean 功能：取系统信息显示加载显示实例，并且得到必备的相关引用。
	 */
	public boolean setTargetGStructure()
	{

		try
		{
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure();
			// 只允许该实际唯一
			if (gstructure.getCurrentInformationShowersControlFrame() instanceof MappingArrayMassShowerMainWinFrm)
				return false;
			this.gstructureTarget = gstructure;
			// 目前信息显示控制框使用当前之信息显示器引用
			gstructureTarget.setCurrentInformationShowersControlFrame(this);
			return true;
		}
		catch (Exception myErr)
		{
			return false;
		}

	}

	/**
	 * @return void 功能：加载数据
	 */
	public void loadResultDataAndShowIt()
	{
		// 默认不显示引导提示
		loadResultDataAndShowIt(false);
	}

	/**
	 * @return void 功能：加载数据
	 */
	public void loadResultDataAndShowIt(boolean showmsg)
	{

		// The frame drops always-on-top so the file dialog is not hidden behind it; the outer
		// finally restores it on every path.
		try
		{
			// 暂时取消该Frame值始终在最上层功能
			this.setAlwaysOnTop(false);

			/*
			 * 打开文件显示超过最上层该功能
			 */
			MyFileFilter txtFilter = new MyFileFilter(new String[]
			{ "txt" }, "Text Files");
			MyFileFilter datFilter = new MyFileFilter(new String[]
			{ "dat" }, "Data Files");
			MyFileFilter allFilter = new MyFileFilter(null, "All Files");

			MyFileFilter[] fileFilters = new MyFileFilter[]
			{ txtFilter, datFilter, allFilter };

			File file = null;
			Object objRtn = FileManager.openMyFile(
					MainWindow.getLastInstance().getMyFrame(), fileFilters, ".");
			// Any result that is not a File goes to the outer catch, which returns silently and
			// leaves the loaded data and slider untouched.
			if (objRtn instanceof Integer)
			{
				throw new Exception();
			}
			else if (objRtn instanceof File)
			{
				file = (File) objRtn;
			}
			else
			{
				throw new Exception();
			}

			String[][] strInputFromDataFile = null;
			Vector<String[]> vectInputFieldsInLine = new Vector<String[]>();

			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;

			try
			{
				if (file == null)
					throw new Exception();

				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis);
				br = new BufferedReader(isr);

				// Counts down once per non-blank line; see iMaxInputDataRows.
				int iLinesCnt = iMaxInputDataRows;
				String line = null;
				while (true)
				{
					line = br.readLine();
					if (line != null)
					{
						// 空行跳过
						if (line.trim().equals(""))
							continue;

						String[] tmp = null;

						// 读文件行数多余iMaxInputDataRows，则直接退出，
						if (iLinesCnt <= 0)
							throw new Exception();
						else
							iLinesCnt--;

						// 分割数据
						// ** - 列表下标从零开始
						// ** - 行表下标从零开始
						// [[0][0],[0][1],[0][2]............[0][iMaxInputDataColumns-2],[0][iMaxInputDataColumns-1]]
						// [[1][0],[1][1],[1][2]
						// ............[1][iMaxInputDataColumns-2],[1][iMaxInputDataColumns-1]]
						// [[2][0],[2][1],[2][2]
						// ............[2][iMaxInputDataColumns-2],[2][iMaxInputDataColumns-1]]
						// [[3][0],[3][1],[3][2]
						// ............[3][iMaxInputDataColumns-2],[3][iMaxInputDataColumns-1]]
						// [[4][0],[4][1],[4][2]
						// ............[4][iMaxInputDataColumns-2],[4][iMaxInputDataColumns-1]]
						// .................
						// .................
						// .................
						// .................
						// .................
						// [[iMaxInputDataRows-2][0],[iMaxInputDataRows-2][1],[iMaxInputDataRows-2][2]
						// ............[iMaxInputDataRows-2][iMaxInputDataColumns-2],[iMaxInputDataRows-2][iMaxInputDataColumns-1]]
						// [[iMaxInputDataRows-1][0],[iMaxInputDataRows-1][1],[iMaxInputDataRows-1][2]
						// ............[iMaxInputDataRows-1][iMaxInputDataColumns-2],[iMaxInputDataRows-1][iMaxInputDataColumns-1]]
						tmp = line.split(strDataLineSplit);

						if (tmp != null)
							vectInputFieldsInLine.add(tmp);
					}
					else
					{

						// 判断是否达到最小值
						if (vectInputFieldsInLine.size() < iMinInputDataColumns)
							throw new Exception();

						// 获取行列尺寸，即数据时间点与时间序列点
						int iNumOfRows = vectInputFieldsInLine.size();
						// The header's field count fixes the column count, and every other line
						// must match it exactly.
						int iNumOfCols = vectInputFieldsInLine.get(0).length;

						// 判断行与列之间是否数量匹配
						for (int i = 1; i < vectInputFieldsInLine.size(); i++)
						{
							String[] tmp = vectInputFieldsInLine.get(i);
							if (iNumOfCols != tmp.length)
								throw new Exception();
						}

						// 判断行与列之间是否数量不超过最大值
						if (iNumOfCols > iMaxInputDataColumns)
							throw new Exception();

						// 判断是否达到最小值
						if (iNumOfCols < iMinInputDataColumns)
							throw new Exception();

						// 第一列从第二数据行开始，均要求为数字，是否为action或action_name
						// 为标志，标志之后的数据单元全部为数字
						boolean bIsFirstNum = true;

						strInputFromDataFile = new String[iNumOfRows][iNumOfCols];

						for (int i = 0; i < vectInputFieldsInLine.size(); i++)
						{
							String[] tmp = vectInputFieldsInLine.get(i);
							if (tmp.length != iNumOfCols)
								throw new Exception();

							for (int j = 0; j < tmp.length; j++)
							{
								/*
								 * 第一列为[i][0]，从第二数据行开始，第0列以后的数据全为Double类型
								 */
								if ((i == 0) || (j == 0))
								{
									if (tmp[j] == null)
										tmp[j] = "";
									else
										strInputFromDataFile[i][j] = tmp[j].trim();
									continue;
								}

								// 其余的数据单元，即从第二数据行开始，第0列以后的数据全为Double类型
								else
								{
									try
									{
										String strTmp = tmp[j].trim();
										// Commas are stripped before parsing, so "2,021" becomes
										// 2021.0 and is stored as the string "2021.0". A cell that
										// still fails to parse aborts the whole load.
										strTmp = strTmp.replace(",", "");// 解决千字分割数据,
																		// 如2,021
										double input = Double.parseDouble(strTmp);
										strInputFromDataFile[i][j] = "" + input;
										if (bIsFirstNum)
										{
											dMaxInputed = dMinInputed = input;
											bIsFirstNum = false;
										}
										else
										{
											// 确定最大值
											if (dMaxInputed < input)
												dMaxInputed = input;
											// 确定最小值
											if (input < dMinInputed)
												dMinInputed = input;
										}
									}
									catch (Exception myErr)
									{
										throw new Exception();
									}
								}
							}

						}// for (数据行)

						// 支持以下格式,但不要求:tmp[0]采用时间变量,且不进行检查,更不能作执行数据，如：Time(ms)\tB534\tB535
						strDataFromFile = strInputFromDataFile;

						// 退出迭代
						break;
					}
				}

			}
			catch (Exception myErr)
			{
				JOptionPane
						.showMessageDialog(
								(JFrame) MappingArrayMassShowerMainWinFrm.this
										.getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(),
								"An error occurred while the file was loading.\n"
										+ "Please retry it or try other.", "File error",
								JOptionPane.ERROR_MESSAGE);
				// A failed load also discards previously loaded data, leaving the slider disabled
				// and the labels cleared below.
				strDataFromFile = null;
			}
			finally
			{// 释放资源

				// Readers are closed in reverse order of opening, and close errors are ignored.
				if (br != null)
					try
					{
						br.close();
					}
					catch (IOException e)
					{
					}
				;
				if (isr != null)
					try
					{
						isr.close();
					}
					catch (IOException e)
					{
					}
				;
				if (fis != null)
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
					}
				;
			}

			// 根据数据状态设置滑动条
			if (strDataFromFile == null)
				jSliderPercent.setEnabled(false);
			else
				jSliderPercent.setEnabled(true);

			// 初始化滑动条
			jSliderPercent.setValue(iInitPercentOnJSliderBar);
			// Draws percent 0. If drawing fails, the data is cleared so the label steps below hide
			// the slider.
			if (setGraphicDisplayerFromInputData(strDataFromFile, showmsg) == false)
			{
				resetDataAndCompentsInThisWinFrm();
			}

			// 图例标签放置
			setLabelOfSliderPercent(jSliderPercent, strDataFromFile,
					iMinDeltaPercentOnJSliderBarForShowLabel);
			// 设置指定时间标签
			setCurrTimeStringOfSliderToJLabel(strDataFromFile, 0, jLabel);

		}
		catch (Exception myErr)
		{
			return;
		}
		finally
		{
			this.setAlwaysOnTop(true);
		}

	}

	/**
	 * @param arrInputedData
	 * @param iPercent
	 * @param label
	 * @return void
	 */
	private void setCurrTimeStringOfSliderToJLabel(String[][] arrInputedData, int iPercent,
			JLabel label)
	{
		// Any failure, such as null data or a bad index, clears the label instead of propagating.
		try
		{
			// 指定时间标签
			int iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(arrInputedData,
					iPercent);
			label.setText(makeLabelOfSliderPercent(arrInputedData[0][iPtr]));
		}
		catch (Exception myErr)
		{
			label.setText("");
		}
	}

	/**
	 * @return void
	 */
	private void doCancelClose()
	{

		// The frame is disposed first, then the GStructure reference is released.
		MappingArrayMassShowerMainWinFrm.this.setAlwaysOnTop(false);
		dispose();// 1：卸载当前Window

		try
		{
			// 2：处理收尾后续工作
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure();

			// 2：a 解除当前InformationShowersControlFrame引用
			JFrame shower = gstructure.getCurrentInformationShowersControlFrame();
			// Only clears the registration when it still points to this frame, so another
			// instance's registration is left alone.
			if ((shower != null) && (shower == this))
			{
				gstructure.setCurrentInformationShowersControlFrame(null);
			}

			// 2：b 重新绘制
			gstructure.callbyuserRepaint(sbmodelfrm.getLogicalViewArea());
		}
		catch (Exception e)
		{
			// Errors while reaching the model after disposal are ignored.
			return;
		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
	 */
	@Override
	public void processWindowEvent(WindowEvent e)
	{

		// Window关闭拦截
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			doCancelClose();
		super.processWindowEvent(e);

	}

	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 *      功能：改变进度条时间序列值响应事件。
	 */
	public synchronized void doStateChanged()
	{
		// Slider events are ignored when no table is loaded or this frame is hidden or disabled.
		if (strDataFromFile == null)
			return;

		// 1. 如果GUI不可见，则不响应事件
		if ((!MappingArrayMassShowerMainWinFrm.this.isVisible())
				|| (!MappingArrayMassShowerMainWinFrm.this.isEnabled()))
			return;

		// 2. 如果文件数据不是单个读取，则进度条不能相关的依赖
		if (strDataFromFile[0].length > 2)
			if ((!jSliderPercent.isVisible()) || (!jSliderPercent.isEnabled()))
				return;

		// 3： 每当停止拖动滑动块，相应指定事件
		if (!jSliderPercent.getValueIsAdjusting())
		{

			// 0：发令该滑动条禁止进一步操作
			jSliderPercent.setEnabled(false);

			// 1：通知信息显示器状态变更，并重新设置
			if (setGraphicDisplayerFromInputData(strDataFromFile, jSliderPercent.getValue(),
					getMinValueColor(), getMidValueColor(), getMaxValueColor(), showGuideMsg) == false)
			{
				// A failed redraw clears the table and disables the slider until the next load.
				resetDataAndCompentsInThisWinFrm();
			}
			else
			{
				// 2：如果有数据列，则重新打开滑动条，以前已经打开，但是出现错误，但未复位
				if (strDataFromFile[0].length > 2)
					jSliderPercent.setEnabled(true);
			}

		}
		// 2： 拖动滑动块过程中，响应的事件。
		else
		{
			// While dragging, only the time label follows the knob; the graphic is redrawn on
			// release.
			iCurrPercentOnJSliderBar = jSliderPercent.getValue();
			setCurrTimeStringOfSliderToJLabel(strDataFromFile, iCurrPercentOnJSliderBar, jLabel);
		}

	}
}
