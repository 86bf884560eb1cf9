/*
 * Carries one listing as 26 string fields, filled all at once by the constructor and readable or
 * replaceable one by one. Nothing is parsed or checked: counts, ids, money and yes-or-no fields
 * are all kept as raw strings. BinggouBuyAdapter reads the id, title and add time of each bean to
 * draw a row.
 */
package com.solbelia.adapter;

public class BinggouBuyBean {

	private String areaid;
	private String capital;
	private String competitveness;
	private String currencyid;
	private String description;
	/**
	 * BinggouBuyAdapter uses this as the key into its read-state preferences, so two beans sharing
	 * an id share one gray or black state.
	 */
	private String id;
	private String lookcount;
	private String oneyear;
	private String profit;// 利润
	private String random;
	private String regcapitalid;// 注册资本
	private String salepro;
	private String threeyear;
	/**
	 * BinggouBuyAdapter shows a null or empty title as placeholder text.
	 */
	private String title;// 标题
	private String tradeid;
	private String twoyear;
	private String typeid;
	private String validity;
	/**
	 * Shown under the title; null or empty falls back to placeholder text.
	 */
	private String addtime;
	/**
	 * This field and the three after it hold their values as strings, so any check on them
	 * compares text rather than booleans.
	 */
	private String isorder;
	private String ischeck;
	private String issave;
	private String isup;
	private String flag;
	private String sellbuy;
	private String uidStr;

	/**
	 * All 26 parameters are Strings taken in field order, so the compiler cannot catch two swapped
	 * arguments; swapping title and random, for example, would silently show the random number as
	 * the row title.
	 */
	public BinggouBuyBean(String areaid, String capital, String competitveness,
			String currencyid, String description, String id,
			String lookcount, String oneyear, String profit, String random,
			String regcapitalid, String salepro, String threeyear,
			String title, String tradeid, String twoyear, String typeid,
			String validity, String addtime, String isorder, String ischeck,
			String issave, String isup, String flag, String sellbuy, String uidStr) {
		super();
		this.areaid = areaid;
		this.capital = capital;
		this.competitveness = competitveness;
		this.currencyid = currencyid;
		this.description = description;
		this.id = id;
		this.lookcount = lookcount;
		this.oneyear = oneyear;
		this.profit = profit;
		this.random = random;
		this.regcapitalid = regcapitalid;
		this.salepro = salepro;
		this.threeyear = threeyear;
		this.title = title;
		this.tradeid = tradeid;
		this.twoyear = twoyear;
		this.typeid = typeid;
		this.validity = validity;
		this.addtime = addtime;
		this.isorder = isorder;
		this.ischeck = ischeck;
		this.issave = issave;
		this.isup = isup;
		this.flag = flag;
		this.sellbuy=sellbuy;
		this.uidStr = uidStr;
	}

	public String getUidStr() {
		// uidStr is stored and returned unchanged, like every other field.
		return uidStr;
	}

	public void setUidStr(String uidStr) {
		this.uidStr = uidStr;
	}
	
	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getCompetitveness() {
		return competitveness;
	}

	public void setCompetitveness(String competitveness) {
		this.competitveness = competitveness;
	}

	public String getCurrencyid() {
		return currencyid;
	}

	public void setCurrencyid(String currencyid) {
		this.currencyid = currencyid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Changing the id of a bean already in a list points its row at a different read-state
		// entry on the next redraw.
		this.id = id;
	}

	public String getLookcount() {
		return lookcount;
	}

	public void setLookcount(String lookcount) {
		this.lookcount = lookcount;
	}

	public String getOneyear() {
		return oneyear;
	}

	public void setOneyear(String oneyear) {
		this.oneyear = oneyear;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getRegcapitalid() {
		return regcapitalid;
	}

	public void setRegcapitalid(String regcapitalid) {
		this.regcapitalid = regcapitalid;
	}

	public String getSalepro() {
		return salepro;
	}

	public void setSalepro(String salepro) {
		this.salepro = salepro;
	}

	public String getThreeyear() {
		return threeyear;
	}

	public void setThreeyear(String threeyear) {
		this.threeyear = threeyear;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Setters change the bean in place; a list showing it redraws only after its adapter is
		// notified.
		this.title = title;
	}

	public String getTradeid() {
		return tradeid;
	}

	public void setTradeid(String tradeid) {
		this.tradeid = tradeid;
	}

	public String getTwoyear() {
		return twoyear;
	}

	public void setTwoyear(String twoyear) {
		this.twoyear = twoyear;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		// An empty string here shows the same placeholder as null.
		this.addtime = addtime;
	}

	public String getIsorder() {
		return isorder;
	}

	public void setIsorder(String isorder) {
		this.isorder = isorder;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public String getIssave() {
		return issave;
	}

	public void setIssave(String issave) {
		this.issave = issave;
	}

	public String getIsup() {
		return isup;
	}

	public void setIsup(String isup) {
		this.isup = isup;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		// flag takes any string; nothing in this class limits its values.
		this.flag = flag;
	}

	public String getSellbuy() {
		return sellbuy;
	}

	public void setSellbuy(String sellbuy) {
		// sellbuy is stored as given, with no check on its value.
		this.sellbuy = sellbuy;
	}

}
