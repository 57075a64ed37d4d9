/*
 * Carries the outcome of one file upload: the file's name, size, id and type, a result code and
 * message, two address fields, the attachment's name and type, and a finished flag. Every text
 * value is kept as given, and nothing here reads resultCode to decide whether the upload
 * succeeded.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * Serializable, since UpLoadingBean (itself Serializable) holds these in imgUrls. It has no equals
 * or hashCode. url and attachUrl are separate fields, and each has to be set on its own.
 */
public class UpLoadRespoonseBean implements Serializable {
	/**
	 * Fixed version, so these results keep loading when a serialized UpLoadingBean or ProductType
	 * is read back.
	 */
	private static final long serialVersionUID = 1L;

	private String fileName;
	private String fileSize;
	private String fileId;
	private String resultCode;
	private String fileType;
	private String resultMessage;
	/**
	 * Has no getter or setter. It is filled only through the eleven-argument constructor and read
	 * only by toString, while attachUrl has its own accessors.
	 */
	private String url;
	private String attactName;
	private String attactType;
	private String attachUrl;
	/**
	 * Defaults to false. Under JavaBeans naming, isFinish and setFinish expose this as a property
	 * called finish, not isFinish.
	 */
	private boolean isFinish;

	public UpLoadRespoonseBean() {
		super();
	}
	
	/**
	 * Parameters follow the fields' declaration order, with attachUrl and isFinish last. The ten
	 * Strings can be swapped without a compile error, so keep the order when calling it.
	 */
	public UpLoadRespoonseBean(String fileName, String fileSize, String fileId, String resultCode, String fileType,
			String resultMessage, String url, String attactName, String attactType,String attachUrl,boolean isFinish) {
		super();
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileId = fileId;
		this.resultCode = resultCode;
		this.fileType = fileType;
		this.resultMessage = resultMessage;
		this.url = url;
		this.attactName = attactName;
		this.attactType = attactType;
		this.attachUrl = attachUrl;
		this.isFinish = isFinish;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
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

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	/**
	 * attachUrl and isFinish are not printed, so two beans that differ only in those fields
	 * produce the same text.
	 */
	@Override
	public String toString() {
		return "UpLoadRespoonseBean [fileName=" + fileName + ", fileSize=" + fileSize + ", fileId=" + fileId
				+ ", resultCode=" + resultCode + ", fileType=" + fileType + ", resultMessage=" + resultMessage
				+ ", url=" + url + ", attactName=" + attactName + ", attactType=" + attactType + "]";
	}
}
