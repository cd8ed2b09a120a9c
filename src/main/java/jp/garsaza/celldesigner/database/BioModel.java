package jp.garsaza.celldesigner.database;

/**
 * One model of the BioModels.net list: its id, name, description and
 * publication URLs, and the publication details filled in later.
 */
public class BioModel {

    private String id;
    private String name;
    private String url;
    private String pubUrl;

    private volatile String title;
    private String authors;
    private String journal;
    private String volume;
    private String issue;
    private String year;
    private String abstractText;

    public BioModel(String id, String name, String url, String pubUrl) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.pubUrl = pubUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** @return the URL of the model's description page */
    public String getUrl() {
        return url;
    }

    /** @return the URL of the model's reference publication */
    public String getPubUrl() {
        return pubUrl;
    }

    /** @return the URL of the model's SBML file */
    public String getDownloadUrl() {
        return BioModels.URL_DOWNLOAD + id + ".xml";
    }

    /** @return the publication title, null until the publication is filled in */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }
}
