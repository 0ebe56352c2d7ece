/*
 * Holds one analytics event: its name as a serialized JSON array, its optional parameters as a
 * serialized JSON object, and a timestamp. The factory methods build it either from the JSON the
 * caller supplies or from strings already serialized.
 */
package fi.selbenix.ads;

import fi.selbenix.common.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

final class Event {
    final long timestamp;
    final String nameJSON;
    final String parametersJSON;

    private Event(JSONObject json, long timestamp) throws JSONException {
        // Throws JSONException when "name" is missing or is not an array, so an invalid event is
        // never built.
        this.nameJSON = json.getJSONArray("name").toString();
        this.timestamp = timestamp;
        if (json.has("parameters")) {
            this.parametersJSON = json.getJSONObject("parameters").toString();
        } else {
            // A missing "parameters" key gives null here, not an empty object.
            this.parametersJSON = null;
        }
    }

    /**
     * Takes strings that are already serialized and stores them unchanged, with no validation.
     */
    private Event(String name, String parameters, long timestamp) {
        this.nameJSON = name;
        this. parametersJSON = parameters;
        this.timestamp = timestamp;
    }

    public static Event createEventWithTimestamp(String name, String parameters, long timestamp) {
        return new Event(name, parameters, timestamp);
    }

    public static Event createEventWithTimestamp(JSONObject json, long timestamp) throws JSONException {
        return new Event(json, timestamp);
    }

    public static Event createEventWithCurrentTimestamp(JSONObject json) throws JSONException {
        // The timestamp comes from Helpers.getDateAsSeconds().
        return new Event(json, Helpers.getDateAsSeconds());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Event{");
        sb.append("name='").append(nameJSON).append('\'');
        sb.append(", parameters='").append(parametersJSON).append('\'');
        sb.append(", timestamp='").append(timestamp).append('}');
        return sb.toString();
    }
}
