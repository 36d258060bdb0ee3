/*
 * Plain mutable holder for one country or region entry: name, dialing code and index letter. Each
 * is read and written only through its getter and setter, with no validation.
 */
package cn.rongcloud.rce.kit.ui.register;

/**
 * 国家/地区及其电话区号，firstChar 为名称拼音首字母（A-Z 或 #），用于分组和索引
 */
public class CountryZipModel {
    private String countryName;
    private String zipCode;
    private String firstChar;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }
}
