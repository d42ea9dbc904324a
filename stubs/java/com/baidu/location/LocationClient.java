// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), not served here: a plain stand-in
// for the client whose assistant (web page) location the app switches off when a page closes.
package com.baidu.location;

public class LocationClient {
    /**
     * The body is empty and nothing is switched off, unlike the Baidu SDK, which stops the
     * assistant location.
     */
    public void disableAssistantLocation() {
    }
}
