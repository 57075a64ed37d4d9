/*
 * Holds display data for one bank choice: background and icon references, the bank's name and its
 * code, each stored as a string.
 */
package cn.callazo.app.bean;

public class BankChooseBean {
	
	private String bank_bg;
	private String bank_icon;
	private String bank_name;
	/**
	 * Accessor names follow the snake_case field names, for example getBank_code, so renaming a
	 * field means renaming its accessors to match.
	 */
	private String bank_code;
	
	public BankChooseBean(){};
	/**
	 * Arguments map by position as bank_bg, bank_icon, bank_name, bank_code; all are Strings, so a
	 * swapped pair still compiles.
	 */
	public BankChooseBean(String bank_bg,String bank_icon,String bank_name,String bank_code){
		this.bank_bg = bank_bg;
		this.bank_icon = bank_icon;
		this.bank_name = bank_name;
		this.bank_code = bank_code;
	}
	public String getBank_bg() {
		return bank_bg;
	}
	public void setBank_bg(String bank_bg) {
		this.bank_bg = bank_bg;
	}
	public String getBank_icon() {
		return bank_icon;
	}
	public void setBank_icon(String bank_icon) {
		this.bank_icon = bank_icon;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	
	@Override
	public String toString() {
		return "BankChooseBean [bank_bg=" + bank_bg + ", bank_icon="
				+ bank_icon + ", bank_name=" + bank_name + ", bank_code="
				+ bank_code + "]";
	}
}
