package jp.garsaza.celldesigner.database;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MyFileManager;
import jp.garsaza.celldesigner.util.ColumnResizer;
import jp.garsaza.celldesigner.util.OpenURLThread;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * BioModelsNet retrieves the list of models from BioModels.net
 * 
 */
public class BioModels extends JDialog implements ActionListener, Runnable {

    /**
	 * Serialization ID
	 */
	private static final long serialVersionUID = -7742256768378019681L;

	/**
     * Download URL of BioModels.Net.
     */
    public static final String URL_DOWNLOAD = "http://www.ebi.ac.uk/compneur-srv/biomodels/models-main/publ/";

    /**
     * URL of the model list of BioModels.Net.
     */
    private final String URL = "http://www.ebi.ac.uk/compneur-srv/biomodels-main/publ-models.do?cmd=MODELS:ALL#models";

    /**
     * Base URL of BioModels.Net.
     */
    private final String URL_BASE = "http://www.ebi.ac.uk/compneur-srv/biomodels-main/";
    
    /**
     * URL to CiteExplore.
     */
    private final String URL_CITEXPLORE = "http://www.ebi.ac.uk/citexplore/";
    
    
    /**
     * The title of dialog.
     */
    private final String TITLE = "BioModels.net";

    /**
     * An information of SBML models in the BioModels.net.
     */
    private static Vector bioModelsList;

    /**
     * A table model for SBML information.
     */
    private TableModel dataModel;

    /**
     * A table to show SBML information.
     */
    private JTable table;

    /**
     * The button to load selected sbml file into a map.
     */
    private JButton btnImport;

    /**
     * The button to browse description page of selected file.
     */
    private JButton btnDesc;

    /**
     * The button to browse reference page of selected file.
     */
    private JButton btnRef;

    /**
     * The button to cancel the dialog.
     */
    private JButton btnCancel;

    /**
     * The selected model holding current file information.
     */
    public BioModel selectedModel;

    /**
     * The instance of MyFileManager for importing SBML.
     */
    private MyFileManager fileManager;

    /**
     * The main window.
     */
    private MainWindow mainWindow;

    /**
     * Current status of the dialog. If the dialog is open, it is true. If close,
     * it is false.
     */
    private static boolean isDialogOpened = false;

    /**
     * Whether the publication information thread is running.
     */
    private static volatile boolean isThreadRunning = false;

    /**
     * Whether the publication information has been filled.
     */
    private static volatile boolean isPubInfoFilled = false;

    /**
     * Sets status of the dialog box.
     * 
     * @param status
     *          the current status of the window.
     */
    public static void setDialogOpenStatus(boolean status) {
        isDialogOpened = status;
    }

    /**
     * Returns status of the dialog box.
     * 
     * @return the current status of the window.
     */
    public static boolean isDialogOpened() {
        return isDialogOpened;
    }

    /**
     * Constructor, sets an instance of MyFileManager.
     * 
     * @param fm
     *          an instance of MyFileManager.
     * @param mw
     *          the main window.
     */
    public BioModels(MyFileManager fm, MainWindow mw) {
        super(mw);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                setDialogOpenStatus(false);
                mainWindow.changeBioModelsMenuEnability();
            }
        });

        setTitle(TITLE);

        if (bioModelsList == null) {
            bioModelsList = new Vector();
        }
        fileManager = fm;
        mainWindow = mw;
        toFront();
    }
    
    /**
     * Returns the list of BioModels information.
     * 
     * @return bioModelList
     */
    public List getBioModelsList() {
    	return bioModelsList;
    }

    /**
     * An entrance for the initialization of BioModelNet dialog.
     * 
     * @param frame
     *          the parent frame.
     */
    public void init(JFrame frame) {

        if (createDialog()) {
            showDialog(frame);
        } else {
            showErrorDialog(frame);
            postProcess();
        }
    }

    /**
     * Creates a table model for SBML information.
     */
    private void createTableModel() {

        dataModel = new AbstractTableModel() {

            String[] columnNames = { "ID", "Name" };

            @Override
            public String getColumnName(int column) {
                if (columnNames[column] != null) {
                    return columnNames[column];
                } else {
                    return "";
                }
            }

            public int getRowCount() {
                return bioModelsList.size();
            }

            public int getColumnCount() {
                return columnNames.length;
            }

            public Object getValueAt(int row, int col) {
                BioModel bm = (BioModel) bioModelsList.elementAt(row);
                if (col == 0) {
                    return bm.getId();
                } else if (col == 1) {
                    return bm.getName();
                }
                return null;
            }
        };
    }

    /**
     * Creates a table for SBML information.
     */
    private void createTable() {

        /* Create table */
        createTableModel();
        table = new JTable(dataModel) {

            @Override
            public String getToolTipText(MouseEvent e) {

                // Get point where mouse is now
                int row = rowAtPoint(e.getPoint());

                BioModel m = (BioModel) bioModelsList.elementAt(row);

                // Tooltip
                String rtn = "Please select model and click [Import]";
                if (m.getTitle() != null) {
                    rtn = "<html><b>Title: </b>" + m.getTitle() + "<br>"
                          + "<b>Authors: </b>" + m.getAuthors() + "<br>"
                          + "<b>Journal: </b><i>" + m.getJournal() + "</i><br>"
                          + "<b>Volume: </b>" + m.getVolume() + "(" + m.getIssue()+ ")<br>"
                          + "<b>Year: </b>" + m.getYear() + "</html>"; 
                }
                return rtn;
            }
        };

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                //Ignore extra messages.
                if (e.getValueIsAdjusting())
                    return;
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    // no rows are selected
                    btnDesc.setEnabled(false);
                    btnImport.setEnabled(false);
                    btnRef.setEnabled(false);

                } else {
                    int selectedRow = lsm.getMinSelectionIndex();
                    selectedModel = (BioModel) bioModelsList.elementAt(selectedRow);

                    btnDesc.setEnabled(true);
                    btnImport.setEnabled(true);
                    btnRef.setEnabled(true);
                }
            }
        });

        /* Create scroll pane and add table to it */
        JScrollPane scrollpane = new JScrollPane(table);

        /* Create panel and set scroll pane to it */
        JPanel panelSc = new JPanel();
        panelSc.add(scrollpane);

        /* Add panel to main window */
        getContentPane().add(panelSc, BorderLayout.CENTER);
    }

    /**
     * Creates buttons for dialog.
     */
    private void createButtons() {

        /* Create button */
        Box boxBtn = new Box(BoxLayout.X_AXIS);
        btnImport = new JButton("Import");
        btnImport.addActionListener(this);
        btnImport.setToolTipText("Import model from BioModels.net");
        btnImport.setDefaultCapable(true);

        btnDesc = new JButton("Description");
        btnDesc.addActionListener(this);
        btnDesc.setToolTipText("Open model description (on web browser)");

        btnRef = new JButton("Reference");
        btnRef.addActionListener(this);
        btnRef.setToolTipText("Open model reference publication (on web browser)");

        btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(this);

        boxBtn.add(btnDesc);
        boxBtn.add(btnRef);
        boxBtn.add(Box.createHorizontalGlue());
        boxBtn.add(btnImport);
        boxBtn.add(btnCancel);

        /* Add button panel to main window */
        getContentPane().add(boxBtn, BorderLayout.SOUTH);
    }

    /**
     * Sets which button was clicked.
     * 
     * @param ev
     *          the event of the clicked button.
     */
    public void actionPerformed(ActionEvent ev) {

        if (ev.getSource() == btnImport) {
            if (selectedModel != null) {
                importBioModelsFile(selectedModel);
                postProcess();
                dispose();
            }
        } else if (ev.getSource() == btnDesc) {
            if (selectedModel != null) {

                OpenURLThread ourlt = new OpenURLThread(selectedModel.getUrl());
                Thread t = new Thread(ourlt);
                t.start();
            }
        } else if (ev.getSource() == btnRef) {
            if (selectedModel != null) {

                OpenURLThread ourlt = new OpenURLThread(
                        selectedModel.getPubUrl());
                Thread t = new Thread(ourlt);
                t.start();
            }
        } else if (ev.getSource() == btnCancel) {
            postProcess();
            dispose();
        }

    }

    /**
     * Downloads selected SBML file from BioModels.net and load it into a map
     * of CellDesigner.
     * 
     * @param bm
     *          a selected BioModels information of SBML
     */
    private void importBioModelsFile(BioModel bm) {

        MainWindow.startProgressBarTask("Downloading SBML");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new URL(bm.getDownloadUrl()).openStream(), "UTF-8"))) {

            String line;
            StringBuffer sbuf = new StringBuffer();

            while((line = br.readLine()) != null) {
            	sbuf.append(line);
            	sbuf.append("\n");
            }
            br.close();

            MainWindow.stopProgressBarTask();
            fileManager.getOpenCommand(sbuf, bm.getId());
            mainWindow.changeCPMenuEnability();
            sbuf = null;

        } catch (IOException e) {
            e.printStackTrace();
            MainWindow.stopProgressBarTask();
            showErrorDialog(mainWindow);
        }

    }

    /**
     * Create dialog components.
     * 
     * @return true if creating dialog is successful, false if not.
     */
    public boolean createDialog() {

        if (bioModelsList.size() == 0 && (!connectBioModels())) {
            return false;
        } else {
            createTable();
            createButtons();
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            ToolTipManager tp = ToolTipManager.sharedInstance();
            tp.setInitialDelay(100);
            // 10 minutes
            tp.setDismissDelay(600000);
            pack();
            return true;
        }

    }

    /**
     * Shows the dialog.
     * 
     * @param frame
     *          a parent frame.
     */
    public void showDialog(JFrame frame) {

        setVisible(true);
        final JTable fTable = table;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ColumnResizer.adjustColumnPreferredWidths(fTable);
                fTable.revalidate();
            }
        });

    }

    /**
     * Shows dialog to notify the error message.
     * 
     * @param frame
     *          a parent frame
     */
    public void showErrorDialog(JFrame frame) {
        JOptionPane.showMessageDialog(frame,
                "Can't connect to BioModels.net.", TITLE,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Connects the address of BioModels.net and downloads model list.
     * 
     * @return true if connecting is successful, false if not.
     */
    public boolean connectBioModels() {

        MainWindow.startProgressBarTask("Connecting");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                new URL(URL).openStream()))) {

            parseXHTML(br);
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
            MainWindow.stopProgressBarTask();
            return false;
        }
        MainWindow.stopProgressBarTask();
        return true;
    }


    /**
     * Parses information from an XHTML taken from BioModels.Net.
     * 
     * @param br BufferedReader of an input XHTML file
     * @throws IOException
     */
    public void parseXHTML(BufferedReader br) throws IOException {
        String line;
        String id;
        String url;
        String name;
        String pubUrl;
        int i = 0;
        int concatLine = 0;
        id = "";
        url = "";
        name = "";
        pubUrl = "";

        while( (line = br.readLine()) != null) {
            // e.g. BIOMD number
            if(line.matches(".*BIOMD\\d+.*")) {
                line = line.replaceFirst(".*href=\"", "");
                line = line.replaceFirst("\".*", "");
                url = URL_BASE + line;
                id  = line.replaceFirst(".*mid=", "");
                concatLine++;
            } else if (concatLine == 1) {
            // e.g. model name
                line  = line.replaceFirst("</td>", "");
                name = line.replaceFirst(".*\">", "");
                concatLine++;
            }else if(concatLine == 2) {
            // e.g. publication URL
                pubUrl = line.replaceFirst(".*href=\"", "");
                pubUrl = pubUrl.replaceFirst("\".*", "");
                pubUrl = pubUrl.replaceAll("&amp;", "&");

                concatLine = 0;
                BioModel bm = new BioModel(id, name, url, pubUrl);
                bioModelsList.add(bm);
                
                i++;
            }
        }

    }
    
    
    /**
     * Adds publication information into BioModel information.
     * 
     * @param urlStr URL of the publication XML page
     * @param bm BioModel to add publication information
     */
    public void addPublicationInfo(String urlStr, BioModel bm) {

        String line;
        String xmlStr = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                new URL(urlStr).openStream()))) {

            while((line = br.readLine()) != null) {
                if( line.contains("ChemicalList")) {
                    break;
                }
                if(line.contains("&lt;") && !line.contains("pre class")) {
                  xmlStr += line.trim();
                }
            }
            br.close();
            xmlStr = xmlStr.replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("&apos;", "'");
            xmlStr = "<MedlineCitation>" + xmlStr;
            if(!xmlStr.endsWith("</MedlineCitation>")) {
                xmlStr += "</MedlineCitation>";
            }
            // Parse xml
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            PubSaxHandler psh = new PubSaxHandler();

            parser.parse(new ByteArrayInputStream(xmlStr.trim().getBytes("UTF-8")), psh);

            bm.setYear(psh.getYear());
            bm.setJournal(psh.getJournal());
            bm.setAbstractText(psh.getAbstractText());
            bm.setAuthors(psh.getAuthors());
            bm.setVolume(psh.getVolume());
            bm.setIssue(psh.getIssue());
            bm.setTitle(psh.getTitle());
 
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXParseException e) {
            System.err.println("SAX parse error with " + bm.getId());
            System.out.println(xmlStr);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * The class for parsing SAX of BioModels.
     *
     */
    public class PubSaxHandler extends DefaultHandler {
    
        /**
         * Element name.
         */
        private String elemName;

        /**
         * Previous element name.
         */
        private String pElemName;

        /**
         * Character data of the element.
         */
        private String charStr;

        /**
         * Title of publication.
         */
        private String title;

        /**
         * Publication year of the article.
         */
        private String year;

        /**
         * Journal name that the article was published.
         */
        private String journal;

        /**
         * Abstract text of the article.
         */
        private String abstractText;

        /**
         * Authors of the article.
         */
        private String authors;

        /**
         * Volume of the journal.
         */
        private String volume;

        /**
         * Issue of the journal.
         */
        private String issue;
    
        /**
         * Starts the document.
         */
        @Override
        public void startDocument() {
            elemName = "";
            pElemName = "";
            charStr = "";
            title = "";
            year = "";
            journal = "";
            abstractText = "";
            authors = "";
            volume = "";
            issue = "";
        }
        
        /**
         * Starts the Element.
         * 
         * @param uri    URI of the document
         * @param localName local name of the element
         * @param qName name of the element
         * @param attributes  attributes of the element
         */
        @Override
        public void startElement(String uri, String localName, 
                                 String qName, Attributes attributes) {
            pElemName = elemName;
            elemName = qName;

        }
        
        /**
         * Reads characters of element.
         */
        @Override
        public void characters(char[] ch, int offset, int length){
            charStr = new String(ch, offset, length);
            if(!charStr.equals("")) {                
                if(elemName.equals("Title")) {
                    journal += charStr;
                } else if(elemName.equals("ArticleTitle")) {
                    title += charStr;
                } else if(elemName.equals("AbstractText")) {
                    abstractText += charStr;
                } else if(elemName.equals("Year") && pElemName.equals("PubDate")) {
                    year = charStr;
                } else if(elemName.equals("LastName")) {
                    if (!authors.equals("")) {
                        authors += " and ";
                    }                    
                    authors += charStr;
                } else if(elemName.equals("Initials")) {
                    authors += ", " + charStr + ".";
                } else if(elemName.equals("Volume")) {
                    volume = charStr;
                } else if(elemName.equals("Issue")) {
                    issue = charStr;
                } 
            }
        }
        
        
        /**
         * Ends event of element
         */
        @Override
        public void endElement(String uri, String localName, String qName) {
            elemName = "";
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return the year
         */
        public String getYear() {
            return year;
        }

        /**
         * @return the journal
         */
        public String getJournal() {
            return journal;
        }

        /**
         * @return the abstractText
         */
        public String getAbstractText() {
            return abstractText;
        }

        /**
         * @return the authors
         */
        public String getAuthors() {
            return authors;
        }

        /**
         * @return the volume
         */
        public String getVolume() {
            return volume;
        }

        /**
         * @return the issue
         */
        public String getIssue() {
            return issue;
        }
    
    }

    
    /**
     * @param args
     */
    public static void main(String[] args) {
        // For test
        BioModels bms = new BioModels(null, null);
        
         bms.init(null);
         // Start a thread filling up publication information
         if (!bms.isThreadRunning() && !bms.isPubInfoFilled()) {
             Thread thread = new Thread(bms);
             thread.start();
         }
    }

    /**
     * Resets the dialog status and updates the menu.
     */
    public void postProcess() {
        setDialogOpenStatus(false);

        /* Change the menu status */
        mainWindow.changeBioModelsMenuEnability();

    }

    /**
     * The thread to search publication information from CiteExplore.
     */
    public void run() {
        isThreadRunning = true;
        BioModel bmt;
        for (Iterator it = bioModelsList.iterator(); it.hasNext();) {
            bmt = (BioModel) it.next();
            // Search URLs with CiteExplore format 
            if (bmt.getPubUrl().contains(URL_CITEXPLORE)) {
                // Change URL format, and fill up information about publication 
                // of each BioModel.
                addPublicationInfo(bmt.getPubUrl().replaceFirst("citationDetails", "viewXML"), bmt);
            }
        }
        isThreadRunning = false;
        isPubInfoFilled = true;
    }

    public boolean isThreadRunning() {
        return isThreadRunning;
    }
    
    public boolean isPubInfoFilled() {
        return isPubInfoFilled;
    }
}
