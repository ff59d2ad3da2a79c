package com.priravik.priravik.struct.settings;

import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.struct.TariffCategory;

import java.util.List;

/** The server's settings: the tariffs and the reasons a review may give. */
public class Settings {

    public List<TariffCategory> tariffs;
    public List<KeyValue> likeReasons;
    public List<KeyValue> dislikeReasons;
}
