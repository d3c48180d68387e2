/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.Filter;

/**
 * A search for the object with one id.
 */
public class IdFilter extends Filter {

    public IdFilter(String fqid) {
        super("Id", 0, fqid);
    }
}
