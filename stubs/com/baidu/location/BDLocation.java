/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served by any
 * registry): the address of a fix; all null for a failed one.
 */
package com.baidu.location;

public class BDLocation {
    private String province;
    private String city;
    private String district;
    private String street;

    BDLocation() {
    }

    /** province, city, district, street. */
    BDLocation(String[] address) {
        province = address[0];
        city = address.length > 1 ? address[1] : null;
        district = address.length > 2 ? address[2] : null;
        street = address.length > 3 ? address[3] : null;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
