/*
 * Serializable description of one attachment kind, its name, type, description and count, all
 * stored as strings.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the computed id changes whenever fields are added or renamed,
 * which matters for any stored serialized copy.
 */
public class AttactList implements Serializable {
	
	private String attactName;
	private String attactType;
	private String attactDesc;
	/**
	 * The count is text; callers must parse it before doing arithmetic, and a null or non-numeric
	 * value is stored unchanged.
	 */
	private String attactCount;
	
	public AttactList(){}
	
	public AttactList(String attactName,String attactType,String attactDesc,String attactCount) {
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

	public String getAttactCount() {
		return attactCount;
	}

	public void setAttactCount(String attactCount) {
		this.attactCount = attactCount;
	}

	@Override
	public String toString() {
		// Concatenation prints unset fields as null.
		return "AttactList [attactName=" + attactName + ", attactType="
				+ attactType + ", attactDesc=" + attactDesc + ", attactCount="
				+ attactCount + "]";
	}

}
