/*
 * Records one disciple link: the head's id, the disciple level, the date the link began and the
 * user's name, all as Strings with no checks. It is Serializable but has no equals or hashCode, so
 * instances compare by identity.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * 徒弟的实体类
 */

public class TuDiBean implements Serializable{

private static final long serialVersionUID = 1L;

	//师长Id
    private String headId;
    //门生等级   1：一级门生；2：二级门生
    private String discipleLevel;
    //门生日期
    private String discipleDate;
    //用户姓名
    private String userName;
	public TuDiBean() {
		super();
	}	
	
	/**
	 * Arguments go headId, discipleLevel, discipleDate, userName. All four are Strings, so swapped
	 * arguments compile and are stored in the wrong fields.
	 */
	public TuDiBean(String headId, String discipleLevel, String discipleDate, String userName) {
		super();
		this.headId = headId;
		this.discipleLevel = discipleLevel;
		this.discipleDate = discipleDate;
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "TuDiBean [headId=" + headId + ", discipleLevel=" + discipleLevel + ", discipleDate=" + discipleDate
				+ ", userName=" + userName + "]";
	}

	public String getHeadId() {
		return headId;
	}
	public void setHeadId(String headId) {
		this.headId = headId;
	}
	public String getDiscipleLevel() {
		return discipleLevel;
	}
	public void setDiscipleLevel(String discipleLevel) {
		this.discipleLevel = discipleLevel;
	}
	public String getDiscipleDate() {
		return discipleDate;
	}
	public void setDiscipleDate(String discipleDate) {
		this.discipleDate = discipleDate;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
}
