package ru.priravik.tools;

/**
 * Base for text watchers: all callbacks do nothing until a subclass overrides them.
 */
public abstract class AbsTextWatcher extends SimpleTextWatcher {
}
