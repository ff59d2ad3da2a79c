/*
 * An ArrayAdapter base that hides the platform view with id topPanel under the root of each
 * drop-down view it produces, doing the lookup once per root view. Subclasses build rows in
 * createView and createDropDownView. getView and getDropDownView are final, so the hiding step
 * always runs. In drop-down mode, plain views are also routed through getDropDownView.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.idrive.android.R;

import java.util.List;

import ru.priravik.tools.MainThreadRunner;

public abstract class TopPanelHidingAdapter<T> extends ArrayAdapter<T> {

    /**
     * Shared by all instances: -1 means not yet looked up, and 0 means the platform has no such
     * id, so lookups stop.
     */
    private static int cachedTopPanelId = -1;

    protected final LayoutInflater inflater;
    private final boolean dropDownMode;

    public TopPanelHidingAdapter(Context context, List<T> items, boolean dropDownMode) {
        // Resource 0, because rows come only from the subclass methods and never from
        // ArrayAdapter's own inflation.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        this.dropDownMode = dropDownMode;
    }

    @Override
    public final View getDropDownView(int position, final View convertView, final ViewGroup parent) {
        View view = createDropDownView(position, convertView, parent);
        hideTopPanel(view, parent);
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (dropDownMode) {
            return getDropDownView(position, convertView, parent);
        }
        return createView(position, convertView, parent);
    }

    private static void hideTopPanel(final View view, ViewGroup parent) {
        // Without a parent, the view may not be attached yet, so its root is found later on the
        // main thread. With a parent, the parent's root is used at once.
        if (parent == null) {
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    hideRootTopPanel(view);
                }
            });

        } else {
            hideRootTopPanel(parent);
        }
    }

    // Hides the system "topPanel" view once per root view, the root is marked with a tag
    private static void hideRootTopPanel(View view) {
        // Any failure is swallowed, and the panel then simply stays visible.
        try {
            View v = view.getRootView();
            if (v != null) {
                // The tag on the root marks it as done, so later rows under the same root skip the
                // search.
                Object tag = v.getTag(R.attr.hidden_title_tag);
                if (tag == null) {
                    v.setTag(R.attr.hidden_title_tag, new Object());
                    if (cachedTopPanelId != 0) {
                        if (cachedTopPanelId == -1) {
                            cachedTopPanelId =  v.getContext().getResources().getIdentifier("topPanel", "id", "android");
                        }
                        if (cachedTopPanelId != 0) {
                            View viewById = v.findViewById(cachedTopPanelId);
                            if (viewById != null) {
                                viewById.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignore) { }
    }

    protected abstract View createDropDownView(int position, View convertView, ViewGroup parent);

    protected abstract View createView(int position, View convertView, ViewGroup parent);
}
