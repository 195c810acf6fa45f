/*
 * LitePal row for a saved city: its name plus the weather code and the temperature range taken
 * when it was saved, which nothing here refreshes.
 */
package com.ralravel.calendar.toolbean;

import org.litepal.crud.DataSupport;

/** A city of the weather tab, with its weather when it was saved. */
public class WCityListBean extends DataSupport {
    private int id;
    private String city;
    /** The weather code (weather/query's img). */
    private String imageview;
    /** "low℃~high℃". */
    private String degree;
    /**
     * Read through isThere() and written through setThere(), following the bean naming for a
     * boolean.
     */
    private boolean isThere;

    /**
     * No-argument constructor for LitePal, which builds rows this way when reading them.
     */
    public WCityListBean() {
    }

    public WCityListBean(String city) {
        this.city = city;
    }

    public int getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImageview() {
        return imageview;
    }

    public void setImageview(String imageview) {
        this.imageview = imageview;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public boolean isThere() {
        return isThere;
    }

    public void setThere(boolean there) {
        isThere = there;
    }
}
