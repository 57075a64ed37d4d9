/*
 * Holds four location strings, a location flag, a location type, and a start and end time, filled
 * through the four-argument constructor or the setters.
 */
package cn.callazo.app.bean;

public class AtLocationBean {
	
	/**
	 * The flag is text rather than boolean, so callers compare its string value; it is null until
	 * set.
	 */
	private String isLocation;
	private String locationType;
	private String locationStartTime;
	private String locationEndTime;
	
	public AtLocationBean(){};
	
	/**
	 * Parameters map in declaration order; all four are Strings, so the compiler cannot catch
	 * swapped arguments.
	 */
	public AtLocationBean(String isLocation,String locationType,String locationStartTime,String locationEndTime){
		this.isLocation = isLocation;
		this.locationType = locationType;
		this.locationStartTime = locationStartTime;
		this.locationEndTime = locationEndTime;
	}
	
	public String getIsLocation() {
		return isLocation;
	}
	public void setIsLocation(String isLocation) {
		this.isLocation = isLocation;
	}
	public String getLocationType() {
		return locationType;
	}
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	public String getLocationStartTime() {
		return locationStartTime;
	}
	public void setLocationStartTime(String locationStartTime) {
		this.locationStartTime = locationStartTime;
	}
	public String getLocationEndTime() {
		return locationEndTime;
	}
	public void setLocationEndTime(String locationEndTime) {
		this.locationEndTime = locationEndTime;
	}

}
