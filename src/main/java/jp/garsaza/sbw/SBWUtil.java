/*
 * Holds static state for one SBW module: a module object, the current SBML document and the
 * services found under the "Analysis" category. connect comes first, then setSBWModuleObject and
 * registerToSBW. registerJMenu fills the descriptor list and adds a menu item for each found
 * service except one named CellDesigner. Clicking an item writes the current document as SBML text
 * and passes it to the matching service's Analysis object. All state is static, so every caller
 * shares one document and one descriptor list.
 */
package jp.garsaza.sbw;

import edu.caltech.sbw.ModuleImpl;
import edu.caltech.sbw.SBW;
import edu.caltech.sbw.SBWBrokerStartException;
import edu.caltech.sbw.SBWCommunicationException;
import edu.caltech.sbw.SBWException;
import edu.caltech.sbw.SBWIncorrectCategorySyntaxException;
import edu.caltech.sbw.SBWModuleDefinitionException;
import edu.caltech.sbw.Service;
import edu.caltech.sbw.ServiceDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.libsbml;

/**
 * SBWに関する便利な操作を提供します。
 *
 */
public class SBWUtil {
	/** SBWModule */
	private static ModuleImpl sbwModuleObject = null;

	/** SBMLDocument */
	private static SBMLDocument currentDocument = null;

	/** ServiceDescriptor */
	private static ServiceDescriptor[] descriptors;

	/**
	 * Broker（SBWのメインプログラム）へ接続します。コマンドラインでSBW Browserを実行して置いてください。 失敗したらExceptionが投げられるので、処理しないといけません。
	 *
	 * @throws SBWCommunicationException
	 * @throws SBWBrokerStartException
	 */
	public static void connect()
			throws SBWCommunicationException, SBWBrokerStartException {
		SBW.connect();
		return;
	}

	/**
	 * SBWModuleの登録を行います。
	 *
	 * @throws SBWModuleDefinitionException
	 * @throws SBWBrokerStartException
	 * @throws SBWCommunicationException
	 */
	public static void registerToSBW()
			throws SBWModuleDefinitionException, SBWBrokerStartException,
			SBWCommunicationException {
		// Registration silently does nothing until setSBWModuleObject has supplied a module
		// object.
		if (SBWUtil.sbwModuleObject == null) return;
		SBWUtil.sbwModuleObject.registerModule();
		return;
	}

	/**
	 * このModuleに対するモジュールオブジェクトを設定します。
	 *
	 * @param moduleObject
	 */
	public static void setSBWModuleObject(ModuleImpl moduleObject) {
		SBWUtil.sbwModuleObject = moduleObject;
		return;
	}

	/**
	 * モジュールオブジェクトを返します。
	 *
	 * @return
	 */
	public static ModuleImpl getSBWModuleObject() {
		return SBWUtil.sbwModuleObject;
	}

	/**
	 * controllerから呼び出されるときに、SBWのメニューを設定します。
	 *
	 * @param menuSBW
	 * @throws SBWCommunicationException
	 * @throws SBWIncorrectCategorySyntaxException
	 */
	public static void registerJMenu(JMenu menuSBW)
			throws SBWCommunicationException,
			SBWIncorrectCategorySyntaxException {
		// Replaces the descriptor list on each call. startSimulation and postRegisterJMenuProcess
		// read this array, so they depend on this having run first.
		SBWUtil.descriptors = SBW.findServices("Analysis", true);
		JMenuItem[] menuItems = new JMenuItem[descriptors.length];
		for (int i = 0; i < descriptors.length; i++) {
			String displayName = descriptors[i].getDisplayName();
			/**
			 * SBWに接続された時のイベントからCellDesigner自体がメニューに追加されてくる。 とりあえず、ここではそれを削除している。
			 * バグ対応してもらえないとこれを更新する必要があるので、SBW組み込みのminoの名前が CellDesignerというのは適当ではなく危険。
			 */
			if (displayName.equals("CellDesigner")) continue;

			/** SBWのEventとControllerのEventを一緒にした。 */
			menuItems[i] = new JMenuItem(displayName);
			// A skipped CellDesigner entry leaves a null slot in menuItems, but indexes stay
			// aligned with descriptors.
			menuSBW.add(menuItems[i]);
			menuItems[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					// No action command is set, so Swing returns the item's text, which is the
					// service's display name that startSimulation matches on.
					SBWUtil.startSimulation(evt);
				}
			});
		}

		return;
	}

	/**
	 * Brokerとの接続を切断します。
	 *
	 */
	public static void disconnect() {
		SBW.disconnect();
		return;
	}

	/**
	 * このSBWが所属しているCellDesignerFrameのSBMLDocumentを設定します。
	 *
	 * @param currentDocument
	 */
	public static void setCurrentDocument(SBMLDocument currentDocument) {
		SBWUtil.currentDocument = currentDocument;
		return;
	}

	/**
	 * Apply the selected simulation
	 */
	private static void startSimulation(ActionEvent evt) {
		// setCurrentDocument must have been called before any item is clicked, or this dereference
		// fails.
		SpecInfo si = new SpecInfo(SBWUtil.currentDocument.getLevel(),
				SBWUtil.currentDocument.getVersion());
		// FIXME: selecting document
		SBMLDocument targetDoc = currentDocument;
		try {
			String xmlString = libsbml.writeSBMLToString(targetDoc);
			String simulationName = evt.getActionCommand();
			// Only the first descriptor whose display name equals the clicked text receives the
			// document. If no name matches, nothing runs.
			for (int i = 0; i < descriptors.length; i++) {
				if (simulationName.equals(descriptors[i].getDisplayName())) {
					// Simulationを起動
					Service service = descriptors[i]
							.getServiceInModuleInstance();
					Analysis analysis = (Analysis) service
							.getServiceObject(Analysis.class);
					analysis.doAnalysis(xmlString);
					break;
				}
			}
		}
		// TODO: test with SBWSimulator
		catch (SBWException e) {
			// SBW failures are logged at level 0 and shown in a dialog instead of being thrown to
			// the Swing event thread.
			DebugPrinter.println(0, e.toString());
			e.handleWithDialog();
		}
	}

	/**
	 * メニュー登録完了後のSBW独自の処理を行います。 ・Mino からの Save to Clipboardの場合は、最初に起動しておく。
	 */
	private static void postRegisterJMenuProcess() {
		// これは固定値で問題ないでしょう。
		String nom = "Save to Network Object Model Clipboard";

		try {
			for (int i = 0; i < descriptors.length; i++) {
				if (nom.equals(descriptors[i].getDisplayName())) {
					// The returned service is discarded. The call is made only so that the module
					// instance is started ahead of use.
					descriptors[i].getServiceInModuleInstance();
					break;
				}
			}
		} catch (SBWException e) {
			// Failures here are only logged, with no dialog, unlike in startSimulation.
			DebugPrinter.println(0, e.toString());
		}
		return;
	}
}
