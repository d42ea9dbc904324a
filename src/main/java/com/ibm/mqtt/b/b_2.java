package com.ibm.mqtt.b;

import com.ibm.mqtt.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes trace records to a rotating set of trace files.
 */
public class b_2 extends a_2 implements d {

    /** The maximum size, in bytes, that a single file is allowed to grow */
    private long f = -1;
    /** The max number of files to be written */
    private int g = 1;
    /** A string to put after the index number on the filename */
    private String h = ".trc";
    /** A string to put before the index number on the filename */
    private String i = "mqe";
    /** The directory to put the files in */
    private String j = ".";

    /** The index of the file currently being written */
    private int k = 0;

    /** The File object of the file currently being saved */
    File e;
    /** The number of bytes written to the current file */
    private long n = 0;
    /** The header built in the constructor */
    private byte[] l;
    public static short[] d = {0x02, 0x00, 0x00, 0x02};

    /** The FileOutputStream being written to */
    private FileOutputStream m;

    /**
     * Creates a default trace writer.  To explicitly specify the
     * parameters, use the non-empty constructor.
     * <p>
     * The default writes a single file <code>mqe0.trc</code> in the current
     * directory, with no size limit.
     */
    public b_2() {
        this(".", "mqe", ".trc", 1, -1);
    }

    /**
     * Creates a trace writer with the specified properties.
     *
     * @param directory The directory to save rotating trace files
     * @param prefix The prefix to put before each filename
     * @param suffix The suffix to put after each filename (including period)
     * @param maxFiles The maximum number of trace files to write before rotating
     * @param maxFileSize The maximum size, in bytes, a trace file is allowed to grow
     */
    public b_2(String directory, String prefix, String suffix,
                             int maxFiles, long maxFileSize) {

        // Use parameters if available or take defaults
        this.j = (directory == null) ? "." : directory;
        this.i = (prefix == null) ? "mqe" : prefix;
        this.h = (suffix == null) ? ".trc" : suffix;
        this.g = (maxFiles < 1) ? 1 : maxFiles;
        // A single file has no size limit; otherwise at least 2096 bytes
        this.f = (this.g == 1) ? -1
            : (maxFileSize < 2096) ? 2096 : maxFileSize;
        this.k = 0;

        // The rotation check in a(byte[]) uses the length of this header as the room to keep free
        // below the size limit.
        l = super.a((short) -24001);

    }

    /** Returns a String of the provided exception's stack trace */
    @Override
    String a(Throwable t) {
        StringWriter stwr = new StringWriter();
        t.printStackTrace(new PrintWriter(stwr));
        return stwr.toString();
    }

    /**
     * Writes a session record to a file.
     *
     * @param record The session record to save
     **/
    @Override
    boolean a(byte[] record) {
        // m must already be open through b() before the first call, because it is written without
        // a null check. If rotation fails, the record is dropped and false is returned.
        boolean rc = true;

        // If a new file needs to be created
        if ((f != -1) &&
            ((n + record.length + l.length) > f)) {
            // Finish writing the current file
            rc = b((short) -24000);
            if (rc) {
                // Increment the file index (may wrap back to 0)
                e();
                // Opens the file for the new index, which replaces whatever file held that index
                // before.
                rc = b();
            }
        }
        if (rc) {
            try {
                // Write the session record
                m.write(record);
                // Only the record bytes are counted here. Headers written by b(short) are not
                // added to n.
                n += record.length;
                m.flush();
            } catch (IOException ioe) {
                rc = false;
            }
        }
        return rc;
    }

    /**
     * Opens the file for the current index and writes a session header.
     */
    boolean b() {
        boolean rc = false;

        // Figure out what the filename should be and remove any file
        // that already exists with that name (file rollover)
        String filenameBase = j +
                System.getProperty("file.separator") +
                i + c() + h;
        // After a full cycle the same name comes round again, so the oldest file is removed and
        // rewritten.
        e = new File(filenameBase);
        if (e.exists()) {
            e.delete();
        }
        try {
            // n is reset before the session header is written, so d() counts that header toward
            // the new file's size.
            n = 0;
            if (m != null) {
                m.close();
            }
            m = new FileOutputStream(e);
            d();
            rc = true;
        } catch (IOException ioe) {
            rc = false;
        }
        return rc;
    }

    /**
     * Writes and flushes a header of the given type to the current file.
     *
     * @param type The type of header to write
     */
    boolean b(short type) {
        boolean rc = false;
        try {
            m.write(super.a(type));
            m.flush();
            rc = true;
        } catch (IOException ioe) {
            rc = false;
        }
        return rc;
    }

    /**
     * Returns the file index padded with zeros so that the number of characters
     * equals that of the maximum number of files.
     * <p><pre><b>Examples:</b>
     * max files = 9 or less, returns 0, 1, 2, etc.
     * max files = 10-99, returns 00, 01, 02, etc.
     * max files = 100-999, returns 000, 001, 002, etc.</pre>
     */
    String c() {
        // Build the number of necessary initial zeroes
        String index = "";
        // Adds one zero for each digit k is short of g. For example, g=12 and k=3 gives "03".
        int numIterations;
        for (numIterations = ("" + g).length();
             numIterations > ("" + k).length();
             numIterations--) {
            index = index + "0";
        }
        // Append the actual index and return
        return index + k;
    }

    /**
     * Writes and flushes a new session header.
     */
    boolean d() {
        // Unlike b(short), this header's length is added to n.
        byte[] data = a();
        boolean rc = false;
        try {
            m.write(data);
            m.flush();
            n += data.length;
            rc = true;
        } catch (IOException ioe) {
            rc = false;
        }
        return rc;
    }

    /** Increments the file index */
    void e() {
        // Wraps after g-1, so at most g files exist. With g=3 the indexes run 0, 1, 2, 0.
        k++;
        if (k >= g) {
            k = 0;
        }
    }

}
