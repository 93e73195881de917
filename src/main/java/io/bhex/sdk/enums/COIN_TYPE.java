/*
 * Gives each market kind a fixed integer code from 1 to 4, returned by getCoinType.
 */
package io.bhex.sdk.enums;

/**
 * The market a pair trades in.
 */
public enum COIN_TYPE {
    COIN_TYPE_BB(1),
    COIN_TYPE_OPTION(2),
    COIN_TYPE_PERPETUAL_CONTRACT(3),
    COIN_TYPE_MARGIN(4);

    private final int coinType;

    COIN_TYPE(int coinType) {
        this.coinType = coinType;
    }

    public int getCoinType() {
        return coinType;
    }
}
