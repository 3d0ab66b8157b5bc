package com.quarizo.vcare.datastore.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Logged-in user row in table "user". id is the primary key and is never generated. Unlike the
 * other tables, appUid defaults to 0, not the current uid, so it must be set explicitly.
 */
@DatabaseTable(tableName = "user")
public class User {
    /**
     * id
     */
    @DatabaseField(id = true)
    private long id = 0l;

    /**
     * name
     */
    @DatabaseField
    private String realname = "";

    /**
     * api_token
     */
    @DatabaseField
    private String apiToken = "";

    /**
     * 应用用户id
     */
    @DatabaseField
    private long appUid = 0l;

    /**
     * 插入时间
     */
    @DatabaseField
    private long appCreated = System.currentTimeMillis();

    /**
     * 默认档案id
     */
    @DatabaseField
    private long defaultprofile = 0;

    /**
     * Returns the stored value as is. A new object holds "".
     */
    public String getApiToken() {
        return apiToken;
    }

    /**
     * @return the appCreated
     */
    public long getAppCreated() {
        return appCreated;
    }

    /**
     * @return the appUid
     */
    public long getAppUid() {
        return appUid;
    }

    public long getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    /**
     * @param apiToken
     *            the apiToken to set
     */
    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    /**
     * @param appCreated
     *            the appCreated to set
     */
    public void setAppCreated(long appCreated) {
        this.appCreated = appCreated;
    }

    /**
     * @param appUid
     *            the appUid to set
     */
    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param realname
     *            the realname to set
     */
    public void setRealname(String realname) {
        this.realname = realname;
    }
}
