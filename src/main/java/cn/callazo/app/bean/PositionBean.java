/*
 * Device coordinates kept as Strings. StoreService.getLatLong fills both from the location's
 * double values, or leaves both null when there is no fix.
 */
package cn.callazo.app.bean;

/**
 * 设备位置（经度、纬度）
 */
public class PositionBean {

	/** 经度 */
	private String longitude;
	/** 纬度 */
	private String latitude;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
