/*
 * Builds demo data for test mode: a logged-in demo user, three random profiles and three random
 * devices. Names, ids, types and batteries are random. Reports and the device list come from Prf,
 * and the lists are static, so every screen shares them until initDemoData runs again.
 */
package com.quarizo.vcare.util;

import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.datastore.table.User;
import com.quarizo.vcare.net.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Demo data of the test mode (Settings.isTestMode): a demo session and random profiles,
 * devices and reports that the screens show without a server.
 */
public class DumUtils {
    private static final Random RANDOM = new Random();
    private static final String[] SURNAMES = {"张", "王", "李", "赵", "陈", "刘"};
    private static final String[] GIVEN_NAMES = {"小明", "小红", "伟", "芳", "静", "磊"};

    /**
     * Raw lists, shared by all callers.
     */
    public static List profiles = new ArrayList();
    public static List reports = new ArrayList();
    public static List deviceList = new ArrayList();
    public static List devices = new ArrayList();
    public static String[] healthTips = {"注意休息，多喝水，保持室内通风。", "体温偏高时请及时物理降温。"};

    public static void initDemoData() {
        profiles.clear();
        // Ids run 1 to 3, only the first is default, and gender is 0 or 1.
        for (int i = 0; i < 3; i++) {
            Prf prf = new Prf();
            prf.setId(i + 1);
            prf.setRealname(randomFullName());
            prf.setGender(randomIntBelow(2));
            prf.setIsdefault(i == 0);
            profiles.add(prf);
        }
        reports = Prf.getReportListObj();
        deviceList = Prf.getDeviceListObj();
        devices.clear();
        for (int i = 0; i < 3; i++) {
            Dvc dvc = new Dvc();
            randomizeFields(dvc);
            // The last byte is the index, so device 2 gets "D1:92:49:77:E9:02".
            dvc.setBtaddress(String.format("D1:92:49:77:E9:%02X", i));
            devices.add(dvc);
        }
    }

    public static void initDemoSession() {
        User user = new User();
        user.setId(1);
        user.setRealname(randomFullName());
        // The session uses the token "demo", with the user also stored as JSON.
        user.setApiToken("demo");
        VCare.get().setupSessionCookie("demo", "demo", user, GsonUtils.buildDefaultGson().toJson(user));
    }

    public static Dvc getDevice(int index) {
        return (Dvc) ListUtils.getOrNull(devices, index);
    }

    /**
     * The bound must be positive, as Random.nextInt rejects zero or less; the result is 0 to bound
     * - 1.
     */
    public static int randomIntBelow(int bound) {
        return RANDOM.nextInt(bound);
    }

    public static boolean randomBoolean() {
        return RANDOM.nextBoolean();
    }

    public static String randomFullName() {
        return SURNAMES[randomIntBelow(SURNAMES.length)] + GIVEN_NAMES[randomIntBelow(GIVEN_NAMES.length)];
    }

    public static void randomizeFields(Dvc dvc) {
        // Type 1 or 2, with a matching serial such as "2_4821".
        int type = randomBoolean() ? 1 : 2;
        dvc.setId(randomIntBelow(10000) + 1);
        dvc.setType(type);
        dvc.setSn(type + "_" + randomIntBelow(100000));
        // Battery 0 to 100, since the bound is 101.
        dvc.setBattery(randomIntBelow(101));
        // The device belongs to the current user id.
        dvc.setCreator(VCare.get().getUid());
    }

    public static void randomizeFields(Rpt rpt) {
        long now = System.currentTimeMillis();
        rpt.setId(randomIntBelow(10000) + 1);
        rpt.setType(randomBoolean() ? 1 : 2);
        rpt.setProfilename(randomFullName());
        // The start is one hour plus up to 86399 seconds before now, and the end is always ten
        // minutes later. With a draw of 0, the report starts an hour ago and ends 50 minutes ago.
        rpt.setStarttime(now - 3600000L - randomIntBelow(86400) * 1000L);
        rpt.setEndtime(rpt.getStarttime() + 600000L);
        rpt.setCreator(VCare.get().getUid());
    }
}
