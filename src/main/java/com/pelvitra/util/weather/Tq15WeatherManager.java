package com.pelvitra.util.weather;

public class Tq15WeatherManager extends WeatherManager{
	public Tq15WeatherManager(){
		// The base URL is stored but never read by this class.
		super("http://www.15tianqi.com/");
	}
	
	/**
	 * Returns fixed weather data for the given city.
	 * @param city city to pull weather information
	 * @return a Weather object.
	 */
	@Override
	public Weather getWeatherInfo(String city) {
		Weather w = new Weather();
		w.setRegion(city);
		w.setDesc("多云");
		// The values are constant: every call returns the same description and temperature range,
		// only the region changes.
		w.setTemperature("13℃-18℃");
		return w;
	}
}
