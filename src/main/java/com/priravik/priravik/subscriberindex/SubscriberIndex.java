/*
 * Supplies EventBus with prebuilt handler tables so it can find each subscriber class's handler
 * methods at registration without scanning for @Subscribe annotations. A static initializer builds
 * one SimpleSubscriberInfo per class, listing each handler's method name, event type and thread
 * mode, plus priority and sticky flag where given. Each table goes through putSubscriberInfo into
 * a map keyed by class. EventBus calls getSubscriberInfo while registering a subscriber, once for
 * each class in its hierarchy, and builds the handler Method objects from the returned entry. The
 * index has effect only on an EventBus built with it added, and the map is written only during
 * class initialization.
 */
package com.priravik.priravik.subscriberindex;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Entries are keyed by exact class. The boolean passed after each class is SimpleSubscriberInfo's
 * shouldCheckSuperclass flag, and every entry here passes true. SimpleSubscriberInfo resolves each
 * name with getDeclaredMethod on the listed class. So a handler must be declared in that class
 * itself, not inherited, and take exactly one parameter of the listed event type. Changing the
 * parameter type breaks registration just as renaming does.
 */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Filled only by the static block. JVM class initialization completes before any thread can
     * call getSubscriberInfo, so readers see the full map. Concurrent lookups from different
     * registering threads depend on nothing writing to this HashMap after initialization.
     */
    private final static Map<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo> subscriberInfoByClass = new HashMap<>();

    static {
        // The three-argument SubscriberMethodInfo constructor means priority 0 and not sticky. The
        // five-argument form with "0, true" keeps priority 0 but marks the handler sticky. A
        // sticky handler gets the last sticky event of its type right when the subscriber
        // registers, not only later posts. Method names are strings matched against declared
        // methods. Renaming a handler without changing it here makes registration of that class
        // fail.
        //
        // Three handlers are sticky and onGetMyPromoCodeErrorEvent is not. An error posted before
        // registration reaches this activity only if it is the last sticky event and the handler
        // is sticky.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.PromoCodeActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onPromoCodeEvent", com.priravik.priravik.events.PromoCodeEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onPromoCodeErrorEvent", com.priravik.priravik.events.PromoCodeErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMyPromoCodeEvent", com.priravik.priravik.events.GetMyPromoCodeEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMyPromoCodeErrorEvent", com.priravik.priravik.events.GetMyPromoCodeErrorEvent.class, ThreadMode.MAIN)
        }));

        // No handler here is sticky, so a ClientGoesOutEvent posted before this activity
        // registers, or after it unregisters, never reaches it. TrackingService subscribes to the
        // same two event types in BACKGROUND mode, so a single post reaches both subscribers, each
        // on its own thread.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.ConfirmDriverActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onClientGoesOutEvent", com.priravik.priravik.events.ClientGoesOutEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onClientGoesOutErrorEvent", com.priravik.priravik.events.ClientGoesOutErrorEvent.class, ThreadMode.MAIN)
        }));

        // BACKGROUND handlers run off the main thread. A post from the main thread is handed to
        // EventBus's background executor, and a post from any other thread runs on the posting
        // thread. These handlers must not touch views. ClientGoesOutEvent,
        // CancelOrderEvent and AddWaitTimeEvent also reach UI subscribers on the main thread.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.services.tracking.TrackingService.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetRidesEvent", com.priravik.priravik.events.GetRidesEvent.class, ThreadMode.BACKGROUND),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetRidesErrorEvent", com.priravik.priravik.events.GetRidesErrorEvent.class, ThreadMode.BACKGROUND),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onClientGoesOutEvent", com.priravik.priravik.events.ClientGoesOutEvent.class, ThreadMode.BACKGROUND),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onClientGoesOutErrorEvent", com.priravik.priravik.events.ClientGoesOutErrorEvent.class, ThreadMode.BACKGROUND),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCancelOrderEvent", com.priravik.priravik.events.CancelOrderEvent.class, ThreadMode.BACKGROUND, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCancelOrderErrorEvent", com.priravik.priravik.events.CancelOrderErrorEvent.class, ThreadMode.BACKGROUND, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onAddWaitTimeEvent", com.priravik.priravik.events.AddWaitTimeEvent.class, ThreadMode.BACKGROUND, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onAddWaitTimeErrorEvent", com.priravik.priravik.events.AddWaitTimeErrorEvent.class, ThreadMode.BACKGROUND, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onTrackingServiceCommandEvent", com.priravik.priravik.events.TrackingServiceCommandEvent.class, ThreadMode.BACKGROUND)
        }));

        // ViewRideActivity also subscribes to both SaveOrderReview types as sticky. One stored
        // sticky event is therefore delivered to each of them as it registers. A sticky event
        // stays stored until it is removed, so an activity that registers again, for example after
        // being recreated, receives the same event a second time. These handlers must cope with
        // repeat delivery.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.ReviewRideActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveOrderReviewEvent", com.priravik.priravik.events.SaveOrderReviewEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveOrderReviewErrorEvent", com.priravik.priravik.events.SaveOrderReviewErrorEvent.class, ThreadMode.MAIN, 0, true)
        }));

        // Only the ValidatePointEvent handler is sticky. A GetMeetPointsEvent or either error
        // event posted before registration is not replayed to this activity.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.AddressEditActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onValidatePointEvent", com.priravik.priravik.events.ValidatePointEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onValidatePointErrorEvent", com.priravik.priravik.events.ValidatePointErrorEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMeetPointsEvent", com.priravik.priravik.events.GetMeetPointsEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMeetPointsErrorEvent", com.priravik.priravik.events.GetMeetPointsErrorEvent.class, ThreadMode.MAIN)
        }));

        // Listed under the base class, not its subclasses. When a subclass instance registers,
        // EventBus reaches this entry as it walks up the hierarchy and queries BaseActivity. For a
        // sticky MAIN handler, if register runs on the main thread, a stored OpenBrowserEvent is
        // handled inside the register call itself. Anything the handler uses must be ready before
        // registering.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.BaseActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onOpenBrowserEvent", com.priravik.priravik.events.OpenBrowserEvent.class, ThreadMode.MAIN, 0, true)
        }));

        // The success event is sticky and the error event is not, so only a description result
        // posted earlier is replayed on registration.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.TariffDescriptionActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetTariffDescriptionEvent", com.priravik.priravik.events.GetTariffDescriptionEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetTariffDescriptionErrorEvent", com.priravik.priravik.events.GetTariffDescriptionErrorEvent.class, ThreadMode.MAIN)
        }));

        // Another base-class entry. Subclasses that register pick up these two handlers through
        // the hierarchy walk, not through their own keys.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.BaseTariffsActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCalculatePricesEvent", com.priravik.priravik.events.CalculatePricesEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCalculatePricesErrorEvent", com.priravik.priravik.events.CalculatePricesErrorEvent.class, ThreadMode.MAIN)
        }));

        // KeyValueItemEvent is handled here by onKeyValueItemSelectedEvent, while ViewRideActivity
        // handles the same type with onKeyValueItemClickEvent. Names are resolved per class, and
        // each registered instance of either class gets every post of that type.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.feature.feedback.FeedBackActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onKeyValueItemSelectedEvent", com.priravik.priravik.events.KeyValueItemEvent.class, ThreadMode.MAIN)
        }));

        // All six handlers are sticky. For example, if a MarkerColorsEvent was posted as sticky
        // before this screen opens, onGetMarkerColorsEvent runs as soon as it registers.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.AddAddressActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveTemplateEvent", com.priravik.priravik.events.SaveTemplateEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveTemplateErrorEvent", com.priravik.priravik.events.SaveTemplateErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMarkerColorsEvent", com.priravik.priravik.events.MarkerColorsEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMarkerColorsErrorEvent", com.priravik.priravik.events.MarkerColorsErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDeleteTemplateEvent", com.priravik.priravik.events.DeleteTemplateEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDeleteTemplateErrorEvent", com.priravik.priravik.events.DeleteTemplateErrorEvent.class, ThreadMode.MAIN, 0, true)
        }));

        // The table is identical to AddAddressActivity's but stored under a separate key, so
        // editing one list leaves the other unchanged. If both activities are registered at once,
        // each receives every post of these types.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.AddOrEditTemplateActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveTemplateEvent", com.priravik.priravik.events.SaveTemplateEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveTemplateErrorEvent", com.priravik.priravik.events.SaveTemplateErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMarkerColorsEvent", com.priravik.priravik.events.MarkerColorsEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetMarkerColorsErrorEvent", com.priravik.priravik.events.MarkerColorsErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDeleteTemplateEvent", com.priravik.priravik.events.DeleteTemplateEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDeleteTemplateErrorEvent", com.priravik.priravik.events.DeleteTemplateErrorEvent.class, ThreadMode.MAIN, 0, true)
        }));

        // Twenty-one handlers. Fifteen are sticky. The six that are not are the KeyValueItemEvent,
        // TrackOrderErrorEvent, SetServicesErrorEvent, PayCommandSelectedEvent and both
        // CallToDriver handlers. CancelOrderEvent and AddWaitTimeEvent, with their error events,
        // also go to TrackingService in BACKGROUND mode. These handlers run on the main thread and
        // that one runs in the background, so neither can rely on which finishes first.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.ViewRideActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onServicesDialogEvent", com.priravik.priravik.events.ServicesDialogEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onHistoryDeleteEvent", com.priravik.priravik.events.HistoryDeleteEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onHistoryDeleteErrorEvent", com.priravik.priravik.events.HistoryDeleteErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onKeyValueItemClickEvent", com.priravik.priravik.events.KeyValueItemEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCancelOrderEvent", com.priravik.priravik.events.CancelOrderEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCancelOrderErrorEvent", com.priravik.priravik.events.CancelOrderErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveOrderReviewEvent", com.priravik.priravik.events.SaveOrderReviewEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSaveOrderReviewErrorEvent", com.priravik.priravik.events.SaveOrderReviewErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSendReceiptEvent", com.priravik.priravik.events.SendReceiptEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSendReceiptErrorEvent", com.priravik.priravik.events.SendReceiptErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onAddWaitTimeEvent", com.priravik.priravik.events.AddWaitTimeEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onAddWaitTimeErrorEvent", com.priravik.priravik.events.AddWaitTimeErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onRideStatusEvent", com.priravik.priravik.events.RideStatusEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onRideStatusErrorEvent", com.priravik.priravik.events.RideStatusErrorEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onTrackOrderEvent", com.priravik.priravik.events.TrackOrderEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onTrackOrderErrorEvent", com.priravik.priravik.events.TrackOrderErrorEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSetServicesEvent", com.priravik.priravik.events.SetServicesEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSetServicesErrorEvent", com.priravik.priravik.events.SetServicesErrorEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onPayCommandSelectedEvent", com.priravik.priravik.events.PayCommandSelectedEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCallToDriverEvent", com.priravik.priravik.events.CallToDriverEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCallToDriverErrorEvent", com.priravik.priravik.events.CallToDriverErrorEvent.class, ThreadMode.MAIN)
        }));

        // Not sticky, so an SmsReceiveEvent reaches this activity only while it is registered.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.LoginActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSmsReceiveEvent", com.priravik.priravik.events.SmsReceiveEvent.class, ThreadMode.MAIN)
        }));

        // Both result events are sticky and both error events are not, so on registration an
        // earlier address or near-drivers result is replayed but an earlier failure is not.
        putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.priravik.priravik.ui.activities.AddressSearchActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[]{
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetAddressesEvent", com.priravik.priravik.events.AddressesEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetAddressesErrorEvent", com.priravik.priravik.events.AddressesErrorEvent.class, ThreadMode.MAIN),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetNearDriversEvent", com.priravik.priravik.events.GetNearDriversEvent.class, ThreadMode.MAIN, 0, true),
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onGetNearDriversErrorEvent", com.priravik.priravik.events.GetNearDriversErrorEvent.class, ThreadMode.MAIN)
        }));
    }

    /**
     * The key comes from the entry's own getSubscriberClass, so a key and its entry always name
     * the same class. A second call for the same class would replace the first table, as HashMap
     * put does.
     */
    private static void putSubscriberInfo(org.greenrobot.eventbus.meta.SubscriberInfo subscriberInfo) {
        subscriberInfoByClass.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    /**
     * EventBus calls this for each class it visits while registering, from the subscriber's class
     * upward, stopping at java, javax and android framework classes. Example: a BaseActivity
     * subclass with no entry here returns null for its own class. EventBus scans that class by
     * reflection, then asks again with BaseActivity and gets the onOpenBrowserEvent table.
     */
    @Override
    public org.greenrobot.eventbus.meta.SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        org.greenrobot.eventbus.meta.SubscriberInfo info = subscriberInfoByClass.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null means this index has no table for that exact class. EventBus then asks any
            // other added indexes and falls back to reflection for that class if none answers.
            return null;
        }
    }
}
