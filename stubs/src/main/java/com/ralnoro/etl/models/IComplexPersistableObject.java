/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.other.IExtendedAttribute;

import java.util.List;

/**
 * A persisted object that also has extended attributes, a note and a folder.
 */
public interface IComplexPersistableObject extends IPersistableObject, INotesContainer {

    IExtendedAttribute[] getExtendedAttributes();

    /**
     * The live list: attributes added to it belong to the object.
     */
    List getExtendedAttributesList();

    void setFolder(IFolder folder);
}
