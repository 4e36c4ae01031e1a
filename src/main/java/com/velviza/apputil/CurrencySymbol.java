/*
 * Builds one shared lookup table from three-letter currency code strings to display symbol
 * strings, filled once by a static initializer when the class is first initialized. Callers read
 * it directly through the public static field. A code that was never added, or a lowercase variant
 * such as "usd", yields null from get, so callers need a fallback.
 */
package com.velviza.apputil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; every use goes through the static map, so creating an instance adds
 * nothing.
 */
public class CurrencySymbol {

  /**
   * Final fixes only the reference: the HashMap itself stays mutable, so any caller's put or
   * remove changes the table for the whole process. HashMap is unsynchronized, so writes from
   * several threads need external locking. Iteration order follows hashing, not the order of the
   * put calls below.
   */
  public static final Map<String, String> currnecyMap = new HashMap<String, String>();

  static {

    // Runs once, before the first access to currnecyMap, so readers always see the full table; a
    // repeated key here would silently replace the earlier value rather than fail.
    currnecyMap.put("AED", "د.إ");
    currnecyMap.put("AFN", " ؋");
    currnecyMap.put("ALL", "Lek");
    currnecyMap.put("AMD", "֏");
    currnecyMap.put("ANG", "ƒ");
    currnecyMap.put("AOA", "Kz");
    currnecyMap.put("ARS", "$");
    // Many codes map to the same string, so the table cannot be inverted: get("AUD"), get("CAD")
    // and get("USD") all return "$", and a symbol alone does not identify its currency.
    currnecyMap.put("AUD", "$");
    currnecyMap.put("AWG", "ƒ");
    currnecyMap.put("AZN", "ман");
    currnecyMap.put("BAM", "KM");
    currnecyMap.put("BBD", "$");
    currnecyMap.put("BDT", "Tk");
    currnecyMap.put("BGN", "лв");
    currnecyMap.put("BHD", ".د.ب");
    currnecyMap.put("BIF", "Fr");
    currnecyMap.put("BMD", "$");
    currnecyMap.put("BND", "$");
    currnecyMap.put("BOB", "$b");
    currnecyMap.put("BRL", "R$");
    currnecyMap.put("BSD", "$");
    currnecyMap.put("BTN", "Nu.");
    currnecyMap.put("BWP", "P");
    currnecyMap.put("BYR", "p.");
    currnecyMap.put("BZD", "BZ$");
    currnecyMap.put("CAD", "$");
    currnecyMap.put("CDF", "Fr");
    // "CFP" and "XPF" both map to "F"; both keys exist, so either lookup succeeds.
    currnecyMap.put("CFP", "F");
    currnecyMap.put("CHF", "Fr");
    currnecyMap.put("CLP", "$");
    currnecyMap.put("CNY", "¥");
    currnecyMap.put("COP", "$");
    currnecyMap.put("CRC", "₡");
    currnecyMap.put("CUP", "₱");
    currnecyMap.put("CVE", "$");
    currnecyMap.put("CZK", "Kč");
    currnecyMap.put("DJF", "Fr");
    currnecyMap.put("DKK", "kr");
    currnecyMap.put("DOP", "RD$");
    currnecyMap.put("DZD", "د.ج");
    currnecyMap.put("EGP", "£");
    currnecyMap.put("ERN", "Nfk");
    currnecyMap.put("ETB", "Br");
    currnecyMap.put("EUR", "€");
    currnecyMap.put("FJD", "$");
    currnecyMap.put("GBP", "£");
    currnecyMap.put("GEL", "ლ");
    currnecyMap.put("GHS", "₵");
    currnecyMap.put("GMD", "D");
    currnecyMap.put("GNF", "Fr");
    currnecyMap.put("GTQ", "Q");
    currnecyMap.put("GYD", "$");
    currnecyMap.put("HKD", "$");
    currnecyMap.put("HNL", "L");
    currnecyMap.put("HRK", "kn");
    currnecyMap.put("HTG", "G");
    currnecyMap.put("HUF", "Ft");
    currnecyMap.put("IDR", "Rp");
    currnecyMap.put("ILS", "₪");
    currnecyMap.put("INR", "₹");
    currnecyMap.put("IQD", "ع.د");
    // IRR, OMR, QAR, SAR and YER all share this symbol, so text showing only the symbol is
    // ambiguous among them.
    currnecyMap.put("IRR", "﷼");
    currnecyMap.put("ISK", "kr");
    currnecyMap.put("JMD", "J$");
    currnecyMap.put("JOD", "د.ا");
    currnecyMap.put("JPY", "¥");
    currnecyMap.put("KES", "Sh");
    currnecyMap.put("KGS", "лв");
    currnecyMap.put("KHR", "៛");
    currnecyMap.put("KMF", "Fr");
    currnecyMap.put("KPW", "₩");
    currnecyMap.put("KRW", "₩");
    currnecyMap.put("KYD", "$");
    currnecyMap.put("KWD", "د.ك");
    // BGN, KGS, KZT and UZS all share this value.
    currnecyMap.put("KZT", "лв");
    currnecyMap.put("LAK", "₭");
    currnecyMap.put("LBP", "£");
    currnecyMap.put("LKR", "₨");
    currnecyMap.put("LRD", "$");
    currnecyMap.put("LSL", "L");
    currnecyMap.put("LTL", "Lt");
    currnecyMap.put("LVL", "Ls");
    currnecyMap.put("LYD", "ل.د");
    currnecyMap.put("MAD", "د.م.");
    currnecyMap.put("MDL", "L");
    currnecyMap.put("MGA", "Ar");
    currnecyMap.put("MKD", "ден");
    currnecyMap.put("MMK", "Ks");
    currnecyMap.put("MNT", "₮");
    currnecyMap.put("MRO", "UM");
    currnecyMap.put("MUR", "₨");
    currnecyMap.put("MVR", ".ރ");
    currnecyMap.put("MWK", "MK");
    currnecyMap.put("MXN", "$");
    currnecyMap.put("MYR", "RM");
    currnecyMap.put("MZN", "MT");
    currnecyMap.put("NAD", "$");
    currnecyMap.put("NIO", "C$");
    currnecyMap.put("NOK", "kr");
    currnecyMap.put("NPR", "₨");
    currnecyMap.put("NZD", "$");
    currnecyMap.put("NGN", "₦");
    currnecyMap.put("OMR", "﷼");
    currnecyMap.put("PAB", "B/.");
    currnecyMap.put("PEN", "S/.");
    currnecyMap.put("PGK", "K");
    currnecyMap.put("PHP", "₱");
    currnecyMap.put("PKR", "₨");
    currnecyMap.put("PLN", "zł");
    currnecyMap.put("PYG", "Gs");
    currnecyMap.put("QAR", "﷼");
    currnecyMap.put("RON", "lei");
    currnecyMap.put("RSD", "Дин.");
    currnecyMap.put("RUB", "руб");
    currnecyMap.put("RWF", "RF");
    currnecyMap.put("SAR", "﷼");
    currnecyMap.put("SBD", "$");
    currnecyMap.put("SCR", "₨");
    currnecyMap.put("SDG", "£");
    currnecyMap.put("SEK", "kr");
    currnecyMap.put("SGD", "$");
    currnecyMap.put("SLL", "Le");
    currnecyMap.put("SOS", "S");
    currnecyMap.put("SRD", "$");
    currnecyMap.put("STD", "Db");
    currnecyMap.put("SYP", "£");
    currnecyMap.put("SZL", "E");
    currnecyMap.put("THB", "฿");
    currnecyMap.put("TJS", "SM");
    currnecyMap.put("TMT", "m");
    currnecyMap.put("TND", "د.ت");
    currnecyMap.put("TOP", "T$");
    currnecyMap.put("TRY", "TL");
    currnecyMap.put("TTD", "TT$");
    currnecyMap.put("TWD", "NT$");
    currnecyMap.put("TZS", "x/y");
    currnecyMap.put("UAH", "₴");
    currnecyMap.put("UGX", "USh");
    currnecyMap.put("USD", "$");
    currnecyMap.put("UYU", "$U");
    currnecyMap.put("UZS", "лв");
    currnecyMap.put("VEF", "Bs");
    currnecyMap.put("VND", "₫");
    currnecyMap.put("VUV", "Vt");
    currnecyMap.put("WST", "WS$");
    currnecyMap.put("XAF", "c");
    currnecyMap.put("XCD", "$");
    currnecyMap.put("XOF", "c");
    currnecyMap.put("XPF", "F");
    currnecyMap.put("YER", "﷼");
    currnecyMap.put("ZAR", "R");
    currnecyMap.put("ZMW", "ZK");
    // Last entry; a new code is added by appending another put call inside this static block.
    currnecyMap.put("ZWL", "$");

  }
}
