/*
 * Two media kinds; getIndex follows declaration order, so IMAGE is 0 and VIDEO is 1.
 */
package com.caldazo.alch.model;

public enum FileType {
    IMAGE,
    VIDEO;

    public int getIndex() {
        return ordinal();
    }
}
