package com.ibm.mqtt.a;

import com.ibm.mqtt.f;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Connection over a plain TCP socket.
 * <p>
 * Uses Socket#shutdownInput / Socket#shutdownOutput when the runtime
 * provides them and falls back to closing the socket streams otherwise.
 */
public class b_2 implements f {

    /** Cached java.net.Socket class */
    static Class a;

    /** Stores the current Socket value */
    private Socket b = null;
    /** True if the Socket supports shutdownInput/shutdownOutput */
    private boolean c = false;

    /**
     * The Socket class is looked up once and cached in the static field. If shutdownInput is
     * missing, c stays false and c() and d() close the socket streams instead.
     */
    public b_2() {
        // See if we support the half-close Sockets APIs
        try {
            if (a == null) {
                a = a("java.net.Socket");
            }
            a.getMethod("shutdownInput", null);
            c = true;
        } catch (NoSuchMethodException e) {}
    }

    /**
     * Returns a Class instance for the class with the given name, throwing
     * {@link NoClassDefFoundError}s instead of
     * {@link ClassNotFoundException}s.
     */
    static Class a(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    @Override
    public InputStream a() throws IOException {
        return (b == null) ? null : b.getInputStream();
    }

    @Override
    public void a(String serverURI, int connTimeout)
            throws IOException {
        // Skip the 6-character scheme prefix
        int colonIdx = serverURI.lastIndexOf(':');
        // If the last colon falls inside the first six characters, it is part of the scheme. The
        // host then ends at the '@' instead.
        if (colonIdx < 6) {
            colonIdx = serverURI.indexOf('@');
        }
        try {
            // If this construction raises NoClassDefFoundError, a plain Socket is opened instead,
            // and that path applies no connect timeout.
            b = new a_2(
                serverURI.substring(6, colonIdx),
                Integer.parseInt(serverURI.substring(colonIdx + 1)),
                connTimeout * 1000); // convert to ms
        } catch (NoClassDefFoundError ncdfe) {
            // Ignore the timeout
            b = new Socket(serverURI.substring(6, colonIdx),
                Integer.parseInt(serverURI.substring(++colonIdx)));
        }
        // A timeout of 0 or less leaves the socket read timeout untouched. For example, 30 gives a
        // read timeout of 45000 ms.
        if (connTimeout > 0) {
            // Read timeout is 15 seconds longer than the given timeout
            b.setSoTimeout((connTimeout + 15) * 1000);
        }
    }

    @Override
    public OutputStream b() throws IOException {
        return (b == null) ? null : b.getOutputStream();
    }

    @Override
    public void c() throws IOException {
        if (c) {
            b.shutdownInput();
        } else {
            b.getInputStream().close();
        }
    }

    @Override
    public void d() throws IOException {
        // Lingers for up to 10 seconds. Failure to set it does not stop the shutdown.
        try {
            // Linger so pending data can still be sent on close
            b.setSoLinger(true, 10);
        } catch (SocketException se) {
            // Ignored
        }
        if (c) {
            b.shutdownOutput();
        } else {
            b.getOutputStream().close();
        }
    }

    @Override
    public void e() throws IOException {
        // Does nothing if no connection was ever opened.
        if (b != null) {
            b.close();
        }
    }

}
