/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.util.UsageVersion;

public class OMRRelationalTable extends OMRObject {

    /** The architecture version of relational table metadata. */
    public static final UsageVersion CURRENT_VERSION = new UsageVersion();

    public OMRRelationalTable(Root object, ServerInterface server) {
        super(object, server);
    }
}
