/*
 * ORMLite entity for the cmt table. It holds one comment row with its type, report id, text and
 * creation time, plus the user, time and order columns inherited from Base.
 */
package com.quarizo.vcare.datastore.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 针对某个报告的一条评论
 */

@DatabaseTable(tableName = "cmt")
public class Cmt extends Base implements Serializable {
    /**
     * Marked id = true rather than generatedId, so the key must be set through setId before
     * saving; the default 0 would be shared by every row left unset.
     */
    @DatabaseField(id = true) private long id = 0;          //评论id
	@DatabaseField private int type = 0;
    @DatabaseField private long reportid = 0;
	@DatabaseField private String content = "";
	/**
	 * Kept separate from the inherited appCreated, which records when this object was built
	 * locally.
	 */
	@DatabaseField private long created = 0;                //创建时间


    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public long getId() {
        return id;
    }

    public long getReportid() {
        return reportid;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReportid(long reportid) {
        this.reportid = reportid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
