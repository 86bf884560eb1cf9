/*
 * Carries three string values, _id, aeraid and aeraname, each with a plain getter and setter and
 * no validation or other behaviour.
 */
package com.solbelia.adapter;

public class User {
	private String aeraname;
	private String aeraid;
	private String _id;
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getAeraid() {
		return aeraid;
	}

	public void setAeraid(String aeraid) {
		this.aeraid = aeraid;
	}

	public String getAeraname() {
		return aeraname;
	}

	public void setAeraname(String aeraname) {
		this.aeraname = aeraname;
	}

	
}
