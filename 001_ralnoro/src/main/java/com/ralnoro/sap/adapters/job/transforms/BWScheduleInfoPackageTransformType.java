package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.sap.models.job.transforms.BWScheduleInfoPackageTransformModel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.wadmin.visuals.TransformationType;

import java.net.URL;

import javax.swing.Icon;

/**
 * A definition of a BW Schedule InfoPackage transform that can be displayed in
 * the palette of the job editor.
 *
 */
public class BWScheduleInfoPackageTransformType implements TransformationType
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
     * The icon url of the BW Schedule InfoPackage transformation used in the palette for
     * the small icon.
     */
    private static final URL ICON_URL_SMALL =
    	SAPIconFactory.getInstance().getImageURL(ICON_KEY, 16);

	/**
     * The icon url of the BW Schedule InfoPackage transformation used in the palette for
     * the medium icon.
     */
    private static final URL ICON_URL_MEDIUM =
    	SAPIconFactory.getInstance().getImageURL(ICON_KEY, 24);

    /** The bundle where all the strings can be localized. */
    protected IPropertyBundle bundle =
    		PropertyBundleFactory.getPropertyBundle(this.getClass());

    /** The name. */
    private String m_name =
        bundle.getString("BWScheduleInfoPackageTransformType.Name.txt");    //$NON-NLS-1$

    /** The category. */
    private String m_category =
        bundle.getString("Transformation.sap.category.txt");                //$NON-NLS-1$

    /** The description. */
    private String m_desc =
        bundle.getString("BWScheduleInfoPackageTransformType.description.txt"); //$NON-NLS-1$

    /**
     * Returns the name of the transform.
     *
     * @return Transform name.
     */
    public String getName()
    {
        // bundle is declared before m_name, m_category and m_desc because field initialisers run
        // in declaration order; moving it below them would make those reads fail on a null bundle.
        // getClass() gives the runtime class, so a subclass looks up its own bundle.
        return m_name;
    }

    /**
     * Returns the type ID of the transform.
     *
     * @return Type ID of this transform.
     */
    public String getTypeID()
    {
        // Taken from the model class so the palette entry and the model share one type ID.
        return BWScheduleInfoPackageTransformModel.getTransformTypeID();
    }

    /**
     * Returns the category of the transform for use when displaying
     * transformations in the palette of the job editor.
     *
     * @return Category of transform.
     */
    public String getCategory()
    {
        return m_category;
    }

    /**
     * Returns the description of the transform for use when displaying
     * transformations in the palette of the job editor.
     *
     * @return Transform description.
     */
    public String getDescription()
    {
        return m_desc;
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
        // Only 16 and 24 are preloaded; any other size throws.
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
            // getName() here returns the localized name read at construction.
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }

    /**
     * Returns the icon url by the desired size.
     *
     * @param size The desired size of the icon.
     *
     * @return The icon url.
     */
    public URL getIconURL(int size)
    {
        // Same two sizes as getIcon; the URLs come from the same icon key.
        if (size == 16)
        {
            return ICON_URL_SMALL;
        }
        else
        if (size == 24)
        {
            return ICON_URL_MEDIUM;
        }
        else
        {
        	throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
        }
    }
}
