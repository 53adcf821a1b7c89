/*
 * Mutation that carries only a document key and a precondition. It has no value or transforms.
 * Both apply methods throw through Assert.fail, so it can only be sent, never applied to a cached
 * document. Equality, hashing and printing rely only on the base Mutation fields.
 */
package mutation;

import util.Assert;
import time.Timestamp;
import model.DocumentKey;
import model.MutableDocument;

/**
 * A mutation that only carries a key and a precondition.
 *
 * <p>The {@code VerifyMutation} is only used in transactions; applying it fails.
 */
public final class VerifyMutation extends Mutation {

    public VerifyMutation(DocumentKey key, Precondition precondition) {
        // Uses the constructor without field transforms.
        super(key, precondition);
    }

    @Override
    public FieldMask applyLocal(
            MutableDocument document,
            FieldMask previousMask,
            Timestamp local
    ) {
        // Assert.fail builds the error and this line throws it, so the method never returns a
        // mask.
        throw Assert.fail("VerifyMutation should only be used in Transactions.");
    }

    @Override
    public void applyRemote(MutableDocument document, MutationResult mutationResult) {
        throw Assert.fail("VerifyMutation should only be used in Transactions.");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VerifyMutation that = (VerifyMutation) o;

        // There are no own fields, so the base key and precondition decide equality.
        return baseEquals(that);
    }

    @Override
    public int hashCode() {
        return baseHashCode();
    }

    @Override
    public String toString() {
        return "VerifyMutation{" + baseString() + "}";
    }
}
