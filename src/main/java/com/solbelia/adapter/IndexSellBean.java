/*
 * Mutable record for one sell listing, read by IndexSellAdapter and IndexSellAllAdapter. Most
 * fields are strings. plate, area and currencyid are codes that those adapters resolve into names
 * through preference lookups, id keys the read-state preference, and name_open decides whether the
 * title is revealed.
 */
package com.solbelia.adapter;

public class IndexSellBean {

	/**
	 * A code looked up as a key in the Config.TYPE_INFOR preferences to get its display name.
	 */
	private String plate;//板块
	/**
	 * A code looked up as a key in the Config.AERA_INFOR preferences.
	 */
	private String area;//地区
	/**
	 * Shown followed by 万 and the currency name, and must be non-null whenever the currency lookup
	 * succeeds.
	 */
	private String value;//市值
	/**
	 * Shown ahead of %转让; the adapters call toString() on it, so it must not be null.
	 */
	private String ratio;//转出比例
	private String title;//股票简称
	private String random;//页面鼠随机数
	private String lookcount;//阅读次数
	private String esdate;//成立日期
	private String regcapital;//注册资本
	private String isorder;//是否预订过股票
	private String marketcap;//市值
	private String bimg;//logo 大头像
	/**
	 * A key into the Config.CURRENCY_INFOR preferences, whose stored value is appended after the
	 * figure.
	 */
	private String currencyid;//货币ID值
	private String addtime;//添加日期
	/**
	 * The adapters show the title only when this is exactly "1"; otherwise they show a masked
	 * name.
	 */
	private String name_open;//是否匿名
	/**
	 * Used by IndexSellAllAdapter as the key in the Config.SELL_TRANS preferences that decides the
	 * grey or black title colour.
	 */
	private String id;
	private boolean isRead;
	private String business;//业务范围
	
	
	/**
	 * The boolean accessors are named isRead and setRead, following the JavaBeans pattern for
	 * boolean properties.
	 */
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getName_open() {
		return name_open;
	}
	public void setName_open(String name_open) {
		this.name_open = name_open;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getCurrencyid() {
		return currencyid;
	}
	public void setCurrencyid(String currencyid) {
		this.currencyid = currencyid;
	}
	public String getBimg() {
		return bimg;
	}
	public void setBimg(String bimg) {
		this.bimg = bimg;
	}
	public String getRandom() {
		return random;
	}
	public void setRandom(String random) {
		this.random = random;
	}
	public String getMarketcap() {
		return marketcap;
	}
	public void setMarketcap(String marketcap) {
		this.marketcap = marketcap;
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
	public String getRegcapital() {
		return regcapital;
	}
	public void setRegcapital(String regcapital) {
		this.regcapital = regcapital;
	}
	public String getIsorder() {
		return isorder;
	}
	public void setIsorder(String isorder) {
		this.isorder = isorder;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	/**
	 * Parameters are positional and are all strings except isRead, so swapping two string
	 * arguments compiles silently; callers must keep this order, from plate through business.
	 */
	public IndexSellBean(String plate, String area, String value,
			String ratio, String title, String random, String lookcount,
			String esdate, String regcapital, String isorder,
			String marketcap, String bimg, String currencyid,
			String addtime, String name_open,String id,boolean isRead,String business) {
		this.plate = plate;
		this.area = area;
		this.value = value;
		this.ratio = ratio;
		this.title = title;
		this.random = random;
		this.lookcount = lookcount;
		this.esdate = esdate;
		this.regcapital = regcapital;
		this.isorder = isorder;
		this.marketcap = marketcap;
		this.bimg = bimg;
		this.currencyid = currencyid;
		this.addtime = addtime;
		this.name_open = name_open;
		this.id=id;
		this.isRead=isRead;
		this.business=business;
	}
	
}
