/*
 * Holds one stored profile row: personal details such as real name, gender, birthday, height,
 * weight, medical history, allergies and memo, plus who created it and how it is shared. Display
 * helpers turn raw fields into screen text, and isCompleted checks that the required details are
 * present. Sharing data is stored as a JSON string in dbSharelist. getSharers and getShareNum
 * parse it again on each call into the in-memory sharelist, replacing whatever setSharelist put
 * there. toArray turns the editable fields into request parameters, and two static methods build
 * random Dvc and Rpt lists for testing.
 */
package com.quarizo.vcare.datastore.table;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.NumUtils;
import com.quarizo.vcare.util.ResUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "profile")
public class Prf implements Serializable {
    /**
     * 全局唯一id
     */
    @DatabaseField(id = true)
    private long id = 0l;
    /**
     * 标题
     */
    @DatabaseField
    private String title = "";
    /**
     * 真实姓名
     */
    @DatabaseField
    private String realname = "";
    /**
     * 性别
     */
    @DatabaseField
    private int gender = 1;
    /**
     * 生日
     */
    @DatabaseField
    private Date birthday = new Date(0);
    /**
     * web生日
     */
    protected String webBirthday = "";
    /**
     * 身高
     */
    @DatabaseField
    private String height = "";
    /**
     * 体重
     */
    @DatabaseField
    private String weight = "";
    /**
     * 病史
     */
    @DatabaseField
    private String history = "";
    /**
     * 过敏史
     */
    @DatabaseField
    private String hypersusceptibility = "";
    /**
     * 其他说明
     */
    @DatabaseField
    private String memo = "";

    /**
     * 共享list
     */
    @DatabaseField
    protected String dbSharelist = "";
    /**
     * In-memory cache of the parsed sharers, kept apart from the stored JSON in dbSharelist and
     * rebuilt from it by getSharers and getShareNum.
     */
    private List<Sharer> sharelist = new ArrayList<Sharer>();

    /**
     * A creator of 0 means nobody may operate, even a current user whose uid is 0; e.g. creator 42
     * with current uid 42 gives true, and creator 0 gives false.
     */
    public boolean canOperate() {
        return creator != 0 && VCare.get().getUid() == creator;
    }

    /**
     * 创建者
     */
    @DatabaseField
    private long creator = 0;

    /**
     * 用户id
     */
    @DatabaseField
    private long uid = VCare.get().getUid();

    /**
     * 创建时间
     */
    @DatabaseField
    private Date created = new Date();

    /**
     * 是否默认设置
     */
    @DatabaseField
    private boolean isdefault = false;

    /**
     * 共享id
     */
    @DatabaseField
    private long profileid = 0l;

    /**
     * 共享某某
     */
    @DatabaseField
    private String shareby = "";

    /**
     * 共享给某某
     */
    @DatabaseField
    private String shareto = "";

    /**
     * 共享者id
     */
    @DatabaseField
    private long sharebyuid = 0l;

    /**
     * 被共享者id
     */
    @DatabaseField
    private long sharetouid = 0l;

    /**
     * 最后报告时间
     */
    @DatabaseField
    private long lastreport = 0l;

    /**
     * 应用用户id
     */
    @DatabaseField
    private long appUid = VCare.get().getUid();

    /**
     * 插入时间
     */
    @DatabaseField
    private long appCreated = System.currentTimeMillis();

    /**
     * @return id
     */
    public long getProfileid() {
        return profileid;
    }

    /**
     * @return the shareto
     */
    public String getShareto() {
        return shareto;
    }

    /**
     * @return the sharetouid
     */
    public long getSharetouid() {
        return sharetouid;
    }

    /**
     * @return the sharebyuid
     */
    public long getSharebyuid() {
        return sharebyuid;
    }

    /**
     * @return the lastreport
     */
    public long getLastreport() {
        return lastreport;
    }

    /**
     * @param sharebyuid
     *            the sharebyuid to set
     */
    public void setSharebyuid(long sharebyuid) {
        this.sharebyuid = sharebyuid;
    }

    /**
     * @return the shareby
     */
    public String getShareby() {
        return shareby;
    }

    /**
     * @param profileid
     *            the profileid to set
     */
    public void setProfileid(long profileid) {
        this.profileid = profileid;
    }

    /**
     * @param shareby
     *            the shareby to set
     */
    public void setShareby(String shareby) {
        this.shareby = shareby;
    }

    /**
     * @param shareto
     *            the shareto to set
     */
    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    /**
     * @param sharetouid
     *            the sharetouid to set
     */
    public void setSharetouid(long sharetouid) {
        this.sharetouid = sharetouid;
    }

    /**
     * @param lastreport
     *            the lastreport to set
     */
    public void setLastreport(long lastreport) {
        this.lastreport = lastreport;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRealname() {
        return realname;
    }

    public int getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    /**
     * @return the webBirthday
     */
    public String getWebBirthday() {
        return webBirthday;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getHistory() {
        return history;
    }

    public String getHypersusceptibility() {
        return hypersusceptibility;
    }

    public String getMemo() {
        return memo;
    }

    public boolean isdefault() {
        return isdefault;
    }

    /**
     * Returns the cached list as is, without parsing again, so it reflects whichever of
     * getSharers, getShareNum or setSharelist ran last.
     */
    public List getSharelist() {
        return sharelist;
    }

    public long getUid() {
        return uid;
    }

    public Date getCreated() {
        return created;
    }

    /**
     * @return the creator
     */
    public long getCreator() {
        return creator;
    }

    /**
     * @param creator
     *            the creator to set
     */
    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param realname
     *            the realname to set
     */
    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * @param gender
     *            the gender to set
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * @param birthday
     *            the birthday to set
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * @param webBirthday
     *            the webBirthday to set
     */
    public void setWebBirthday(String webBirthday) {
        this.webBirthday = webBirthday;
    }

    /**
     * @param height
     *            the height to set
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * @param weight
     *            the weight to set
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * @param history
     *            the history to set
     */
    public void setHistory(String history) {
        this.history = history;
    }

    /**
     * @param hypersusceptibility
     *            the hypersusceptibility to set
     */
    public void setHypersusceptibility(String hypersusceptibility) {
        this.hypersusceptibility = hypersusceptibility;
    }

    /**
     * @param memo
     *            the memo to set
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * @param isdefault
     *            the isdefault to set
     */
    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    /**
     * @param sharelist
     *            the sharelist to set
     */
    public void setSharelist(List<Sharer> sharelist) {
        this.sharelist = sharelist;
    }

    /**
     * @param uid
     *            the uid to set
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * @param created
     *            the created to set
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    public String getPrfTitle() {
        // TextUtils.isEmpty covers both null and "", so an unset title still yields "-的档案", while
        // title "Ann" yields "Ann的档案".
        return (TextUtils.isEmpty(title) ? "-" : title) + "的档案";
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(shareby) ? title : title;
    }

    public String getDisplayRealname() {
        // Null or empty real name shows the name_none string resource instead.
        return TextUtils.isEmpty(realname) ? ResUtils
                .getStringById(R.string.name_none) : realname;
    }

    public int getWeightNum() {
        // Null or empty weight short-circuits to 0 without calling the parser.
        return TextUtils.isEmpty(weight) ? 0 : NumUtils.parseIntSafe(weight);
    }

    public int getHeightNum() {
        // Same rule as getWeightNum: a null or empty height gives 0.
        return TextUtils.isEmpty(height) ? 0 : NumUtils.parseIntSafe(height);
    }

    /**
     * @return the appUid
     */
    public long getAppUid() {
        return appUid;
    }

    /**
     * @param appUid
     *            the appUid to set
     */
    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    /**
     * @return the appCreated
     */
    public long getAppCreated() {
        return appCreated;
    }

    /**
     * @param appCreated
     *            the appCreated to set
     */
    public void setAppCreated(long appCreated) {
        this.appCreated = appCreated;
    }

    public boolean isCompleted() {
        // The birthday default is new Date(0), so a new profile fails this check until a real
        // birthday is set. Gender, history, allergies and memo are not required.
        return !TextUtils.isEmpty(realname) && !TextUtils.isEmpty(title)
                && birthday != null && birthday.getTime() != 0
                && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight);
    }

    public List<Sharer> getSharers() {
        // In test mode the stored JSON is ignored, and the cached list is returned unfiltered,
        // with one fake sharer added if it is empty.
        if (Settings.isTestMode) {
            // 测试一个
            Sharer sh = new Sharer();
            sh.setId(55l);
            // The fake sharer's uid is the profile's own uid plus a random offset plus one.
            sh.setUid(getUid() + DumUtils.randomIntBelow(333) + 1);
            sh.setRealname(DumUtils.randomFullName());
            if (sharelist == null) {
                sharelist = new ArrayList<Sharer>();
            }
            // Only adding when the list is empty keeps repeated calls from piling up fake sharers.
            if (sharelist.size() == 0) {
                sharelist.add(sh);
            }

            return sharelist;
        } else {
            // Parsed again on every call, so the cache always matches the stored JSON string.
            sharelist = JSONUtils.fromJsonList(dbSharelist,
                    new TypeToken<ArrayList<Sharer>>() {
                    }.getType());
            // getDisplayList iterates sharelist directly, so a failed or empty parse must leave an
            // empty list rather than null.
            if (sharelist == null) {
                sharelist = new ArrayList<Sharer>();
            }

            return getDisplayList();
        }
    }

    /**
     * 获取Db共享list
     * 
     * @return
     */
    public String getDbSharelist() {
        return dbSharelist;
    }

    /**
     * @param dbSharelist
     *            the dbSharelist to set
     */
    public void setDbSharelist(String dbSharelist) {
        this.dbSharelist = dbSharelist;
    }

    /**
     * 含当前用户时只返回当前用户
     * 
     * @return
     */
    public List<Sharer> getDisplayList() {
        // Scans every sharer for the current user's uid. The loop does not break, so with
        // duplicates the last match wins; e.g. uids [7, 12, 7] and current uid 7 give a
        // one-element list holding the third sharer.
        boolean isFound = false;
        Sharer mine = null;
        for (Sharer s : sharelist) {
            if (s.getUid() == VCare.get().getUid()) {
                mine = s;
                isFound = true;
            }
        }

        // When the current user is absent, the cached list instance itself is returned, so changes
        // a caller makes to it also change sharelist.
        List<Sharer> dist;
        if (isFound) {
            // 找到
            dist = new ArrayList<Sharer>();
            if (mine != null) {
                dist.add(mine);
            }
        } else {
            dist = sharelist;
        }

        return dist;
    }

    /**
     * The birthday is sent from the webBirthday string, not the birthday Date, so webBirthday must
     * be filled before calling. The primary key id goes out under the key "profileid".
     */
    public List toArray() {
        List params = new ArrayList<ParamPair>();
        params.add(new ParamPair("profileid", id));
        params.add(new ParamPair("title", title));
        params.add(new ParamPair("realname", realname));
        params.add(new ParamPair("gender", gender));
        params.add(new ParamPair("birthday", webBirthday));
        params.add(new ParamPair("height", height));
        params.add(new ParamPair("weight", weight));
        params.add(new ParamPair("history", history));
        params.add(new ParamPair("hypersusceptibility", hypersusceptibility));
        params.add(new ParamPair("memo", memo));
        return params;
    }

    /**
     * 返回测试对象
     * 
     * @return
     */
    public static List getDeviceListObj() {
        // Builds seven Dvc objects with random fields, then overwrites each name with one of two
        // fixed prefixes, chosen by a random boolean, plus a random number plus one.
        List listObj = new ArrayList();
        for (int i = 0; i < 7; i++) {
            Dvc dev = new Dvc();
            DumUtils.randomizeFields(dev);
            dev.setName((DumUtils.randomBoolean() ? "" + "婴儿贴 TEMP_"
                    : "" + "婴儿贴 ECG_") + (DumUtils.randomIntBelow(100) + 1));
            listObj.add(dev);
        }

        return listObj;
    }

    /**
     * 返回测试对象
     * 
     * @return
     */
    public static List getReportListObj() {
        // Builds four Rpt objects whose fields are all filled by DumUtils.randomizeFields.
        List listObj = new ArrayList();
        for (int i = 0; i < 4; i++) {
            Rpt dev = new Rpt();
            DumUtils.randomizeFields(dev);
            listObj.add(dev);
        }

        return listObj;
    }

    /**
     * 是否是自己的默认的基本信息
     */
    private boolean isMyProfile() {
        // Treats a profile as the user's own when nobody shared it in, the same shareby test that
        // getShareStatus checks first.
        return TextUtils.isEmpty(shareby);
    }

    /**
     * 0: remote(借) 1: shared(共) 2: local
     * 
     * @return
     */
    public int getShareStatus() {
        // shareby is tested before shareto, so a row with both set reports 0, borrowed, rather
        // than 1, shared out.
        if (!TextUtils.isEmpty(shareby)) {
            // 借用别人的
            return 0;
        }
        // Only reached when shareby is empty; a non-empty shareto then means this profile is
        // shared out.
        if (!TextUtils.isEmpty(shareto)) {
            // 共享给别人
            return 1;
        }

        // 都没有,为本地
        return 2;
    }

    /**
     * Counts the raw parsed entries without the current-user filter that getSharers applies, so
     * three sharers including the current user count 3 here but give one element from getSharers.
     */
    public int getShareNum() {
        sharelist = JSONUtils.fromJsonList(dbSharelist,
                new TypeToken<ArrayList<Sharer>>() {
                }.getType());
        // A null parse counts as 0 but leaves sharelist null, so call getSharers before
        // getDisplayList or getSharelist afterwards.
        return sharelist == null ? 0 : sharelist.size();
    }
}
