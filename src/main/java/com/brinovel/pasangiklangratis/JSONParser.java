package com.brinovel.pasangiklangratis;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with HTTP GET and parses the body as a JSON object. Callers only handle
 * JSONException, so any failure gives an empty object.
 */
public class JSONParser {

    public JSONParser() {
    }

    /**
     * This blocks on the network. Android throws NetworkOnMainThreadException on the main thread,
     * and this method does not catch it.
     */
    public JSONObject getJSONFromUrl(String url) {
        StringBuilder isi = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so "\n" is added back to keep lines apart.
                isi.append(line).append("\n");
            }
            reader.close();
            conn.disconnect();
            // A body that is not a JSON object, an array for example, throws JSONException and
            // ends up as an empty object.
            return new JSONObject(isi.toString());
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }
}
