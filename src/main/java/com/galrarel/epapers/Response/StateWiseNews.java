/*
 * Data holder for a response code, a result string and a list of city entries. Each pdf_list entry
 * has a city name, an image value and a list of pdf items, and each pdf item has a pdf url and a
 * thumbnail url. Not all accessor names match their fields: getImage and setImage use city_image,
 * and getPdfModelList and setPdfModelList use the list field named pdf.
 */
package com.galrarel.epapers.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StateWiseNews {


    private String ResponseCode;
    private String Result;
    /**
     * Starts empty, so getCity returns a list before setCity is called.
     */
    private List<pdf_list> city = new ArrayList<>();

    public List<pdf_list> getCity() {
        return city;
    }

    public void setCity(List<pdf_list> city) {
        this.city = city;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }


    public class pdf_list implements Serializable {
        /**
         * city_image is read and written only through getImage and setImage.
         */
        private String cityName,city_image;
        private List<pdf> pdf = new ArrayList<>();

        public String getImage() {
            return city_image;
        }

        public void setImage(String city_image) {
            this.city_image = city_image;
        }
        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        /**
         * Returns the field named pdf; this class has no getPdf method.
         */
        public List<pdf> getPdfModelList() {
            return pdf;
        }

        public void setPdfModelList(List<pdf> pdfModelList) {
            pdf = pdfModelList;
        }
    }

    /**
     * A separate type from News.pdf, even though it holds the same two url strings.
     */
    public class pdf implements Serializable {

        private String pdf_url,thumb_url;

        public String getPdf_url() {
            return pdf_url;
        }

        public void setPdf_url(String pdf_url) {
            this.pdf_url = pdf_url;
        }

        public String getThumb_url() { return thumb_url; }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }
    }
}
