package com.oblezo.e.b.b.crypto;

/**
 * Interface to determine credentials by realm.
 */
public interface CredentialLookup
{
    /**
     * Finds credentials.
     * 
     * @param realm the realm
     * @return found credentials
     */
    Credentials findCredentials(String realm);
}
