/*
 * Carries the setup role and new-setup flag that setTcpSetup stores.
 */
package com.oblezo.sdp;

public final class TcpSetupInfo {
    public SetupRole role;
    public boolean   newSetup;

    public TcpSetupInfo() {
    }
}
