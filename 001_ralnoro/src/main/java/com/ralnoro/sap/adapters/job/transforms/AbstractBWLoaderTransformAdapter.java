package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;

import javax.swing.Icon;

/**
 * A base class for all the BW Loader transform adapters consisting of common
 * properties.
 * 
 *
 */
public abstract class AbstractBWLoaderTransformAdapter extends
		AbstractDataTransformAdapter
{

	/** The icon key. */
	private static final String ICON_KEY = "Table_loader.gif"; //$NON-NLS-1$
	
	/** The Constant ICON_SMALL. */
	private static final Icon ICON_SMALL = SAPIconFactory.getInstance()
			.getIcon(ICON_KEY, 16);

	/** The Constant ICON_MEDIUM. */
	private static final Icon ICON_MEDIUM = SAPIconFactory.getInstance()
			.getIcon(ICON_KEY, 24);

	/**
	 * @param transform the transform model
	 */
	public AbstractBWLoaderTransformAdapter(IDataTransform transform)
	{
		// The transform model is handed to the parent unchanged; subclasses keep their own typed
		// reference to it.
		super(transform);
	}


    /**
     * Gets the icon of the specified size for this transform.
     *
     * @param size the icon size, 16 or 24.
     *
     * @return the icon image
     */
	public Icon getIcon(int size)
    {
        // Only the two sizes preloaded into the static icons are served; any other size throws
        // instead of being scaled.
        if (size == 16)
        {
            return ICON_SMALL;
        }
        else
        if (size == 24)
        {
            return ICON_MEDIUM;
        }
        else
        {
            // getName() identifies which transform asked for the unsupported size.
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }

}
