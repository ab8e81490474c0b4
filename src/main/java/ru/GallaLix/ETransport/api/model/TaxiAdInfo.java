/*
 * Holds a taxi service's name, number and discount text for an advertisement, plus a flag telling
 * whether any data was supplied.
 */
package ru.GallaLix.ETransport.api.model;

/**
 * Данные для отображения рекламы
 * в такси.
 */
public class TaxiAdInfo {

    private final String taxiName;
    private final String number;
    private final String textOfDiscount;
    private boolean available = false;

    /**
     * Инициализировать пустым TaxiAdInfo
     * <code>isAvailable()</code> вернет false.
     */
    public TaxiAdInfo() {
        this.taxiName = "";
        this.number = "";
        this.textOfDiscount = "";
    }

    public TaxiAdInfo(String taxiName, String number, String textOfDiscount) {
        this.taxiName = taxiName;
        this.number = number;
        this.textOfDiscount = textOfDiscount;
        // This constructor sets the flag whatever the arguments are, even null or empty strings;
        // only the no-argument constructor leaves it false.
        available = true;
    }

    public String getTaxiName() {
        return taxiName;
    }

    public String getNumber() {
        return number;
    }

    public String getTextOfDiscount() {
        return textOfDiscount;
    }

    public boolean isAvailable() {
        return available;
    }

}
