package com.quarizo.vcare.interf;

import com.quarizo.vcare.datastore.entity.BleDataDvc;
import com.quarizo.vcare.datastore.table.Prf;

/** A device page that can record; MainActvtV1 polls it for its status. */
public interface RecordPage {
    BleDataDvc getBleData();

    /** The page's record state; 2 while recording. */
    int getRecordType();

    Prf getPrf();
}
