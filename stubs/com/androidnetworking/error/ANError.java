// Stand-in for Fast Android Networking's ANError (library not on Maven Central): why a request failed.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }
}
