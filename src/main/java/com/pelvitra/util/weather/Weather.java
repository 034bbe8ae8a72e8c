/*
 * Plain holder for a region's weather description and temperature, both kept as unchecked strings.
 */
package com.pelvitra.util.weather;

/**
 * 天气信息
 */
public class Weather {
	private String region;// 地区
	private String desc;// 天气描述
	private String temperature;// 温度

	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
