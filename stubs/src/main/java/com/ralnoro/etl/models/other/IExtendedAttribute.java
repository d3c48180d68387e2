/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

/**
 * A named value attached to a complex object.
 */
public interface IExtendedAttribute extends IPersistableObject {

    String getValue();

    void setValue(String sValue);
}
