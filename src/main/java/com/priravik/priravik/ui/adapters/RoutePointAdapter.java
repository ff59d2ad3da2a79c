/*
 * Shows a route as a draggable list of points: the first row is the departure, the last is the
 * destination, and any row between them is an intermediate stop, each with its own layout and view
 * holder. A null entry in the list is an empty slot, bound as a departure, destination or "add
 * point" placeholder depending on its position. Binding runs from onBindViewHolder through
 * bindData into one of the start, mid or end helpers, and the optional RouteState flags decide
 * what may be edited, deleted or moved. User actions are reported through Listener, and drags that
 * reorder the shared list are reported through onPointsChanged.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.idrive.android.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.models.route.RouteState;
import com.priravik.priravik.ui.interfaces.DebouncedClickListener;
import com.priravik.priravik.prefs.AppUtils;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.List;

import javax.inject.Inject;

import ru.priravik.tools.SimpleTextWatcher;
import ru.priravik.tools.ViewUtils;

/**
 * Implements the drag callbacks of the advrecyclerview library on top of a plain RecyclerView
 * adapter, so drag rules and binding share the same points list.
 */
public class RoutePointAdapter extends RecyclerView.Adapter<RoutePointAdapter.BaseViewHolder>
        implements com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter<RoutePointAdapter.BaseViewHolder> {

    //region fields
    @Inject
    protected AuthInteractor authInteractor;

    /**
     * Used for strings, colors and drawables while binding.
     */
    private Context context;
    /**
     * The adapter works on this list directly: movePoint changes it in place, and it is handed
     * back to the listener after each move.
     */
    private List<RoutePointResponse> points;
    private Listener listener;
    /**
     * Held only while the adapter is attached, so clickFirstComment can find the start row's
     * holder, and cleared on detach.
     */
    private RecyclerView recyclerView;
    /**
     * Forwards every text change to the listener as a comment change.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            listener.onCommentChanged(s.toString());
        }
    };
    /**
     * Null means no restrictions: every check below treats a null state as allowing the action.
     */
    private RouteState routeState;
    //endregion

    public RoutePointAdapter(Context context, List<RoutePointResponse> points, Listener listener) {
        this.context = context;
        this.points = points;
        this.listener = listener;
        // Stable ids must be switched on before the adapter gets observers, so they are set here
        // rather than after attachment.
        setHasStableIds(true);

        // Injection must happen before any bind, because bindData calls authInteractor.getUser().
        PriravikApplication.getAppComponent().inject(this);
    }

    /**
     * Adds the permission flags used by the drag and binding checks; without them every edit,
     * delete and move is allowed.
     */
    public RoutePointAdapter(Context context, List<RoutePointResponse> points, RouteState routeState, Listener listener) {
        this(context,
                points,
                listener);
        this.routeState = routeState;
        setHasStableIds(true);
    }

    /**
     * Clicks the start row's comment chip as if the user had tapped it. Returns true only when the
     * adapter is attached, position 0 has a StartViewHolder, and its chip is visible. The chip is
     * visible only when the first point is not null, so on an empty departure slot this does
     * nothing and returns false.
     */
    public boolean clickFirstComment() {
        boolean hasClick = false;
        if (recyclerView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder instanceof RoutePointAdapter.StartViewHolder) {
                StartViewHolder startViewHolder = (StartViewHolder) viewHolder;
                View view = startViewHolder.comment;
                if (view != null) {
                    hasClick = view.getVisibility() == View.VISIBLE;
                    if (hasClick) view.callOnClick();
                }
            }
        }
        return hasClick;
    }

    /**
     * Throws for an empty list, the same as List.get.
     */
    public RoutePointResponse getFirstPoint() {
        return getPoint(0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * The view type comes from getItemViewType, which only returns 0, 1 or 2. Any other type gets
     * no holder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_route_point, parent, false);
                return new StartViewHolder(itemView);
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mid_route_point, parent, false);
                return new MidViewHolder(itemView);
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.end_route_point, parent, false);
                return new EndViewHolder(itemView);
        }
        return null;
    }

    /**
     * The listeners are set again on every bind because recycled holders may now show a different
     * point.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Clicks closer together than 1000 ms are dropped. The position is read at click time, not
        // at bind time, because drags can move the row after it was bound.
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    // The tag set in bindData is the row's title text, so the listener receives
                    // the title shown on the row.
                    listener.onPointClicked(pos, (String) v.getTag());
                }
            }
        });

        // drag state flags of the holder decide the background and the route lines
        boolean isEmpty = (viewHolder.getDragStateFlags() & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0 || (viewHolder.getDragStateFlags() & DraggableItemConstants.STATE_FLAG_DRAGGING) != 0;
        // An active drag gets the normal item background, and a dragging row stays transparent. In
        // both cases isEmpty hides the connecting lines, so no broken route line shows while rows
        // move.
        int idRes = android.R.color.transparent;
        if ((viewHolder.getDragStateFlags() & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
            idRes = R.color.bg_item_normal_state;
            isEmpty = true;
        } else if ((viewHolder.getDragStateFlags() & DraggableItemConstants.STATE_FLAG_DRAGGING) != 0) {
            idRes = android.R.color.transparent;
            isEmpty = true;
        }
        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, idRes));
        bindData(points.get(position), position, viewHolder, isEmpty);
    }

    /**
     * The type follows only from the position, so a row changes layout when it moves. With 3
     * points: 0 is start, 1 is mid, 2 is end. With 2 points: 0 is start and 1 is end. With 1
     * point: only the start.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position < points.size() - 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * The id adds the position to the point's id, so position 2 with id 40 gives 42. A missing
     * list, an out-of-range position or a null entry gives 0.
     */
    @Override
    public long getItemId(int position) {
        if (points == null || points.size() <= position || points.get(position) == null) {
            return 0;
        } else {
            return (long) position + points.get(position).getId();
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    /**
     * Replaces the list reference without copying it, then rebinds every row.
     */
    public void setPoints(List<RoutePointResponse> points) {
        this.points = points;
        notifyDataSetChanged();
    }

    /**
     * Each holder variable is set only when the holder's class matches the type for this position,
     * and the others stay null. The bind helpers return early on null, so a helper whose holder
     * does not match this row does nothing.
     */
    private void bindData(RoutePointResponse routePointResponse, int position,
                          BaseViewHolder viewHolder, boolean isEmpty) {
        EndViewHolder endViewHolder = null;
        MidViewHolder midViewHolder = null;
        StartViewHolder startViewHolder = null;
        switch (getItemViewType(position)) {
            case 0:
                if (viewHolder instanceof StartViewHolder) {
                    startViewHolder = (StartViewHolder) viewHolder;
                }
                break;
            case 1:
                if (viewHolder instanceof MidViewHolder) {
                    midViewHolder = (MidViewHolder) viewHolder;
                }
                break;

            case 2:
                if (viewHolder instanceof EndViewHolder) {
                    endViewHolder = (EndViewHolder) viewHolder;
                }
                break;

        }
        // Null entries are empty slots. Position 0 becomes the departure prompt, position 1 the
        // destination prompt, and any later one an "add point" row with no subtitle.
        if (routePointResponse == null) {
            if (position == 0) {
                setTitles(viewHolder, context.getString(R.string.PointOfDeparture), null);
                viewHolder.itemView.setTag(context.getString(R.string.PointOfDeparture));
                viewHolder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_16dp));
                bindStartPoint(startViewHolder,null,isEmpty);
            } else if (position == 1) {
                setTitles(viewHolder, context.getString(R.string.Destination), null);
                viewHolder.itemView.setTag(context.getString(R.string.Destination));
                viewHolder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));
                // With 2 entries, position 1 is the end row and gets no delete button. With more
                // entries, position 1 is a mid row, so endViewHolder is null here and only the
                // title and icon are set.
                bindEndPoint(endViewHolder, false, false, position,isEmpty);
            } else {
                viewHolder.titleView.setText(R.string.AddPoint);
                ViewUtils.setVisibility(viewHolder.subtitleView, View.GONE);
                viewHolder.itemView.setTag(viewHolder.titleView.getText().toString());
                viewHolder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_circle_outline_black_24dp));
                // The true argument gives the end layout its dotted top line and the other title
                // margin.
                bindEndPoint(endViewHolder, true, false, position,isEmpty);
            }
        } else {
            // True when the next entry exists and is an empty slot, and adding points is allowed.
            // For [A, B, null] at position 1: size 3 > 2 and entry 2 is null, so the row gets a
            // dotted line to the placeholder.
            boolean isFirstMid = false;
            if (routeState == null || routeState.canAddPoints) {
                isFirstMid = points.size() > (position + 1)
                        && points.get(position + 1) == null;
            }

            // The label is built with the user's city id, and the position == 0 argument marks the
            // departure. The pair gives the title first and the subtitle second.
            Pair<String, String> pairAddress = AppUtils.formatPointLabel(routePointResponse,
                    authInteractor.getUser().getCity().getId(), "", (position == 0),
                    false, false);

            setTitles(viewHolder, pairAddress.first, pairAddress.second);
            viewHolder.itemView.setTag(viewHolder.titleView.getText().toString());
            viewHolder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));
            if (position == 0){
                viewHolder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_16dp));
                bindStartPoint(startViewHolder, routePointResponse, isEmpty);
            } else if (position == 1) {
                viewHolder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));
                // Only a last entry at position 1 with no placeholder after it uses the end
                // binding. Its delete button shows when deleting the last point or editing mid
                // points is allowed.
                if (position == points.size() - 1 && !isFirstMid) {
                    bindEndPoint(endViewHolder, false,
                            routeState == null || routeState.canDeleteLastPoint || routeState.canEditMidPoints ,position,isEmpty);
                } else {
                bindMidPoint(midViewHolder, isFirstMid,
                        routeState == null || routeState.canEditMidPoints, position,isEmpty);
            }
            } else {
                // Any point after position 1 is bound as a mid row. For the last row, whose holder
                // is an EndViewHolder, midViewHolder is null, so only titles and icon apply.
                viewHolder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));
                bindMidPoint(midViewHolder, isFirstMid,
                        routeState == null || routeState.canEditMidPoints, position,isEmpty);

            }
        }
    }

    /**
     * An empty or null address hides the subtitle, so the row shows only the title.
     */
    private void setTitles(BaseViewHolder viewHolder, String title, String address) {

        viewHolder.titleView.setText(title);
        viewHolder.subtitleView.setText(TextUtils.isEmpty(address) ? "" : address);
        ViewUtils.setVisibility(viewHolder.subtitleView, TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
    }



    /**
     * For a real start point, the comment chip is shown and the divider hidden. For an empty start
     * slot it is the other way round, and the chip is reset to the hint text.
     */
    private void bindStartPoint(StartViewHolder viewHolder, RoutePointResponse routePointResponse, boolean isEmpty) {
        if (viewHolder != null) {
            ViewUtils.setVisibility(viewHolder.lineBottom, !isEmpty ? View.VISIBLE : View.INVISIBLE);
            if (routePointResponse != null){
                // Tapping the chip body always asks the listener to edit the comment.
                viewHolder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onCommentClicked(view);
                    }
                });
                viewHolder.comment.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close icon has two jobs. When the chip holds a real comment, it
                        // clears it back to the hint and reports an empty comment. When it holds
                        // nothing or the hint, it behaves like a tap on the chip and starts
                        // editing.
                        if (!TextUtils.isEmpty(viewHolder.comment.getText())
                                &&
                                !context.getString(R.string.meeting_point_hint).equals(viewHolder.comment.getText().toString())
                        ) {
                            viewHolder.comment.setText(context.getString(R.string.meeting_point_hint));
                            updateCommentStyle(viewHolder.comment);
                            listener.onCommentChanged("");
                        } else listener.onCommentClicked(view);
                    }
                });
                // An empty stored comment is shown as the hint text. updateCommentStyle then
                // compares against that hint to choose the icon and color.
                viewHolder.comment.setText(TextUtils.isEmpty(routePointResponse.comment) ? context.getString(R.string.meeting_point_hint) : routePointResponse.comment);
                updateCommentStyle(viewHolder.comment);
                // Editing is allowed if either the comment or the start point may be edited.
                if (routeState != null)
                    viewHolder.comment.setEnabled(routeState.canEditComment || routeState.canEditStartPoint);
                else viewHolder.comment.setEnabled(true);

                ViewUtils.setVisibility(viewHolder.comment,View.VISIBLE);
                ViewUtils.setVisibility(viewHolder.commentDivider, View.GONE);
            } else {
                viewHolder.comment.setText(R.string.meeting_point_hint);
                ViewUtils.setVisibility(viewHolder.comment,View.GONE);
                ViewUtils.setVisibility(viewHolder.commentDivider, View.VISIBLE);
            }
        }
    }

    /**
     * For a mid row followed by an empty slot, the solid bottom line is swapped for a dotted one.
     * While dragging, the lines become INVISIBLE rather than GONE, so the row keeps its size.
     */
    private void bindMidPoint(MidViewHolder viewHolder, boolean isFirstMid, boolean enableDeleting, int position,boolean isEmpty) {
        if (viewHolder != null) {
            ViewUtils.setVisibility(viewHolder.smallLine, !isEmpty ? View.VISIBLE : View.INVISIBLE);
            ViewUtils.setVisibility(viewHolder.dottedLineBottom, isFirstMid ? (!isEmpty ? View.VISIBLE : View.INVISIBLE) : View.GONE);
            ViewUtils.setVisibility(viewHolder.lineBottom, isFirstMid ? View.GONE : (!isEmpty ? View.VISIBLE : View.INVISIBLE));
            ViewUtils.setVisibility(viewHolder.deleteButton, !enableDeleting ? View.GONE : View.VISIBLE);

            // The listener is attached only when deleting is enabled, and the button is GONE
            // otherwise. It reports the holder's current adapter position, not the bound position.
            if (enableDeleting) {
                viewHolder.deleteButton.setContentDescription(viewHolder.deleteButton.getContext().getString(R.string.deleting_address));
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = viewHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onDeletePoint(pos);
                        }
                    }
                });
            }
        }
    }

    /**
     * Here isFirstMid marks the "add point" placeholder. It hides the underline and short line,
     * shows a dotted top line, and uses a different title top margin.
     */
    private void bindEndPoint(EndViewHolder viewHolder, boolean isFirstMid, boolean enableDeleting, int position,boolean isEmpty) {
        if (viewHolder != null) {
            ViewUtils.setVisibility(viewHolder.deleteButton, enableDeleting ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(viewHolder.underline, isFirstMid ? View.GONE : (!isEmpty ? View.VISIBLE : View.INVISIBLE));
            ViewUtils.setVisibility(viewHolder.smallLine, isFirstMid ? View.GONE : (!isEmpty ? View.VISIBLE : View.INVISIBLE));
            ViewUtils.setVisibility(viewHolder.dottedLineTop, isFirstMid ? (!isEmpty?View.VISIBLE:View.INVISIBLE ): View.GONE);

            // The layout params are changed in place, which does not trigger a layout, so
            // requestLayout below is needed for the new margin to take effect.
            if (isFirstMid) ((LinearLayout.LayoutParams) viewHolder.titleView.getLayoutParams()).topMargin = viewHolder.titleView.getResources()
                    .getDimensionPixelOffset(R.dimen.padding_top_title_empty_end);
            else
            ((LinearLayout.LayoutParams) viewHolder.titleView.getLayoutParams()).topMargin = viewHolder.titleView.getResources()
                    .getDimensionPixelOffset(R.dimen.padding_top_title_second);
            viewHolder.titleView.requestLayout();

            if (enableDeleting) {
                viewHolder.deleteButton.setContentDescription(viewHolder.deleteButton.getContext().getString(R.string.deleting_address));
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = viewHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onDeletePoint(pos);
                        }
                    }
                });
            }
        }
    }

    /**
     * Text that is empty or equal to the hint counts as no comment and gets a pencil icon with the
     * subtitle theme color. A real comment gets a clear icon with the title theme color.
     */
    private void updateCommentStyle(Chip chip) {
        if (TextUtils.isEmpty(chip.getText())
                ||
                context.getString(R.string.meeting_point_hint).equals(chip.getText().toString())
        ) {
            chip.setCloseIconResource(R.drawable.ic_pencil_black_24dp);
            chip.setTextColor(AppUtils.getThemeColor(context,R.attr.ActionBarSubTitleColor,ContextCompat.getColor(context,R.color.BlackColorTrans87)));
        } else {
            chip.setCloseIconResource(R.drawable.ic_clear_black_24dp);
            chip.setTextColor(AppUtils.getThemeColor(context,R.attr.ActionBarTitleColor,ContextCompat.getColor(context,R.color.BlackColorTrans87)));
        }
    }

    /**
     * Entries may be null for empty slots, so callers get null back for them.
     */
    public RoutePointResponse getPoint(int position) {
        return points.get(position);
    }

    /**
     * The move is refused when the target is the start and moving the start is not allowed, when
     * the target is after the start and mid points may not be edited, or when the target entry is
     * an empty slot. Otherwise the point is removed and inserted again: [A, B, C, D] moving from 1
     * to 3 becomes [A, C, D, B].
     */
    private void movePoint(int from, int to) {

        if (routeState != null && ((!routeState.canMoveStartPoint && to == 0) || (!routeState.canEditMidPoints && to >= 1 && to < points.size())))
            return;

        final RoutePointResponse routePointResponse = points.get(from);
        RoutePointResponse routePointResponse2 = points.get(to);
        if (routePointResponse2 == null) return;
        points.remove(from);
        points.add(to, routePointResponse);
    }

    /**
     * An end holder may be dragged only from the last position and only when it holds a point.
     * Other rows first go through the RouteState checks, and then a start row is draggable only
     * when the first entry is not null.
     */
    @Override
    public boolean onCheckCanStartDrag(BaseViewHolder holder, int position, int x, int y) {
        if (holder instanceof EndViewHolder) {
            return position == (points.size() - 1) && points.get(position) != null;
        } else if (routeState != null && ((!routeState.canMoveStartPoint && position == 0) || (!routeState.canEditMidPoints && position >= 1 && position < points.size())))
            return false;
        else {
            return position != 0 || points.get(0) != null;
        }
    }

    /**
     * Rebinds everything so the dragged row's flags hide its lines and background.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    /**
     * Rebinds everything after a drop, because moved rows may now need a different layout type and
     * line style.
     */
    @Override
    public void onItemDragFinished(int fromPos, int toPos, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * With more than 2 entries, drags stay within positions 0 to size - 2. For 4 entries that is 0
     * to 2, so the last row is outside the range. With 2 or fewer entries, no range is given.
     */
    @Override
    public com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange onGetItemDraggableRange(BaseViewHolder holder, int position) {
        if (points.size() > 2) {
            return new com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange(0, points.size() - 2);
        }
        return null;
    }

    /**
     * The library calls this for each step of a drag. Same-position calls are ignored. Otherwise
     * the list is reordered, the RecyclerView is told about the move, and the whole list is passed
     * to the listener.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        movePoint(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        listener.onPointsChanged(points);
    }

    /**
     * Drops are never refused here; the limits come from the draggable range and movePoint's
     * checks.
     */
    @Override
    public boolean onCheckCanDrop(int fromPos, int toPos) {
        return true;
    }

    /**
     * Callbacks for row clicks, the start comment chip, reorders and deletions. Positions are
     * adapter positions read at the moment of the event.
     */
    public interface Listener {

        void onPointClicked(int position, String addressInCapitals);

        void onCommentClicked(View clickedView);

        void onPointsChanged(List<RoutePointResponse> points);

        void onCommentChanged(String comment);

        void onDeletePoint(int position);
    }

    /**
     * Holds the views that all three layouts share: icon, title and subtitle. It applies the bold
     * and regular typefaces once, when the holder is created.
     */
    class BaseViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder {
        protected TextView titleView;
        protected TextView subtitleView;

        private ImageView pointIcon;

        public BaseViewHolder(View itemView) {
            super(itemView);
            pointIcon = (ImageView) itemView.findViewById(R.id.point_icon);
            titleView = (TextView) itemView.findViewById(R.id.title_route_point);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle_route_point);

            TypefaceHelper.applyBoldViews(titleView);
            TypefaceHelper.applyRegularViews(subtitleView);
        }

    }

    /**
     * Start row views: the line down to the next point, the divider shown for an empty departure,
     * and the comment chip.
     */
    class StartViewHolder extends BaseViewHolder {

        private ImageView lineBottom;
        private View commentDivider;
        private Chip comment;

        public StartViewHolder(View itemView) {
            super(itemView);
            lineBottom = (ImageView) itemView.findViewById(R.id.line_bottom);
            commentDivider = itemView.findViewById(R.id.comment_divider);
            comment = (Chip) itemView.findViewById(R.id.comment);

            TypefaceHelper.applyRegularViews(comment);
        }

    }

    /**
     * Mid row views: the short connector, the choice between a dotted and a solid bottom line, and
     * the delete button.
     */
    class MidViewHolder extends BaseViewHolder {

        private ImageView smallLine;
        private ImageView dottedLineBottom;
        private ImageView lineBottom;
        private View deleteButton;

        public MidViewHolder(View itemView) {
            super(itemView);
            dottedLineBottom = (ImageView) itemView.findViewById(R.id.dotted_line_bottom);
            lineBottom = (ImageView) itemView.findViewById(R.id.line_bottom);
            deleteButton = itemView.findViewById(R.id.delete_route_point);
            smallLine = (ImageView) itemView.findViewById(R.id.small_line);
        }
    }

    /**
     * End row views: the delete button, the underline and short line, and the dotted top line used
     * for the "add point" placeholder.
     */
    class EndViewHolder extends BaseViewHolder {

        private View deleteButton;
        private View underline;
        private ImageView smallLine;
        private ImageView dottedLineTop;

        public EndViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete_route_point);
            underline = itemView.findViewById(R.id.underline);
            smallLine = (ImageView) itemView.findViewById(R.id.small_line);
            dottedLineTop = (ImageView) itemView.findViewById(R.id.dotted_line_top);
        }
    }
}
