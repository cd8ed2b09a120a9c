package jp.garsaza.celldesigner.database;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

/**
 * A class to connect to GenomeNetworkPlatform.
 * 
 */
public class GenomeNetworkPlatform {

    
    /**
     * Connects currently selected q SBase object to GenomeNetworkPlatform
     * on http://genomenetwork.nig.ac.jp.
     * @param currentSBFrame
     */
    public static void connectToGenomeNetworkPlatform(SBModelFrame currentSBFrame) {
        // Base of Connecting URL
        String GenomeNetURL1 = "http://genomenetwork.nig.ac.jp/public/sys/gnppub/Search.do?submitName=doSearchBar&searchField=SearchGene&keyword=";
        String GenomeNetURL2 = "&;jsessionid=SESSION_ID_PLACEHOLDER";

        if (currentSBFrame != null) {
            String sbaseName = currentSBFrame.getSelectedObjectsName();
            if (!sbaseName.equals("")) {

                String genomeNetURL = GenomeNetURL1 + sbaseName + GenomeNetURL2;
                OpenURLThread ourlt = new OpenURLThread(genomeNetURL);
                Thread t = new Thread(ourlt);
                t.start();
            }
        }
    }
}
