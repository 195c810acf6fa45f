package com.ralravel.calendar.ui.bean;

/** The weather/query reply: the city's weather now. */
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
        private AqiBean aqi;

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

        public static class AqiBean {
            private String aqi;

            public String getAqi() {
                return aqi;
            }
        }
    }
}
