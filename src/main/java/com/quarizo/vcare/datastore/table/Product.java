package com.quarizo.vcare.datastore.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "product")
public class Product extends Base implements Serializable {
    /**
     * 全局唯一id
     */
    @DatabaseField(id = true)
    private long id = 0l;

    /**
     * 名称
     */
    @DatabaseField
    private String name = "婴儿贴";

    /**
     * 全名
     */
    @DatabaseField
    private String fullname = "婴儿贴【0-5岁孩子的体温贴】";

    /**
     * 价格
     */
    @DatabaseField
    private float price = 115.7f;

    /**
     * 简介精炼一句话
     */
    @DatabaseField
    private String coverbrief = "婴儿贴，你家庭的体温管家";

    /**
     * 简介
     */
    @DatabaseField
    private String brief = "家庭医疗管家--婴儿贴，柔软、舒适、安全、婴儿的体温安全卫士，简简单单的贴在身上，即可随时随地监控孩子的体温，预防疾病于身外，您和孩子们的宝贝。";

    /**
     * 已销售量
     */
    @DatabaseField
    private int buyued = 0;

    @DatabaseField
    private String link = "taobao://item.taobao.com/item.htm?spm=a230r.1.14.58.jujqgJ&id=520264924088&ns=1&abbucket=11#detail";

    /**
     * 预览图url
     */
    @DatabaseField
    private String cover = "";

    /**
     * 展示图url
     */
    @DatabaseField
    private String displays = "";

    /**
     * 详细说明
     */
    @DatabaseField
    private String detail = "";

    /**
     * 展示图urls
     */
    private List<String> listdisplays = null;

    public String getBrief() {
        return brief;
    }

    /**
     * @return the buyued
     */
    public int getBuyued() {
        return buyued;
    }

    public String getCover() {
        return cover;
    }

    /**
     * @return the coverbrief
     */
    public String getCoverbrief() {
        return coverbrief;
    }

    /**
     * @return the detail
     */
    public String getDetail() {
        return detail;
    }

    public String getDisplayBuyued() {
        return String.valueOf(buyued);
    }

    /**
     * A price of 0 shows "-". Otherwise it is rounded half-up to one decimal, e.g. 115.7f gives
     * "￥115.7" and 12.34f gives 123.4, then 123, then "￥12.3". Math.round on a float returns an
     * int, which caps price * 10 at Integer.MAX_VALUE.
     */
    public String getDisplayPrice() {
        return price == 0 ? "-" : "￥"
                + new DecimalFormat("0.0").format(Math.round(price * 10) / 10f);
    }

    /**
     * @return the displays
     */
    public String getDisplays() {
        return displays;
    }

    /**
     * @return the fullname
     */
    public String getFullname() {
        return fullname;
    }

    public long getId() {
        return id;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * @return the listdisplays
     */
    public List<String> getListdisplays() {
        // Filled lazily on first call with three entries of one fixed string, not taken from
        // displays. After setListdisplays(null) it is refilled on the next call.
        if (listdisplays == null) {
            listdisplays = new ArrayList<String>();
            for (int i = 0; i < 3; i++) {
                listdisplays
                        .add("http://www.shop.example/open/getsparecardlist?uid=10000000000&latmin=-3.000276&lngmin=141.992999&latmax=0.484194&lngmax=144.26638&type=2&count=50&cata=16&v=2&page=1&pagesize=20&build=1000163");
            }
        }

        return listdisplays;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the price
     */
    public float getPrice() {
        return price;
    }

    /**
     * @param brief
     *            the brief to set
     */
    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * @param buyued
     *            the buyued to set
     */
    public void setBuyued(int buyued) {
        this.buyued = buyued;
    }

    /**
     * @param cover
     *            the cover to set
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * @param coverbrief
     *            the coverbrief to set
     */
    public void setCoverbrief(String coverbrief) {
        this.coverbrief = coverbrief;
    }

    /**
     * @param detail
     *            the detail to set
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * @param displays
     *            the displays to set
     */
    public void setDisplays(String displays) {
        this.displays = displays;
    }

    /**
     * @param fullname
     *            the fullname to set
     */
    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param link
     *            the link to set
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @param listdisplays
     *            the listdisplays to set
     */
    public void setListdisplays(List<String> listdisplays) {
        this.listdisplays = listdisplays;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(float price) {
        this.price = price;
    }

}
