/*
 * Edits a ride template: its name, route points, marker color, tariff, payment and extra options,
 * then saves or deletes it through background jobs whose results arrive as sticky EventBus events.
 * onCreate chooses where the template comes from: saved state, a fetch by id through the presenter
 * (which calls back into onFavorite), or a new template passed in the intent. onFavorite then pads
 * the route, builds the views and asks for marker colors. Edits are written straight into the
 * single template field, which the save, delete and state-saving paths all read. Event handlers
 * act only while the activity is registered between onStart and onScreenStop.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.idrive.android.R;
import com.priravik.priravik.di.components.FavoriteActivityComponent;
import com.priravik.priravik.di.modules.FavoriteActivityModule;
import com.priravik.priravik.events.DeleteTemplateErrorEvent;
import com.priravik.priravik.events.DeleteTemplateEvent;
import com.priravik.priravik.events.MarkerColorsErrorEvent;
import com.priravik.priravik.events.MarkerColorsEvent;
import com.priravik.priravik.events.SaveTemplateErrorEvent;
import com.priravik.priravik.events.SaveTemplateEvent;
import com.priravik.priravik.feature.analytics.TemplateEditorAnalytics;
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity;
import com.priravik.priravik.feature.template.FavoritePresenter;
import com.priravik.priravik.feature.template.FavoriteView;
import com.priravik.priravik.struct.Carrier;
import com.priravik.priravik.struct.Option;
import com.priravik.priravik.struct.PaymentMethod;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.struct.Template;
import com.priravik.priravik.job.DeleteTemplatesJob;
import com.priravik.priravik.job.GetMarkerColorsJob;
import com.priravik.priravik.job.SaveTemplateRequest;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.prefs.AppUtils;
import com.priravik.priravik.prefs.TemplateMapper;
import com.priravik.priravik.ui.typeface.TypefaceHelper;
import com.priravik.priravik.ui.adapters.MarkerColorAdapter;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.interfaces.DebouncedClickListener;
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel;
import com.priravik.priravik.ui.widgets.ConfirmDialog;
import com.priravik.priravik.ui.widgets.ConfirmDialogArgs;

import ru.priravik.tools.MessageUtils;
import ru.priravik.tools.ui.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for the presenter, the listener for marker color picks, and the callback target
 * of the extra-options panel, all of which write into the same template object.
 */
public class AddOrEditTemplateActivity extends BaseTripEditorActivity implements FavoriteView, MarkerColorAdapter.MarkerColorListener, ExtraOptionsPanel.Callbacks {


    /**
     * Loads templates by id and resolves tariff ids to payment methods; it stays null if injection
     * is skipped.
     */
    @Inject
    protected FavoritePresenter templateLoader;
    @Inject
    protected TemplateEditorAnalytics analytics;
    private ScrollView contentScroll;

    /**
     * The template being edited; every listener mutates it in place, and it is what gets parcelled
     * on recreation and mapped into the save request.
     */
    private Template template;
    /**
     * True when the screen adds a template rather than editing one; it picks the toolbar title and
     * button text, and it hides the delete action.
     */
    private boolean isNewTemplate;

    private EditText nameInput;

    /**
     * Null until the colors job answers; requestMarkerColors uses that null to decide whether a
     * fetch is still needed.
     */
    private List<String> markerColors;
    private MarkerColorAdapter markerColorAdapter;
    private RecyclerView markerColorList;

    protected FavoriteActivityComponent component;

    @Override
    public void injectDependencies() {
        // Builds the activity subcomponent from the app component. When appComponent is null,
        // nothing is injected and the injected fields stay null.
        super.injectDependencies();
        if (appComponent != null) {
            component = appComponent.plus(new FavoriteActivityModule(this));
            component.inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addoredit_template);
        // The loading panel stays up until onFavorite hides it, so the screen shows nothing
        // editable before a template is in hand.
        showLoadingPanel(getString(R.string.loadingData));

        // Restored state takes precedence over the intent, so the template is not fetched again
        // and any unsaved edits survive recreation; one still being fetched is fetched again.
        if (savedInstanceState != null) {
            template = savedInstanceState.getParcelable("template");
            isNewTemplate = savedInstanceState.getBoolean("is_tempalte_new");
            if (template == null && getIntent().hasExtra("template_id")) {
                // The id extra defaults to -1 when it has no value, and that value is passed to
                // the presenter unchecked.
                templateLoader.getFavorite(getIntent().getIntExtra("template_id", -1));
            } else {
                onFavorite(template);
            }

            // A confirmation dialog that survived recreation is closed, so its listener, which
            // captured the old activity's state, cannot fire.
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog instanceof ConfirmDialog) {
                ((ConfirmDialog) dialog).close();
            }
        } else {
            Intent intent = getIntent();

            if (intent.hasExtra("template_id")) {
                int id = intent.getIntExtra("template_id", -1);
                templateLoader.getFavorite(id);
            }

            // A new template is shown at once from the intent; for an existing one the screen
            // waits for the presenter to call onFavorite.
            if (intent.hasExtra("is_tempalte_new")){
                isNewTemplate = intent.getBooleanExtra("is_tempalte_new", false);
                if (isNewTemplate) {
                    onFavorite(intent.getParcelableExtra("template"));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the subcomponent reference so it does not outlive the activity.
        component = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered while started and unregistered in onScreenStop, so handlers only touch views
        // while the activity is visible.
        eventBus.register(this);
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
    }

    @Override
    public void onFavorite(Template template) {
        this.template = template;

        if (this.template == null) {
            this.template = new Template();
            this.template.routePoints = new ArrayList<>();
        }

        // Pads the route to at least two slots: with 0 points this adds 2 nulls, with 1 point it
        // adds 1, and with 3 points the count is -1 and the loop adds nothing.
        final int notFilledRoutes = 2 - this.template.routePoints.size();
        for (int i = 0; i < notFilledRoutes; i++) {
            this.template.routePoints.add(null);
        }

        analytics.onTemplateOpened(this.template, templateLoader.getPaymentMethodById(this.template.getTariffId()));
        routeAdapter = new RoutePointAdapter(this, this.template.routePoints, routePointListener);
        // Runs after the padding, so a fully filled route also gets a trailing empty slot, which
        // lets the user add a stop.
        updateRoutePoints();

        initViews();
        initListeners();
        fillFields();
        // Colors are requested last; the random default color is chosen only when they arrive in
        // onGetMarkerColorsEvent.
        requestMarkerColors();
        hideLoadingPanel();
    }

    @Override
    protected void initViews() {
        super.initViews();

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarShadow = findViewById(R.id.toolbar_shadow);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_button);
            actionBar.setHomeActionContentDescription(R.string.back);
            actionBar.setElevation(0.0F);
            actionBar.setTitle(isNewTemplate ? R.string.AddRide : R.string.EditRide);
        }

        contentScroll = findViewById(R.id.add_or_edit_content);
        loadingPanel = findViewById(R.id.loading_panel);
        contentScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The shadow shows only once the content is scrolled away from the top, at scrollY
                // 0 it is removed.
                if (contentScroll.getScrollY() == 0) {
                    setToolbarShadow(false);
                } else {
                    setToolbarShadow(true);
                }
            }
        });

        nameInput = findViewById(R.id.name_ride);

        markerColorList = findViewById(R.id.list_circle);
        markerColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // 8dp converted to pixels, for example 16px at density 2.0, used as the gap between color
        // circles.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        markerColorList.addItemDecoration(new SpaceItemDecoration(1, spacing, spacing));

        routeList = findViewById(R.id.list_route);
        // The route list never scrolls on its own, so the surrounding ScrollView scrolls the whole
        // form as one piece.
        routeList.setLayoutManager(new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        timePanel = contentScroll.findViewById(R.id.time_panel);
        timeSelect = contentScroll.findViewById(R.id.time_select);

        tariffPanel = contentScroll.findViewById(R.id.tariff_panel);
        tariffPanel.setOnClickListener(new TariffPanelListener());
        tariffSelect = contentScroll.findViewById(R.id.tariff_select);
        subTariffSelect = contentScroll.findViewById(R.id.sub_tariff_select);

        paymentPanel = contentScroll.findViewById(R.id.payment_panel);
        paymentPanel.setOnClickListener(new PaymentPanelListener());
        cashLayout = contentScroll.findViewById(R.id.cash_layout);
        paymentCashSelect = contentScroll.findViewById(R.id.payment_cash_select);
        paymentAccountSelect = contentScroll.findViewById(R.id.payment_account_select);
        paymentSum = contentScroll.findViewById(R.id.payment_sum);
        paymentAccount = contentScroll.findViewById(R.id.payment_account);

        saveButton = findViewById(R.id.button);
        saveButton.setText(getString(isNewTemplate ? R.string.AddToFavorites : R.string.Save).toUpperCase());

        // Templates carry no ride time (getRideDate returns null and onTimeSelected ignores
        // input), so the time panel is kept disabled.
        timePanel.setEnabled(false);

        dragDropManager = new com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager();
        // A drag starts only on long press, so plain taps still reach onPointClicked and dragging
        // is not triggered by simple movement.
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setInitiateOnMove(false);
        routeList.setItemAnimator(new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator());
        routeList.setAdapter(dragDropManager.createWrappedAdapter(routeAdapter));
        dragDropManager.attachRecyclerView(routeList);

        // Created with an empty option list; the real options are supplied later through
        // inflateOptions in applyCarrier.
        extraOptionsPanel = new ExtraOptionsPanel(this, getLayoutInflater(), contentScroll, this, new ArrayList<>(), false, new AtomicBoolean(false));
        extraOptionsPanel.init();

        TypefaceHelper.applyToViews(new View[]{
                nameInput, timeSelect, tariffSelect, subTariffSelect, paymentCashSelect, paymentSum, paymentAccount,
                loadingPanel.findViewById(R.id.text_loading)
        });

        TypefaceHelper.applyMedium(new TextView[]{
                saveButton
        });
    }

    @Override
    protected void fillFields() {
        super.fillFields();

        // Only the name is filled here; the other fields are handled by the base editor's
        // fillFields.
        nameInput.setText(template.name);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        saveButton.setOnClickListener(saveClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu is inflated only when a template was present at menu creation time;
        // visibility is then settled in onPrepareOptionsMenu.
        if (template != null) {
            getMenuInflater().inflate(R.menu.menu_ride, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.delete:
                analytics.onDeleteClicked();
                confirmDelete();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) return false;

        super.onPrepareOptionsMenu(menu);

        MenuItem delete = menu.findItem(R.id.delete);

        // Deleting only makes sense for a template that already exists, so the action is hidden
        // for new ones.
        if (delete != null) delete.setVisible(!isNewTemplate);

        return true;
    }

    private void confirmDelete() {
        // Code 3 ties this dialog to the branch in onPositive that starts the delete job.
        showConfirmDialog(R.string.delete_ride_from_favorites, 3);
    }

    @Override
    protected void onRoutesUpdated() {
        updateRoutePoints();
    }

    @Override
    public void setRoutePoint(int point, RoutePointResponse address) {
        // Stores the chosen address in its slot, then updateRoutePoints may append a fresh empty
        // slot if the route is now full.
        template.routePoints.set(point, address);
        updateRoutePoints();
    }

    @Override
    public void setCarrier(Carrier carrier) {
        applyCarrier(carrier);
    }

    @Override
    protected void applyCarrier(Carrier carrier) {
        // Flavor check: carrier settings are only used by the priravik flavor
        showCarrier(carrier, "priravik".equals("idrive") ? carrier != null ? AppConfig.getCarrierSettings(carrier) : null : null);

        // 0 stands for no carrier when the carrier is null.
        template.carrierId = carrier != null ? carrier.id : 0;
        template.options = mergeOptions(carrier);
        // mergeOptions is evaluated again after template.options was replaced, so the panel
        // receives a merge of the carrier options with the already merged list.
        extraOptionsPanel.inflateOptions(mergeOptions(carrier));
        // Re-applies the saved comment after the options are rebuilt, so the panel shows it again.
        extraOptionsPanel.setComment(template.comment);
    }

    private List<Option> mergeOptions(Carrier carrier) {
        // With the same false flavor check, the carrier's own options, or null, are merged with
        // the template's options.
        return AppUtils.mergeOptions(
                "priravik".equals("idrive") ? carrier != null ? AppConfig.getCarrierSettings(carrier).options : null : (carrier != null ? carrier.options :null),
                template.options,
                true);
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod method) {
        // A null method clears the tariff to 0; the displayed method is then looked up again from
        // the stored id.
        template.setTariffId(method == null ? 0 : method.id);
        applyPaymentMethod(getPaymentMethod());
    }

    @Override
    protected Date getRideDate() {
        return null;
    }

    @Override
    protected void onTimeSelected(Calendar calendar, Date now) {

    }

    @Override
    protected Carrier getCarrier() {
        return AppConfig.getCarrier(template.carrierId);
    }

    @Override
    protected PaymentMethod getPaymentMethod() {
        return templateLoader.getPaymentMethodById(template.getTariffId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The name is copied from the input first, so text typed but not yet saved survives
        // recreation inside the parcelled template.
        saveNameInput();
        outState.putParcelable("template", template);
        outState.putBoolean("is_tempalte_new", isNewTemplate);
    }

    private String pickRandomColor() {
        // Returns null when colors have not loaded or the list is empty, and callers treat that as
        // no color.
        if (markerColors == null || markerColors.isEmpty()) return null;

        return markerColors.get(new Random().nextInt(markerColors.size()));
    }

    // Swaps the selected color with the first one in the list
    private void moveColorToFront(String selectedColor) {
        if (markerColors == null) return;

        // For [A,B,C,D] with C selected: C is removed, A is inserted at index 2, the leading A is
        // dropped and C is put first, giving [C,B,A,D]. If the color is already first, the list
        // comes out unchanged.
        int selectedColorPos = -1;
        for (int i = 0; i < markerColors.size(); i++) {
            if (markerColors.get(i).equals(selectedColor)) {
                selectedColorPos = i;
                break;
            }
        }
        if (selectedColorPos == -1) return;

        String newFirstColor = markerColors.get(selectedColorPos);
        markerColors.remove(selectedColorPos);
        markerColors.add(selectedColorPos, markerColors.get(0));
        markerColors.remove(0);
        markerColors.add(0, newFirstColor);
    }

    private String takeRandomColor() {
        final String selectedColor = pickRandomColor();
        if (selectedColor == null) return null;

        // The chosen default is moved to the front so it shows first in the horizontal list.
        moveColorToFront(selectedColor);
        return selectedColor;
    }

    @Override
    public void onMarkerColorSelected(String color) {
        // Hides the keyboard so it does not stay over the form after a color tap.
        hideSoftInput();
        template.markerColor = color;

        analytics.onMarkerColorChanged();
    }

    @Override
    public void onChangedOption(Option o) {
        // Updates every stored option whose key matches; a key not already in template.options is
        // not added.
        for (Option tariffOption : template.options) {
            if (tariffOption.key.equals(o.key)) {
                tariffOption.value = o.value;
            }
        }
    }

    @Override
    public void onOrderCommentChanged(String text) {
        template.comment = text;
    }

    public void setToolbarShadow(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (toolbar != null) {
                // 4dp to pixels with +0.5 for rounding, for example 8.5 at density 2.0. Before
                // Lollipop there is no elevation, so a separate shadow view is toggled instead.
                float px = 4 * getResources().getDisplayMetrics().density + 0.5f;

                toolbar.setElevation(visible ? px : 0);
            }
        } else {
            if (toolbarShadow != null) {
                toolbarShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void saveNameInput() {
        if (nameInput != null) {
            template.name = nameInput.getText().toString();
        }
    }

    /**
     * Returns the first failing check: 1 when there is no first route point, 2 when the name is
     * empty, 3 when no marker color is set, and 0 when all pass. Only the first point is required
     * because the route always ends in an empty slot.
     */
    private int validateTemplate(Template template) {
        if (template.routePoints.size() == 0 || template.routePoints.get(0) == null)
            return 1;

        if (TextUtils.isEmpty(template.name))
            return 2;

        if (TextUtils.isEmpty(template.markerColor))
            return 3;

        return 0;
    }

    // Appends an empty point slot once every existing point is filled
    private void updateRoutePoints() {
        boolean allPointsSpecified = true;
        // With fewer than two slots the flag stays true and an empty slot is always added. For
        // example, deleting A from [A,null] leaves [null], which becomes [null,null]; a full [A,B]
        // becomes [A,B,null].
        if (template.routePoints.size() >= 2) {
            for (RoutePointResponse routePoint : template.routePoints) {
                if (routePoint == null) allPointsSpecified = false;
            }
        }

        if (allPointsSpecified) {
            template.routePoints.add(null);
        }

        routeAdapter.notifyDataSetChanged();
    }

    private void saveTemplate() {
        saveNameInput();

        showLoadingPanel(getString(R.string.SavingRide));

        if (extraOptionsPanel != null) {
            // Options are taken from the panel at save time, so edits made in the panel override
            // the template's own list.
            template.options = extraOptionsPanel.getOptions();
        }

        // The job is tagged "save_template"; its outcome comes back as a SaveTemplateEvent or
        // SaveTemplateErrorEvent, handled below.
        jobManager.addJob(new SaveTemplateRequest(TemplateMapper.toRequest(template), "save_template", sessionToken));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveTemplateEvent(SaveTemplateEvent ev) {
        // isEventFor filters by job tag and owner, so results of other screens' jobs are ignored.
        if (!isEventFor(ev, "save_template")) return;

        // Sticky events are redelivered on every registration, so each handled result is removed
        // to stop it from running again after the next onStart.
        eventBus.removeStickyEvent(ev);

        hideLoadingPanel();
        // Re-enables the button that the save click disabled, on both success and failure.
        saveButton.setEnabled(true);

        if (ev.response.success) {
            analytics.onTemplateSaved();
            // RESULT_OK lets the caller know the template list changed.
            setResult(RESULT_OK);
            finish();
        } else {
            showError(saveButton, ev.response.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveTemplateErrorEvent(SaveTemplateErrorEvent ev) {
        if (!isEventFor(ev, "save_template")) return;

        eventBus.removeStickyEvent(ev);

        hideLoadingPanel();
        saveButton.setEnabled(true);

        showError(saveButton, getString(R.string.ride_saving_error));
    }

    private void requestMarkerColors() {
        // Fetched at most once per activity instance; later onFavorite calls reuse the loaded
        // list.
        if (markerColors == null) {
            jobManager.addJob(new GetMarkerColorsJob("get_marker_colors", sessionToken));
        }
    }

    @Override
    public void onOpenPanel() {
        if (contentScroll != null) {
            View extraOptionsPanel = contentScroll.findViewById(R.id.extra_options_panel);
            // Asks the parent to treat the panel as its focused child, which in a ScrollView
            // scrolls that child into view.
            extraOptionsPanel.getParent().requestChildFocus(extraOptionsPanel, extraOptionsPanel);
        }
    }

    @Override
    public void onPositive(int code) {
        // The base class handles its own dialog codes first; code 3 is the delete confirmation
        // from confirmDelete.
        super.onPositive(code);

        if (code == 3) {
            showLoadingPanel(getString(R.string.deleting_ride));
            requestDeleteTemplate();
        }
    }

    /**
     * Clicks within 1000 ms are collapsed, and the button is disabled for the duration of a save,
     * so one tap cannot enqueue two save jobs.
     */
    private DebouncedClickListener saveClickListener = new DebouncedClickListener(1000L) {
        @Override
        public void onDebouncedClick(View v) {
            if (!saveButton.isEnabled()) {
                return;
            }
            saveButton.setEnabled(false);

            // Reads the name straight from the input, because validation checks template.name.
            template.name = nameInput.getText().toString();

            int validationResult = validateTemplate(template);
            switch (validationResult) {
                case 1:
                    showError(saveButton, getString(R.string.WeNeedMorePoints));
                    break;
                case 2:
                    showError(saveButton, getString(R.string.RideNameIsEmpty));
                    break;
                case 3:
                    showError(saveButton, getString(R.string.MarkerColorNotSelected));
                    break;
                case 0:
                    saveTemplate();
                    break;
            }

            // On validation failure the button is re-enabled right away; on success it stays
            // disabled until a save result event arrives.
            if (validationResult != 0) {
                saveButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onGetContactClicked() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 17: meet point selection
            if (requestCode == 17) {
                // Both a missing intent and a missing extra become an empty string, so the comment
                // handler never receives null.
                String comment = data != null ? data.getStringExtra("extra_meet_point") : "";
                comment = comment == null ? "" : comment;
                routePointListener.onCommentChanged(comment);
            }
        }
    }

    @Override
    public void onOtherPhoneChanged(String phone) {

    }

    private void requestDeleteTemplate() {
        // Cancels jobs already queued under the delete tag for this session before adding a new
        // one.
        jobManager.cancelJobs("delete_template", sessionToken);

        // The job takes a list of ids, and this screen only ever deletes its own template.
        List<Integer> templateIds = new ArrayList<>(1);
        templateIds.add(template.id);
        jobManager.addJob(new DeleteTemplatesJob(templateIds, "delete_template", sessionToken));
    }

    private RoutePointAdapter.Listener routePointListener = new RoutePointAdapter.Listener() {
        @Override
        public void onPointClicked(int position, String phone) {
            hideSoftInput();

            final List<RoutePointResponse> routePoints = template.routePoints;
            final Intent intent = new Intent(AddOrEditTemplateActivity.this, AddressSearchActivity.class);
            // The slot index travels with the request so the chosen address can be put back into
            // the same slot.
            intent.putExtra("point", position);

            ArrayList<RoutePointResponse> neighbourAddresses = new ArrayList<>();

            intent.putExtra("previous_address", routePoints.get(position));

            // The previous point is sent whenever one exists, and the next one only when it is
            // filled.
            if (position - 1 >= 0)
                neighbourAddresses.add(routePoints.get(position - 1));

            if (position + 1 < routePoints.size() &&
                    routePoints.get(position + 1) != null)
                neighbourAddresses.add(routePoints.get(position + 1));

            intent.putParcelableArrayListExtra("neighbour_addresses", neighbourAddresses);

            // Request code 1 identifies the address search result.
            startActivityForResult(intent, 1);

            analytics.onRoutePointClicked(routePoints, position);
        }

        @Override
        public void onDeletePoint(final int position) {
            ConfirmDialogArgs args = new ConfirmDialogArgs();
            args.message = getString(R.string.ConfirmRemoveRoutePoint);
            args.positiveButton = getString(R.string.Yes).toUpperCase();

            // The point is removed only if the user confirms; position is fixed when the dialog
            // opens.
            final ConfirmDialog dialog = ConfirmDialog.newInstance(args);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analytics.onRoutePointRemoved();
                    template.routePoints.remove(position);
                    updateRoutePoints();
                }
            });

            showDialog(getSupportFragmentManager(), dialog, "dialog");
        }

        @Override
        public void onPointsChanged(List<RoutePointResponse> routePoints) {
            analytics.onRoutePointsReordered();
            // After a drag the adapter's reordered list replaces the template's list, so later
            // saves use the new order.
            template.routePoints = (ArrayList<RoutePointResponse>) routePoints;
        }

        @Override
        public void onCommentClicked(View view) {
            MeetPointActivity.start(AddOrEditTemplateActivity.this, null, routeAdapter.getFirstPoint(), view);
        }

        @Override
        public void onCommentChanged(String text) {
            // A meet-point comment belongs to the start point; if that slot is empty the text is
            // dropped and the list just refreshes.
            RoutePointResponse startRoutePoint = template.routePoints.get(0);

            if (startRoutePoint != null) {
                startRoutePoint.comment = text;
            }

            routeAdapter.notifyDataSetChanged();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetMarkerColorsEvent(MarkerColorsEvent ev) {
        if (!isEventFor(ev, "get_marker_colors")) return;

        eventBus.removeStickyEvent(ev);

        if (ev.colors != null) {
            markerColors = ev.colors;

            // A color is chosen at random only when the template has none, so an existing template
            // keeps its color.
            if (TextUtils.isEmpty(template.markerColor)) {
                template.markerColor = takeRandomColor();
            }

            // The adapter is rebuilt with the current selection so the chosen color shows as
            // selected.
            markerColorAdapter = new MarkerColorAdapter(markerColors, template.markerColor, this);
            markerColorList.setAdapter(markerColorAdapter);
            markerColorAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetMarkerColorsErrorEvent(MarkerColorsErrorEvent ev) {
        if (!isEventFor(ev, "get_marker_colors")) return;

        // A failed color fetch is only consumed; markerColors stays null, so validation will
        // report code 3 if no color is set.
        eventBus.removeStickyEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeleteTemplateEvent(DeleteTemplateEvent ev) {
        if (!isEventFor(ev, "delete_template")) return;

        eventBus.removeStickyEvent(ev);

        hideLoadingPanel();

        if (ev.response.success) {
            // On success a message under the "text" extra is returned with RESULT_OK for the
            // caller to show.
            analytics.onTemplateDeleted("1");
            Intent data = new Intent();
            data.putExtra("text", getString(R.string.deleted_ride_from_favorites));
            setResult(RESULT_OK, data);
            finish();
        } else {
            // The server's own message is shown and the screen stays open, so the user can try
            // again.
            MessageUtils.showMessage(contentScroll, ev.response.message, Snackbar.LENGTH_LONG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeleteTemplateErrorEvent(DeleteTemplateErrorEvent ev) {
        if (!isEventFor(ev, "delete_template")) return;

        eventBus.removeStickyEvent(ev);

        hideLoadingPanel();

        // A failed job gets a generic error message instead of a server message.
        MessageUtils.showMessageRes(contentScroll, R.string.ProgramErrorMsg, Snackbar.LENGTH_LONG);
    }
}
