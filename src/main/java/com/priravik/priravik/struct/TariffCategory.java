package com.priravik.priravik.struct;

import com.idrive.android.R;
import com.priravik.priravik.models.TariffListItem;

import java.util.List;

/** A header of the tariff list and the carriers under it. */
public class TariffCategory implements TariffListItem {

    /** The kind of trip the category is for, as AuthDataRepository.getTariffs asks. */
    public int type;
    public String title;
    public List<Carrier> carriers;

    /** The icon beside the header. */
    public int getIconRes() {
        return R.drawable.ic_tariff_category;
    }
}
