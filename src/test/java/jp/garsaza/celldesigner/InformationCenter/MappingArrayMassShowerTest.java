/*
 * Drives the Mapping Array Mass Shower end to end against a three-species model. It opens the
 * shower from the menu, loads a tab-separated table of values per time column, and checks the
 * colour painted beside each species on the canvas. A Swing Timer answers file choosers with
 * nextFile and records and closes message boxes, so tests can trigger modal dialogs and then
 * assert on what was shown. Each test starts with a freshly opened shower and closes it
 * afterwards. The last test checks calcArrayPtrFromPercent's column choice directly.
 */
package jp.garsaza.celldesigner.InformationCenter;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.InformationCenter.InformationShower.InformationShowerMappingArrayMass;
import jp.garsaza.celldesigner.InformationCenter.InformationUI.MappingArrayMassShowerConfigWinFrm;
import jp.garsaza.celldesigner.InformationCenter.InformationUI.MappingArrayMassShowerMainWinFrm;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MappingArrayMassShowerTest {
	private static MainWindow mw;
	private static File dir, goodData;
	/**
	 * Set on the test thread and consumed by the timer on the event thread, hence volatile; while
	 * it is null, a showing chooser is left unanswered.
	 */
	private static volatile File nextFile;
	private static Timer dialogAnswerer;
	/**
	 * Holds the title and message of each box the timer closes, as "title: message". It is a
	 * Vector because it is written on the event thread and read on the test thread.
	 */
	private static final Vector<String> messages = new Vector<String>();
	private MappingArrayMassShowerMainWinFrm frm;

	@BeforeClass
	public static void start() throws Exception {
		// The libSBML Java binding is loaded before any model is read.
		System.loadLibrary("sbmlj");
		dir = Files.createTempDirectory("mshower").toFile();
		// Species s1 and s2 are named A and B; the third has only the id C, so data rows must be
		// matched by name or by id.
		File model = write("m.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\"><model id=\"m\">"
				+ "<listOfCompartments><compartment id=\"c\"/></listOfCompartments><listOfSpecies>"
				+ "<species id=\"s1\" name=\"A\" compartment=\"c\"/><species id=\"s2\" name=\"B\" compartment=\"c\"/>"
				+ "<species id=\"C\" compartment=\"c\"/></listOfSpecies></model></sbml>");
		// Rows A, B and C have values in columns t0 to t3. At t0 the expected default marks are
		// green for A at 0, red for B at 100 and yellow for C at 50.
		goodData = write("good.txt", "name\tt0\tt1\tt2\tt3\nA\t0\t50\t100\t25\nB\t100\t0\t50\t150\nC\t50\t100\t0\t-10\n");
		MainWindow.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> { });
		mw = MainWindow.getLastInstance();
		mw.getFiler().setValidationEnabled(false);
		SwingUtilities.invokeAndWait(() -> {
			mw.getFileManager().open(model);
			// answers the file choosers and message boxes the way a user would
			dialogAnswerer = new Timer(100, e -> {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing()) continue;
					JFileChooser fc = find((JDialog) w, JFileChooser.class, null);
					JOptionPane op = find((JDialog) w, JOptionPane.class, null);
					if (fc != null && nextFile != null) {
						fc.setSelectedFile(nextFile);
						nextFile = null;
						fc.approveSelection();
					} else if (op != null) {
						messages.add(((JDialog) w).getTitle() + ": " + op.getMessage());
						// Setting the value closes the message box as pressing OK would.
						op.setValue(JOptionPane.OK_OPTION);
					}
				}
			});
			dialogAnswerer.start();
		});
	}

	@AfterClass
	public static void stop() {
		dialogAnswerer.stop();
	}

	private static File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// The search is depth-first and returns the first match in component order. A non-null
			// text is compared through AbstractButton, so text may only be passed with a button
			// type.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void waitFor(BooleanSupplier cond) throws Exception {
		// Polls up to 100 times at 100 ms intervals, about ten seconds, then asserts once more.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(cond.getAsBoolean());
	}

	private static void clickOnEDT(AbstractButton b) throws Exception {
		// invokeAndWait returns only after the click's handler has finished, including any modal
		// box the timer closes in the meantime.
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	private static MappingArrayMassShowerMainWinFrm registered() {
		return (MappingArrayMassShowerMainWinFrm) MappingArrayMassShowerMainWinFrm.getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure();
	}

	/** Plugin > Mapping Array Mass Shower, the chooser answered with a file. */
	private static void openShowerFromMenu(File data) throws Exception {
		// nextFile is set first, so the chooser that the menu item opens is answered with data.
		nextFile = data;
		JMenuBar bar = mw.getJMenuBar();
		// getItem returns null for separators, hence the check; every item with this text is
		// clicked.
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
				if (bar.getMenu(i).getItem(j) != null && "Mapping Array Mass Shower".equals(bar.getMenu(i).getItem(j).getText()))
					clickOnEDT(bar.getMenu(i).getItem(j));
	}

	/** Colour of the diagram at the middle of the mark beside the species of this name. */
	private static Color markColor(String name) throws Exception {
		JComponent canvas = mw.getCurrentModel().getCanvas();
		// Paints the whole canvas at its current size; a zero size makes the BufferedImage
		// constructor throw, which assertMarks treats as a miss.
		BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> canvas.paint(img.getGraphics()));
		for (Object o : mw.getCurrentModel().getSBModel().getGStructure().getElements()) {
			if (o instanceof SpeciesAlias && ((SpeciesAlias) o).getName().equals(name)) {
				Rectangle2D.Double b = ((SpeciesAlias) o).getBounds();
				// Samples the pixel 8 pixels to the right of the alias's right edge, at its
				// vertical centre.
				return new Color(img.getRGB((int) b.getMaxX() + 8, (int) b.getCenterY()));
			}
		}
		return null;
	}

	private static void assertMarks(Color a, Color b, Color c) throws Exception {
		// Retried until all three colours match or waitFor gives up; any exception counts as a
		// miss.
		waitFor(() -> {
			try {
				return a.equals(markColor("A")) && b.equals(markColor("B")) && c.equals(markColor("C"));
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Before
	public void openShower() throws Exception {
		messages.clear();
		openShowerFromMenu(goodData);
		frm = registered();
		assertNotNull(frm);
	}

	@After
	public void closeShower() throws Exception {
		// Closing leaves no shower registered, so the next @Before does not get the
		// second-controller notice.
		if (registered() != null) clickOnEDT(find(registered(), AbstractButton.class, "Close"));
	}

	@Test
	public void loadShowsColouredMarksByNameOrId() throws Exception {
		assertMarks(Color.GREEN, Color.RED, Color.YELLOW);
		// The first JLabel found in the frame is the time label.
		assertEquals("Time value is [t0] now.", find(frm, JLabel.class, null).getText());
		assertTrue(messages.isEmpty());
	}

	/** Drags the slider's knob to its right end, as a user does. */
	private void dragSliderToEnd() throws Exception {
		JSlider slider = find(frm, JSlider.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// Adjusting is turned on, the value set, then adjusting turned off, so listeners see
			// the final value with adjusting false, as after a mouse release. A value of 100 is
			// expected to select the last column.
			slider.setValueIsAdjusting(true);
			slider.setValue(100);
			slider.setValueIsAdjusting(false);
		});
	}

	@Test
	public void sliderPicksColumnAndColoursFollowTheScale() throws Exception {
		dragSliderToEnd();
		assertEquals("Time value is [t3] now.", find(frm, JLabel.class, null).getText());
		// 25 lies half way from green to yellow; 150 and -10 are clamped to the ends
		assertMarks(new Color(128, 255, 0), Color.RED, Color.GREEN);
	}

	@Test
	public void configureChangesColoursAndRange() throws Exception {
		MappingArrayMassShowerConfigWinFrm dlg = frm.getMappingArrayMassShowerConfigWinFrm();
		// invokeLater is used so the test thread is not held by the click while it waits for the
		// dialog to show.
		SwingUtilities.invokeLater(() -> find(frm, AbstractButton.class, "Configure").doClick());
		waitFor(dlg::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			dlg.setMinValueColor(Color.BLUE);
			dlg.setMidValueColor(Color.WHITE);
			dlg.setMaxValueColor(Color.BLACK);
			dlg.setMaxValue(200);
			// A minimum of 300 above a maximum of 200 makes OK fail with the recorded input error,
			// and the dialog stays showing.
			dlg.setMinValue(300);
			dlg.repaintPreviewColor();
			find(dlg, AbstractButton.class, "OK").doClick();
		});
		waitFor(() -> messages.contains("Input error: Max must be greater than Min."));
		assertTrue(dlg.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			dlg.setMinValue(0);
			dlg.repaintPreviewColor();
			find(dlg, AbstractButton.class, "OK").doClick();
		});
		waitFor(() -> !dlg.isShowing());
		// The range is 0 to 200 with blue, white and black. A at 0 is blue, B at 100 is the
		// midpoint white, and C at 50 is halfway from blue to white, (128, 128, 255).
		assertMarks(Color.BLUE, Color.WHITE, new Color(128, 128, 255));
		assertEquals(200, frm.getMaxValue(), 0);
	}

	@Test
	public void configureAfterReloadDrawsTheSlidersTimePoint() throws Exception {
		dragSliderToEnd();
		nextFile = goodData;
		// Reloading the same data must bring the time back to t0 even though the slider was at its
		// end, and Configure then redraws t0.
		SwingUtilities.invokeAndWait(() -> frm.loadResultDataAndShowIt());
		MappingArrayMassShowerConfigWinFrm dlg = frm.getMappingArrayMassShowerConfigWinFrm();
		SwingUtilities.invokeLater(() -> find(frm, AbstractButton.class, "Configure").doClick());
		waitFor(dlg::isShowing);
		SwingUtilities.invokeAndWait(() -> find(dlg, AbstractButton.class, "OK").doClick());
		waitFor(() -> !dlg.isShowing());
		assertEquals("Time value is [t0] now.", find(frm, JLabel.class, null).getText());
		assertMarks(Color.GREEN, Color.RED, Color.YELLOW);
	}

	@Test
	public void badFilesShowFileErrorAndNoMarks() throws Exception {
		// One table has a non-number; the other has a row missing a value.
		File[] bad = { write("nan.txt", "name\tt0\tt1\nA\t1\tx\nB\t2\t3\n"), write("ragged.txt", "name\tt0\tt1\nA\t1\t2\nB\t2\n") };
		for (File f : bad) {
			messages.clear();
			nextFile = f;
			SwingUtilities.invokeAndWait(() -> frm.loadResultDataAndShowIt());
			waitFor(() -> !messages.isEmpty());
			assertTrue(messages.get(0).startsWith("File error: "));
			// All three points read white, as after Close, and the shower holds no data.
			assertMarks(Color.WHITE, Color.WHITE, Color.WHITE);
			assertFalse(frm.haveInputedData());
		}
	}

	@Test
	public void secondShowerForSameModelShowsNotice() throws Exception {
		openShowerFromMenu(goodData);
		// The notice comes from the second open, and the registered frame is still the first one.
		waitFor(() -> messages.contains("Notice: You can not get another controller, because you are having one."));
		assertSame(frm, registered());
	}

	@Test
	public void closeRemovesMarks() throws Exception {
		assertMarks(Color.GREEN, Color.RED, Color.YELLOW);
		clickOnEDT(find(frm, AbstractButton.class, "Close"));
		assertNull(registered());
		assertFalse(frm.isDisplayable());
		assertMarks(Color.WHITE, Color.WHITE, Color.WHITE);
	}

	@Test
	public void calcArrayPtrFromPercentEdges() {
		// Null, a single row, or a single column all give -1.
		assertEquals(-1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(null, 0));
		assertEquals(-1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(new String[1][3], 0));
		assertEquals(-1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(new String[2][1], 0));
		// With one data column the percent is not range-checked, so 500 still gives column 1.
		assertEquals(1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(new String[2][2], 500));
		String[][] six = new String[2][6];
		// Five data columns, 1 to 5, span four steps. 0 gives column 1; 40 percent is 1.6 steps,
		// so the nearest is column 3; 100 gives column 5. Anything outside 0 to 100 gives -1.
		assertEquals(-1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(six, -1));
		assertEquals(-1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(six, 101));
		assertEquals(1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(six, 0));
		assertEquals(3, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(six, 40));
		assertEquals(5, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(six, 100));
		// a tie between two columns keeps the lower one
		assertEquals(1, InformationShowerMappingArrayMass.calcArrayPtrFromPercent(new String[2][3], 50));
	}
}
