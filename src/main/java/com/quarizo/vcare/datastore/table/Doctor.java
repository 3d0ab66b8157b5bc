/*
 * ORMLite entity for the doctor table that describes either a doctor or an organisation, told
 * apart by isOrg, with name, hospital, office, job, description and organisation name. Unlike Dct
 * it does not extend Base: it declares its own appUid and appCreated columns and has no appOrder
 * column. Getters return fields unchanged, so a null passed to a setter reaches callers as null.
 */
package com.quarizo.vcare.datastore.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarizo.vcare.VCare;

import java.io.Serializable;

/**
 * 医生信息表
 */

@DatabaseTable(tableName = "doctor")
public class Doctor implements Serializable{
    @DatabaseField(id = true) private long id = 0;
    @DatabaseField private String name = "";
    @DatabaseField private String hospital = "";
    @DatabaseField private String office = "";
    @DatabaseField private String job = "";         //医生的职位
    /**
     * Defaults to false until setIsOrg(true) is called; the matching getter is named isOrg().
     */
    @DatabaseField private boolean isOrg = false;
    @DatabaseField private String des = "";         //机构简介

    @DatabaseField private String orgName = "";     //所属机构名称
    @DatabaseField private String avatar = "";
    /**
     * Stored independently of avatar; nothing in this class keeps the two consistent.
     */
    @DatabaseField private int avatarid = 0;

    /**************本地保存**********************/
	@DatabaseField private long appUid = VCare.get().getUid();                    //本地数据标记：创建时的用户id
	/**
	 * Construction time in milliseconds since the epoch, kept until setAppCreated or a stored
	 * value replaces it.
	 */
	@DatabaseField private long appCreated = System.currentTimeMillis();

    public long getAppCreated() {
        return appCreated;
    }

    public long getAppUid() {
        return appUid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAvatarid() {
        return avatarid;
    }

    public String getDes() {
        return des;
    }

    public String getHospital() {
        return hospital;
    }

    public long getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }

    public String getOrgName() {
        return orgName;
    }

    public boolean isOrg() {
        return isOrg;
    }

    public void setAppCreated(long appCreated) {
        this.appCreated = appCreated;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarid(int avatarid) {
        this.avatarid = avatarid;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsOrg(boolean isOrg) {
        this.isOrg = isOrg;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
