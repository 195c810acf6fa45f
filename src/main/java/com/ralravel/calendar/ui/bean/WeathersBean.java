/*
 * Holds the parsed weather reply for one city. The result has the current conditions as strings
 * (text, temperature, high, low and a numeric weather code), an AQI object, a list of forecast
 * days and a list of forecast hours. Each day splits into a day part and a night part with the
 * same fields. The top-level classes expose getters only, while the nested day, night and hour
 * classes use public fields. The numbers arrive as strings and are parsed where they are used.
 */
package com.ralravel.calendar.ui.bean;

import java.util.List;

/** The weather/query reply: the city's weather now, its next days and its next hours. */
public class WeathersBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String city;
        private String weather;
        private String temp;
        private String temphigh;
        private String templow;
        /** The weather code. */
        private String img;
        /**
         * Wraps the AQI value as a string, the form that BaseFragment.getAqi and setTv parse.
         */
        private AqiBean aqi;
        private List<DailyBean> daily;
        private List<HourlyBean> hourly;

        public String getCity() {
            return city;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemp() {
            return temp;
        }

        public String getTemphigh() {
            return temphigh;
        }

        public String getTemplow() {
            return templow;
        }

        public String getImg() {
            return img;
        }

        public AqiBean getAqi() {
            return aqi;
        }

        public List<DailyBean> getDaily() {
            return daily;
        }

        public List<HourlyBean> getHourly() {
            return hourly;
        }

        public static class AqiBean {
            private String aqi;

            public String getAqi() {
                return aqi;
            }
        }

        /**
         * date, week, sunrise and sunset are kept as the reply's text; day and night hold that
         * date's two halves.
         */
        public static class DailyBean {
            public String date;
            public String week;
            public String sunrise;
            public String sunset;
            public DayBean day;
            public DayBean night;
        }

        /** The day or the night of a forecast day. */
        public static class DayBean {
            public String weather;
            public String img;
            public String templow;
            public String temphigh;
            public String winddirect;
            public String windpower;
        }

        /**
         * temp is text here; converting it to the int that WeatherBean takes is up to the caller.
         */
        public static class HourlyBean {
            public String time;
            public String weather;
            public String temp;
        }
    }
}
