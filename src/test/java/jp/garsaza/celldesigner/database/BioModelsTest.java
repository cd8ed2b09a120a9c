/*
 * Exercises the BioModels.net dialog: listing models fetched from a local HTTP server that the
 * http.proxyHost and http.proxyPort properties route requests to, filling in publication details
 * on a background thread, importing a chosen model into the main window, and failing to connect.
 * parseXHTML, PubSaxHandler and addPublicationInfo are also called directly with prepared input.
 * The model list is cleared through a fresh BioModels before each test. The menu item is disabled
 * while its dialog is open and enabled again once the dialog closes.
 */
package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import biomodels.BioModelsStandIn;

import com.sun.net.httpserver.HttpServer;

// The publication thread runs once: the menu tests come before parseXHTMLReadsThreeLineRows, whose run() marks it done.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BioModelsTest {

    /**
     * Serves the files under stubs/biomodels/data on a free port; the proxy properties send the
     * application's HTTP requests to it.
     */
    private static HttpServer server;
    private static MainWindow mw;

    @BeforeClass
    public static void setUp() throws Exception {
        // Loads the libSBML JNI library before any model is read.
        System.loadLibrary("sbmlj");
        server = BioModelsStandIn.start(0, new File("stubs/biomodels/data"));
        // With this server as HTTP proxy, the application keeps its real host names in URLs while
        // every request reaches the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        MainWindow.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        mw = MainWindow.getLastInstance();
        // Validation is off so no validation dialog blocks an import.
        mw.getFiler().setValidationEnabled(false);
    }

    @AfterClass
    public static void tearDown() {
        server.stop(0);
        // Clears the proxy settings so later classes in the same JVM connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void clearList() {
        // Empties the model list so rows from an earlier test do not show up in this one.
        new BioModels(mw.getFileManager(), mw).getBioModelsList().clear();
    }

    /**
     * Depth-first search for the first component of the given type. When text is not null the
     * match is cast to a button and its text must equal text, so text is given only for button
     * types.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks through every menu for the item labelled BioModels.net...; separators come back as
     * null items and are skipped.
     */
    private static JMenuItem bioModelsItem() {
        JMenuBar bar = mw.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
                JMenuItem item = bar.getMenu(i).getItem(j);
                if (item != null && "BioModels.net...".equals(item.getText())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Chooses the menu item, as a user does, and returns the BioModels.net dialog or error dialog that shows. */
    private static JDialog open(JMenuItem item) throws Exception {
        // The click is posted rather than run here because the dialog may be modal and would block
        // this thread. Up to 200 polls 50 ms apart then look for a showing dialog titled
        // BioModels.net, the title the error dialog uses too.
        SwingUtilities.invokeLater(item::doClick);
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "BioModels.net".equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void listsFillsPublicationsAndImports() throws Exception {
        JMenuItem item = bioModelsItem();
        // The first dialog is cancelled to show the item being disabled while it is open and
        // enabled again after Cancel.
        JDialog once = open(item);
        assertFalse(item.isEnabled());
        SwingUtilities.invokeAndWait(() -> find(once.getContentPane(), AbstractButton.class, "Cancel").doClick());
        assertTrue(item.isEnabled());

        // Opened a second time, the dialog is a BioModels whose table lists the three models the
        // server offers.
        BioModels bms = (BioModels) open(item);
        assertFalse(item.isEnabled());
        JTable table = find(bms.getContentPane(), JTable.class, null);
        assertEquals(3, table.getRowCount());
        BioModel first = (BioModel) bms.getBioModelsList().get(0);
        assertEquals("BIOMD9000000001", first.getId());
        assertEquals("Michaelis-Menten enzyme reaction", first.getName());

        // Publication details come in on a background thread, so this waits up to about ten
        // seconds for isPubInfoFilled.
        for (int i = 0; i < 200 && !bms.isPubInfoFilled(); i++) {
            Thread.sleep(50);
        }
        // The table needs a size before cell rectangles mean anything; the mouse event falls two
        // pixels inside row 1, column 0, and the tooltip there joins the publication fields.
        table.setSize(table.getPreferredSize());
        String tip = table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0,
                5, table.getCellRect(1, 0, true).y + 2, 0, false));
        assertTrue(tip, tip.contains("Negative autoregulation of a single gene.")
                && tip.contains("Okafor, C. and Lindqvist, M.")
                && tip.contains("Stand-in Journal of Test Models") && tip.contains("7(1)")
                && tip.contains("<b>Year: </b>2006"));

        // Importing the first row makes it the current model, titled with its id; the empty
        // invokeAndWait first lets the events queued by the import run.
        table.setRowSelectionInterval(0, 0);
        SwingUtilities.invokeAndWait(() -> find(bms.getContentPane(), AbstractButton.class, "Import").doClick());
        SwingUtilities.invokeAndWait(() -> { });
        SBModelFrame frame = mw.getCurrentModel();
        assertEquals("BIOMD9000000001", frame.getTitle());
        assertEquals(4, frame.getSBModel().getModel().getNumSpecies());
        assertTrue(item.isEnabled());
    }

    @Test
    public void connectFailsWithoutServer() throws Exception {
        int port;
        // A port bound and then released has nothing listening on it, so the proxy connection is
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", "" + port);
        try {
            JMenuItem item = bioModelsItem();
            JDialog error = open(item);
            // The failure shows in a dialog with the same title, holding one label with this
            // message.
            assertEquals("Can't connect to BioModels.net.", find(error.getContentPane(), JLabel.class, null).getText());
            SwingUtilities.invokeAndWait(() -> find(error.getContentPane(), AbstractButton.class, "OK").doClick());
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(item.isEnabled());
        } finally {
            // Restores the working proxy port even when an assertion fails, so later tests still
            // reach the server.
            System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        }
    }

    @Test
    public void parseXHTMLReadsThreeLineRows() throws Exception {
        BioModels bms = new BioModels(mw.getFileManager(), mw);
        // Rows span three lines: the id link, the name cell and the publication link. The header
        // row adds no entry, the relative model link is made absolute against a fixed base, and
        // &amp; in the publication link becomes &.
        bms.parseXHTML(new BufferedReader(new StringReader("<table>\n<tr><th>Id</th></tr>\n"
                + "<tr><td><a href=\"models-main/publ-model.do?mid=BIOMD0000000042\">BIOMD0000000042</a></td>\n"
                + "<td class=\"name\">Some model</td>\n"
                + "<td><a href=\"http://dx.doi.org/10.1000/x?a=1&amp;b=2\">doi</a></td></tr>\n</table>\n")));
        BioModel bm = (BioModel) bms.getBioModelsList().get(0);
        assertEquals(1, bms.getBioModelsList().size());
        assertEquals("BIOMD0000000042", bm.getId());
        assertEquals("Some model", bm.getName());
        assertEquals("http://www.ebi.ac.uk/compneur-srv/biomodels-main/models-main/publ-model.do?mid=BIOMD0000000042",
                bm.getUrl());
        assertEquals("http://dx.doi.org/10.1000/x?a=1&b=2", bm.getPubUrl());
        assertEquals(BioModels.URL_DOWNLOAD + "BIOMD0000000042.xml", bm.getDownloadUrl());
        // only CiteXplore references are looked up
        bms.run();
        // The row's publication link is a DOI, so run finds nothing to look up and the title stays
        // null.
        assertNull(bm.getTitle());
    }

    @Test
    public void pubHandlerTakesPubDateYearAndJoinsAuthors() throws Exception {
        // PubSaxHandler is an inner class, so a BioModels instance is needed. The year comes from
        // the issue's PubDate, not DateCreated. Each author is given as last name, comma, initials
        // and a period, joined with and; an author with no initials gives the last name alone.
        BioModels.PubSaxHandler h = new BioModels(mw.getFileManager(), mw).new PubSaxHandler();
        String xml = "<MedlineCitation><DateCreated><Year>1999</Year></DateCreated><Article><Journal>"
                + "<JournalIssue><Volume>3</Volume><Issue>2</Issue><PubDate><Year>1998</Year></PubDate></JournalIssue>"
                + "<Title>J Test</Title></Journal><ArticleTitle>T</ArticleTitle><Abstract><AbstractText>A</AbstractText>"
                + "</Abstract><AuthorList><Author><LastName>Doe</LastName><Initials>J</Initials></Author>"
                + "<Author><LastName>Roe</LastName><Initials>R</Initials></Author><Author><LastName>Poe</LastName>"
                + "</Author></AuthorList></Article></MedlineCitation>";
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), h);
        assertEquals("1998", h.getYear());
        assertEquals("Doe, J. and Roe, R. and Poe", h.getAuthors());
        assertEquals("J Test", h.getJournal());
        assertEquals("T", h.getTitle());
        assertEquals("A", h.getAbstractText());
        assertEquals("3", h.getVolume());
        assertEquals("2", h.getIssue());
    }

    @Test
    public void publicationArrivingSlowlyIsReadWhole() throws Exception {
        String page;
        // Fetches a publication page through the proxy server so the slow server below can replay
        // it.
        try (InputStream in = new URL("http://www.ebi.ac.uk/citexplore/viewXML.do?externalId=90000002").openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        // a server that sends the page up to a line's end about half way, pauses, then sends the rest
        int half = page.indexOf('\n', page.length() / 2) + 1;
        // A response length of 0 means a chunked body, so the page can go out in two writes; flush
        // pushes the first half out before the 500 ms pause.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page.substring(0, half).getBytes("UTF-8"));
                out.flush();
                Thread.sleep(500);
                out.write(page.substring(half).getBytes("UTF-8"));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        slow.start();
        try {
            BioModel bm = new BioModel("BIOMD9000000002", "", "", "");
            // addPublicationInfo has to read the whole body, not only what arrived before the
            // pause, to fill in both title and authors.
            new BioModels(mw.getFileManager(), mw).addPublicationInfo("http://127.0.0.1:" + slow.getAddress().getPort() + "/", bm);
            assertEquals("Negative autoregulation of a single gene.", bm.getTitle());
            assertEquals("Okafor, C. and Lindqvist, M.", bm.getAuthors());
        } finally {
            slow.stop(0);
        }
    }
}
