/*
 * Data holder for an advertisement result: a Result string plus a list of advertise_list entries.
 * Each entry holds the text fields for one ad: id, titles, description, photo, a date range,
 * contact details and status. There is no logic beyond getters and setters, and every value, dates
 * included, is kept as a string without parsing or checks. The list starts empty rather than null,
 * so callers can iterate it before setAd is called. setAd replaces it with whatever list it is
 * given.
 */
package com.galrarel.epapers.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Advertisement {

    private String Result;

    /**
     * Starts as an empty list, so getAd returns an empty list, not null, until setAd replaces it.
     */
    private List<advertise_list> ad = new ArrayList<>();

    public List<advertise_list> getAd() {
        return ad;
    }

    public void setAd(List<advertise_list> ad) {
        // Keeps the caller's list itself, so later changes to that list show through getAd.
        this.ad = ad;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing Advertisement instance.
     */
    public class advertise_list implements Serializable {
        private String adID;
        private String adTitle;
        private String adDescription;
        private String adPhoto;
        /**
         * The from and to dates are plain strings; nothing here parses or orders them.
         */
        private String adFromDate;
        private String adToDate;
        private String adMobile;
        private String adEmail;
        /**
         * Declares two fields in one statement; adSTitle has its own accessors just below.
         */
        private String adStatus,adSTitle;

        public String getAdSTitle() {
            return adSTitle;
        }

        public void setAdSTitle(String adSTitle) {
            this.adSTitle = adSTitle;
        }

        public String getAdEmail() {
            return adEmail;
        }

        public void setAdEmail(String adEmail) {
            this.adEmail = adEmail;
        }

        public String getAdMobile() {
            return adMobile;
        }

        public void setAdMobile(String adMobile) {
            this.adMobile = adMobile;
        }

        public String getAdStatus() {
            return adStatus;
        }

        public void setAdStatus(String adStatus) {
            this.adStatus = adStatus;
        }

        public String getAdToDate() {
            return adToDate;
        }

        public void setAdToDate(String adToDate) {
            this.adToDate = adToDate;
        }

        public String getAdFromDate() {
            return adFromDate;
        }

        public void setAdFromDate(String adFromDate) {
            this.adFromDate = adFromDate;
        }

        public String getAdPhoto() {
            return adPhoto;
        }

        public void setAdPhoto(String adPhoto) {
            this.adPhoto = adPhoto;
        }

        public String getAdDescription() {
            return adDescription;
        }

        public void setAdDescription(String adDescription) {
            this.adDescription = adDescription;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public String getAdID() {
            return adID;
        }

        public void setAdID(String adID) {
            this.adID = adID;
        }
    }
}
