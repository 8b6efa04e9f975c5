/*
 * Value object for one downloaded paper, with six text fields and no id: pdf, name, date, link,
 * directory and image. NewsPaperDB writes each field into its own column and, when reading, fills
 * a new object through the setters. The six-argument constructor takes the fields in the order
 * pdf, name, date, link, directory, image, which differs from the table's column order. Positional
 * arguments must therefore follow the constructor, not the schema.
 */
package com.galrarel.epapers.Response;

public class NewsDataSet {

    private String newsPdf;
    private String newsname;
    /**
     * Stored in NewsPaperDB's newsdate column, the last column of the table.
     */
    private String date;
    private String newslink;
    private String directory;
    private String newsimage;

    public String getNewsimage() {
        return newsimage;
    }

    public void setNewsimage(String newsimage) {
        this.newsimage = newsimage;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getNewslink() {
        return newslink;
    }

    public void setNewslink(String newslink) {
        this.newslink = newslink;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNewsPdf() {
        return newsPdf;
    }

    public void setNewsPdf(String newsPdf) {
        this.newsPdf = newsPdf;
    }

    public String getNewsname() {
        return newsname;
    }

    public void setNewsname(String newsname) {
        this.newsname = newsname;
    }

    public NewsDataSet() {
    }

    public NewsDataSet(String newsPdf, String newsname, String date, String newslink, String directory, String newsimage) {
        this.newsPdf = newsPdf;
        this.newsname = newsname;
        this.date = date;
        this.newslink = newslink;
        this.directory = directory;
        this.newsimage = newsimage;
    }
}
