/*
 * Declares an empty final class with no constants or methods.
 */
package com.solleto.market;

public final class MarketConstants {
}
