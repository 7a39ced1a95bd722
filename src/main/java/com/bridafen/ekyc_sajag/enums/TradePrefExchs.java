package com.bridafen.ekyc_sajag.enums;

/**
 * Trading segments. name, lowercased, is the server's row tag; value is the prefix of the
 * exchange codes (value + 1 for BSE, 2 for NSE, 3 for MSEI).
 */
public enum TradePrefExchs {

    EQUITY("Equity", "E"),
    FnO("F&O", "F"),
    CURRENCY("Currency", "C"),
    MF("MF", "M"),
    COMMODITY("Commodity", "O"),
    COMMODITYNB("CommodityNB", "N");

    public final String name;
    public final String value;

    TradePrefExchs(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
