/*
 * Pairs an attachment URL with a completion flag.
 */
package cn.callazo.app.bean;

public class AttachIsFinish {
	
	private String attachUrl;
	/**
	 * Defaults to false with the no-argument constructor; isFinish() and setFinish() follow
	 * JavaBeans boolean naming, which gives a property called finish.
	 */
	private boolean isFinish;
	
	public AttachIsFinish(){}
	
	public AttachIsFinish(String attachUrl, boolean isFinish){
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

	@Override
	public String toString() {
		return "AttachIsFinish [attachUrl=" + attachUrl + ", isFinish="
				+ isFinish + "]";
	}

}
