/*
 * Holds one weather result: a city name, the maxC and minC values stored as longs, and an int
 * weather value, each with a plain getter and setter.
 */
package com.velralio.base.entity;

public class WeatherResult {
	private String weatherCity;
	private long maxC;
	private long minC;
	private int weather;
	public String getWeatherCity() {
		return weatherCity;
	}
	public void setWeatherCity(String weatherCity) {
		this.weatherCity = weatherCity;
	}
	public long getMaxC() {
		return maxC;
	}
	public void setMaxC(long maxC) {
		this.maxC = maxC;
	}
	public long getMinC() {
		return minC;
	}
	public void setMinC(long minC) {
		this.minC = minC;
	}
	public int getWeather() {
		return weather;
	}
	public void setWeather(int weather) {
		this.weather = weather;
	}
	
}
