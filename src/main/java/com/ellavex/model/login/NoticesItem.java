package com.ellavex.model.login;

import o9.c_2;

public class NoticesItem{

	@c_2("message")
	private String message;

	/**
	 * As a primitive int this reads 0, not null, whenever it is never set.
	 */
	@c_2("type")
	private int type;

	public String getMessage(){
		return message;
	}

	public int getType(){
		return type;
	}
}
