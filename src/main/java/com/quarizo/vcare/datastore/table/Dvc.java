/*
 * ORMLite entity for the dvc table describing a Bluetooth device: identity, share relations,
 * Bluetooth address, battery level and alarm configuration, plus its own copies of the appUid,
 * appCreated and appOrder columns rather than inheriting Base. statusHint, connected, sharelist
 * and sConfig have no column annotation and live only in memory or in Gson JSON. Several getters
 * adjust values for display: battery above 100 reads as 0, type is folded to 1 or 2, an empty
 * address falls back to a fixed one, and getsConfig rebuilds a fixed three-entry list on every
 * call.
 */
package com.quarizo.vcare.datastore.table;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.DvcConfig;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.util.JudgeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备表
 */
@DatabaseTable(tableName = "dvc")
public class Dvc implements Serializable {
    /**
     * Callback for any component that can hand back its current Dvc.
     */
    public interface DvcMng{
        public Dvc getDvc();
    }


    @DatabaseField(id = true) private long id = 0;
	@DatabaseField private String sn = "";
	@DatabaseField private int type = 1;
	@DatabaseField private String name = "";
	@DatabaseField private String hint = "";             //说明特性
    /**
     * Not persisted; set through setStatusHint at runtime.
     */
    private String statusHint = "";                      //显示用的文字描述
    private boolean connected = false;                   //当前是否连接, true连接了

    //共享相关
    @DatabaseField private String sharedby = "";         //备份：由xxx共享而来
    @DatabaseField private String shareto = "";          //备份：共享给xxx用户
    @DatabaseField private long creator = 0;             //备份：本条信息的创建者id
    @DatabaseField private String creatorname = "";      //备份：本条信息的创建者名称

    //共享关系列表
    @DatabaseField private String dbShareList = "";      //备份
    /**
     * Not a column: the stored form is dbShareList, and nothing in this class converts between the
     * two.
     */
    private List<Sharer> sharelist = new ArrayList<Sharer>();

    //蓝牙相关信息
    @DatabaseField private String btaddress = "";        //蓝牙地址
    /**
     * -1 is the unset default, which getBattery passes through unchanged.
     */
    @DatabaseField private int battery = -1;             //电池电量,60:60%

    /**************本地保存**********************/
    @DatabaseField protected long appUid = VCare.get().getUid();                    //本地数据标记：创建时的用户id
    @DatabaseField protected long appCreated = System.currentTimeMillis();          //本地数据标记：本条信息的创建时间
    @DatabaseField protected int  appOrder = 0;                                     //本地数据标记：排序

    /**
     * The Gson names are swapped: JSON key "dbConfig" fills this string column, while JSON key
     * "config" fills the sConfig list below.
     */
    @SerializedName("dbConfig") @DatabaseField protected String config = "";        //保存在本地的配置
    @SerializedName("config") protected List<DvcConfig> sConfig = new ArrayList<DvcConfig>(); //配置列表


    public Dvc() {}

    public Dvc(String address){
        this.btaddress = address;
    }


    /**
     * True only when a creator is recorded (non-zero) and equals the current uid. For example,
     * creator 12 with uid 12 gives true, and creator 0 always gives false.
     */
    public boolean canOperate(){
        return this.creator!=0 && VCare.get().getUid()==this.creator;
    }

    public long getAppCreated() {
        return appCreated;
    }

    public int getAppOrder() {
        return appOrder;
    }

    public long getAppUid() {
        return appUid;
    }

    public int getBattery() {
        // Values above 100 become 0, and everything else, including -1, passes through. For
        // example, 150 returns 0 and 60 returns 60.
        return battery>100 ? 0 : battery;
    }

    public List<Sharer> getBroadList(){
        // Returns the same live list as getSharelist, so a caller's changes alter this device.
        return this.sharelist;
    }

    public String getBtaddress() {
        // A null or empty address falls back to a fixed hard-coded address, so this never returns
        // an empty string.
        return TextUtils.isEmpty(btaddress) ? "D1:92:49:77:E9:D1" : btaddress;
    }

    public String getConfig() {
        return config;
    }

    public long getCreator() {
        return creator;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public String getCreatornameDisplay() {
        return TextUtils.isEmpty(creatorname) ? "-" : creatorname;
    }

    public String getDbShareList() {
        return dbShareList;
    }

    /**
     * Scans every sharer. If any has the current uid, it returns a new one-element list holding
     * the last such sharer; otherwise it returns the live sharelist itself. For example, uids
     * [5,7] with current uid 7 give [7], and with current uid 9 give both entries.
     */
    public List<Sharer> getDisplayList(){
        boolean exist = false;
        Sharer myinfo = null;
        for(Sharer sharer : this.sharelist){
            if(sharer.getUid()==VCare.get().getUid()){
                exist = true;
                myinfo = sharer;
            }
        }
        if(exist){
            List<Sharer> newlist = new ArrayList<Sharer>();
            if(myinfo!=null){
                newlist.add(myinfo);
            }
            return newlist;
        }
        return this.sharelist;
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

    //取sn中"_"之后的部分，无法取得时返回"1"
    public String getRealSn(){
        String realSN = "1";
        try {
            // split takes a regex and drops trailing empty strings. "AB_12" gives "12" and "A_B_C"
            // gives "B". "AB_" yields a one-element array, so index 1 throws and the catch returns
            // "1".
            realSN = TextUtils.isEmpty(sn) ? "1" : (sn.indexOf("_") >= 0 ? sn.split("_")[1] : "1");
        }catch (Throwable t){
            realSN = "1";
        }
        return realSN;
    }

    public String getSearchDisplayName() {
        return JudgeUtils.isNullOrEmpty(name)?"未命名":name;
    }

    public int getShareStatus() {
        // Three-way split on id around 50: above gives 0, below gives 1, and exactly 50 gives 2.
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

    public String getStatusHint() {
        return statusHint;
    }

    public int getType() {
        // Any stored type other than 2, including 0 or 3, reads as 1.
        return type!=2 ? 1 : 2;
    }

    public List<DvcConfig> getsConfig() {
        // Discards any list set by setsConfig or Gson and builds three fresh DvcConfig entries,
        // numbered 1 to 3 with true flags, on each call.
        sConfig = new ArrayList<DvcConfig>();
        sConfig.add(new DvcConfig(1,"连接中断报警",true));
        sConfig.add(new DvcConfig(2,"超过报警温度报警",true));
        sConfig.add(new DvcConfig(3,"其他报警",true));

        return sConfig;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setAppCreated(long appCreated) {
        this.appCreated = appCreated;
    }

    public void setAppOrder(int appOrder) {
        this.appOrder = appOrder;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBtaddress(String btaddress) {
        this.btaddress = btaddress;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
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

    public void setStatusHint(String statusHint) {
        this.statusHint = statusHint;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setsConfig(List<DvcConfig> sConfig) {
        this.sConfig = sConfig;
    }

    @Override
    public String toString() {
        // Leaves out statusHint, connected, config and sConfig.
        return "Dvc{" +
                "id=" + id +
                ", sn='" + sn + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", hint='" + hint + '\'' +
                ", sharedby='" + sharedby + '\'' +
                ", shareto='" + shareto + '\'' +
                ", creator=" + creator +
                ", creatorname='" + creatorname + '\'' +
                ", dbShareList='" + dbShareList + '\'' +
                ", sharelist=" + sharelist +
                ", btaddress='" + btaddress + '\'' +
                ", battery=" + battery +
                ", appUid=" + appUid +
                ", appCreated=" + appCreated +
                ", appOrder=" + appOrder +
                '}';
    }
}
