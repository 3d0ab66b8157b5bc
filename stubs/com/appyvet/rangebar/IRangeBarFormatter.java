// Stand-in for the RangeBar control (com.appyvet.rangebar): formats the pins' labels.
package com.appyvet.rangebar;

public interface IRangeBarFormatter {
    String format(String value);
}
