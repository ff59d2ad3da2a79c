/*
 * Declares a model type with no fields or methods of its own.
 */
package com.priravik.priravik.model;

public class PriceResponse {
}
