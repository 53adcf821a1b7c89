/*
 * Mutation that writes only the fields named by its mask, plus the results of any field
 * transforms, into an existing document. Field values are taken from the mutation's own
 * ObjectValue at each mask path. Transform results are written after them, so a transform wins
 * where both touch the same path. applyLocal merges the affected paths into the caller's running
 * mask. applyRemote instead takes the version and transform results from the server's
 * MutationResult.
 */
package mutation;

import time.Timestamp;
import proto.Value;
import model.DocumentKey;
import model.FieldPath;
import model.MutableDocument;
import model.ObjectValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@code PatchMutation} represents an update to multiple fields of a document.
 *
 * <p>{@code PatchMutations} write the values of the fields named by the field mask, together
 * with the results of the field transforms.
 */
public final class PatchMutation extends Mutation {
    /**
     * Paths to copy from value into the document. Paths not listed are left as they are, even if
     * value holds them.
     */
    private final FieldMask mask;
    private final ObjectValue value;

    public PatchMutation(
            DocumentKey key,
            ObjectValue value,
            FieldMask mask,
            Precondition precondition
    ) {
        this(key, value, mask, precondition, new ArrayList<>());
    }

    public PatchMutation(
            DocumentKey key,
            ObjectValue value,
            FieldMask mask,
            Precondition precondition,
            List<FieldTransform> fieldTransforms
    ) {
        super(key, precondition, fieldTransforms);
        this.value = value;
        this.mask = mask;
    }

    /**
     * Gathers the path of every field transform, so that transformed fields are also reported as
     * changed in the merged mask.
     */
    private List<FieldPath> collectKeys() {
        List<FieldPath> keys = new ArrayList<>();
        for (FieldTransform fieldTransform : getFieldTransforms()) {
            keys.add(fieldTransform.getFieldPath());
        }
        return keys;
    }

    /**
     * Maps each non-empty mask path to the entry at that path in this mutation's value. Empty
     * paths are skipped, so an empty path never writes over the whole document.
     */
    private Map<FieldPath, Value> collectCurrentValues() {
        Map<FieldPath, Value> values = new HashMap<FieldPath, Value>();
        for (FieldPath path : mask.getFieldPaths()) {
            if (!path.isEmpty()) {
                values.put(path, value.get(path));
            }
        }
        return values;
    }

    @Override
    public FieldMask applyLocal(
            MutableDocument document,
            FieldMask previousMask,
            Timestamp localWriteTime
    ) {
        // Returns the previous mask unchanged and leaves the document untouched when the
        // precondition fails, so a rejected patch reports no new changed fields.
        verifyKeyMatches(document);

        if (!getPrecondition().isValidFor(document)) {
            return previousMask;
        }

        // Transforms are computed before any writes, while the document still holds the data they
        // are based on.
        Map<FieldPath, Value> transformResults = computeTransformedValues(localWriteTime, document);
        Map<FieldPath, Value> fieldValues = collectCurrentValues();

        ObjectValue value = document.getData();
        value.setAll(fieldValues);
        value.setAll(transformResults);
        // Keeps the document's current version, because a local write has no server version yet.
        document.convertToFoundDocument(document.getVersion(), document.getData()).finishLocal();

        // A null previous mask stays null. SetMutation also returns null after replacing all data,
        // so null here stands for the whole document rather than a list of fields.
        if (previousMask == null) {
            return null;
        }

        // Union of the previous, mask and transform paths; the set drops duplicates. For example,
        // previous {a}, mask {a, b} and a transform on c give {a, b, c}.
        Set<FieldPath> mergedMaskSet = new HashSet<>(previousMask.getFieldPaths());
        mergedMaskSet.addAll(mask.getFieldPaths());
        mergedMaskSet.addAll(collectKeys());
        return FieldMask.fromSet(mergedMaskSet);
    }

    @Override
    public void applyRemote(MutableDocument document, MutationResult mutationResult) {
        verifyKeyMatches(document);

        // The server accepted the patch, so a failed precondition means the cached document is
        // stale: it becomes an unknown document at the server version.
        if (!getPrecondition().isValidFor(document)) {
            document.convertToUnknownDocument(mutationResult.getVersion());
            return;
        }

        // Transform values come from the server's results here, not from a local computation.
        Map<FieldPath, Value> transformResults =
                applyTransformResults(document, mutationResult.getTransformResults());

        Map<FieldPath, Value> fieldValues = collectCurrentValues();
        ObjectValue value = document.getData();
        value.setAll(fieldValues);
        value.setAll(transformResults);
        // Takes the server version from the result and marks the document as finished remotely.
        document.convertToFoundDocument(mutationResult.getVersion(), document.getData()).finishRemote();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PatchMutation that = (PatchMutation) o;
        return baseEquals(that)
                && value.equals(that.value)
                && mask.equals(that.mask)
                && getFieldTransforms().equals(that.getFieldTransforms());
    }

    @Override
    public int hashCode() {
        // Uses fewer fields than equals compares, so equal patches still get equal hashes.
        int result = baseHashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    public FieldMask getMask() {
        return mask;
    }

    public ObjectValue getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "PatchMutation{"
                + baseString()
                + ", mask="
                + mask
                + ", value="
                + value
                + "}";
    }
}
