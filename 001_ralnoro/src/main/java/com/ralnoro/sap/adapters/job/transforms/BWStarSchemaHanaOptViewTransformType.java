package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.sap.models.job.transforms.BWStarSchemaHanaOptViewTransformModel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.wadmin.visuals.TransformationType;

import java.net.URL;

import javax.swing.Icon;

/**
 * Describes the transform type for the workspace: its name, category, description, type ID and
 * icons in sizes 16 and 24.
 */
public class BWStarSchemaHanaOptViewTransformType implements TransformationType {

	/** Key for looking up icon in SAPIconFactory. */
	private static final String ICON_KEY = "StarSchemaLoader.gif"; //$NON-NLS-1$

	/** Small icon for this adapter. */
	private static final Icon ICON_SMALL = SAPIconFactory.getInstance().getIcon(ICON_KEY, 16);

	/** Medium icon for this adapter. */
	private static final Icon ICON_MEDIUM = SAPIconFactory.getInstance().getIcon(ICON_KEY,
			24);

	/** Small icon URL for this adapter. */
	private static final URL ICON_URL_SMALL = SAPIconFactory.getInstance().getImageURL(
			BWStarSchemaHanaOptViewTransformType.ICON_KEY, 16);

	/** Medium icon URL for this adapter. */
	private static final URL ICON_URL_MEDIUM = SAPIconFactory.getInstance().getImageURL(
			BWStarSchemaHanaOptViewTransformType.ICON_KEY, 24);

	/** Resource bundle for localizable Strings and Messages. */
	protected IPropertyBundle bundle = PropertyBundleFactory
			.getPropertyBundle(getClass());

	/**
	 * These fields read from bundle, so they must stay below it. Instance initializers run in
	 * textual order, and moving them above bundle would dereference null. Because bundle is looked
	 * up with getClass(), a subclass gets its own bundle.
	 */
	private String m_name = bundle.getString("BWStarSchemaViewTransformType.Name.txt"); //$NON-NLS-1$

	private String m_category = bundle.getString("Transformation.sap.category.txt"); //$NON-NLS-1$

	private String m_desc = bundle.getString("BWStarSchemaViewTransformType.description.txt"); //$NON-NLS-1$

	/**
	 * Default constructor.
	 */
	public BWStarSchemaHanaOptViewTransformType() {
		super();
	}

	/**
	 * {@inheritDoc} <br>
	 * <br>
	 */
	public String getName() {
		return m_name;
	}// End getName()

	/**
	 * {@inheritDoc} <br>
	 * <br>
	 */
	public String getTypeID() {
		return BWStarSchemaHanaOptViewTransformModel.getFullBWLoaderTransformationType();
	}// End getTypeID()

	/**
	 * {@inheritDoc} <br>
	 * <br>
	 */
	public String getCategory() {
		return m_category;
	}// End getCategory()

	/**
	 * {@inheritDoc} <br>
	 * <br>
	 */
	public String getDescription() {
		return m_desc;
	}// End getDescription()

	/**
	 * {@inheritDoc} <br>
	 * <br>
	 */
	public Icon getIcon(int iconSize) {
		// Only sizes 16 and 24 are supported. Any other size throws IllegalArgumentException.
		if (iconSize == 16)
			return BWStarSchemaHanaOptViewTransformType.ICON_SMALL;
		else if (iconSize == 24)
			return BWStarSchemaHanaOptViewTransformType.ICON_MEDIUM;
		else
			throw new IllegalArgumentException("unable to load icon of size " + iconSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$

	}// End getIcon()

	/**
	 * {@inheritDoc} <br>
	 * <br>
	 */
	public URL getIconURL(int iconSize) {
		// Same size rule as getIcon: only 16 and 24 have a URL, and any other size throws.
		if (iconSize == 16)
			return BWStarSchemaHanaOptViewTransformType.ICON_URL_SMALL;
		else if (iconSize == 24)
			return BWStarSchemaHanaOptViewTransformType.ICON_URL_MEDIUM;
		else
			throw new IllegalArgumentException("unable to load icon URL of size " + iconSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$

	}// End getIconURL()

}
