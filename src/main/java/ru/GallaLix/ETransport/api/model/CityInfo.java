/*
 * Describes one city's downloadable data set: names, version, checksum, coordinates, vote count
 * and sizes in bytes, with Gson able to fill the fields from JSON. Identity rests on the eng name
 * alone, because equals, hashCode and compareTo all use it, so two records with the same eng are
 * equal and sort together whatever their version or size. Byte counts are turned into short labels
 * by the static byteToMByte, which getVisibleSize and getVisibleZipSize share.
 */
package ru.GallaLix.ETransport.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Содержит информация о городе в JSON-формате.
 */
public class CityInfo implements Comparable {
    /**
     * The JSON key is upper-case MD5 while the field is lower-case, so the annotation is needed
     * for Gson to fill it.
     */
    @SerializedName("MD5")
    private String md5;
    //название/
    private String rus;
    private String eng;
    private String visibleSize;
    private int size;//размер в байтах
    private int zipSize;//размер архива в байтах
    private String version;
    private double latitude;
    private double longitude;
    private int votes = 0;//число голосов

    public CityInfo() {
    }

    /**
     * Leaves md5 null and zipSize and votes at 0; a null visibleSize passed here is filled from
     * size on the first getVisibleSize call.
     */
    public CityInfo(String rus, String eng, String visibleSize, int size, String version, double latitude, double longitude) {
        this.rus = rus;
        this.eng = eng;
        this.visibleSize = visibleSize;
        this.size = size;
        this.version = version;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Deprecated
    public String getVisibleName() {
        return rus;
    }

    @Deprecated
    public String getContentName() {
        return eng;
    }

    /**
     * Формирует строку с размером города с пояснением, например, "5 MB".
     * Если строка не задана, она строится по размеру распакованного города.
     */
    public String getVisibleSize() {
        // The computed label is stored back into the field, so a later setSize does not change
        // what this returns.
        if (visibleSize == null) {
            visibleSize = byteToMByte(size);
        }
        return visibleSize;
    }

    public int getSize() {
        return size;
    }


    public String getVersion() {
        return version;
    }

    /**
     * Throws NumberFormatException when version is null or not a decimal integer.
     */
    public int getIntVersion() {
        return Integer.parseInt(version);
    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSize(int size) {
        this.size = size;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    public String getMD5() {
        return md5;
    }

    public void setMD5(String MD5) {
        this.md5 = MD5;
    }

    public String getRus() {
        return rus;
    }

    public void setRus(String rus) {
        this.rus = rus;
    }

    public String getEng() {
        return eng;
    }

    public void setEng(String eng) {
        this.eng = eng;
    }

    /**
     * Unlike getVisibleSize, the label is recomputed from zipSize on every call.
     */
    public String getVisibleZipSize() {
        return byteToMByte(zipSize);
    }

    public int getZipSize() {
        return zipSize;
    }

    public void setZipSize(int zipSize) {
        this.zipSize = zipSize;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CityInfo)) return false;
        CityInfo info = (CityInfo) o;
        if (!eng.equals(info.getEng())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return eng.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        CityInfo info = (CityInfo) o;
        return eng.compareTo(info.getEng());
    }

    /**
     * конвертирует размер файла (в байтах) в
     * удобочитаемый вид (например, "5 MB")
     */
    public static String byteToMByte(int size) {
        String sCounter;
        int counter;
        if (size < 1000) {
            sCounter = size + " B";
        } else {
            // counter is the power of 1000 that fits in size: for 5,000,000, ln 5e6 / ln 1000 is
            // about 2.23, so counter is 2, the prefix is M and the text is " 5.0 MB"; 1500 gives "
            // 1.5 KB", and 999 takes the branch above as "999 B".
            counter = (int) (Math.log(size) / Math.log(1000));
            String pre = ("KMGTPE").charAt(counter - 1) + "";
            // Text from this branch starts with a space but text from the byte branch does not,
            // and the decimal separator follows the default locale.
            sCounter = String.format(" %.1f %sB", size / Math.pow(1000, counter), pre);
        }
        return sCounter;
    }

}
