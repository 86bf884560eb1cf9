/*
 * Holds one booking as 21 strings set by the constructor, each with a getter and setter and no
 * checks or conversion. BookingBingAdapter reads the title, random number, id and flag, and writes
 * the flag back when a row's checkbox changes.
 */
package com.solbelia.adapter;

public class BookingBingBean {

	private String areaid;
	private String capital;
	private String competitveness;
	private String currencyid;
	private String description;
	/**
	 * When this booking is cancelled, this value is wrapped in commas and sent as the order list.
	 */
	private String id;
	private String lookcount;
	private String oneyear;
	private String profit;// 利润
	/**
	 * Shown after a label on the row; null or empty shows a placeholder instead.
	 */
	private String random;
	private String regcapitalid;// 注册资本
	private String salepro;
	private String threeyear;
	/**
	 * A null or empty title is drawn as placeholder text.
	 */
	private String title;// 标题
	private String tradeid;
	private String twoyear;
	private String typeid;
	private String validity;
	private String addtime;
	private String isorder;

	/**
	 * Holds the checkbox state as text; the adapter treats only "true" as ticked, so null means
	 * unchecked.
	 */
	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		// The adapter calls this with "true" or "false" whenever a row's box changes, so the bean,
		// not the view, holds the tick.
		this.flag = flag;
	}

	/**
	 * The 21 String parameters follow field order with flag last; the compiler cannot catch two
	 * swapped arguments, so swapping id and title would send the title as the order id on cancel.
	 */
	public BookingBingBean(String areaid, String capital,
			String competitveness, String currencyid, String description,
			String id, String lookcount, String oneyear, String profit,
			String random, String regcapitalid, String salepro,
			String threeyear, String title, String tradeid, String twoyear,
			String typeid, String validity, String addtime, String isorder,
			String flag) {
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
		this.flag = flag;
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
		// Changing the id before a cancel changes which booking the request names.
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
		// random is shown as is, and an empty string counts as missing.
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
		// A title change appears only once the adapter redraws.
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
		this.addtime = addtime;
	}

	public String getIsorder() {
		return isorder;
	}

	public void setIsorder(String isorder) {
		// isorder is stored and returned as given; nothing here reads it.
		this.isorder = isorder;
	}

}
