/*
 * Lets a poller close its stream when asked to stop.
 */
package com.evrizo.stream;

public interface Stoppable {
    public void stop();
}
