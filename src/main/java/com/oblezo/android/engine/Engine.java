/*
 * Adds nothing; because the constructor is private, callers only reach the inherited static
 * commands.
 */
package com.oblezo.android.engine;

/**
 * The engine's front under the name some screens use; every command is PhoneCommands'.
 */
public final class Engine extends PhoneCommands
{
    private Engine()
    {
    }
}
