/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;

/**
 * A folder of the metadata tree.
 */
public class BaseFolder extends AbstractPersistableObject implements IFolder {

    public BaseFolder(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "Tree";
    }
}
