/*
 * Holds one mutable pair of name and value strings and serves as the base for request parameters.
 */
package com.quarizo.vcare.net.pair;

public class BasicPair {

    private String name = "";
    private String value = "";

    /**
     * The constructor overwrites the empty-string defaults, so null arguments are stored as null.
     */
    public BasicPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BasicPair{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
