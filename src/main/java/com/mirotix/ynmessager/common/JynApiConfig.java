/*
 * Names a script file and builds its relative path by prefixing "jynapi/".
 */
package com.mirotix.ynmessager.common;

public class JynApiConfig {
    public final static String JYNAPI10JS = "jynapi-1.0.js";

    private final static String filepath = "jynapi/";

    /**
     * For example, getPath(JYNAPI10JS) returns "jynapi/jynapi-1.0.js".
     */
    public static String getPath(String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append(filepath).append(fileName);
        return builder.toString();
    }
}
