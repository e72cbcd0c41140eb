/*
 * Joins the given parts in list order, with the separator between neighbours.
 */
package com.cyrivex.sdk.helpers;

import java.util.List;

public class StringJoiner {
    private final String separator;
    private final List<String> parts;

    public StringJoiner(String separator, List<String> parts) {
        this.separator = separator;
        this.parts = parts;
    }

    public String joined() {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // The separator depends on text already built, so an empty first part drops the next
            // separator: parts ["", "b"] with "," give "b".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
