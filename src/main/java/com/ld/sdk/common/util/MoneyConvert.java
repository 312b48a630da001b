/*
 * Turns a fen amount held as text into whole 星币 by integer division; text that is not a whole
 * number throws NumberFormatException.
 */
package com.ld.sdk.common.util;

/**
 * 星币 and RMB: 1 元 buys 10 星币, so one 星币 is 10 fen.
 */
public class MoneyConvert {
    public static final int FEN_PER_COIN = 10;

    /**
     * Whole 星币 for an amount in fen, rounded down: "1999" gives "199".
     */
    public static String ldRMBToldCoin(String fen) {
        return String.valueOf(Long.parseLong(fen.trim()) / FEN_PER_COIN);
    }
}
