package com.galrarel.epapers.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getState.php: the list of states, each with its ID and name.
 */
public class State {

    private List<state_list> state = new ArrayList<>();

    public List<state_list> getState() {
        return state;
    }

    public class state_list implements Serializable {
        private String stateID;
        private String stateName;

        public String getStateID() {
            return stateID;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
