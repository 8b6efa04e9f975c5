/*
 * Data holder for a response code, a result string and a list of other_news_list entries. Each
 * entry keeps an id, title, description, type, file upload value, date and status, all as strings
 * with no parsing or validation. The list begins empty, so getState can be iterated before
 * setState is called. Every accessor only reads or writes its own field.
 */
package com.galrarel.epapers.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtherNews {

    private String ResponseCode;
    private String Result;

    /**
     * Empty by default; setState replaces the list outright.
     */
    private List<other_news_list> state = new ArrayList<>();

    public List<other_news_list> getState() {
        return state;
    }

    public void setState(List<other_news_list> state) {
        this.state = state;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    /**
     * A non-static inner class, so its instances belong to an enclosing OtherNews instance. Its
     * fields use mixed capitalisation, and the accessors map one-to-one onto them.
     */
    public class other_news_list implements Serializable {

        private String otherID;
        private String Title;
        private String Description;
        private String Type;
        private String fileUpload;
        private String Date;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Declared after its accessors; the position of a field declaration does not affect
         * methods that use it.
         */
        private String status;

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            // No this. prefix is needed: the parameter is the lowercase date, so the assignment
            // reaches the capitalised field Date.
            Date = date;
        }

        public String getFileUpload() {
            return fileUpload;
        }

        public void setFileUpload(String fileUpload) {
            this.fileUpload = fileUpload;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            // Same pattern: a lowercase parameter is assigned to a capitalised field.
            Type = type;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getOtherID() {
            return otherID;
        }

        public void setOtherID(String otherID) {
            this.otherID = otherID;
        }
    }
}
