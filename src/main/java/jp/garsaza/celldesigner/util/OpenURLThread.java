package jp.garsaza.celldesigner.util;

import java.io.IOException;

/**
 * Opens a URL in the desktop's web browser (xdg-open, which honours $BROWSER).
 */
public class OpenURLThread implements Runnable {

    private String url;

    public OpenURLThread(String url) {
        this.url = url;
    }

    public void run() {
        try {
            new ProcessBuilder("xdg-open", url).inheritIO().start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
