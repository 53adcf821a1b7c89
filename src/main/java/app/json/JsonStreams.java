package app.json;

import d9.j_2;
import d9.k_2;
import d9.l_2;
import d9.r_2;

import g9.n_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import k9.a_2;
import k9.c_2;
import k9.d_2;

public final class JsonStreams {

  /**
   * Takes a reader in any state and returns the next value as a JSON element.
   */
  public static j_2 readElement(a_2 reader) {
	// Cleared only after e1 returns, so only an EOFException thrown by that first call counts as
	// an empty document.
	boolean lenient = true;
    try {
	  reader.e1();
      lenient = false;
      return n_2.X.b(reader);
    } catch (EOFException e) {
      /*
       * An empty document yields the null element instead of an error;
       * an end of input after the first token is a syntax error.
       */
      if (lenient) {
        return l_2.a;
      }
      // EOFException extends IOException, so this catch must stay above the IOException one, or
      // end of input would surface as k_2.
      throw new r_2(e);
    } catch (d_2 e) {
      throw new r_2(e);
    } catch (IOException e) {
      // Other I/O failures become k_2; syntax and number errors become r_2.
      throw new k_2(e);
    } catch (NumberFormatException e) {
      throw new r_2(e);
    }
  }

  /**
   * Writes the JSON element to the writer.
   */
  public static void writeElement(j_2 element, c_2 writer) {
    n_2.X.d(writer, element);
  }

  /**
   * Returns the appendable itself if it is a writer, otherwise wraps it.
   */
  public static Writer asWriter(Appendable appendable) {
    return appendable instanceof Writer
        ? (Writer) appendable
        : new AppendableWriter(appendable);
  }

  /**
   * Adapts an {@link Appendable} as a {@link Writer}. Any {@link IOException}s
   * thrown by the appendable are propagated by this adapter.
   */
  private static final class AppendableWriter extends Writer {
    private final Appendable appendable;
    /**
     * One reusable view over the caller's array, so chunks are appended without copying them into
     * a String first.
     */
    private final JsonStreams.AppendableWriter.CurrentWrite currentWrite = new JsonStreams.AppendableWriter.CurrentWrite();

    AppendableWriter(Appendable appendable) {
      this.appendable = appendable;
    }

    /**
     * Appendable.append takes an end index, not a length: offset 2, length 3 appends chars 2 to 4
     * via append(seq, 2, 5).
     */
    @Override public void write(char[] chars, int offset, int length) throws IOException {
      currentWrite.chars = chars;
      appendable.append(currentWrite, offset, offset + length);
    }

    @Override public void write(int c) throws IOException {
      // The cast keeps only the low 16 bits of c.
      appendable.append((char) c);
    }

    /**
     * No-ops: closing this writer never closes or flushes the wrapped appendable.
     */
    @Override public void flush() {}
    @Override public void close() {}

    /**
     * A mutable char sequence pointing at a single char[].
     */
    static class CurrentWrite implements CharSequence {
      /**
       * Replaced on every write, so the sequence is valid only during the current append call.
       */
      char[] chars;

      @Override public int length() {
        return chars.length;
      }
      @Override public char charAt(int i) {
        return chars[i];
      }
      @Override public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
      }
    }
  }
}
