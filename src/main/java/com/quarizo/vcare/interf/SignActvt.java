package com.quarizo.vcare.interf;

/** Marks the sign-in screens, which VCare.closeSignExpect closes together. */
public interface SignActvt {
}
