package com.oblezo.crypto;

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
