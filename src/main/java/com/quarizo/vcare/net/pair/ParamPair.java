package com.quarizo.vcare.net.pair;

public class ParamPair extends BasicPair {
    /**
     * @param name  the name.
     * @param value the value.
     */
    public ParamPair(String name, Object value) {
        // Any value becomes text: 5 gives "5", null gives "null".
        super(name, String.valueOf(value));
    }
}
