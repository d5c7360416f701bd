/*
 * Plain holder of options; serverReadTimeout starts at -1, and the three Boolean fields start as
 * null rather than true or false.
 */
package com.talvalia;

/** Options of ConnectionManager.connectFiltered. */
public class ConnectionOptions {
    public String filter;
    public int serverReadTimeout = -1;
    public Route route;
    public int priority;
    public Boolean dataChannel;
    public Boolean dataChannelReliability;
    public Boolean directAppConn;
}
