/*
 * Serializable pair of a province name and a province code.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

public class CityBean implements Serializable{
	
	private String provNm;
	private String provCd;
	/**
	 * Fixed at 1L so serialized copies stay readable after compatible field changes; change it
	 * when the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	@Override
	public String toString() {
		return "CityBean [provNm=" + provNm + ", provCd=" + provCd + "]";
	}

	public String getProvNm() {
		return provNm;
	}
	public void setProvNm(String provNm) {
		this.provNm = provNm;
	}
	public String getProvCd() {
		return provCd;
	}
	public void setProvCd(String provCd) {
		this.provCd = provCd;
	}
}
