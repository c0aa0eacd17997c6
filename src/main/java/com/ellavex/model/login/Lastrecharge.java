/*
 * Gson-filled record of a single recharge, with read-only getters. The amount is typed Object, so
 * Gson keeps whatever JSON shape arrives (a number becomes Double, text becomes String), and
 * callers must check the type before using it.
 */
package com.ellavex.model.login;

import com.google.gson.annotations.SerializedName;

public class Lastrecharge{

	@SerializedName("amt")
	private Object amt;

	@SerializedName("mn")
	private String mn;

	@SerializedName("providername")
	private String providername;

	@SerializedName("status")
	private String status;

	@SerializedName("timestamp")
	private String timestamp;

	public Object getAmt(){
		return amt;
	}

	public String getMn(){
		return mn;
	}

	public String getProvidername(){
		return providername;
	}

	public String getStatus(){
		return status;
	}

	public String getTimestamp(){
		return timestamp;
	}
}
