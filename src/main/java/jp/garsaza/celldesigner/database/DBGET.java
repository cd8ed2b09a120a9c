package jp.garsaza.celldesigner.database;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

/**
 * A class to connect to DBGET.
 * 
 * 
 */
public class DBGET {

    /**
     * Connects currently selected q SBase object to DBGET on www.genome.jp.
     * @param currentSBFrame
     */
    public static void connectToDBGET(SBModelFrame currentSBFrame) {
        // Base of Connecting URL
        String ecURL = "http://www.genome.jp/dbget-bin/www_bget?ec:";
        String compoundIDURL = "http://www.genome.jp/dbget-bin/www_bget?cpd:C";
        String compoundNameURL = "http://www.genome.jp/ligand-bin/txtsearch.cgi?DATABASE=compound&column=name&query=";
        // regex
        String regexCc = "[Cc]:*\\s*(\\d+)"; // Compound IDs (C-numbers)
        String regexEc = "(EC|ec|Ec|eC)?:*\\s*(\\d+\\.\\d+\\.\\d+\\.\\d+)"; // EC numbers
        Pattern pcc = Pattern.compile(regexCc);
        Pattern pec = Pattern.compile(regexEc);
        
        String baseURL;
        
        if (currentSBFrame != null) {
            String sbaseName = currentSBFrame.getSelectedObjectsName();
            if (!sbaseName.equals("")) {
                // String.matches needs the whole name to fit, and C-numbers are tested first. For
                // example, "C00031" yields group 1 "00031", and the URL ends in cpd:C00031 because
                // the C is already in the base.
                if (sbaseName.matches(regexCc)) {
                    // Compound IDs (C-numbers)
                    Matcher m = pcc.matcher(sbaseName);
                    // find must run before group, since the earlier String.matches call does not
                    // advance this Matcher.
                    m.find();
                    sbaseName = m.group(1);
                    baseURL = compoundIDURL;
                } else if (sbaseName.matches(regexEc)) {
                    // EC numbers
                    Matcher m = pec.matcher(sbaseName);
                    m.find();
                    sbaseName = m.group(2);
                    baseURL = ecURL;
                } else {
                    baseURL = compoundNameURL;
                }

                OpenURLThread ourlt = new OpenURLThread(baseURL + sbaseName);
                Thread t = new Thread(ourlt);
                t.start();
            }
        }
    }
}
