/*
 * Inflates one editable or read-only row per Option and reports every user edit through
 * OptionChangeListener. createOptionView dispatches on the option's type code to a checkbox row, a
 * text row or a spinner row. Each row fills its title, description and price from the Option. Only
 * when the row is not read-only does it attach a listener that calls onOptionChanged and updates
 * the visibility of description and price. Spinner rows can use OptionSpinnerAdapter with a
 * leading "No" row, which shifts every item's position by one relative to option.items. The
 * selection code, the item listener and the read-only text all apply that shift.
 */
package com.priravik.priravik.ui.helpers;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.idrive.android.R;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.struct.Option;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.List;

public class OptionViewBuilder {
    /**
     * Used to build the spinner adapter and to read the "No" string.
     */
    private Context context;
    /**
     * Inflates every row layout and the adapter's item views.
     */
    private LayoutInflater inflater;
    /**
     * Receives each user change. Checkbox and spinner rows send null for "none"; text rows send
     * the raw text.
     */
    private OptionChangeListener listener;

    public OptionViewBuilder(Context context, LayoutInflater inflater, OptionChangeListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * Returns null for any type other than the four handled here. isNumberViewDropdown affects
     * only LIST options.
     */
    public View createOptionView(ViewGroup container, final Option option, boolean readOnly, boolean isNumberViewDropdown) {
        Option.Type type = Option.Type.fromCode(option.type);

        switch (type) {
            case BOOLEAN:
                return createCheckboxView(container, option, readOnly);
            // INTEGER options share the checkbox row and its "1"/null values.
            case INTEGER:
                return createCheckboxView(container, option, readOnly);
            case TEXT:
                return createTextView(container, option, readOnly);
            case LIST:
                return createNumberView(container, option, readOnly, isNumberViewDropdown);

        }

        return null;
    }

    /**
     * The box starts checked when either value or defaultValue is "1".
     */
    private View createCheckboxView(ViewGroup container, final Option option, boolean readOnly) {
        View view = inflater.inflate(R.layout.option_item_checkbox, container, false);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        final TextView name = (TextView) view.findViewById(R.id.nameTextView);
        final TextView price = (TextView) view.findViewById(R.id.priceTextView);
        final TextView description = (TextView) view.findViewById(R.id.descriptionTextView);
        name.setText(option.title);
        checkBox.setContentDescription(option.title);

        if (!TextUtils.isEmpty(option.description)) {
            description.setVisibility(View.VISIBLE);
            description.setText(option.description);
        } else {
            description.setVisibility(View.GONE);
        }

        // For example, value "0" with defaultValue "1" still shows as checked.
        boolean checked = "1".equals(option.value) || "1".equals(option.defaultValue);
        // A checked row shows pricePattern with "@price" replaced by the formatted price, so
        // "+@price" becomes "+" followed by that price. An unchecked row shows emptyPriceText.
        // pricePattern must be non-null when the row is checked.
        price.setText(checked ? option.pricePattern.replace("@price", "" + AppConfig.formatPrice(option.price)) : option.emptyPriceText);

        checkBox.setChecked(checked);

        checkBox.setEnabled(!readOnly);

        TypefaceHelper.applyRegularViews(name, checkBox, price, description);

        // Read-only rows get no click handler and a disabled checkbox, so they report no change.
        if (!readOnly) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the box. The listener receives "1" when
                    // the box becomes checked and null when it becomes unchecked.
                    checkBox.toggle();
                    listener.onOptionChanged(option, checkBox.isChecked() ? "1" : null);
                    // After a click, the description is hidden while checked and shown while
                    // unchecked if it is non-empty. Initially it is shown whenever it is
                    // non-empty.
                    if (checkBox.isChecked() || TextUtils.isEmpty(option.description)) {
                        description.setVisibility(View.GONE);
                    } else {
                        description.setVisibility(View.VISIBLE);
                    }

                    // From the first click on, an unchecked row hides the price instead of showing
                    // emptyPriceText. An empty pattern hides the price in both states.
                    if (TextUtils.isEmpty(option.pricePattern)) {
                        price.setVisibility(View.GONE);
                    } else {
                        if (checkBox.isChecked()) {
                            price.setVisibility(View.VISIBLE);
                            price.setText(option.pricePattern.replace("@price", "" + AppConfig.formatPrice(option.price)));
                        } else {
                            price.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Public, so callers can build a text row without going through createOptionView.
     */
    public View createTextView(ViewGroup container, final Option option, boolean readOnly) {
        View view = inflater.inflate(R.layout.option_item_text, container, false);

        final EditText editText = (EditText) view.findViewById(R.id.text);
        final TextView name = (TextView) view.findViewById(R.id.nameTextView);
        final TextView price = (TextView) view.findViewById(R.id.priceTextView);
        final TextView description = (TextView) view.findViewById(R.id.descriptionTextView);

        TypefaceHelper.applyRegularViews(name, editText, price, description);

        name.setText(option.title);
        editText.setContentDescription(option.title);

        if (!TextUtils.isEmpty(option.description)) {
            description.setVisibility(View.VISIBLE);
            description.setText(option.description);
        } else {
            description.setVisibility(View.GONE);
        }

        // A null or empty value leaves the field empty.
        if (!TextUtils.isEmpty(option.value)) {
            editText.setText(option.value);
        } else {
            editText.setText("");
        }

        editText.setEnabled(!readOnly);

        // The price follows the same rule as the checkbox: the pattern when the value is
        // non-empty, emptyPriceText otherwise.
        price.setText(!TextUtils.isEmpty(option.value) ? option.pricePattern.replace("@price", "" + AppConfig.formatPrice(option.price)) : option.emptyPriceText);

        // The watcher is added after the stored value is filled in, so that prefill does not
        // report a change.
        if (!readOnly) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reports the full text on every edit, including "" when the field is cleared;
                    // it never sends null.
                    listener.onOptionChanged(option, s.toString());

                    if (TextUtils.isEmpty(option.pricePattern)) {
                        price.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(s.toString())) {
                            price.setVisibility(View.VISIBLE);
                            price.setText(option.pricePattern.replace("@price", "" + AppConfig.formatPrice(option.price)));
                        } else {
                            price.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * For LIST options, builds a spinner when editable and a plain text of the chosen item when
     * read-only. With isNumberViewDropdown, position 0 of the spinner is "No" and items[i] sits at
     * position i + 1.
     */
    private View createNumberView(ViewGroup container, final Option option, boolean readOnly, final boolean isNumberViewDropdown) {
        View view = inflater.inflate(R.layout.option_item_number, container, false);

        final TextView name = (TextView) view.findViewById(R.id.nameTextView);
        final TextView description = (TextView) view.findViewById(R.id.descriptionTextView);
        final Spinner spinner = (Spinner) view.findViewById(R.id.valueSpinner);
        final TextView chosenValue = (TextView) view.findViewById(R.id.chosenValue);
        TypefaceHelper.applyRegularViews(name, description, chosenValue);

        name.setText(option.title);
        spinner.setContentDescription(option.title);

        // Runs once after the first layout. It removes itself and sets the title's minimum line
        // count to the count it was laid out with, so later layouts keep at least that height.
        name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                name.setMinLines(name.getLineCount());
            }
        });

        if (!TextUtils.isEmpty(option.description)) {
            description.setVisibility(View.VISIBLE);
            description.setText(option.description);
        } else {
            description.setVisibility(View.GONE);
        }

        if (!readOnly) {
            final List<KeyValue> items = option.items;
            spinner.setAdapter(new OptionSpinnerAdapter(context, items, isNumberViewDropdown));

            // Selection order: a stored value matched by key, then defaultValue matched by key,
            // then position 0. For example, keys a, b, c with value "b" in dropdown mode select
            // position 2. A value that matches no key leaves the spinner's selection unchanged.
            if (option.value != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).key.equals(option.value)) {
                        spinner.setSelection(i + (isNumberViewDropdown ? 1 : 0));
                        break;
                    }
                }
            } else if (!TextUtils.isEmpty(option.defaultValue)) {
                for (KeyValue item : items) {
                    if (option.defaultValue.equals(item.key)) {
                        spinner.setSelection(items.indexOf(item) + (isNumberViewDropdown ? 1 : 0));
                        break;
                    }
                }
            } else {
                // Position 0 is "No" in dropdown mode and the first item otherwise.
                spinner.setSelection(0);
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the position back to an item. In dropdown mode position 0 gives null
                    // and position p gives items[p - 1]; otherwise position p gives items[p].
                    KeyValue item = isNumberViewDropdown ? (position == 0 ? null : items.get(position - 1)) : items.get(position);
                    listener.onOptionChanged(option, item != null ? item.key : null);

                    // Position 0 shows the description in both modes, so without the "No" row,
                    // choosing the first item shows it as well.
                    if (position == 0 && !TextUtils.isEmpty(option.description)) {
                        description.setVisibility(View.VISIBLE);
                    } else {
                        description.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
            // INVISIBLE rather than GONE, so the spinner still takes its layout space.
            spinner.setVisibility(View.INVISIBLE);
            chosenValue.setVisibility(View.VISIBLE);

            // Here value and defaultValue are read as decimal indexes into items, not matched
            // against keys. In dropdown mode "1" means items[0], and "0" or empty means "No". For
            // example, defaultValue "2" in dropdown mode shows items[1].value. A non-number throws
            // NumberFormatException, and an out-of-range index throws IndexOutOfBoundsException.
            if (option.value == null) {
                if (TextUtils.isEmpty(option.defaultValue) || (isNumberViewDropdown && "0".equals(option.defaultValue))) {
                    chosenValue.setText(context.getString(R.string.No));
                } else {
                    chosenValue.setText(option.items.get((Integer.valueOf(option.defaultValue)-(isNumberViewDropdown ? 1 : 0))).value);
                }
            } else {
                // A non-null value is used even when defaultValue is also set.
                chosenValue.setText(option.items.get(Integer.valueOf(option.value)-(isNumberViewDropdown ? 1 : 0)).value);
            }
        }

        return view;
    }

    /**
     * Adapter over option.items that can prepend a "No" row. getCount, getView and getDropDownView
     * all apply the one-position shift.
     */
    private class OptionSpinnerAdapter extends ArrayAdapter<KeyValue> {

        // when set, position 0 is an extra "No" entry and items are shifted by one
        boolean withNoneOption;

        OptionSpinnerAdapter(Context context, List<KeyValue> options, boolean withNoneOption) {
            // Resource id 0 is never inflated by the base class, because both view methods are
            // overridden.
            super(context, 0, options);
            this.withNoneOption = withNoneOption;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row when there is one and gets its holder back from the
            // R.attr.holder_tag key.
            if (convertView == null) {
                // Open dropdown rows use the platform's simple dropdown item layout. The closed
                // spinner uses R.layout.item_spinner instead.
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.attr.holder_tag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.attr.holder_tag);
            }

            if (withNoneOption) {
                // getItem(position - 1) undoes the shift, and position 0 never reads from the
                // list.
                holder.text.setText(position == 0 ? context.getString(R.string.No) : getItem(position - 1).value);
            } else {
                holder.text.setText(getItem(position).value);
            }

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spinner, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.attr.holder_tag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.attr.holder_tag);
            }

            if (withNoneOption) {
                holder.text.setText(position == 0 ? context.getString(R.string.No) : getItem(position - 1).value);
            } else {
                holder.text.setText(getItem(position).value);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // Adds one row for "No", so three items give a count of 4.
            return super.getCount() + ((withNoneOption) ? 1 : 0);
        }

        /**
         * Caches the row's android.R.id.text1 TextView, which both layouts must contain, and
         * applies the regular typeface once per inflated row.
         */
        private class ViewHolder {
            TextView text;

            ViewHolder(View view) {
                text = (TextView) view.findViewById(android.R.id.text1);

                TypefaceHelper.applyRegularViews(text);
            }
        }
    }

    /**
     * The value is an item key, "1", the raw text, or null when a box is unchecked or "No" is
     * chosen.
     */
    public interface OptionChangeListener {
        void onOptionChanged(Option option, String value);
    }

}
