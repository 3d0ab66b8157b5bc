/*
 * ORMLite entity that maps to the same dvc table as Dvc. It inherits appUid, appCreated and
 * appOrder from Base instead of declaring them, and carries no battery, runtime status or config
 * fields. Its overrides of the Base accessors read and write the same inherited fields, so
 * behaviour matches Base. Display helpers mirror Dvc: blank names show as 未命名 and an empty
 * Bluetooth address falls back to a fixed one.
 */
package com.quarizo.vcare.datastore.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.util.JudgeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备表
 */
@DatabaseTable(tableName = "dvc")
public class DvcC extends com.quarizo.vcare.datastore.table.Base implements Serializable{
    /**
     * Protected rather than private, unlike the other fields, so subclasses can read the key
     * directly.
     */
    @DatabaseField(id = true) protected long id = 0;
	@DatabaseField private String sn = "";
	@DatabaseField private int type = 1;
	@DatabaseField private String name = "";
	@DatabaseField private String hint = "";             	//说明特性

    //共享相关
    @DatabaseField private String sharedby = "";         	//备份：由xxx共享而来
    @DatabaseField private String shareto = "";          	//备份：共享给xxx用户
    @DatabaseField private long creator = 0;             	//备份：本条信息的创建者id
    @DatabaseField private String creatorname = "";      	//备份：本条信息的创建者名称

    //共享关系列表
    @DatabaseField private String dbShareList = "";      	//备份
    /**
     * Not a column: only dbShareList is stored, and this list starts empty on every construction.
     */
    private List<Sharer> sharelist = new ArrayList<Sharer>();

    //蓝牙地址
    @DatabaseField private String btaddress = "";

    public DvcC() {}

    public DvcC(String address){
        this.btaddress = address;
    }

    @Override
    public long getAppCreated() {
        return appCreated;
    }

    @Override
    public long getAppUid() {
        return appUid;
    }

    public String getBtaddress() {
        return TextUtils.isEmpty(btaddress) ? "D1:92:49:77:E9:D1" : btaddress;
    }

    public long getCreator() {
        return creator;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public String getDbShareList() {
        return dbShareList;
    }

    public String getDisplayName() {
        return JudgeUtils.isNullOrEmpty(name)?"未命名":name;
    }

    public String getHint() {
        return hint;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getShareStatus() {
        // Same thresholds as Dvc: id above 50 gives 0, below 50 gives 1, and exactly 50 gives 2.
        return id>50 ? 0 : (id<50 ? 1 : 2);
    }

    public String getSharedby() {
        return sharedby;
    }

    public List<Sharer> getSharelist(){
        return this.sharelist;
    }

    public String getShareto() {
        return shareto;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        // Returns the raw stored value, unlike Dvc.getType, which folds anything but 2 to 1.
        return type;
    }

    @Override
    public void setAppCreated(long appCreated) {
        this.appCreated = appCreated;
    }

    @Override
    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public void setBtaddress(String btaddress) {
        this.btaddress = btaddress;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public void setDbShareList(String dbShareList) {
        this.dbShareList = dbShareList;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSharedby(String sharedby) {
        this.sharedby = sharedby;
    }

    public void setSharelist(List<Sharer> sharelist) {
        this.sharelist = sharelist;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(int type) {
        this.type = type;
    }
}
