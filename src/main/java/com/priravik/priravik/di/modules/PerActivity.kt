package com.priravik.priravik.di.modules

import javax.inject.Scope

/** One instance for the life of the activity's (or fragment's) component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
