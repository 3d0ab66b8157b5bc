/*
 * Holds one stored report row in the "rpt" table: device and profile ids, start and end times,
 * report file path, a config string, advice texts and a linked health tip. Display getters format
 * the time range, month, day and duration, and substitute fallback text for empty values. The
 * ready checks report which parts of the report have arrived: data, doctor advice, the other
 * advice and the tip. webConfig holds an RptConfig in memory only, separate from the stored config
 * string. The nested RptMng interface gives other types one method to hand out the Rpt they hold.
 */
package com.quarizo.vcare.datastore.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.RptConfig;
import com.quarizo.vcare.util.DisplayUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "rpt")
public class Rpt implements Serializable {

    /**
     * reportid
     */
    @DatabaseField(id = true)
    private long id = 0l;

    /**
     * deviceid
     */
    @DatabaseField
    private long deviceid = 0l;

    /**
     * profile name
     */
    @DatabaseField
    private String profilename = "";

    /**
     * 设备类型
     */
    @DatabaseField
    private String devicetype = "";

    /**
     * 周期
     */
    @DatabaseField
    private String period = "";

    /**
     * 开始时间
     */
    @DatabaseField
    private long starttime = 0l;

    /**
     * 结束时间
     */
    @DatabaseField
    private long endtime = 0l;

    /**
     * 报告路径
     */
    @DatabaseField
    private String filepath = "";

    /**
     * 配置
     */
    @DatabaseField
    private String config = "";

    /**
     * 健康提示id
     */
    @DatabaseField
    private long healthtipid = 0l;

    /**
     * web返回配置对象
     */
    private RptConfig webConfig = new RptConfig();

    /**
     * 类型
     */
    @DatabaseField
    private int type = 1;

    /**
     * 医院建议
     */
    @DatabaseField
    private String doctoradvice = "";

    /**
     * 体温管家建议
     */
    @DatabaseField
    private String vcareadvice = "";

    /**
     * 健康提示标题
     */
    @DatabaseField
    private String healthtip = "";

    /**
     * 档案id
     */
    @DatabaseField
    private long profileid = 0l;

    /**
     * 创建者
     */
    @DatabaseField
    private long creator = 0;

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
     * Lets any holder expose its current report through getRpt.
     */
    public interface RptMng {
        public Rpt getRpt();
    }

    public long getDeviceid() {
        return deviceid;
    }

    public long getProfileid() {
        return profileid;
    }

    public String getProfilename() {
        // Null or empty profile name shows the name_none string resource.
        return TextUtils.isEmpty(profilename) ? ResUtils
                .getStringById(R.string.name_none) : profilename;
    }

    public void setDeviceid(long deviceid) {
        this.deviceid = deviceid;
    }

    public void setProfileid(long profileid) {
        this.profileid = profileid;
    }

    public void setProfilename(String profilename) {
        this.profilename = profilename;
    }

    public long getId() {
        return id;
    }

    public String getDateStr() {
        // Uses the deprecated Date.getDate, which gives the day of the month of starttime in the
        // default time zone, so any time on the 5th gives "5".
        return "" + new Date(starttime).getDate();
    }

    public String getMonthStr() {
        // Date.getMonth counts from 0, so the +1 gives 1 to 12; e.g. a starttime in March gives 2
        // + 1, shown as "3月".
        return (new Date(starttime).getMonth() + 1) + "月";
    }

    /**
     * @return the period
     */
    public String getPeriod() {
        return period;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param period
     *            the period to set
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    /**
     * @param starttime
     *            the starttime to set
     */
    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    /**
     * @param endtime
     *            the endtime to set
     */
    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getDurationStr() {
        // An endtime of 0 means the report has not been uploaded and gives the fixed message.
        // Otherwise the difference is formatted, e.g. starttime 1000 and endtime 61000 pass 60000
        // to formatDuration.
        return (endtime == 0) ? "报告未上传" : FormatUtils.formatDuration(endtime
                - starttime);
    }

    public String getPeriodStr() {
        return DisplayUtils.formatTimeRange(starttime, endtime);
    }

    public String getFilepath() {
        return filepath;
    }

    public String getConfig() {
        return config;
    }

    /**
     * @param filepath
     *            the filepath to set
     */
    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    /**
     * @param config
     *            the config to set
     */
    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Not a database column, so a row loaded from the table carries a fresh RptConfig rather than
     * anything parsed from config.
     */
    public RptConfig getWebConfig() {
        return webConfig;
    }

    public void setWebConfig(RptConfig webConfig) {
        this.webConfig = webConfig;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the doctoradvice
     */
    public String getDoctoradvice() {
        return doctoradvice;
    }

    public boolean isDdxReady() {
        return !TextUtils.isEmpty(getDoctoradvice());
    }

    public boolean isCdxReady() {
        return !TextUtils.isEmpty(getVcareadvice());
    }

    /**
     * @return the healthtipid
     */
    public long getHealthtipid() {
        return healthtipid;
    }

    /**
     * @param healthtipid
     *            the healthtipid to set
     */
    public void setHealthtipid(long healthtipid) {
        this.healthtipid = healthtipid;
    }

    /**
     * @param doctoradvice
     *            the doctoradvice to set
     */
    public void setDoctoradvice(String doctoradvice) {
        this.doctoradvice = doctoradvice;
    }

    /**
     * @return the healthtip
     */
    public String getHealthtip() {
        // An empty stored tip falls back to the first entry of DumUtils.healthTips, so this getter
        // never returns an empty value.
        return TextUtils.isEmpty(healthtip) ? DumUtils.healthTips[0]
                : healthtip;
    }

    public boolean isTipReady() {
        // Reads the field directly rather than getHealthtip, so it can be false while getHealthtip
        // still returns fallback text. A tip also needs a non-zero healthtipid to count as ready.
        return !TextUtils.isEmpty(healthtip) && healthtipid != 0;
    }

    /**
     * @param healthtip
     *            the healthtip to set
     */
    public void setHealthtip(String healthtip) {
        this.healthtip = healthtip;
    }

    /**
     * @return the devicetype
     */
    public String getDevicetype() {
        return devicetype;
    }

    /**
     * @param devicetype
     *            the devicetype to set
     */
    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    /**
     * @return the vcareadvice
     */
    public String getVcareadvice() {
        return vcareadvice;
    }

    /**
     * @param vcareadvice
     *            the vcareadvice to set
     */
    public void setVcareadvice(String vcareadvice) {
        this.vcareadvice = vcareadvice;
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

    public boolean canOperate() {
        // Same rule as Prf.canOperate: a creator of 0 never matches, and only the current uid
        // equal to creator gives true.
        return creator != 0 && VCare.get().getUid() == creator;
    }

    /**
     * 是否被共享了
     * 
     * @return
     */
    public boolean isShared() {
        return false;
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

    public boolean isDataReady() {
        // Both an end time and a file path must be present. endtime 0 is also what makes
        // getDurationStr show the not-uploaded message.
        return endtime != 0 && !TextUtils.isEmpty(filepath);
    }

}
