/*
 * Opens one Level 2 model built to hit each lookup rule, then selects an element and clicks
 * Database menu items, checking the URLs the application hands to the browser. Those URLs are read
 * from the log file named by URL_LOG: lookup counts its lines before the clicks and returns the
 * lines added after them, sorted. All tests append to the one log, so each lookup counts only from
 * its own starting count.
 */
package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import jp.fric.graphics.draw.GElement;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Database menu on a model's selection. The surefire run points BROWSER at
 * src/test/resources/record-url.sh, which appends each URL xdg-open hands it to $URL_LOG.
 */
public class DatabaseLookupTest {

    /**
     * CellDesigner namespace declaration, placed inside an annotation start tag.
     */
    private static final String CS = " xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\"";
    /**
     * Start of an EntrezGene lookup by gene id; the id is appended.
     */
    private static final String EG = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=gene&dopt=full_report&list_uids=";

    private static MainWindow mw;
    private static SBModelFrame frame;
    private static File log;

    /**
     * Wraps text in an XHTML paragraph inside notes, where the GeneID entries are read from.
     */
    private static String notes(String text) {
        return "<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + text + "</p></notes>";
    }

    private static String species(String id, String name, String inner) {
        return "<species id=\"" + id + "\" name=\"" + name + "\" compartment=\"cell\" initialAmount=\"1\">" + inner + "</species>";
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // Stops early outside the Maven run, where nothing records the opened URLs.
        assertNotNull("run through mvn: the pom sets BROWSER and URL_LOG", System.getenv("URL_LOG"));
        log = new File(System.getenv("URL_LOG"));
        MainWindow.main(new String[0]);
        // Drains the event queue again and again until the window exists, since it may be made
        // after the first batch of queued events.
        do {
            SwingUtilities.invokeAndWait(() -> { });
        } while (MainWindow.getLastInstance() == null);
        mw = MainWindow.getLastInstance();
        mw.getFiler().setValidationEnabled(false);
        // Species names cover each rule: a compound id, an EC number, a plain name, a gene name
        // without notes, and TP53, whose notes hold one GeneID and whose gene reference brings in
        // two more.
        String sbml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\"><model id=\"lookup\">"
            + "<annotation" + CS + "><celldesigner:listOfCompartmentAliases><celldesigner:compartmentAlias id=\"ca1\""
            + " compartment=\"cell\" x=\"10\" y=\"10\" w=\"700\" h=\"400\"/></celldesigner:listOfCompartmentAliases>"
            + "<celldesigner:listOfGenes><celldesigner:gene id=\"gn1\" name=\"TP53\"><celldesigner:notes>GeneID: 7157, GeneID: 1956"
            + "</celldesigner:notes></celldesigner:gene></celldesigner:listOfGenes></annotation>"
            + "<listOfCompartments><compartment id=\"cell\" name=\"cell\">" + notes("GeneID: 11") + "</compartment></listOfCompartments>"
            + "<listOfSpecies>" + species("s1", "C00031", "") + species("s2", "EC 2.7.1.1", "")
            + species("s3", "glucose", "") + species("s4", "EGFR", "")
            + species("s5", "TP53", notes("GeneID: 7157") + "<annotation" + CS
                      + "><celldesigner:speciesIdentity class=\"GENE\" reference=\"gn1\"/></annotation>")
            + "</listOfSpecies><listOfReactions><reaction id=\"r1\" name=\"r1\">" + notes("GeneID: 3098")
            + "<listOfReactants><speciesReference species=\"s1\"/></listOfReactants>"
            + "<listOfProducts><speciesReference species=\"s3\"/></listOfProducts></reaction></listOfReactions>"
            + "</model></sbml>\n";
        File f = File.createTempFile("lookup", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), sbml.getBytes(StandardCharsets.UTF_8));
        // The file is opened on the event thread, as a menu action would open it.
        SwingUtilities.invokeAndWait(() -> mw.getFileManager().open(f));
        frame = mw.getCurrentModel();
        assertNotNull(frame);
    }

    /** Selects the element named name (null: nothing) as a click does, runs the Database menu items, returns the URLs opened. */
    private static List<String> lookup(String name, int expected, String... items) throws Exception {
        // Baseline count, so only URLs added by this call are returned.
        int before = lines().size();
        SwingUtilities.invokeAndWait(() -> {
            GElement pick = null;
            // Keeps the last element whose name matches; with a null name nothing matches and
            // select is given null.
            Vector all = frame.getSBModel().getGStructure().getElements();
            for (int i = 0; i < all.size(); i++) {
                if (((GElement) all.get(i)).getName().equals(name)) pick = (GElement) all.get(i);
            }
            assertTrue(name, name == null || pick != null);
            frame.select(pick);
            JMenuBar bar = mw.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu m = bar.getMenu(i);
                // Only items of the menu titled Database whose text is in items are clicked.
                for (int j = 0; "Database".equals(m.getText()) && j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && Arrays.asList(items).contains(m.getItem(j).getText())) m.getItem(j).doClick();
                }
            }
        });
        // Waits up to ten seconds for the expected number of new lines, then pauses again so extra
        // URLs would also be caught; with none expected it waits two seconds.
        for (int t = 0; t < 100 && lines().size() < before + expected; t++) Thread.sleep(100);
        Thread.sleep(expected == 0 ? 2000 : 500);
        List<String> opened = new ArrayList<>(lines().subList(before, lines().size()));
        // Sorting makes the result independent of the order in which browser launches finish.
        Collections.sort(opened);
        return opened;
    }

    private static List<String> lines() throws Exception {
        // No log file yet means no URL has been opened.
        return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<>();
    }

    @Test
    public void dbgetByNamePattern() throws Exception {
        // A name shaped like a compound id or an EC number gives a direct entry lookup; any other
        // name gives a text search by compound name.
        assertEquals(Arrays.asList("http://www.genome.jp/dbget-bin/www_bget?cpd:C00031"), lookup("C00031", 1, "DBGET"));
        assertEquals(Arrays.asList("http://www.genome.jp/dbget-bin/www_bget?ec:2.7.1.1"), lookup("EC 2.7.1.1", 1, "DBGET"));
        assertEquals(Arrays.asList("http://www.genome.jp/ligand-bin/txtsearch.cgi?DATABASE=compound&column=name&query=glucose"),
                     lookup("glucose", 1, "DBGET"));
    }

    @Test
    public void entrezGeneFromNotesOnceEachOrByName() throws Exception {
        // 7157 is in the species' notes and in its gene's notes, 1956 in the gene's only
        assertEquals(Arrays.asList(EG + "1956", EG + "7157"), lookup("TP53", 2, "EntrezGene"));
        // With no GeneID in its notes the species is searched by name; compartment and reaction
        // notes are read for GeneIDs as species notes are.
        assertEquals(Arrays.asList("http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=search&db=gene&dopt=full_report&term=EGFR"),
                     lookup("EGFR", 1, "EntrezGene"));
        assertEquals(Arrays.asList(EG + "11"), lookup("cell", 1, "EntrezGene"));
        assertEquals(Arrays.asList(EG + "3098"), lookup("r1", 1, "EntrezGene"));
    }

    @Test
    public void genomeNetworkPlatformAndNothingSelected() throws Exception {
        // Genome Network Platform searches by the selected species' name.
        assertEquals(Arrays.asList("http://genomenetwork.nig.ac.jp/public/sys/gnppub/Search.do?submitName=doSearchBar"
                     + "&searchField=SearchGene&keyword=TP53&;jsessionid=SESSION_ID_PLACEHOLDER"),
                     lookup("TP53", 1, "Genome Network Platform"));
        // With nothing selected, none of the three items opens a URL.
        assertEquals(Collections.emptyList(), lookup(null, 0, "DBGET", "EntrezGene", "Genome Network Platform"));
    }
}
