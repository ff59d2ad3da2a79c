/*
 * Keeps a ride review's chosen reasons and its comment in step with a list of one checkbox row per
 * reason, followed by a single comment row. The adapter holds the very HashSet the caller passes
 * in. It adds or removes keys in that set directly and hands the same set back through
 * onKeysChanged. The comment string is likewise overwritten as the user types and reported through
 * onCommentChanged. setData replaces all three values and redraws the whole list, so it is the way
 * to swap data from outside.
 */
package com.priravik.priravik.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.android.R;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.HashSet;
import java.util.List;

import ru.priravik.tools.SimpleTextWatcher;

/**
 * The review checklist: one checkbox per reason (checked when its key is chosen), then the comment
 * field. Every change goes to the listener.
 */
public class RideReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ReviewListener listener;
    private List<KeyValue> reasons;
    /**
     * Assigned, not copied, so toggling a checkbox changes the caller's own set.
     */
    private HashSet<String> selectedKeys;
    private String comment;

    public RideReviewAdapter(ReviewListener listener, List<KeyValue> reasons, HashSet<String> selectedKeys, String comment) {
        this.listener = listener;
        setData(reasons, selectedKeys, comment);
    }

    public void setData(List<KeyValue> reasons, HashSet<String> selectedKeys, String comment) {
        this.reasons = reasons;
        this.selectedKeys = selectedKeys;
        this.comment = comment;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a reason checkbox and type 1 the comment field. With 3 reasons, positions 0 to
        // 2 are type 0 and position 3 is type 1.
        return position < reasonCount() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            final CheckBox box = new CheckBox(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final RecyclerView.ViewHolder holder = new Holder(box);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // The position is read when the click happens rather than captured at
                    // creation, because the holder is reused for other rows. NO_POSITION means the
                    // row is leaving or the data was just reset, so the event is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    String key = reasons.get(position).key;
                    // add and remove return true only when the set really changed. Re-checking a
                    // key already present, or binding a row to its current state, therefore
                    // reaches the listener zero times.
                    if (checked ? selectedKeys.add(key) : selectedKeys.remove(key)) {
                        listener.onKeysChanged(selectedKeys);
                    }
                }
            });
            TypefaceHelper.applyRegularViews(box);
            return holder;
        }
        EditText input = (EditText) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_comment, parent, false);
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke and also when onBindViewHolder writes the text back, so
                // comment always mirrors what the field shows.
                comment = s.toString();
                listener.onCommentChanged(comment);
            }
        });
        TypefaceHelper.applyRegularViews(input);
        return new Holder(input);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < reasonCount()) {
            KeyValue reason = reasons.get(position);
            CheckBox box = (CheckBox) holder.itemView;
            box.setText(reason.value);
            // The set already holds this state, so the change listener reports nothing.
            box.setChecked(selectedKeys.contains(reason.key));
        } else if (!TextUtils.equals(((EditText) holder.itemView).getText(), comment)) {
            ((EditText) holder.itemView).setText(comment);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the comment field, so a null or empty reason list still gives one row.
        return reasonCount() + 1;
    }

    private int reasonCount() {
        // A null list counts as no reasons. selectedKeys gets no such guard, so it must be
        // non-null whenever a reason row exists.
        return reasons == null ? 0 : reasons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    public interface ReviewListener {
        void onKeysChanged(HashSet<String> keys);

        void onCommentChanged(String comment);
    }
}
