package com.ralravel.calendar.ui.bean;

/** One day of the forecast strip. */
public class FutureWeatherObj {
    public String temp_low;
    public String temp_high;
    public String days;
    public String week;
    /** The day's weather, "day转night" when the night differs. */
    public String weather;
    public String wind;
    public String winp;
    /** The pictures of the day and of the night, as addresses Glide loads. */
    public String weather_icon;
    public String weather_icon1;

    public FutureWeatherObj(String temp_low, String temp_high, String days, String week, String weather,
                            String wind, String winp, String weather_icon, String weather_icon1) {
        this.temp_low = temp_low;
        this.temp_high = temp_high;
        this.days = days;
        this.week = week;
        this.weather = weather;
        this.wind = wind;
        this.winp = winp;
        this.weather_icon = weather_icon;
        this.weather_icon1 = weather_icon1;
    }
}
