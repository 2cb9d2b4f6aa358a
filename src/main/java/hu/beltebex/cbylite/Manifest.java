/*
 * Holds the name of a custom C2D_MESSAGE permission as a string constant for use in code.
 */
package hu.beltebex.cbylite;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "hu.beltebex.cbylite.permission.C2D_MESSAGE";
    }
}
