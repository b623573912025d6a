/*
 * Receives the outcome of an HttpRequester request once it ends.
 */
package com.dalvino.download;

public interface ResultCallback {

    /** The answer's body as a String, or null when the request failed; called off the UI thread. */
    void onResult(Object result);
}
