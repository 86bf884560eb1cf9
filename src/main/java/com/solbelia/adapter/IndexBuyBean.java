/*
 * Builds a public-list buy entry by passing every shown field straight to MyBuyBean and null in
 * four slots.
 */
package com.solbelia.adapter;

/**
 * A buy request as the public lists show it: a MyBuyBean without the owner's states.
 */
public class IndexBuyBean extends MyBuyBean {

	public IndexBuyBean(String title, String price, String pcurrencyid, String lookcount, String areaid,
			String tradeid, String regyearid, String regcapitalid, String netassets, String ncurrencyid,
			String addtime, String other, String id) {
		// The argument order must match MyBuyBean's constructor: id goes sixteenth, after three
		// nulls and before the last one.
		super(title, price, pcurrencyid, lookcount, areaid, tradeid, regyearid, regcapitalid, netassets,
				ncurrencyid, addtime, other, null, null, null, id, null);
	}
}
