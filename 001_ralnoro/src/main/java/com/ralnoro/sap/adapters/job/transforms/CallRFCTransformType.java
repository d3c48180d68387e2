/*
 * Describes the remote-function-call transform for the transform palette. It provides a localized
 * name, category and description, the model's type ID, and one icon image at 16 or 24 pixels, as
 * both an Icon and a URL.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.sap.models.job.transforms.CallRFCTransformModel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.wadmin.visuals.TransformationType;

import java.net.URL;

import javax.swing.Icon;

public class CallRFCTransformType implements TransformationType {
	
	private static final String ICON_KEY = "Code.gif";  //$NON-NLS-1$

	private static final Icon ICON_SMALL = SAPIconFactory.getInstance().getIcon(ICON_KEY, 16);
	private static final Icon ICON_MEDIUM = SAPIconFactory.getInstance().getIcon(ICON_KEY, 24);
	private static final URL ICON_URL_SMALL = SAPIconFactory.getInstance().getImageURL(ICON_KEY, 16);
	private static final URL ICON_URL_MEDIUM = SAPIconFactory.getInstance().getImageURL(ICON_KEY, 24);

	/**
	 * Looked up through getClass(), so a subclass reads its own bundle. The three strings below
	 * are resolved from it once, when each instance is constructed.
	 */
	protected IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle( getClass() );

	private String m_name = bundle.getString("Transformation.callrfc.name.txt");  //$NON-NLS-1$
	private String m_category = bundle.getString("Transformation.sap.category.txt");   //$NON-NLS-1$
	private String m_desc = bundle.getString("Transformation.callrfc.desc.txt");   //$NON-NLS-1$
	
	public CallRFCTransformType() {
	}

	public String getName() {
		return m_name;
	}

	public String getTypeID() {
		// Taken from the model class, so the palette entry and the transforms it creates share one
		// identifier.
		return CallRFCTransformModel.getTransformTypeID();
	}

	public String getCategory() {
		return m_category;
	}

	public String getDescription() {
		return m_desc;
	}

	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		}
		else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException ("unable to load icon of size " + size + " for " + getName());
	}

	/**
	 * Accepts the same two sizes as getIcon and throws for any other size.
	 */
	public URL getIconURL(int size) {
		if (size == 16) {
			return ICON_URL_SMALL;
		}
		else if (size == 24) {
			return ICON_URL_MEDIUM;
		}
		throw new IllegalArgumentException ("unable to load icon URL of size " + size + " for " + getName());
	}
}
