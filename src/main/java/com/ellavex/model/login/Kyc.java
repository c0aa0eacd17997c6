/*
 * Data holder that Gson fills from a JSON object of KYC (know-your-customer) details. Each field
 * takes the value of the JSON key named in its SerializedName annotation. There are no setters, so
 * values come only from deserialization and are read through the getters. A key that is missing
 * from the JSON leaves its field null. The five Aadhaar path fields each map to a different key,
 * so callers must pick the getter that matches the key the server actually sends.
 */
package com.ellavex.model.login;

import com.google.gson.annotations.SerializedName;

public class Kyc{

	@SerializedName("aadhaarfile2path")
	private String aadhaarfile2path;

	@SerializedName("aadhaarfilepath")
	private String aadhaarfilepath;

	@SerializedName("aadhaarfilepath2")
	private String aadhaarfilepath2;

	@SerializedName("aadhaarfilepathback")
	private String aadhaarfilepathback;

	@SerializedName("aadhaarfilepathfront")
	private String aadhaarfilepathfront;

	@SerializedName("aadhaarnumber")
	private String aadhaarnumber;

	@SerializedName("bankpassbookfilepath")
	private String bankpassbookfilepath;

	@SerializedName("gstfilepath")
	private String gstfilepath;

	@SerializedName("gstin")
	private String gstin;

	@SerializedName("pancard")
	private String pancard;

	@SerializedName("pancardfilepath")
	private String pancardfilepath;

	@SerializedName("profilepicturepath")
	private String profilepicturepath;

	@SerializedName("shoppicturepath")
	private String shoppicturepath;

	public String getAadhaarfile2path(){
		return aadhaarfile2path;
	}

	public String getAadhaarfilepath(){
		return aadhaarfilepath;
	}

	public String getAadhaarfilepath2(){
		return aadhaarfilepath2;
	}

	public String getAadhaarfilepathback(){
		return aadhaarfilepathback;
	}

	public String getAadhaarfilepathfront(){
		return aadhaarfilepathfront;
	}

	public String getAadhaarnumber(){
		return aadhaarnumber;
	}

	public String getBankpassbookfilepath(){
		return bankpassbookfilepath;
	}

	public String getGstfilepath(){
		return gstfilepath;
	}

	public String getGstin(){
		return gstin;
	}

	public String getPancard(){
		return pancard;
	}

	public String getPancardfilepath(){
		return pancardfilepath;
	}

	public String getProfilepicturepath(){
		return profilepicturepath;
	}

	public String getShoppicturepath(){
		return shoppicturepath;
	}
}
