/*
 * Holds one institution's code, name, address, coordinates, a not-enabled marker and a sortLetters
 * string, each as text filled by the seven-argument constructor or by the setters. No field is
 * parsed or checked, so coordinates must be converted to numbers by whoever uses them, and the
 * marker is compared as a string rather than read as a boolean.
 */
package cn.callazo.app.bean;

public class InstitutionBean {
	
	private String instCode;
	private String instName;
	private String instAddr;
	/**
	 * Longitude and latitude are separate strings; a null or malformed value is kept as is and
	 * only fails when a caller parses it.
	 */
	private String instLongitude;
	private String instLatitude;
	private String notEnabled; //是否不可用
	/**
	 * Set independently of instName; this class never derives it from the name.
	 */
	private String sortLetters;
	
	public InstitutionBean(){}
	
	/**
	 * Argument order follows the field order, code first and sortLetters last; seven String
	 * parameters mean swapped arguments still compile.
	 */
	public InstitutionBean(String instCode,String instName,String instAddr,String instLongitude,String instLatitude,
			String notEnabled, String sortLetters){
		this.instCode = instCode;
		this.instName = instName;
		this.instAddr = instAddr;
		this.instLongitude = instLongitude;
		this.instLatitude = instLatitude;
		this.notEnabled = notEnabled;
		this.sortLetters = sortLetters;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getInstCode() {
		return instCode;
	}
	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}
	public String getInstName() {
		return instName;
	}
	public void setInstName(String instName) {
		this.instName = instName;
	}
	public String getInstAddr() {
		return instAddr;
	}
	public void setInstAddr(String instAddr) {
		this.instAddr = instAddr;
	}
	public String getInstLongitude() {
		return instLongitude;
	}
	public void setInstLongitude(String instLongitude) {
		this.instLongitude = instLongitude;
	}
	public String getInstLatitude() {
		return instLatitude;
	}
	public void setInstLatitude(String instLatitude) {
		this.instLatitude = instLatitude;
	}
	public String getNotEnabled() {
		return notEnabled;
	}
	public void setNotEnabled(String notEnabled) {
		this.notEnabled = notEnabled;
	}

	@Override
	public String toString() {
		// Concatenates the fields, so unset ones print as null.
		return "InstitutionBean [instCode=" + instCode + ", instName="
				+ instName + ", instAddr=" + instAddr + ", instLongitude="
				+ instLongitude + ", instLatitude=" + instLatitude
				+ ", notEnabled=" + notEnabled + "]";
	}
	
}
