package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import com.google.gson.internal.bind.TypeAdapters;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

public final class JsonStreams {

  /**
   * Takes a reader in any state and returns the next value as a JSON element.
   */
  public static JsonElement readElement(JsonReader reader) {
	// Cleared only after peek returns, so only an EOFException thrown by that first call counts as
	// an empty document.
	boolean lenient = true;
    try {
	  reader.peek();
      lenient = false;
      return TypeAdapters.JSON_ELEMENT.read(reader);
    } catch (EOFException e) {
      /*
       * An empty document yields the null element instead of an error;
       * an end of input after the first token is a syntax error.
       */
      if (lenient) {
        return JsonNull.INSTANCE;
      }
      // EOFException extends IOException, so this catch must stay above the IOException one, or
      // end of input would surface as JsonIOException.
      throw new JsonSyntaxException(e);
    } catch (MalformedJsonException e) {
      throw new JsonSyntaxException(e);
    } catch (IOException e) {
      // Other I/O failures become JsonIOException; syntax and number errors become JsonSyntaxException.
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }

  /**
   * Writes the JSON element to the writer.
   */
  public static void writeElement(JsonElement element, JsonWriter writer) throws IOException {
    TypeAdapters.JSON_ELEMENT.write(writer, element);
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
