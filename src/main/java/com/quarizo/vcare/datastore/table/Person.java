/*
 * ORMLite entity for the person table with a name and mobile number, plus its own appUid and
 * appCreated columns instead of Base's, and a helper that masks the name for display.
 */
package com.quarizo.vcare.datastore.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarizo.vcare.VCare;

@DatabaseTable(tableName = "person")
public class Person {
    @DatabaseField(id = true) private long id = 0;
    @DatabaseField private String name = "";
    @DatabaseField private String mobile = "";

    /**************本地保存**********************/
    @DatabaseField private long appUid = VCare.get().getUid();                    //本地数据标记：创建时的用户id
    @DatabaseField private long appCreated = System.currentTimeMillis();

    public long getAppCreated() {
        return appCreated;
    }

    public long getAppUid() {
        return appUid;
    }

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    //只显示名字的最后一个字，其余用*代替
    public String getNameS(){
        String newName = "*";
        // Every character except the last becomes *: "张三丰" gives "**丰", a one-character name comes
        // back unchanged, and a null or empty name gives "*".
        if(!TextUtils.isEmpty(this.name)){
            int len = name.length();
            String last = name.substring(len - 1, len);
            String pre="";
            if(len>1){
                for(int i=0;i<len-1;i++){
                    pre +="*";
                }
            }
            newName = pre + last;
        }
        return newName;
    }

    public void setAppCreated(long appCreated) {
        this.appCreated = appCreated;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
