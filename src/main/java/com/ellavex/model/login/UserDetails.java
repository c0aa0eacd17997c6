/*
 * Holds the agent's address, KYC record, start-up switches and icon path as Gson reads them from a
 * reply. Each field is filled from the JSON key in its @SerializedName, and there are no setters,
 * so values only change through deserialisation. A key the reply lacks leaves the Java default:
 * false for a switch and null for a string.
 */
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

	// The start: whether the agent must first create an MPIN, and the home's switches.
	@SerializedName("createpin")
	private boolean createpin;

	@SerializedName("enablegoogleplayrecharge")
	private boolean enablegoogleplayrecharge;

	@SerializedName("ipaydmrkycmandatory")
	private boolean ipaydmrkycmandatory;

	@SerializedName("isipaykycapproved")
	private boolean isipaykycapproved;

	@SerializedName("iconpath")
	private String iconpath;

	public boolean isCreatepin(){
		return createpin;
	}

	public boolean isEnablegoogleplayrecharge(){
		return enablegoogleplayrecharge;
	}

	public boolean isIpaydmrkycmandatory(){
		return ipaydmrkycmandatory;
	}

	public boolean isIsipaykycapproved(){
		return isipaykycapproved;
	}

	public String getIconpath(){
		// Turning null into "" matters where the path is concatenated: a null would put the text
		// "null" into an icon address built from AppConstants.ICON_URL_PREFIX.
		return iconpath == null ? "" : iconpath;
	}
}
