/*
 * Static configuration read across the app. The host fields are mutable, so code that changes
 * currentHost or the XMPP fields redirects every later call that reads them, such as ApiUtils and
 * MsgCenter.connect. The constants list the database name, the tables and their DAOs for the
 * database setup, the OSS buckets, the preference keys, the per-device alarm titles and the three
 * main tabs.
 */
package com.quarizo.vcare.mng;

import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.data.CmtDao;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.data.DctDao;
import com.quarizo.vcare.datastore.data.DvcDao;
import com.quarizo.vcare.datastore.data.DvcPDao;
import com.quarizo.vcare.datastore.data.PrfPDao;
import com.quarizo.vcare.datastore.data.ProductDao;
import com.quarizo.vcare.datastore.data.ProfileDao;
import com.quarizo.vcare.datastore.data.RptDao;
import com.quarizo.vcare.datastore.data.TipDao;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.table.Cmt;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.DvcP;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.PrfP;
import com.quarizo.vcare.datastore.table.Product;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.datastore.table.Tip;

import java.util.Locale;

/**
 * App-wide configuration. currentHost ("host:port") is the server the app talks to.
 */
public class Settings {
    public static boolean isTestMode = false;
    public static boolean isOffline = false;
    /**
     * Read on every call of ApiUtils.getBaseUrl, so a change takes effect for the next request
     * built.
     */
    public static String currentHost = "www.devicehost.example:88";
    /** The XMPP server of live sharing. */
    public static String xmppHost = "www.devicehost.example";
    /**
     * 5222 is the standard XMPP client port; MsgCenter.connect uses it together with xmppHost and
     * xmppDomain.
     */
    public static int xmppPort = 5222;
    public static String xmppDomain = "devicehost.example";

    public static final String DB_NAME = "vcare.db";
    public static final Locale DEFAULT_LOCALE = Locale.CHINA;

    /** OSS buckets by report type: 0 samples, 1 temperature, 2 ECG. */
    public static final String[] DATA_BUCKETS = {"vcare-sample", "vcare-temp", "vcare-ecg"};

    /**
     * ENTITY_CLASSES and DAO_CLASSES each hold ten classes in matching order, so a new table needs
     * an entry in both at the same index.
     */
    public static final Object[] ENTITY_CLASSES = {Prf.class, PrfP.class, Dvc.class, DvcP.class, Rpt.class,
            DataRpt.class, Cmt.class, Dct.class, Tip.class, Product.class};
    public static final Object[] DAO_CLASSES = {ProfileDao.class, PrfPDao.class, DvcDao.class, DvcPDao.class,
            RptDao.class, DataRptDao.class, CmtDao.class, DctDao.class, TipDao.class, ProductDao.class};

    public static final String DVC_CONFIG_KEY = "dvc_config";
    public static final String USER_SUFFIX = "_user";
    /** Per device (AlertUtils): 0 alarm on a lost connection, 1 reminder beyond the range, 2 do not disturb. */
    public static final String[] ALARM_TITLES = {"连接中断报警", "超限提醒", "免打扰"};
    /**
     * Derived from ALARM_TITLES, so it is 3 and follows any added title.
     */
    public static final int ALARM_TITLE_COUNT = ALARM_TITLES.length;

    /**
     * Three tabs; the title and the icon at the same index belong together, so both arrays must
     * keep the same length.
     */
    public static final String[] TAB_TITLES = {"设备", "报告", "档案"};
    public static final int[] TAB_ICON_RES = {R.mipmap.dvc_temp, R.mipmap.cdx, R.mipmap.default_avatar};
}
