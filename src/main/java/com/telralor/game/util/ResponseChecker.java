package com.telralor.game.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseChecker {
    /**
     * True when the answer's "status" is 1. The object is used when given, else the string is
     * parsed.
     */
    public static boolean checkResponse(JSONObject obj, String response) {
        try {
            if (obj == null) {
                obj = new JSONObject(response);
            }
        } catch (JSONException e) {
            return false;
        }
        return obj.optInt("status", 0) == 1;
    }

    /**
     * Compares dotted version numbers part by part as numbers: "1.0" < "1.01" = "1.1" < "1.1.1".
     */
    public static int compareVersion(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int numA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int numB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (numA != numB) {
                return numA < numB ? -1 : 1;
            }
        }
        return 0;
    }
}
