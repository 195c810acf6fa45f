/*
 * Holds the parsed city-search reply. Its result list holds entries that carry only a city name,
 * which CitySearchAdapter shows one per row. The class has getters only.
 */
package com.ralravel.calendar.ui.bean;

import java.util.List;

/** The weather/city reply: the cities weather/query knows. */
public class AddCityBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String city;

        public String getCity() {
            return city;
        }
    }
}
