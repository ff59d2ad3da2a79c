package ru.priravik.tools.location.events;

/**
 * Why {@link ru.priravik.tools.location.LocationProvider} cannot deliver fixes.
 */
public class LocationEvent {

    public enum Type {
        /** the app may not read the location */
        PERMISSION,
        /** no location provider is switched on */
        DISABLED
    }

    private final Type type;

    public LocationEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
