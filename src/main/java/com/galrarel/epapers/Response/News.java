/*
 * Data holder for a two-level list. News holds city entries; each city (news_list) holds a name
 * and a list of pdf entries, and each pdf entry holds a pdf url and a thumbnail url. Both lists
 * start empty, so they can be iterated before they are set. The nested pdf type here is its own
 * class, separate from the same-named one in StateWiseNews.
 */
package com.galrarel.epapers.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class News {

    private List<news_list> city = new ArrayList<>();

    public List<news_list> getCity() {
        return city;
    }

    public void setCity(List<news_list> city) {
        this.city = city;
    }

    public class news_list implements Serializable {

        private String cityName;

        /**
         * Empty by default, so getPdf returns a list even for a city with no pdf entries set.
         */
        private List<pdf> pdf = new ArrayList<>();

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public List<pdf> getPdf() {
            return pdf;
        }

        /**
         * Stores the given list itself in place of the empty default.
         */
        public void setPdf(List<pdf> pdfList) {
            this.pdf = pdfList;
        }
    }

    public class pdf implements Serializable {
        private String pdf_url;
        private String thumb_url;

        public String getPdf_url() {
            return pdf_url;
        }

        public void setPdf_url(String pdf_url) {
            this.pdf_url = pdf_url;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }
    }
}
