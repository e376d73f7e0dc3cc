/*
 * Encodes Java chars to UTF-8 bytes by hand and writes them straight to the wrapped stream, with
 * no buffering of its own. The string and array methods join surrogate pairs into one code point
 * and funnel everything into write(int). Flush and close pass through to the stream.
 */
package flipboard.io;

import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/** Writer that encodes characters as UTF-8 directly to an output stream */
public class UTF8StreamWriter extends Writer {
    final OutputStream out;

    public UTF8StreamWriter(OutputStream out) {
        this.out = out;
    }

    @Override
    public Writer append(char c) throws IOException {
        write(c);
        return this;
    }

    @Override
    public Writer append(CharSequence csq) throws IOException {
        return append(csq, 0, csq.length());
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) throws IOException {
        // end is exclusive, as in Writer.append. Each char is encoded on its own, without the pair
        // joining that the write methods do.
        for (int i = start; i < end; ++i) {
            write(csq.charAt(i));
        }
        return this;
    }

    @Override
    public void write(char[] cbuf) throws IOException {
        write(cbuf, 0, cbuf.length);
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        // The pre-decrement counts one char per pass. A high surrogate followed by a low one
        // inside the range takes a second char and is written as a single code point. A lone
        // surrogate, or a high one at the end of the range, is passed on by itself.
        while (--len >= 0) {
            char ch = cbuf[off++];
            if (Character.isHighSurrogate(ch) && len > 0 && Character.isLowSurrogate(cbuf[off])) {
                --len;
                write(Character.toCodePoint(ch, cbuf[off++]));
            } else {
                write(ch);
            }
        }
    }

    @Override
    public void write(String str) throws IOException {
        write(str, 0, str.length());
    }

    @Override
    public void write(String str, int off, int len) throws IOException {
        // Same pairing logic as the char-array version, reading from the string.
        while (--len >= 0) {
            char ch = str.charAt(off++);
            if (Character.isHighSurrogate(ch) && len > 0 && Character.isLowSurrogate(str.charAt(off))) {
                --len;
                write(Character.toCodePoint(ch, str.charAt(off++)));
            } else {
                write(ch);
            }
        }
    }

    @Override
    public void write(int c) throws IOException {
        // Byte count by range: below 128 one byte, below 2048 two, below 65536 three, otherwise
        // four. E.g. 233 gives 0xC3 0xA9: 233>>6 = 3, plus 192 = 195; 233&0x3F = 41, plus 128 =
        // 169.
        if (c < 128) {
            out.write((byte) c);
        } else if (c < 2048) {
            out.write((byte) ((c >> 6) + 192));
            out.write((byte) ((c & 0x3F) + 128));
        } else {
            // Only values of 2048 and up are checked. Ones JavaUtil.isValidCharacter rejects
            // become U+FFFD, which then takes the three-byte branch.
            if (!JavaUtil.isValidCharacter(c)) {
                c = 0xFFFD; //replacement character
            }
            if (c < 65536) {
                // E.g. 0x20AC gives 0xE2 0x82 0xAC: 2 plus 224, then 2 plus 128, then 44 plus 128.
                out.write((byte) ((c >> 12) + 224));
                out.write((byte) (((c >> 6) & 0x3F) + 128));
                out.write((byte) ((c & 0x3F) + 128));
            } else {
                out.write((byte) ((c >> 18) + 240));
                out.write((byte) (((c >> 12) & 0x3F) + 128));
                out.write((byte) (((c >> 6) & 0x3F) + 128));
                out.write((byte) ((c & 0x3F) + 128));
            }
        }
    }

    public final void writeFormatted(String format, Object... args) throws IOException {
        // Formats with Format.format, then encodes the result like any other string.
        write(Format.format(format, args));
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
