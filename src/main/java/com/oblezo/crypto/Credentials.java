package com.oblezo.crypto;

/**
 * A user name and password for one realm (the name); an empty name answers any realm.
 */
public final class Credentials
{
    private final String name;
    private final String user;
    private final String password;

    public Credentials(String name, String user, String password)
    {
        this.name = name;
        this.user = user;
        this.password = password;
    }

    public String getName()
    {
        return name;
    }

    public String getRealm()
    {
        return name;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    @Override
    public String toString()
    {
        return "Credentials " + user + "@" + name;
    }
}
