/*
 * Maps the same profile fields as Prf to its own "prfp" table.
 */
package com.quarizo.vcare.datastore.table;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "prfp")
public class PrfP extends Prf implements Serializable {
}
