/*
 * Holds one message row's title, id, time and body, set once by the constructor and read only
 * through getters.
 */
package com.solbelia.adapter;

public class InstationBean {

	private String title;
	private String id;
	private String addtime;
	private String contents;

	/**
	 * Values are stored exactly as given, nulls included; nothing is parsed or checked.
	 */
	public InstationBean(String title, String id, String addtime, String contents, boolean read) {
		this.title = title;
		this.id = id;
		this.addtime = addtime;
		this.contents = contents;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContents() {
		return contents;
	}
}
