/*
 * Records one withdrawal entry, its time, amount, status code and status display name, all kept as
 * strings with no parsing.
 */
package cn.callazo.app.bean;

public class ExtractDetailManager {
	
	private String extractTime;// 提现时间
	private String extractAmt; // 提现金额 
	/**
	 * Status code paired with extractStatusName; nothing keeps the two consistent, so set both
	 * together.
	 */
	private String extractStatus; 
	private String extractStatusName; // 提现状态
	
	public ExtractDetailManager(){}
	
	/**
	 * Positional order is time, amount, status, then status name; all are Strings, so argument
	 * order isn't checked.
	 */
	public ExtractDetailManager(String extractTime,String extractAmt,String extractStatus,String extractStatusName){
		this.extractTime = extractTime;
		this.extractAmt = extractAmt;
		this.extractStatus = extractStatus;
		this.extractStatusName = extractStatusName;
	}

	public String getExtractStatusName() {
		return extractStatusName;
	}

	public void setExtractStatusName(String extractStatusName) {
		this.extractStatusName = extractStatusName;
	}

	public String getExtractTime() {
		return extractTime;
	}
	public void setExtractTime(String extractTime) {
		this.extractTime = extractTime;
	}
	public String getExtractAmt() {
		return extractAmt;
	}
	public void setExtractAmt(String extractAmt) {
		this.extractAmt = extractAmt;
	}
	public String getExtractStatus() {
		return extractStatus;
	}
	public void setExtractStatus(String extractStatus) {
		this.extractStatus = extractStatus;
	}

	@Override
	public String toString() {
		// Prints the time, amount and status code; unset fields show as null.
		return "ExtractDetailManager [extractTime=" + extractTime
				+ ", extractAmt=" + extractAmt + ", extractStatus="
				+ extractStatus + "]";
	}
	
}
