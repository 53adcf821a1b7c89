/*
 * Resolver that always keeps the newer value: merging returns the new value, erasing returns null,
 * and applying delegates to ServerTimestamps.localValue with the write time and value. It is used
 * through the single shared instance from getInstance.
 */
package mutation;

import time.Timestamp;
import proto.Value;
import model.ServerTimestamps;

/**
 * Resolver that overwrites the previous value with the new value.
 */
public class OverwriteResolver implements Resolver {

    private static final OverwriteResolver INSTANCE = new OverwriteResolver();

    /**
     * Private so that callers share the one stateless INSTANCE.
     */
    private OverwriteResolver() {
        //singleton
    }

    public static OverwriteResolver getInstance() {
        return INSTANCE;
    }

    @Override
    public Value merge(Value previousValue, Value newValue) {
        return newValue;
    }

    @Override
    public Value erase(Value value) {
        return null;
    }

    @Override
    public Value apply(Value value, Timestamp timestamp) {
        return ServerTimestamps.localValue(timestamp, value);
    }
}
