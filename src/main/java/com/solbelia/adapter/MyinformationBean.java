/*
 * Holds one record's values as plain strings. They are all set at once through the single
 * constructor and then read or replaced one at a time through matching getters and setters. No
 * method parses, validates or converts anything, so numbers, dates, flags and identifiers stay
 * exactly as the caller passed them, null included. There is no shared state, and each setter
 * overwrites only its own field, so calls can come in any order after construction.
 */
package com.solbelia.adapter;

/**
 * The only constructor takes every field, so an instance can only be built by supplying all 26
 * values at once, passing null for any that are unknown.
 */
public class MyinformationBean {
	private String title;
	private String random;
	private String issave;
	private String ischeck;
	private String isorder;
	private String isup;
	/**
	 * Price and count are kept as text like every other field, so any arithmetic on them must
	 * first parse the string and deal with null or non-numeric values.
	 */
	private String transferprice;
	private String lookcount;
	private String esdate;// 成立时间
	private String typeid; // 公司类型
	private String marketcap;
	private String regcapital; // 注册资本
	private String currencyid; // 币种
	private String name_open;
	private String netassets;
	private String proportion;
	private String ivurl;
	private String area;
	private String addtime;
	private String enname;
	private String enname_open;
	private String number;
	private String number_open;
	private String id;
	/**
	 * The flag is a String, not a boolean, so checks on it compare text. A null value makes a call
	 * such as getFlag().equals(...) throw, so a caller comparing it should put the literal first.
	 */
	private String flag;
	private String business;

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

	public String getNumber_open() {
		return number_open;
	}

	public void setNumber_open(String number_open) {
		this.number_open = number_open;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getEnname_open() {
		return enname_open;
	}

	public void setEnname_open(String enname_open) {
		this.enname_open = enname_open;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * Parameters follow the field declaration order exactly and are assigned one to one. Because
	 * all 26 are Strings, swapping two arguments still compiles, so call sites must match this
	 * order by position; for example the 19th argument becomes addtime, the 24th id and the 26th
	 * business.
	 */
	public MyinformationBean(String title, String random, String issave,
			String ischeck, String isorder, String isup, String transferprice,
			String lookcount, String esdate, String typeid, String marketcap,
			String regcapital, String currencyid, String name_open,
			String netassets, String proportion, String ivurl, String area,
			String addtime, String enname, String enname_open, String number,
			String number_open, String id, String flag, String business) {
		// Each value is stored as given, with no trimming or defaulting.
		this.title = title;
		this.random = random;
		this.issave = issave;
		this.ischeck = ischeck;
		this.isorder = isorder;
		this.isup = isup;
		this.transferprice = transferprice;
		this.lookcount = lookcount;
		this.esdate = esdate;
		this.typeid = typeid;
		this.marketcap = marketcap;
		this.regcapital = regcapital;
		this.currencyid = currencyid;
		this.name_open = name_open;
		this.netassets = netassets;
		this.proportion = proportion;
		this.ivurl = ivurl;
		this.area = area;
		this.addtime = addtime;
		this.enname = enname;
		this.enname_open = enname_open;
		this.number = number;
		this.number_open = number_open;
		this.id = id;
		this.flag = flag;
		this.business = business;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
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

	public String getIsorder() {
		return isorder;
	}

	public void setIsorder(String isorder) {
		this.isorder = isorder;
	}

	public String getIsup() {
		return isup;
	}

	public void setIsup(String isup) {
		this.isup = isup;
	}

	public String getTransferprice() {
		return transferprice;
	}

	public void setTransferprice(String transferprice) {
		this.transferprice = transferprice;
	}

	public String getLookcount() {
		return lookcount;
	}

	public void setLookcount(String lookcount) {
		this.lookcount = lookcount;
	}

	public String getEsdate() {
		return esdate;
	}

	public void setEsdate(String esdate) {
		this.esdate = esdate;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getMarketcap() {
		return marketcap;
	}

	public void setMarketcap(String marketcap) {
		this.marketcap = marketcap;
	}

	public String getRegcapital() {
		return regcapital;
	}

	public void setRegcapital(String regcapital) {
		this.regcapital = regcapital;
	}

	public String getCurrencyid() {
		return currencyid;
	}

	public void setCurrencyid(String currencyid) {
		this.currencyid = currencyid;
	}

	public String getName_open() {
		return name_open;
	}

	public void setName_open(String name_open) {
		this.name_open = name_open;
	}

	public String getNetassets() {
		return netassets;
	}

	public void setNetassets(String netassets) {
		this.netassets = netassets;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	public String getIvurl() {
		return ivurl;
	}

	public void setIvurl(String ivurl) {
		this.ivurl = ivurl;
	}
	
}
