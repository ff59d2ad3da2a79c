package com.priravik.priravik.struct;

import com.priravik.priravik.models.TariffListItem;

import java.util.List;

/** A carrier's tariff as the tariff list shows it, with the options it offers. */
public class Carrier extends JsonParcelable implements TariffListItem {

    public static final Creator<Carrier> CREATOR = creator(Carrier.class);

    public int id;
    public String name;
    public String description;
    public List<Option> options;
}
