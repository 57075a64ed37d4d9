/*
 * Serializable holder for one uploaded avatar file id. The fixed serialVersionUID keeps serialized
 * forms compatible while the fields stay the same.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * 头像上传的实体类
 */
public class UpLoadImageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	//头像文件Id
	private String headId;

	public UpLoadImageBean() {
		super();
	}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}
}
