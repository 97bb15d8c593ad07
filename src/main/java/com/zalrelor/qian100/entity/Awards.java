package com.zalrelor.qian100.entity;

import com.google.gson.Gson;

/**
 * The awards used with a bid: type 0 is red packets, 1 a rate-raise ticket, and ids the ids of the
 * awards used. Business.bidLoan posts it as the field "awards", which carries its JSON text, e.g.
 * {"type":0,"ids":["7","9"]}.
 */
public class Awards {

	private int type;
	private String[] ids;

	public Awards(int type, String[] ids) {
		this.type = type;
		this.ids = ids;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
