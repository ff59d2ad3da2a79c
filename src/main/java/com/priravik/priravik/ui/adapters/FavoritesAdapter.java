/*
 * Lists the user's templates, each with a marker-circle icon, a title and, except for type 2, the
 * route through its points, followed by one extra row, a button that clears the history. Taps are
 * told apart by the view that was hit and reported through Callbacks with the template's id and
 * type, and the shortcut button asks the launcher to pin a home-screen shortcut. Dragging comes
 * from the advrecyclerview library: onMoveItem reorders the list in place, reports the moved and
 * target ids, and remembers the two positions so cancelLastDrag can undo that one move.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.idrive.android.R;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.struct.Template;
import com.priravik.priravik.ui.helpers.BitmapUtils;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites: one row per template (marker circle, name, route; tap opens it, the pencil edits
 * it, the other button pins it to the home screen), reordered by long-press drag, then a button
 * that clears the address history.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.Holder>
        implements DraggableItemAdapter<FavoritesAdapter.Holder> {

    private final Context context;
    /**
     * This is the caller's own list rather than a copy, so setItems and drags change it in place.
     */
    private final ArrayList<Template> items;
    private final Callbacks callbacks;
    private boolean dragEnabled = true;
    /**
     * Positions of the last move made by onMoveItem, or NO_POSITION when there is nothing to undo;
     * setItems and cancelLastDrag reset both.
     */
    private int lastDragFrom = RecyclerView.NO_POSITION;
    private int lastDragTo = RecyclerView.NO_POSITION;

    public FavoritesAdapter(Context context, ArrayList<Template> items, Callbacks callbacks) {
        this.context = context;
        this.items = items;
        this.callbacks = callbacks;
        // Stable ids let RecyclerView keep rows matched to their templates across
        // notifyDataSetChanged; getItemId shows how the ids are chosen.
        setHasStableIds(true);
    }

    public List<Template> getItems() {
        return items;
    }

    public void setItems(List<Template> templates) {
        items.clear();
        items.addAll(templates);
        lastDragFrom = lastDragTo = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Puts the template moved by the last drag back where it was. */
    public void cancelLastDrag() {
        if (lastDragFrom == RecyclerView.NO_POSITION) return;
        // Removing at the drop position and inserting at the start position reverses the move:
        // after a drag from 1 to 3, the template at 3 goes back to 1 and the two between it move
        // back down one place. Only the most recent onMoveItem step is stored, so only that step
        // is undone.
        items.add(lastDragFrom, items.remove(lastDragTo));
        // The reverse move is notified so the rows animate back to their old places.
        notifyItemMoved(lastDragTo, lastDragFrom);
        lastDragFrom = lastDragTo = RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        // the clear-history button follows the templates when there are any
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a template row and type 1 the clear button, which sits at position
        // items.size().
        return position < items.size() ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        // The clear button takes Long.MIN_VALUE as its id; template ids are ints, so they can
        // never equal it.
        return position < items.size() ? items.get(position).id : Long.MIN_VALUE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The clear button is built in code rather than inflated, and it calls onClear when
        // tapped.
        if (viewType == 1) {
            Button clear = new Button(parent.getContext());
            clear.setText(R.string.clear_history);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onClear();
                }
            });
            TypefaceHelper.applyRegularViews(clear);
            return new Holder(clear);
        }
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so after a drag the tap goes to the template
                // now in that row; NO_POSITION means the holder is no longer bound to a position,
                // and the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Template template = items.get(position);
                // One listener serves three views, told apart by identity: the pencil edits, the
                // shortcut button pins, and anything else, which is the row itself, opens the
                // template.
                if (v == holder.editView) {
                    callbacks.onEdit(template.id, template.type);
                } else if (v == holder.shortcutView) {
                    // pinShortcut returns false when there is no launch intent or pinning is not
                    // supported, and then nothing is reported.
                    if (pinShortcut(template)) callbacks.onShortcutCreated();
                } else {
                    callbacks.onItemClick(template.id, template.type);
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.editView.setOnClickListener(listener);
        holder.shortcutView.setOnClickListener(listener);
        TypefaceHelper.applyRegularViews(holder.titleView, holder.subtitleView);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The clear-button row has nothing to bind.
        if (position >= items.size()) return;
        Template template = items.get(position);
        String title = title(template);
        holder.titleView.setText(title);
        // Type 2 templates show no subtitle, since their title is already made from their point.
        holder.subtitleView.setText(template.type == 2 ? "" : routeText(template));
        // The icon is drawn in the marker colour with the title's first letter as its text, which
        // is empty when the title is.
        holder.iconView.setImageBitmap(BitmapUtils.createColorCircleIcon(context, template.markerColor, initial(title), false));
    }

    // An address of type 2 is named by its point, the others by their own name.
    private static String title(Template template) {
        // Every check must hold before the first point is used; otherwise the name is returned, as
        // it is for all other types.
        if (template.type == 2 && template.routePoints != null && !template.routePoints.isEmpty()
                && template.routePoints.get(0) != null) {
            return template.routePoints.get(0).toString(template.name, null);
        }
        return template.name;
    }

    private static String routeText(Template template) {
        List<String> labels = new ArrayList<>();
        if (template.routePoints != null) {
            for (RoutePointResponse point : template.routePoints) {
                // Null points are skipped, so a route of three points with a null in the middle
                // joins as two labels, "A → C".
                if (point != null) labels.add(point.toString("", null));
            }
        }
        return TextUtils.join(" → ", labels);
    }

    private static String initial(String title) {
        // Only the first character is upper-cased, so "home" gives "H"; a null or empty title
        // gives "" without calling substring.
        return TextUtils.isEmpty(title) ? "" : title.substring(0, 1).toUpperCase();
    }

    // The same launcher intent as the app's dynamic shortcuts: it opens the app on the template.
    private boolean pinShortcut(Template template) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then no shortcut is made.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return false;
        // These flags start a fresh task, so tapping the shortcut replaces whatever part of the
        // app was open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("template_id", template.id);
        String label = title(template);
        // A shortcut needs a non-empty short label, so an untitled template gets the empty-address
        // string, and its icon letter comes from that string as well.
        if (TextUtils.isEmpty(label)) label = context.getString(R.string.emptyAddressStr);
        // The shortcut id is the template id, so each template maps to a single shortcut id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, String.valueOf(template.id))
                .setShortLabel(label)
                .setIntent(intent)
                .setIcon(IconCompat.createWithBitmap(BitmapUtils.createColorCircleIcon(context, template.markerColor, initial(label), false)))
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    @Override
    public boolean onCheckCanStartDrag(Holder holder, int position, int x, int y) {
        // The clear button can never be dragged, and no row can be while setDragEnabled(false) is
        // in force.
        return dragEnabled && position < items.size();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(Holder holder, int position) {
        // Drops are limited to template positions, which keeps the clear button last.
        return new ItemDraggableRange(0, items.size() - 1);
    }

    /**
     * Moves the template into the place of the one it was dropped on and reports both ids. The
     * rows already show the new order, so there is nothing to notify.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Equal positions leave both the list and the remembered positions untouched, so an
        // earlier move can still be cancelled.
        if (fromPosition == toPosition) return;
        // The target id is read before the removal, while toPosition still holds the template that
        // was dropped on.
        int targetId = items.get(toPosition).id;
        Template moved = items.remove(fromPosition);
        items.add(toPosition, moved);
        lastDragFrom = fromPosition;
        lastDragTo = toPosition;
        callbacks.onItemDragged(moved.id, targetId);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any drop inside the draggable range is accepted.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    public static class Holder extends AbstractDraggableItemViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
        View editView;
        View shortcutView;

        Holder(View view) {
            super(view);
            iconView = view.findViewById(R.id.favorite_icon);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            editView = view.findViewById(R.id.favorite_edit);
            shortcutView = view.findViewById(R.id.favorite_shortcut);
        }
    }

    public interface Callbacks {
        void onEdit(int favoriteId, int favoriteType);

        void onItemDragged(int templateId, int targetTemplateId);

        void onItemClick(int favoriteId, int favoriteType);

        void onShortcutCreated();

        void onClear();
    }
}
