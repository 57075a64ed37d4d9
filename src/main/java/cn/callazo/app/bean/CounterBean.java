/*
 * City entry from the area list. Code and name can be changed through setters, while the province
 * name has only a getter and comes from parsing.
 */
package cn.callazo.app.bean;

/**
 * 城市（县城）：本地地区文件 raw/diqu 中 areaList 的一项，字段名与文件的键一致
 */
public class CounterBean {

	/** 城市代码 */
	private String cityCd;
	/** 城市名称 */
	private String cityNm;
	/** 所属省份名称 */
	private String provNm;

	public String getCityCd() {
		return cityCd;
	}

	public void setCityCd(String cityCd) {
		this.cityCd = cityCd;
	}

	public String getCityNm() {
		return cityNm;
	}

	public void setCityNm(String cityNm) {
		this.cityNm = cityNm;
	}

	public String getProvNm() {
		return provNm;
	}
}
