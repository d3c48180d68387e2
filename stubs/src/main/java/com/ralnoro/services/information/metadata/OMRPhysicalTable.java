/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.ServerInterface;

public class OMRPhysicalTable extends OMRRelationalTable {

    public OMRPhysicalTable(Root object, ServerInterface server) {
        super(object, server);
    }
}
