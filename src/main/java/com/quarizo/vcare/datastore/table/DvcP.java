/*
 * Reuses Dvc's fields under table name dvcp; ida and idb carry no column annotation.
 */
package com.quarizo.vcare.datastore.table;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "dvcp")
public class DvcP extends Dvc implements Serializable{
    public long ida = 999;
    private long idb = 888;

    public DvcP() {}

}
