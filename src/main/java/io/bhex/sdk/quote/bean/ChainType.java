package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * One chain a token can be deposited or withdrawn on.
 */
public class ChainType implements Serializable {
}
