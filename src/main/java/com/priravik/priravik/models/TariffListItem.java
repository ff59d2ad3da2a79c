package com.priravik.priravik.models;

/** A row of the tariff list: a category header or a carrier. */
public interface TariffListItem {
}
