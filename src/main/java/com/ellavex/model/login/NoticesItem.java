/*
 * Gson-filled notice with a message and an int type. A missing type key leaves the type at 0.
 */
package com.ellavex.model.login;

import com.google.gson.annotations.SerializedName;

public class NoticesItem{

	@SerializedName("message")
	private String message;

	@SerializedName("type")
	private int type;

	public String getMessage(){
		return message;
	}

	public int getType(){
		return type;
	}
}
