package jp.garsaza.celldesigner.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Opens baseURL + key in the web browser for each key of a table.
 */
public class OpenMultipleURL implements Runnable {

    private Hashtable keys;

    private String baseURL;

    public OpenMultipleURL(Hashtable keys, String baseURL) {
        this.keys = keys;
        this.baseURL = baseURL;
    }

    public void run() {
        for (Enumeration e = keys.keys(); e.hasMoreElements();) {
            new OpenURLThread(baseURL + e.nextElement()).run();
        }
    }
}
