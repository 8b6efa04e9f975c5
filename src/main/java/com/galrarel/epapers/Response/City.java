package com.galrarel.epapers.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getCity.php: the cities of one state, each with its ID and name.
 */
public class City {

    private List<city_list> city = new ArrayList<>();

    public List<city_list> getCity() {
        return city;
    }

    public class city_list implements Serializable {
        private String cityID;
        private String cityName;

        public String getCityID() {
            return cityID;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
