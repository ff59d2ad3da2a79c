// Stand-in for Flurry Analytics (com.flurry.android), which no registry serves: the outcome of
// FlurryAgent.logEvent.
package com.flurry.android;

public enum FlurryEventRecordStatus {
    kFlurryEventRecorded
}
