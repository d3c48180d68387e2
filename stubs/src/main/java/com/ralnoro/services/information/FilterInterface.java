/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information;

/**
 * A search of the information service: the metadata type asked for and an XMLSelect element
 * with the conditions.
 */
public interface FilterInterface {

    String getOMRType();

    String getXMLSelectString();
}
