/*
 * A mutable pair of country name and country code strings with plain getters and setters. Unlike
 * the response holders, it can be filled by ordinary calls, and the setters accept null without
 * checking.
 */
package com.jalralio.videoedit.model;

public class CountryCodeModel {
    private String countryName;
    private String country_code;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
