/*
 * ORMLite entity for the dct table holding a doctor's name, avatar link, hospital, department and
 * title on top of Base's local columns. Its getters turn blanks into display placeholders, so
 * callers never see the raw null or empty field through them.
 */
package com.quarizo.vcare.datastore.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "dct")
public class Dct extends Base implements Serializable {
    /**
     * Key is supplied through setId, not generated by the database.
     */
    @DatabaseField(id = true) private long id = 0;        //主键
    @DatabaseField private String realname = "";          //真实姓名
    @DatabaseField private String avatar = "";            //头像链接
    @DatabaseField private String hospital = "";          //医院名称
    @DatabaseField private String section = "";           //科室
    @DatabaseField private String title = "";             //职称


    /**
     * A null or empty avatar comes back as "", while the other text getters use "-". For example,
     * hospital null gives "-" and avatar null gives "".
     */
    public String getAvatar() {
        return TextUtils.isEmpty(avatar) ? "" : avatar;
    }

    public String getHospital() {
        return TextUtils.isEmpty(hospital) ? "-" : hospital;
    }

    public long getId() {
        return id;
    }

    public String getRealname() {
        return TextUtils.isEmpty(realname) ? "-" : realname;
    }

    public String getSection() {
        return TextUtils.isEmpty(section) ? "-" : section;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "-" : title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
