package com.ellavex.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in agent's details as the last sign-in or profile reply carried them: address and
 * the KYC record.
 */
public class UserDetails{

	@SerializedName("pincode")
	private String pincode;

	@SerializedName("address")
	private String address;

	@SerializedName("district")
	private String district;

	@SerializedName("state")
	private String state;

	@SerializedName("kyc")
	private Kyc kyc;

	public String getPincode(){
		return pincode;
	}

	public String getAddress(){
		return address;
	}

	public String getDistrict(){
		return district;
	}

	public String getState(){
		return state;
	}

	public Kyc getKyc(){
		return kyc;
	}
}
