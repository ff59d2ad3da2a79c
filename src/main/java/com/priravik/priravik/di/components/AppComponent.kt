package com.priravik.priravik.di.components

/**
 * The application component: built once at start and kept by PriravikApplication.
 */
interface AppComponent
