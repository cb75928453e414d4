package ru.talvonor.tubeplast.services.network.responses;

/**
 * One currency rate of the central bank's daily list.
 */
public class ExchangeValue {
    private String code;
    private double value;

    public ExchangeValue(String code, double value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public double getValue() {
        return value;
    }
}
