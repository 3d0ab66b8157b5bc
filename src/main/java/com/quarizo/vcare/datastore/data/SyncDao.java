/*
 * Tracks when cached data was last refreshed, with one Sync row per id or per id plus key, and
 * decides whether that data must be fetched again. Writers stamp the row's synced time: clear and
 * clearData set it to now, markDirty and markData back-date it, and dirtyAll deletes rows
 * outright. Readers compare the age of that time with a window, 180000 ms (three minutes) by
 * default. A missing row or a failed query counts as dirty, while an existing row is never dirty
 * when NetUtils reports no network. Database errors are caught and dropped, so writers do nothing
 * when they fail.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.table.DatabaseTable;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.Sync;
import com.quarizo.vcare.net.util.NetUtils;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "sync")
public class SyncDao extends BaseDao<Sync, Integer> {

    /**
     * The no-argument form binds to the application context from VCare.get() rather than to a
     * caller's context.
     */
    public SyncDao() {
        super(VCare.get());
    }

    public SyncDao(Context cxt) {
        super(cxt);
    }

    /**
     * Records id-only data as just refreshed: it updates the existing row's time or inserts a row
     * with an empty key, so isDirty(id) reports clean for the next window.
     */
    public void clear(int id) {
        try {
            Sync sync = queryById("id", Integer.toString(id));
            if (sync != null) {
                sync.setSynced(System.currentTimeMillis());
                update(sync);
            } else {
                sync = new Sync();
                sync.setId(id);
                sync.setKey("");
                sync.setSynced(System.currentTimeMillis());
                save(sync);
            }
        } catch (SQLException e) {
        }
    }

    public void clearData(int id, Object key) {
        clearData(id, String.valueOf(key));
    }

    public void clearData(int id, String key) {
        try {
            // Looks up by both columns; only the first match is stamped, so other rows with the
            // same id and key keep their old times.
            List<Sync> syncs = query(new String[]{"id", "key"}, new String[]{Integer.toString(id), key});
            if (syncs != null && syncs.size() > 0) {
                Sync sync = syncs.get(0);
                sync.setSynced(System.currentTimeMillis());
                update(sync);
            } else {
                Sync sync = new Sync();
                sync.setId(id);
                sync.setKey(key);
                sync.setSynced(System.currentTimeMillis());
                save(sync);
            }
        } catch (SQLException | InvalidParamsException e) {
        }
    }

    /**
     * Deletes every Sync row, which makes every id and key read as dirty until it is cleared
     * again; returns the number of deleted rows.
     */
    public int dirtyAll() throws SQLException {
        DeleteBuilder<Sync, Integer> deleteBuilder = getDao().deleteBuilder();
        PreparedDelete<Sync> preparedDelete = deleteBuilder.prepare();
        int rows = delete(preparedDelete);
        return rows;
    }

    /**
     * Deletes only rows with this id, across all keys, so isDirty(id) and every isDataDirty(id,
     * key) return true afterwards.
     */
    public int dirtyAll(int id) throws SQLException {
        DeleteBuilder<Sync, Integer> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("id", id);
        PreparedDelete<Sync> preparedDelete = deleteBuilder.prepare();
        int rows = delete(preparedDelete);
        return rows;
    }

    /**
     * Wraps dirtyAll for callers that cannot handle SQLException; -1 means the delete failed,
     * otherwise the deleted row count is returned.
     */
    public int dirtyAllNew() {
        int i = -1;
        try {
            i = dirtyAll();
        } catch (SQLException e) {
        }
        return i;
    }

    @Override
    public Dao<Sync, Integer> getDao() throws SQLException {
        return getHelper().getDao(Sync.class);
    }

    public boolean isDataDirty(int id, Object key) {
        return isDataDirty(id, String.valueOf(key));
    }

    /**
     * Dirty when no row exists, when the query fails, or when the row is at least 180000 ms old
     * and the network is up. Example: stamped 200000 ms ago while online gives 200000 ≥ 180000, so
     * true; offline gives false.
     */
    public boolean isDataDirty(int id, String key) {
        try {
            List<Sync> syncs = query(new String[]{"id", "key"}, new String[]{Integer.toString(id), key});
            if (syncs != null && syncs.size() > 0) {
                if (NetUtils.isNetworkUnavailable()) {
                    return false;
                } else if (System.currentTimeMillis() - syncs.get(0).getSynced() < 180000L) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (InvalidParamsException | SQLException e) {
        }
        return true;
    }

    /**
     * Same test with a caller-chosen window; a validMs of 0 or less makes any existing row dirty
     * whenever the network is up.
     */
    public boolean isDataDirty(int id, String key, long validMs) {
        try {
            List<Sync> syncs = query(new String[]{"id", "key"}, new String[]{Integer.toString(id), key});
            if (syncs != null && syncs.size() > 0) {
                if (NetUtils.isNetworkUnavailable()) {
                    return false;
                } else if (System.currentTimeMillis() - syncs.get(0).getSynced() < validMs) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (InvalidParamsException | SQLException e) {
        }
        return true;
    }


    /**
     * Not simply "row is fresh": while offline an existing row counts as valid, and a missing row
     * counts as invalid.
     */
    public boolean isDataValid(int id, Object key) {
        return !isDataDirty(id, key);
    }

    public boolean isDirty(int id) {
        try {
            // get the sync info for the given id
            Sync sync = queryById("id", Integer.toString(id));
            // "sync" indicates whether data with such id has
            // been synced or not
            // if it's null, it means the data is always dirty
            if (sync != null) {
                if (NetUtils.isNetworkUnavailable()) {
                    return false;
                } else if (System.currentTimeMillis() - sync.getSynced() < 180000L) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (SQLException e) {
        }
        return true;
    }

    public boolean isDirty(int id, long validMs) {
        try {
            // get the sync info for the given id
            Sync sync = queryById("id", Integer.toString(id));
            // "sync" indicates whether data with such id has
            // been synced or not
            // if it's null, it means the data is always dirty
            if (sync != null) {
                if (NetUtils.isNetworkUnavailable()) {
                    return false;
                } else if (System.currentTimeMillis() - sync.getSynced() < validMs) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (SQLException e) {
        }
        return true;
    }

    public void markData(int id, Object key) {
        markData(id, String.valueOf(key));
    }


    /**
     * Back-dates the row by 86400000 ms (24 hours), far past the default 180000 ms window, so
     * isDataDirty(id, key) returns true while online and the row is kept.
     */
    public void markData(int id, String key) {
        try {
            List<Sync> syncs = query(new String[]{"id", "key"}, new String[]{Integer.toString(id), key});
            if (syncs != null && syncs.size() > 0) {
                Sync sync = syncs.get(0);
                sync.setSynced(System.currentTimeMillis() - 86400000L);
                update(sync);
            } else {
                Sync sync = new Sync();
                sync.setId(id);
                sync.setKey(key);
                sync.setSynced(System.currentTimeMillis() - 86400000L);
                save(sync);
            }
        } catch (SQLException | InvalidParamsException e) {
        }
    }

    /**
     * Back-dates by dirtyMs. With isDataDirty(id, key, validMs), the row reads dirty once dirtyMs
     * plus the time since marking reaches validMs; e.g. dirtyMs 60000 with validMs 180000 stays
     * clean for about two more minutes.
     */
    public void markData(int id, String key, long dirtyMs) {
        try {
            List<Sync> syncs = query(new String[]{"id", "key"}, new String[]{Integer.toString(id), key});
            if (syncs != null && syncs.size() > 0) {
                Sync sync = syncs.get(0);
                sync.setSynced(System.currentTimeMillis() - dirtyMs);
                update(sync);
            } else {
                Sync sync = new Sync();
                sync.setId(id);
                sync.setKey(key);
                sync.setSynced(System.currentTimeMillis() - dirtyMs);
                save(sync);
            }
        } catch (SQLException | InvalidParamsException e) {
        }
    }

    /**
     * Id-only counterpart of markData: back-dates by 24 hours, creating a row with an empty key if
     * none exists, so isDirty(id) turns true while online.
     */
    public void markDirty(int id) {
        try {
            // get the sync info for the given id
            Sync sync = queryById("id", Integer.toString(id));
            if (sync != null) {
                sync.setSynced(System.currentTimeMillis() - 86400000L);
                update(sync);
            } else {
                sync = new Sync();
                sync.setId(id);
                sync.setKey("");
                sync.setSynced(System.currentTimeMillis() - 86400000L);
                save(sync);
            }
        } catch (SQLException e) {
        }
    }
}
