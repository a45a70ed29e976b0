/*
 * Holds one SRV record's priority, weight, port and target, with each number checked to lie in
 * 0..65535, built either from resolved fields or from a whitespace-separated string.
 */
package com.oblezo.dns;

import java.util.StringTokenizer;

public class DNS_SRVRecord {

    private final int priority;

    private final int weight;

    private final int port;

    private final String  target;

    /**
     * Rejects any number outside 0..0xffff with IllegalArgumentException, for example port 70000
     * or weight -1; target is stored unchecked and may be null.
     */
    public DNS_SRVRecord(final int priority, final int weight, final int port,
            final String target) {
        if ((priority < 0) || (priority > 0xffff)) {
            throw new IllegalArgumentException("priority is out of range");
        }
        if ((weight < 0) || (weight > 0xffff)) {
            throw new IllegalArgumentException("weight is out of range");
        }
        if ((port < 0) || (port > 0xffff)) {
            throw new IllegalArgumentException("port is out of range");
        }
        this.priority = priority;
        this.weight = weight;
        this.port = port;
        this.target = target;
    }

    /**
     * Parses "priority weight port target", for example "10 5 8080 srv1". Ranges are checked
     * before target is read, so an out-of-range number throws even when the target token is
     * missing; otherwise a missing target throws NoSuchElementException.
     */
    public DNS_SRVRecord(final String s) {
        final StringTokenizer tokenizer = new StringTokenizer(s);
        priority = Integer.parseInt(tokenizer.nextToken());
        weight = Integer.parseInt(tokenizer.nextToken());
        port = Integer.parseInt(tokenizer.nextToken());
        if ((priority < 0) || (priority > 0xffff)) {
            throw new IllegalArgumentException("priority is out of range");
        }
        if ((weight < 0) || (weight > 0xffff)) {
            throw new IllegalArgumentException("weight is out of range");
        }
        if ((port < 0) || (port > 0xffff)) {
            throw new IllegalArgumentException("port is out of range");
        }
        target = tokenizer.nextToken();
    }

    public int getPort() {
        return port;
    }

    public int getPriority() {
        return priority;
    }

    public String getTarget() {
        return target;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "IN  SRV\t" + priority + '\t' + weight + '\t' + port + '\t'
                + target;
    }
}
