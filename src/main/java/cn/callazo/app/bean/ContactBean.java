/*
 * Immutable contact record: all six values are set once through the constructor and only read
 * afterwards, so a changed contact needs a new instance.
 */
package cn.callazo.app.bean;

/**
 * 通讯录联系人
 */
public class ContactBean {

	/** 姓名 */
	private String contactName;
	/** 公司 */
	private String company;
	/** 手机 */
	private String mobilePhone;
	/** 住宅电话 */
	private String homePhone;
	/** 公司电话 */
	private String companyPhone;
	/** 邮箱 */
	private String email;

	/**
	 * Arguments follow the field order; swapping two adjacent String arguments still compiles, and
	 * nothing here rejects null.
	 */
	public ContactBean(String contactName, String company, String mobilePhone,
			String homePhone, String companyPhone, String email) {
		this.contactName = contactName;
		this.company = company;
		this.mobilePhone = mobilePhone;
		this.homePhone = homePhone;
		this.companyPhone = companyPhone;
		this.email = email;
	}

	public String getContactName() {
		return contactName;
	}

	public String getCompany() {
		return company;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public String getEmail() {
		return email;
	}
}
