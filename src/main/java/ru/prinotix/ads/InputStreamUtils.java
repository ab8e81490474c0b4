/*
 * Reads an input stream to its end and returns it either as text decoded as UTF-8 or as an
 * in-memory byte stream. Each method closes the given stream whatever happens and rethrows any
 * read failure as an unchecked RuntimeException.
 */
package ru.prinotix.ads;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

class InputStreamUtils {
    /**
     * Copies 8192 chars at a time, and an empty stream gives an empty string. Bytes that are not
     * valid UTF-8 are replaced by the reader's decoder rather than raising an error.
     */
    public static String toString(InputStream is) {
        Writer writer = new StringWriter();

        char[] buffer = new char[8192];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            try { is.close(); } catch (Exception e) { }
        }
        return writer.toString();
    }

    public static ByteArrayInputStream toByteStream(InputStream is) {
        // Starts as a zero-length stream and is replaced by the full copy on success, so an empty
        // input yields an empty stream.
        ByteArrayInputStream retval = new ByteArrayInputStream(new byte[0]);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
            byte[] buffer = new byte[8192];
            for (;;) {
                int count = is.read(buffer);
                if (count == -1)
                    break;
                bos.write(buffer, 0, count);
            }
            retval = new ByteArrayInputStream(bos.toByteArray());
            bos.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try { is.close(); } catch (Exception e) {}
        }
        return retval;
    }

}
