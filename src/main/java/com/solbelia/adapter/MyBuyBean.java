/*
 * Holds one record as plain strings, with a getter and setter for each field and a constructor
 * that fills all seventeen at once. No value is parsed or checked here; numeric-looking fields
 * such as price, lookcount and the various ids stay strings, and null is accepted anywhere.
 * issave, ischeck, isup and flag share their names with the state flags that
 * MyBinggouBuyinforAdapter tests on BinggouBuyBean.
 */
package com.solbelia.adapter;

/**
 * bean类
 */
public class MyBuyBean {

	/**
	 * All fields are set only through the constructor or the setters; there are no defaults beyond
	 * null.
	 */
	private String title;
	private String price;
	private String pcurrencyid;
	private String lookcount;
	private String areaid;
	private String tradeid;
	private String regyearid;
	private String regcapitalid;
	private String netassets;
	private String ncurrencyid;
	private String addtime;
	private String other;
	private String issave;
	private String ischeck;
	private String isup;
	private String id;
	/**
	 * flag is stored as given; nothing in this class limits it to particular values.
	 */
	private String flag;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Arguments are positional and all Strings, so a swapped pair compiles without error; their
	 * order is title, price, pcurrencyid, lookcount, areaid, tradeid, regyearid, regcapitalid,
	 * netassets, ncurrencyid, addtime, other, issave, ischeck, isup, id, flag.
	 */
	public MyBuyBean(String title, String price, String pcurrencyid,
			String lookcount, String areaid, String tradeid, String regyearid,
			String regcapitalid, String netassets, String ncurrencyid,
			String addtime, String other, String issave, String ischeck,
			String isup,String id,String flag) {
		super();
		this.title = title;
		this.price = price;
		this.pcurrencyid = pcurrencyid;
		this.lookcount = lookcount;
		this.areaid = areaid;
		this.tradeid = tradeid;
		this.regyearid = regyearid;
		this.regcapitalid = regcapitalid;
		this.netassets = netassets;
		this.ncurrencyid = ncurrencyid;
		this.addtime = addtime;
		this.other = other;
		this.issave = issave;
		this.ischeck = ischeck;
		this.isup = isup;
		this.id=id;
		this.flag=flag;
	}
	/**
	 * other has no setter or getter checks; it simply holds whatever text was passed.
	 */
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPcurrencyid() {
		return pcurrencyid;
	}
	public void setPcurrencyid(String pcurrencyid) {
		this.pcurrencyid = pcurrencyid;
	}
	public String getLookcount() {
		return lookcount;
	}
	public void setLookcount(String lookcount) {
		this.lookcount = lookcount;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getTradeid() {
		return tradeid;
	}
	public void setTradeid(String tradeid) {
		this.tradeid = tradeid;
	}
	public String getRegyearid() {
		return regyearid;
	}
	public void setRegyearid(String regyearid) {
		this.regyearid = regyearid;
	}
	public String getRegcapitalid() {
		return regcapitalid;
	}
	public void setRegcapitalid(String regcapitalid) {
		this.regcapitalid = regcapitalid;
	}
	public String getNetassets() {
		return netassets;
	}
	public void setNetassets(String netassets) {
		this.netassets = netassets;
	}
	public String getNcurrencyid() {
		return ncurrencyid;
	}
	public void setNcurrencyid(String ncurrencyid) {
		this.ncurrencyid = ncurrencyid;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getIssave() {
		return issave;
	}
	public void setIssave(String issave) {
		this.issave = issave;
	}
	public String getIscheck() {
		return ischeck;
	}
	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}
	public String getIsup() {
		return isup;
	}
	public void setIsup(String isup) {
		this.isup = isup;
	}

	
}
