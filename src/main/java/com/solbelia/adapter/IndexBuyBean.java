package com.solbelia.adapter;

public class IndexBuyBean {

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
	private String id;

	public IndexBuyBean(String title, String price, String pcurrencyid, String lookcount, String areaid, String tradeid, String regyearid, String regcapitalid, String netassets, String ncurrencyid, String addtime, String other, String id) {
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
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPcurrencyid() {
		return pcurrencyid;
	}

	public String getLookcount() {
		return lookcount;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getTradeid() {
		return tradeid;
	}

	public String getRegyearid() {
		return regyearid;
	}

	public String getRegcapitalid() {
		return regcapitalid;
	}

	public String getNetassets() {
		return netassets;
	}

	public String getNcurrencyid() {
		return ncurrencyid;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getOther() {
		return other;
	}

	public String getId() {
		return id;
	}
}
