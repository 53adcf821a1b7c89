package mutation;

import time.Timestamp;
import proto.Value;

/**
 * Resolves a field value between two values.
 */
public interface Resolver {
    /**
     * Merges the previous value and the new value.
     * @param previousValue The previous value
     * @param newValue The new value
     * @return The merged value
     */
    Value merge(Value previousValue, Value newValue);

    /**
     * Erases the value.
     * @param value The value to erase
     * @return The value left after erasing
     */
    Value erase(Value value);

    /**
     * Applies the value for the given local write time.
     * @param value The value to apply
     * @param localWriteTime The local write time of the value
     * @return The applied value
     */
    Value apply(Value value, Timestamp localWriteTime);
}
