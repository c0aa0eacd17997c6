package com.ellavex.model.login;

import o9.c_2;

/**
 * Read-only holder with getters only, so every field stays null until it is filled from outside
 * the class.
 */
public class Kyc{

	/**
	 * Each field keeps the name given in its annotation, so renaming a field leaves its annotation
	 * value unchanged.
	 */
	@c_2("aadhaarfile2path")
	private String aadhaarfile2path;

	@c_2("aadhaarfilepath")
	private String aadhaarfilepath;

	@c_2("aadhaarfilepath2")
	private String aadhaarfilepath2;

	@c_2("aadhaarfilepathback")
	private String aadhaarfilepathback;

	@c_2("aadhaarfilepathfront")
	private String aadhaarfilepathfront;

	@c_2("aadhaarnumber")
	private String aadhaarnumber;

	@c_2("bankpassbookfilepath")
	private String bankpassbookfilepath;

	@c_2("gstfilepath")
	private String gstfilepath;

	@c_2("gstin")
	private String gstin;

	/**
	 * This holds the card value itself; the path to its image is kept separately in
	 * pancardfilepath.
	 */
	@c_2("pancard")
	private String pancard;

	@c_2("pancardfilepath")
	private String pancardfilepath;

	@c_2("profilepicturepath")
	private String profilepicturepath;

	@c_2("shoppicturepath")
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
