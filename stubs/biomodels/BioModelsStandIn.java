/*
 * STAND-IN for the BioModels.net web site (and the CiteXplore publication
 * pages it links to). It is not the real service: a small HTTP server that
 * the program reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=N), so it receives absolute-URI requests and routes them
 * on the path. Everything it serves is built from a folder: every SBML file
 * <id>.xml there is a model (ids of the form BIOMD<digits>), every
 * MedlineCitation file there is a publication record, found by its PMID
 * through the model annotation's pubmed reference.
 *
 * Usage: BioModelsStandIn [port [folder]]  (defaults 8089, stubs/biomodels/data)
 */
package biomodels;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BioModelsStandIn {

    static final String LIST_PATH = "/compneur-srv/biomodels-main/publ-models.do";
    static final String MODEL_PATH = "/compneur-srv/biomodels/models-main/publ/";
    static final String PUB_PATH = "/citexplore/viewXML.do";
    static final String PUB_URL = "http://www.ebi.ac.uk/citexplore/citationDetails.do?externalId=";
    static final Pattern PUBMED = Pattern.compile("pubmed\\D*(\\d+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/biomodels/data");
        HttpServer server = start(port, folder);
        System.out.println("BioModels.net stand-in on proxy port " + server.getAddress().getPort()
                + " serving " + folder.getAbsolutePath());
    }

    /** Starts the stand-in on the loopback port (0: any free port). */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex, folder));
        server.start();
        return server;
    }

    static void handle(HttpExchange ex, File folder) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        byte[] body = null;
        try {
            if (path.equals(LIST_PATH)) {
                body = listPage(folder).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(MODEL_PATH)) {
                File f = new File(folder, path.substring(MODEL_PATH.length()));
                if (f.getParentFile().equals(folder) && root(f) != null
                        && root(f).getTagName().equals("sbml")) {
                    body = Files.readAllBytes(f.toPath());
                }
            } else if (path.equals(PUB_PATH) && query != null) {
                Matcher m = Pattern.compile("externalId=(\\d+)").matcher(query);
                Element rec = m.find() ? records(folder).get(m.group(1)) : null;
                if (rec != null) {
                    body = recordPage(rec).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, body.length);
        } else {
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The model list: three lines per model (link with id, name, publication link). */
    static String listPage(File folder) {
        StringBuilder sb = new StringBuilder("<html><head><title>Curated models</title></head><body>\n"
                + "<table id=\"models\">\n<tr><th>Id</th><th>Name</th><th>Publication</th></tr>\n");
        for (File f : xmlFiles(folder)) {
            Element r = root(f);
            if (r == null || !r.getTagName().equals("sbml")) {
                continue;
            }
            String id = f.getName().replaceFirst("\\.xml$", "");
            Element model = (Element) r.getElementsByTagName("model").item(0);
            String name = model.getAttribute("name").isEmpty() ? model.getAttribute("id") : model.getAttribute("name");
            String pmid = pubmedId(r);
            sb.append("<tr><td><a href=\"models-main/publ-model.do?mid=").append(id).append("\">")
              .append(id).append("</a></td>\n");
            sb.append("<td class=\"name\">").append(esc(name)).append("</td>\n");
            sb.append(pmid == null ? "<td></td></tr>\n" : "<td><a href=\"" + PUB_URL + pmid
                    + "&amp;dataSource=MED\">" + pmid + "</a></td></tr>\n");
        }
        return sb.append("</table>\n</body></html>\n").toString();
    }

    /** The record page: the escaped MedlineCitation inside a pre element. */
    static String recordPage(Element rec) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(rec), new StreamResult(w));
        return "<html><body>\n<pre class=\"xml\">" + esc(w.toString().replaceAll("(?m)^\\s*\\n", "").trim()) + "\n</pre>\n</body></html>\n";
    }

    /** The first pubmed reference in the model's annotation. */
    static String pubmedId(Element sbml) {
        NodeList all = sbml.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Matcher m = PUBMED.matcher(((Element) all.item(i)).getAttribute("rdf:resource"));
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /** The MedlineCitation records of the folder by PMID. */
    static Map<String, Element> records(File folder) {
        Map<String, Element> map = new TreeMap<>();
        for (File f : xmlFiles(folder)) {
            Element r = root(f);
            if (r != null && r.getTagName().equals("MedlineCitation")) {
                map.put(r.getElementsByTagName("PMID").item(0).getTextContent().trim(), r);
            }
        }
        return map;
    }

    static File[] xmlFiles(File folder) {
        File[] files = folder.listFiles((d, n) -> n.endsWith(".xml"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    static Element root(File f) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            return doc.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
