/*
 * Describes one attachment slot a product asks for: a name, a type, a description and a numeric
 * limit, plus the list of upload results collected for that slot. ProductType keeps these in its
 * attactList.
 */
package cn.callazo.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UpLoadingBean implements Serializable {
	private static final long serialVersionUID = 7462311888401475566L;
	private String attactName;//		附件名称
	private String attactType;//		附件类型
	private String attactDesc;//		附件描述
	private int attactCount;//		附件大小限制
	/**
	 * Public with no accessors, so callers add results to it directly. It starts empty, and
	 * neither constructor fills it.
	 */
	public ArrayList<UpLoadRespoonseBean> imgUrls = new ArrayList<>();//	已上传附件的结果列表
	
	public UpLoadingBean() {
		super();
	}
	
	public UpLoadingBean(String attactName, String attactType, String attactDesc, int attactCount) {
		super();
		this.attactName = attactName;
		this.attactType = attactType;
		this.attactDesc = attactDesc;
		this.attactCount = attactCount;
	}

	public String getAttactName() {
		return attactName;
	}
	public void setAttactName(String attactName) {
		this.attactName = attactName;
	}
	public String getAttactType() {
		return attactType;
	}
	public void setAttactType(String attactType) {
		this.attactType = attactType;
	}
	public String getAttactDesc() {
		return attactDesc;
	}
	public void setAttactDesc(String attactDesc) {
		this.attactDesc = attactDesc;
	}
	public int getAttactCount() {
		return attactCount;
	}
	public void setAttactCount(int attactCount) {
		this.attactCount = attactCount;
	}

	/**
	 * imgUrls is not printed, so this text says nothing about uploads already made.
	 */
	@Override
	public String toString() {
		return "UpLoadingBean [attactName=" + attactName + ", attactType=" + attactType + ", attactDesc=" + attactDesc
				+ ", attactCount=" + attactCount + "]";
	}

}
