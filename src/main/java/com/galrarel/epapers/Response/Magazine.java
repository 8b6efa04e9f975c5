/*
 * Data holder for a list of supplements. Each magazine_list entry has a name, an upload date and a
 * pdf value, all kept as strings. There are only getters and setters, and the list begins empty,
 * so getSupplement returns a usable list before setSupplement is called.
 */
package com.galrarel.epapers.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Magazine {


    private List<magazine_list> supplement = new ArrayList<>();

    public List<magazine_list> getSupplement() {
        return supplement;
    }

    public void setSupplement(List<magazine_list> supplement) {
        this.supplement = supplement;
    }



    public class magazine_list implements Serializable {
        /**
         * Declares three string fields in one statement, each with its own getter and setter
         * below.
         */
        private String supName,snUploadDate,snPdf;

        public String getSupName() {
            return supName;
        }

        public void setSupName(String supName) {
            this.supName = supName;
        }

        public String getSnUploadDate() {
            return snUploadDate;
        }

        public void setSnUploadDate(String snUploadDate) {
            this.snUploadDate = snUploadDate;
        }


        public String getSnPdf() {
            return snPdf;
        }

        public void setSnPdf(String snPdf) {
            this.snPdf = snPdf;
        }
    }
}
