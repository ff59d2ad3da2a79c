/*
 * Shows the user's saved templates as a list they can reorder by dragging, offers a speed-dial
 * button for adding a trip or an address template, and mirrors the first entries as launcher
 * shortcuts. The presenter delivers lists through onFavorites, which refreshes the adapter and
 * then rebuilds the shortcuts. A drag reports to onItemDragged, which locks dragging before
 * handing the move to the presenter, and the presenter answers through unlockDragAndDrop or
 * cancelLastDrag. onAuthData switches between the list and the unauthorized panel. Views are
 * looked up through requireView on each use, so most methods need the fragment's view to exist.
 */
package com.priravik.priravik.feature.main.favorites

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.idrive.android.R
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.priravik.priravik.di.components.FavoritesFragmentComponent
import com.priravik.priravik.di.modules.FavoritesFragmentModule
import com.priravik.priravik.feature.analytics.FavoritesAnalytics
import com.priravik.priravik.feature.main.FragmentCallbacks
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import com.priravik.priravik.ui.fragments.BaseFragment
import com.priravik.priravik.ui.helpers.BitmapUtils
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import com.priravik.priravik.utils.getColorFromAttr
import com.priravik.priravik.ui.typeface.TypefaceHelper
import ru.priravik.tools.MessageUtils

/**
 * Acts as the presenter's view, the adapter's callback target and a main-screen fragment, and
 * forwards add, edit and select actions to the host activity as FavoritesCallbacks.
 */
class FavoritesFragment : BaseFragment(), FragmentCallbacks, FavoritesView,
  FavoritesAdapter.Callbacks {
  
  /**
   * Set only by favoritesFragmentComponent.inject; being lateinit, any use before injection throws
   * UninitializedPropertyAccessException.
   */
  protected lateinit var favoritesPresenter: FavoritesPresenter
  protected lateinit var favoritesAnalytics: FavoritesAnalytics
  
  /**
   * Lives on the fragment instance rather than the view, so a recreated view reuses the same
   * adapter and its items.
   */
  private var favoritesAdapter: FavoritesAdapter? = null
  /**
   * Written by the speed-dial toggle listener; initViews skips the scale-in animation while this
   * is true.
   */
  private var isFabButtonExpanded: Boolean = false
  
  /**
   * Held so the injected graph stays reachable until onDestroy clears it.
   */
  private var favoritesFragmentComponent: FavoritesFragmentComponent? = null
  
  override fun injectDependencies() {
    super.injectDependencies()
    
    // If appComponent is null the safe calls leave the component null and inject never runs, so
    // the lateinit fields stay unset.
    favoritesFragmentComponent = appComponent?.plus(FavoritesFragmentModule(this))
    favoritesFragmentComponent?.inject(this)
  }
  
  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(R.layout.fragment_favorites,
      container,
      false)
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initViews must run first because it creates the adapter, and onFavorites does nothing while
    // the adapter is null.
    initViews()
    setViewsListeners()
    // Shows whatever the presenter already holds at once, before any load started in onResume or
    // onAuthData returns.
    onFavorites(favoritesPresenter.getFavorites())
  }
  
  override fun onBackPressed(): Boolean {
    // An open speed dial takes the back press: it is closed with animation and false is returned;
    // otherwise the method returns true.
    if (requireView().findViewById<SpeedDialView>(R.id.add_button).isOpen()) {
      requireView().findViewById<SpeedDialView>(R.id.add_button).close(true)
      return false
    }
    return true
  }
  
  override fun onResume() {
    super.onResume()
    // An editor opened from the tab may have saved or deleted a favorite.
    favoritesPresenter.loadFavorites()
  }
  
  override fun onDestroy() {
    super.onDestroy()
    // Only the reference is dropped here; the presenter and analytics fields keep what was
    // injected.
    favoritesFragmentComponent = null
  }
  
  override fun initViews() {
    super.initViews()
    (activity as MainActivityV2).updateToolbarShadow(true,
      true)
    requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
      .setColorSchemeResources(R.color.Accent)
    requireView().findViewById<RecyclerViewEmptySupport>(R.id.favorites)
      .layoutManager = LinearLayoutManager(context)
    
    // The drag-drop library's item animator is used so dragged rows animate in step with its
    // wrapped adapter.
    requireView().findViewById<RecyclerViewEmptySupport>(R.id.favorites)
      .itemAnimator = com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator()
    requireView().findViewById<RecyclerViewEmptySupport>(R.id.favorites)
      .setEmptyView(requireView().findViewById(R.id.empty_layout))
    
    // Created once with an empty list; items arrive later through setItems in onFavorites.
    if (favoritesAdapter == null) {
      favoritesAdapter = FavoritesAdapter(context!!, ArrayList(),
        this)
    }
    // Dragging starts only on long press, not on touch movement, so ordinary scrolling and taps
    // still reach the list.
    val dragDropManager = RecyclerViewDragDropManager()
    dragDropManager.setInitiateOnLongPress(true)
    dragDropManager.setInitiateOnMove(false)
    dragDropManager.setOnItemDragEventListener(object : RecyclerViewDragDropManager.OnItemDragEventListener {
      override fun onItemDragStarted(position: Int) {
        // Pull-to-refresh is switched off for the length of a drag so a vertical drag is not taken
        // as a refresh gesture.
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
          .isEnabled = false
      }
      
      override fun onItemDragPositionChanged(fromPosition: Int, toPosition: Int) {
      
      }
      
      override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
          .isEnabled = true
      }
      
      override fun onItemDragMoveDistanceUpdated(offsetX: Int, offsetY: Int) {
      
      }
    })
    // The RecyclerView gets the manager's wrapper around favoritesAdapter, not the adapter itself,
    // and the manager is attached to the same view afterwards.
    requireView().findViewById<RecyclerViewEmptySupport>(R.id.favorites)
      .adapter = dragDropManager
      .createWrappedAdapter(favoritesAdapter!!)
    dragDropManager.attachRecyclerView(requireView().findViewById<RecyclerViewEmptySupport>(R.id.favorites))
    
    
    // Each action item's id is what onActionSelected later compares with fab_add_address to tell
    // an address from a trip.
    requireView().findViewById<SpeedDialView>(R.id.add_button)
      .addActionItem(
        SpeedDialActionItem
          .Builder(R.id.fab_add_trip, R.drawable.ic_template)
          .setFabBackgroundColor(activity!!.getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor))
          .setLabel(R.string.Ride)
          .setLabelColor(activity!!.getColorFromAttr(R.attr.DarkPrimaryTextColor))
          .setLabelBackgroundColor(androidx.core.content.res.ResourcesCompat.getColor(resources,
            R.color.WhiteColor,
            activity!!.theme))
          .create())
    requireView().findViewById<SpeedDialView>(R.id.add_button)
      .addActionItem(
        SpeedDialActionItem
          .Builder(R.id.fab_add_address, R.drawable.ic_address)
          .setFabBackgroundColor(activity!!.getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor))
          .setLabel(R.string.Address)
          .setLabelColor(activity!!.getColorFromAttr(R.attr.DarkPrimaryTextColor))
          .setLabelBackgroundColor(androidx.core.content.res.ResourcesCompat.getColor(resources,
            R.color.WhiteColor,
            activity!!.theme))
          .create())
    // Scales the button from 0 to 1 over 250 ms, but only when the menu is not recorded as
    // expanded.
    if (!isFabButtonExpanded) {
      requireView().findViewById<SpeedDialView>(R.id.add_button).scaleX = 0f
      requireView().findViewById<SpeedDialView>(R.id.add_button).scaleY = 0f
      requireView().findViewById<SpeedDialView>(R.id.add_button)
        .animate()
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(250)
        .start()
    }
    (requireView().findViewById<LinearLayout>(R.id.empty_layout)
      .findViewById<TextView>(R.id.text)).setText(R.string.my_favorites_auth_text)
    (requireView().findViewById<View>(R.id.unauthorized)
      .findViewById<TextView>(R.id.auth_text)).setText(R.string.my_favorites_auth_text)
    // Applies the helper's typeface to both message texts and the auth button after their text is
    // set.
    TypefaceHelper.applyToViews(requireView().findViewById<LinearLayout>(R.id.empty_layout)
      .findViewById(R.id.text),
      requireView().findViewById<View>(R.id.unauthorized)
        .findViewById(R.id.auth_text),
      requireView().findViewById<View>(R.id.unauthorized)
        .findViewById(R.id.auth_button))
  }
  
  override fun setViewsListeners() {
    super.setViewsListeners()
    requireView().findViewById<SpeedDialView>(R.id.add_button)
      .setOnChangeListener(object : SpeedDialView.OnChangeListener {
        override fun onMainActionSelected(): Boolean {
          return false
        }
        
        // Only opening is tracked; closing just updates isFabButtonExpanded.
        override fun onToggleChanged(isOpen: Boolean) {
          if (isOpen)
            favoritesAnalytics.trackAddButtonExpanded()
          isFabButtonExpanded = isOpen
        }
      })
    requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
      .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
          // The presenter's reply comes back through onFavorites, which also stops the refresh
          // spinner.
          favoritesPresenter.loadFavorites()
        }
      })
    
    requireView().findViewById<SpeedDialView>(R.id.add_button)
      .setOnActionSelectedListener(object : SpeedDialView.OnActionSelectedListener {
        override fun onActionSelected(action: SpeedDialActionItem): Boolean {
          // The analytics flag is true for the address action and false for the trip action.
          favoritesAnalytics.trackAddActionSelected(action.id == R.id.fab_add_address)
          (activity as FavoritesCallbacks).onAddClick(action.id)
          return false
        }
      })
    (requireView().findViewById<View>(R.id.unauthorized)
      .findViewById<Button>(R.id.auth_button))
      .setOnClickListener(object : View.OnClickListener {
        // The host must implement MainCallbacks; otherwise the cast throws ClassCastException.
        override fun onClick(v: View?) {
          (activity as MainCallbacks).authClick("templates")
        }
      })
  }
  
  override fun onEdit(favoriteId: Int, favoriteType: Int) {
    favoritesAnalytics.trackEditClick(favoriteType)
    // invokeOnCompletion runs whether the job succeeds, fails or is cancelled, so the editor
    // opens only when the job ended without a cause (not failed, not cancelled with the fragment).
    favoritesPresenter.editFavorite(favoriteId)
      .invokeOnCompletion {
        if (it == null) (activity as FavoritesCallbacks).editFavorite(favoriteId, favoriteType)
      }
  }
  
  override fun onItemDragged(templateId: Int,
                             targetTemplateId: Int) {
    // Dragging and pull-to-refresh stay off until the presenter calls unlockDragAndDrop.
    lockDragAndDrop()
    // Passes the adapter's current list, which the drag has already reordered; the !! throws if
    // the adapter or its items are null.
    favoritesPresenter.moveFavorite(templateId,
      targetTemplateId,
      favoritesAdapter?.items!!)
  }
  
  override fun onItemClick(favoriteId: Int, favoriteType: Int) {
    favoritesAnalytics.trackItemClick(favoriteType)
    // The presenter is told first, then the host activity, which must implement
    // FavoritesCallbacks.
    favoritesPresenter.selectFavorite(favoriteId)
    (activity as FavoritesCallbacks).selectFavorite(favoriteId)
  }
  
  override fun onShortcutCreated() {
    favoritesAnalytics.trackShortcutCreated()
  }
  
  override fun onClear() {
    favoritesAnalytics.trackClearClick()
    // The dialog cannot be cancelled, so only Yes or No closes it, and only Yes clears anything.
    AlertDialog
      .Builder(context!!, R.style.PriravikDialogTheme)
      .setPositiveButton(R.string.Yes) { d, _ ->
        favoritesAnalytics.trackClearConfirmed()
        // The result arrives in onClearedHistoryAddresses, which reloads the list.
        favoritesPresenter.clearHistoryAddresses()
        d.dismiss()
      }
      .setNegativeButton(R.string.No) { d, _ -> d.dismiss() }
      .setMessage(R.string.clear_history_addresses)
      .setCancelable(false)
      .show()
  }
  
  override fun onAuthData(loginResponse: LoginResponse?) {
    super.onAuthData(loginResponse)
    // Signed-in users see the list and add button with the unauthorized panel hidden; otherwise
    // the reverse, and nothing is loaded.
    if (authPresenter.isUserAuthorized()) {
      requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
        .visibility = View.VISIBLE
      requireView().findViewById<View>(R.id.unauthorized).visibility = View.GONE
      requireView().findViewById<SpeedDialView>(R.id.add_button).visibility =
        View.VISIBLE
      favoritesPresenter.loadFavorites(400L)
    } else {
      requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
        .visibility = View.GONE
      requireView().findViewById<View>(R.id.unauthorized).visibility = View.VISIBLE
      requireView().findViewById<SpeedDialView>(R.id.add_button).visibility =
        View.GONE
    }
  }
  
  override fun onFavorites(favorites: List<Template>) {
    requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
      .isRefreshing = false
    favoritesAdapter?.let {
      // A full refresh is forced only when the list switches between empty and non-empty: 0 rows
      // and 3 favorites gives true, 3 rows and 0 favorites gives true, 3 rows and 5 favorites
      // gives false.
      var needUpdate = it.itemCount == 0 && !favorites.isEmpty()
      needUpdate =
        needUpdate || (it.itemCount != 0 && favorites.isEmpty())
      it.setItems(favorites)
      if (needUpdate)
        it.notifyDataSetChanged()
      // Shortcuts are built from the adapter's items after setItems, so they follow the order the
      // adapter holds.
      createOrUpdateShortCuts(it.items)
    }
  }
  
  override fun onClearedHistoryAddresses(response: SuccessMessageResponse) {
    // The snackbar appears only for a non-empty message, but the list is reloaded in either case.
    if (!TextUtils.isEmpty(response.message))
      MessageUtils.showSnackbar(view?.findViewById<SwipeRefreshLayout>(R.id.favorite_refresh),
        response.message,
        Snackbar.LENGTH_LONG)
    favoritesPresenter.loadFavorites()
  }
  
  override fun onError(e: Exception?) {
    super<BaseFragment>.onError(e)
    MessageUtils.showSnackbar(view?.findViewById<SwipeRefreshLayout>(R.id.favorite_refresh),
      getString(R.string.ProgramErrorMsg),
      Snackbar.LENGTH_LONG)
    // The safe call skips this when the view is already gone instead of throwing as requireView
    // would.
    view?.findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)?.isRefreshing =
      false
  }
  
  override fun lockDragAndDrop() {
    requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).isEnabled = false
    // Also disables pull-to-refresh so no reload starts while a move is waiting on the presenter.
    favoritesAdapter?.setDragEnabled(false)
  }
  
  override fun unlockDragAndDrop() {
    requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).isEnabled = true
    favoritesAdapter?.setDragEnabled(true)
  }
  
  override fun cancelLastDrag() {
    // Left entirely to the adapter, which is asked to undo its last drag.
    favoritesAdapter?.cancelLastDrag()
  }
  
  @TargetApi(Build.VERSION_CODES.N_MR1)
  fun createOrUpdateShortCuts(items: List<Template>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      val context = context
      val shortcutManager = context
        ?.getSystemService(ShortcutManager::class.java)
      if (shortcutManager != null) {
        // An empty list removes every dynamic shortcut and skips the disable step.
        if (items.size > 0) {
          val shortcutInfos = ArrayList<ShortcutInfo>()
          for (i in 0 until Math.min(4, items.size)) {
            val template = items[i]
            
            var shortcutName = getString(R.string.emptyAddressStr)
            // address templates are labelled with their first route point
            if (template.type == 2) {
              if (template.routePoints != null && template.routePoints.size > 0) {
                shortcutName = template.routePoints[0].toString(shortcutName,
                  authPresenter.getCurrentCity()?.placeId)
              }
            } else {
              shortcutName = template.name
            }
            if (context == null)
              continue
            val packageManager = context.packageManager
            // Each shortcut relaunches the app's launcher activity in a cleared task and carries
            // the template id as the "template_id" extra.
            val intent = packageManager?.getLaunchIntentForPackage(context.packageName)
            intent!!.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
              Intent.FLAG_ACTIVITY_CLEAR_TOP or
              Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("template_id",
              template.id)
            
            // The shortcut id is the template id as a string, the same form the removal check
            // below compares against.
            var shortcutBuilder = ShortcutInfo.Builder(context,
              template.id.toString())
              .setShortLabel(shortcutName)
              .setIntent(intent)
            // The icon is a circle in the template's marker colour with the label's first letter
            // upper-cased; when no bitmap comes back, the shortcut has no icon.
            val bitmap = BitmapUtils.createColorCircleIcon(context,
              template.markerColor,
              shortcutName[0]
                .toString()
                .toUpperCase(),
              false)
            if (bitmap != null) {
              shortcutBuilder = shortcutBuilder.setIcon(Icon.createWithBitmap(bitmap))
            }
            shortcutInfos.add(shortcutBuilder.build())
          }
          try {
            // Shortcuts of templates no longer in the list are disabled first, which also affects
            // pinned copies; then the whole dynamic list is replaced.
            val currentShortcuts = shortcutManager.dynamicShortcuts
            if (currentShortcuts.size > 0) {
              val idsToRemove = ArrayList<String>()
              for (shortcutInfo in currentShortcuts) {
                // Checks against all items, not only the four published: with dynamic ids 1, 2 and
                // 7 and items 1, 2 and 3, only 7 is disabled.
                val isFind = items.any { it.id.toString() == shortcutInfo.id }
                if (!isFind) {
                  idsToRemove.add(shortcutInfo.id)
                }
              }
              shortcutManager.disableShortcuts(idsToRemove)
            }
            if (shortcutInfos.size > 0) {
              // The dynamic list is replaced as a whole rather than merged, so order and labels
              // always come from the current items.
              shortcutManager.removeAllDynamicShortcuts()
              shortcutManager.addDynamicShortcuts(shortcutInfos)
            }
          } catch (e: IllegalStateException) {
            // shortcut updates are best-effort
          }
        } else {
          shortcutManager.removeAllDynamicShortcuts()
        }
      }
    }
  }
  
}
