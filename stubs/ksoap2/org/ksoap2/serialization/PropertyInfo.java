// Stand-in for the ksoap2 library, which no registry serves: just the members that this app uses.
package org.ksoap2.serialization;

/**
 * Describes one property of a KvmSerializable; this app fills none.
 */
public class PropertyInfo
{
}
