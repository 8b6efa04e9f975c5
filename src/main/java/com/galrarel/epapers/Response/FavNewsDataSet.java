/*
 * Value object for one favourite paper: row id, pdf, name, state and date, with getters, setters
 * and three constructors. FavouritePaperDB's lookups use the five-argument constructor when
 * reading a row. The four-argument constructor leaves Id at 0, which suits inserts, where the
 * table assigns the id.
 */
package com.galrarel.epapers.Response;

public class FavNewsDataSet {
    private String newsPdf;
    private String newsname;
    /**
     * FavouritePaperDB stores this value in its newscity column.
     */
    private String newsState;
    /**
     * Defaults to 0 until it is set. An object built for insertion keeps 0, because the insert
     * does not write it.
     */
    private int Id;
    private String newsdate;

    public String getNewsdate() {
        return newsdate;
    }

    public void setNewsdate(String newsdate) {
        this.newsdate = newsdate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getNewsState() {
        return newsState;
    }

    public void setNewsState(String newsState) {
        this.newsState = newsState;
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

    public FavNewsDataSet() {
    }

    public FavNewsDataSet(int Id, String newsPdf, String newsname, String newsState, String newsdate) {
        this.Id = Id;
        this.newsPdf = newsPdf;
        this.newsname = newsname;
        this.newsState = newsState;
        this.newsdate = newsdate;
    }

    /**
     * Omits the id, for objects not yet read back from the table.
     */
    public FavNewsDataSet(String newsPdf, String newsname, String newsState, String newsdate) {
        this.newsPdf = newsPdf;
        this.newsname = newsname;
        this.newsState = newsState;
        this.newsdate = newsdate;
    }
}
