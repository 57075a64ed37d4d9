/*
 * A mutable holder for one city's code and name; CounterAdapter shows only the name.
 */
package cn.callazo.app.adapter;

/**
 * 右侧城市列表的一项：城市代码和名称
 */
public class CityCodeBean {

	/** 城市代码 */
	private String cityCd;
	/** 城市名称 */
	private String cityNm;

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
}
