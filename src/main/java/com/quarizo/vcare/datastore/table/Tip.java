/*
 * Holds one stored health tip row in the "tip" table, extending Base. It keeps a title, summary,
 * content, type and a report id. The display getters replace a null or empty title or content with
 * "-" and add a fixed label in front of the summary, while the plain getters return raw values.
 */
package com.quarizo.vcare.datastore.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tip")
public class Tip extends Base implements Serializable {
    /**
     * id
     */
    @DatabaseField(id = true)
    private long id = 0l;

    /**
     * 标题
     */
    @DatabaseField
    private String title = "";

    /**
     * 简介
     */
    @DatabaseField
    private String summary = "";

    /**
     * 内容
     */
    @DatabaseField
    private String content = "";

    /**
     * 类型
     */
    @DatabaseField
    private int type = 1;

    /**
     * Stays 0 until setReportid is called.
     */
    @DatabaseField
    private long reportid = 0l;

    public String getBriefDisplay() {
        // The label prefix is always present: an empty summary gives "摘要：-", and "fever" gives
        // "摘要：fever".
        return !TextUtils.isEmpty(summary) ? "摘要：" + summary : "摘要：-";
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    public String getContentDisplay() {
        // Null or empty content shows as "-" so the screen never shows a blank body.
        return TextUtils.isEmpty(content) ? "-" : content;
    }

    public long getId() {
        return id;
    }

    public long getReportid() {
        return reportid;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDisplay() {
        // Same fallback as getContentDisplay: a null or empty title becomes "-".
        return TextUtils.isEmpty(title) ? "-" : title;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param reportid
     *            the reportid to set
     */
    public void setReportid(long reportid) {
        this.reportid = reportid;
    }

    /**
     * @param summary
     *            the summary to set
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        this.type = type;
    }
}
