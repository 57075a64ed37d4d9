/*
 * Mutable holder for an institution's code and name, with plain getters and setters and no
 * validation.
 */
package cn.callazo.app.bean;

/**
 * 机构（门店）：根据经纬度获取到的最近机构
 */
public class OrganizationBean {

	/** 机构号 */
	private String instCode;
	/** 机构名称 */
	private String instName;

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
}
