/*
 * Checks that the SBW menu lists the one Analysis service and that choosing it runs on the current
 * document. Each test connects, fills a menu and sets a two-species, one-reaction document as
 * current. tearDown disconnects and disposes all windows, so a dialog found by title comes from
 * the current test.
 */
package jp.garsaza.sbw;

import static org.junit.Assert.assertEquals;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;

public class SBWUtilTest {
	@BeforeClass
	public static void loadLibSBML() {
		// The libSBML Java classes call into the native sbmlj library, which must load before any
		// SBMLDocument is built.
		System.loadLibrary("sbmlj");
	}

	@After
	public void tearDown() {
		SBWUtil.disconnect();
		for (Window w : Window.getWindows()) w.dispose();
	}

	/** Connects as the SBW menu does and returns the one Analysis item listed. */
	private static JMenuItem connectAndList() throws Exception {
		SBWUtil.connect();
		JMenu menu = new JMenu();
		SBWUtil.registerJMenu(menu);
		assertEquals(1, menu.getItemCount());
		assertEquals("Model Report", menu.getItem(0).getText());
		SBMLDocument doc = new SBMLDocument(2, 1);
		Model model = doc.createModel("twoSpecies");
		model.createCompartment().setId("cell");
		for (String id : new String[] { "A", "B" }) {
			model.createSpecies().setId(id);
			model.getSpecies(id).setCompartment("cell");
		}
		Reaction r = model.createReaction();
		r.setId("r1");
		r.createReactant().setSpecies("A");
		r.createProduct().setSpecies("B");
		SBWUtil.setCurrentDocument(doc);
		return menu.getItem(0);
	}

	/** The message of the visible dialog with this title. */
	private static Object shownMessage(String title) {
		for (Window w : Window.getWindows())
			if (w.isVisible() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
				return ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
		return null;
	}

	@Test
	public void analysisRunsOnCurrentModel() throws Exception {
		JMenuItem item = connectAndList();
		// Clicks as a menu choice would, on the Swing thread; the expected counts come from
		// species A, B and reaction r1 built above.
		SwingUtilities.invokeAndWait(item::doClick);
		assertEquals("Model id: twoSpecies\nSpecies: 2\nReactions: 1", shownMessage("Model Report"));
	}

	@Test
	public void brokerGoneShowsSBWError() throws Exception {
		JMenuItem item = connectAndList();
		// Disconnecting after the menu was filled leaves its item in place; clicking it must
		// report the lost broker in a dialog titled SBW Error.
		SBWUtil.disconnect();
		SwingUtilities.invokeAndWait(item::doClick);
		assertEquals("Not connected to the SBW broker", shownMessage("SBW Error"));
	}
}
