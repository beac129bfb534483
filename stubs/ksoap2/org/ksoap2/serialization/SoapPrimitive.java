// Stand-in for the ksoap2 library, which no registry serves: just the members that this app uses.
package org.ksoap2.serialization;

/**
 * The text of a SOAP answer's result element.
 */
public class SoapPrimitive
{
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
