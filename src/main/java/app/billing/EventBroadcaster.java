/*
 * Process-wide Observable singleton used as an event bus. Each public method wraps a key, with or
 * without a value, in a KeyedValue and passes it to send, which delivers it synchronously to every
 * registered observer.
 */
package app.billing;

import app.model.KeyedValue;

import java.util.Observable;

/**
 * App-wide event bus. Every send notifies the observers at once, on the caller's thread, with a
 * KeyedValue payload.
 */
public class EventBroadcaster extends Observable {

    private static EventBroadcaster instance;

    public static EventBroadcaster getInstance() {
        if (instance == null) {
            instance = new EventBroadcaster();
        }
        return instance;
    }

    public void broadcast(String key) {
        send(new KeyedValue(key));
    }

    public void post(String key) {
        send(new KeyedValue(key));
    }

    public void sendEvent(String key) {
        send(new KeyedValue(key));
    }

    public void post(String key, Object value) {
        send(new KeyedValue(key, value));
    }

    public void postWithValue(String key, Object value) {
        send(new KeyedValue(key, value));
    }

    public void broadcastWithValue(String key, Object value) {
        send(new KeyedValue(key, value));
    }

    /**
     * Observable ignores notifyObservers unless setChanged was called first, and it clears the
     * flag after notifying, so both steps are needed on each send.
     */
    private void send(KeyedValue keyedValue) {
        setChanged();
        notifyObservers(keyedValue);
    }
}
