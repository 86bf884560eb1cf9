/*
 * Holds two mutable strings, a left text and a right text, set together by the constructor and
 * changeable through setters.
 */
package com.solbelia.adapter;

public class Bean {
	private String textl;
	private String textr;

	public String getTextl() {
		return textl;
	}

	public void setTextl(String textl) {
		this.textl = textl;
	}

	public String getTextr() {
		return textr;
	}

	public void setTextr(String textr) {
		this.textr = textr;
	}

	public Bean(String _textl, String _textr) {
		this.textl = _textl;
		this.textr = _textr;
	}

}
