/*
 * One hourly point for a chart: a weather text, an integer temperature and a time label, fixed at
 * construction.
 */
package com.ralravel.calendar.ui.bean;

/** One hour of DayWeatherView's chart. */
public class WeatherBean {
    public final String weather;
    public final int temp;
    public final String time;

    public WeatherBean(String weather, int temp, String time) {
        this.weather = weather;
        this.temp = temp;
        this.time = time;
    }
}
