/*
 * Parses one seat's entry of a bid response, building a Bid for each element of its "bid" array.
 * Callers can then list the bids or look up the bid for an impression id.
 */
package ru.prinotix.ads.openrtb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SeatBid {

    private List<Bid> bids = new ArrayList<Bid>();

    /**
     * getJSONArray throws JSONException when "bid" is missing or is not an array, so a seat
     * without that key cannot be built.
     */
    SeatBid(JSONObject item) throws UnsupportedEncodingException, JSONException {
        JSONArray bids = item.getJSONArray("bid");
        for (int i = 0; i < bids.length(); i++) {
            this.bids.add(new Bid(bids.getJSONObject(i)));
        }
    }

    public List<Bid> getBids() {
        // Callers get a read-only view, so the parsed list can only change inside this class.
        return Collections.unmodifiableList(this.bids);
    }

    /**
     * Matches ignoring case and returns the first match in array order, or null when no bid names
     * the id.
     */
    public Bid getBid(String impressionId) {
        for (Bid bid : this.bids) {
            if (bid.getImpressionId().equalsIgnoreCase(impressionId)) {
                return bid;
            }
        }
        return null;
    }
}
