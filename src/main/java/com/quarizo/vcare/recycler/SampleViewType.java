/*
 * Declaration order fixes the ordinals, SAMPLE2 as 0 and SAMPLE1 as 1, which RvDHelper passes as
 * decoration type keys.
 */
package com.quarizo.vcare.recycler;

public enum SampleViewType {
    SAMPLE2,
    SAMPLE1
}
