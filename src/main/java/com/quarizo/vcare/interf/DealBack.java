package com.quarizo.vcare.interf;

/** A page that handles the back press itself (MainActvtV1 asks its top fragment first). */
public interface DealBack {
    void onDealDone();
}
