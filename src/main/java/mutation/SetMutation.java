/*
 * Mutation that replaces the whole of a document's data with its stored ObjectValue, with field
 * transform results written on top. applyLocal checks the precondition first and keeps the
 * document's current version. applyRemote writes the server's version and transform results. Both
 * start from a clone of the stored value, so the mutation's own value is not written into.
 */
package mutation;

import time.Timestamp;
import proto.Value;
import model.DocumentKey;
import model.FieldPath;
import model.MutableDocument;
import model.ObjectValue;

import java.util.List;
import java.util.Map;

/**
 * Represents a Set mutation of a document, using the provided {@link ObjectValue} value.
 *
 * <p>SetMutation replaces the data of the document with a copy of the provided value.
 */
public final class SetMutation extends Mutation {

    private final ObjectValue value;

    public SetMutation(DocumentKey key,
                       ObjectValue value,
                       Precondition precondition,
                       List<FieldTransform> fieldTransforms) {
        super(key, precondition, fieldTransforms);
        this.value = value;
    }

    @Override
    public FieldMask applyLocal(MutableDocument document, FieldMask maybeDoc, Timestamp timestamp) {
        verifyKeyMatches(document);
        // On a failed precondition the mask given by the caller is returned unchanged and the
        // document is not modified.
        if (!getPrecondition().isValidFor(document)) {
            return maybeDoc;
        }

        // Transforms are computed from the document before its data is replaced, because they may
        // depend on the old values.
        Map<FieldPath, Value> transformResults = computeTransformedValues(timestamp, document);

        ObjectValue newData = this.value.clone();
        newData.setAll(transformResults);

        document.convertToFoundDocument(document.getVersion(), newData).finishLocal();

        // Null is returned because every field may have changed, so no field list can describe the
        // change.
        return null;
    }

    @Override
    public void applyRemote(MutableDocument document, MutationResult mutationResult) {
        // Unlike applyLocal, this path does not check the precondition and always writes the data.
        verifyKeyMatches(document);
        ObjectValue newData = this.value.clone();
        Map<FieldPath, Value> transformResults =
                applyTransformResults(document, mutationResult.getTransformResults());
        newData.setAll(transformResults);
        document.convertToFoundDocument(mutationResult.getVersion(), newData).finishRemote();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SetMutation that = (SetMutation) o;

        return baseEquals(that)
                && value.equals(that.value)
                && getFieldTransforms().equals(that.getFieldTransforms());
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the value hash; 31 is the usual multiplier.
        int result = baseHashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    public ObjectValue getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "SetMutation{" + baseString() + ", value=" + value + "}";
    }
}
