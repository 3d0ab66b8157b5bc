/*
 * Checks the local database: every DAO class in Settings.DAO_CLASSES, made through its no-argument
 * constructor, must find its table. A doctor row stored by one user must be gone from queryAll on
 * the same DctDao after logout and sign-in as a second user.
 */
package com.quarizo.vcare.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.data.BaseDao;
import com.quarizo.vcare.datastore.data.DctDao;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.mng.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppTest {
    @Test
    public void everyTableExistsAndRowsBelongToTheUserWhoStoredThem() throws Exception {
        for (Object daoClass : Settings.DAO_CLASSES) {
            assertTrue(((BaseDao) ((Class) daoClass).newInstance()).isTableExsits());
        }
        signIn("13800000201");
        DctDao doctors = new DctDao();
        doctors.getDao().create(new Dct());
        assertEquals(1, doctors.queryAll().size());

        VCare.get().logout();
        signIn("13800000202");
        assertEquals(0, doctors.queryAll().size());
    }
}
