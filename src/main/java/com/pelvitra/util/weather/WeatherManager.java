package com.pelvitra.util.weather;

import java.util.Calendar;

public abstract class WeatherManager {
	protected String url;
	
    public static final int DAYTIME = 0;
    public static final int NIGHT = 1;
    
    public WeatherManager(String url){
    	this.url = url;
    }
    
    protected boolean isNight(){
    	// Uses the default time zone of the running JVM.
    	int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    	// Hours 18 to 23 count as night; early morning hours before 6 still count as daytime.
    	return h >= 18;
    }
    
    
    /**
     * create the default instance
     * @return an instance of weather manger
     */
    public static WeatherManager getDefault(){
    	// Each call creates a new instance rather than sharing one.
    	return new Tq15WeatherManager();
    }
    
	/**
	 * @param city city to pull weather information
	 * @return a Weather object.
	 */
	public abstract Weather getWeatherInfo(String city);
}
