// Stand-in for the loader API's event: callbacks registered to it, and an invoker that calls them all.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * An event that holds its registered callbacks.
 */
public final class Event<T> {
    private final List<T> callbacks = new ArrayList<>();
    private final T invoker;

    /**
     * Creates the event; invokerFactory makes the one callback that calls every registered one.
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(callbacks);
    }

    /**
     * Adds a callback.
     */
    public void register(T callback) {
        callbacks.add(callback);
    }

    /**
     * Gives the callback that calls every registered one.
     */
    public T invoker() {
        return invoker;
    }
}
