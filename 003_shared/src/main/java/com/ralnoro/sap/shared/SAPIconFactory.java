package com.ralnoro.sap.shared;

import com.ralnoro.swing.visuals.CompoundIcon;
import com.ralnoro.visuals.Resources;
import com.ralnoro.visuals.SASIcons;

import java.net.URL;

import javax.swing.Icon;

/**
 * Singleton that finds icons by file name and pixel size. Callers pass one of the SIZE_ constants
 * as the size.
 */
public class SAPIconFactory {

	private static SAPIconFactory s_instance;
	public final static int SIZE_16 = 16;
	public final static int SIZE_24 = 24;
	public final static int SIZE_32 = 32;
	public final static int SIZE_48 = 48;
	public static final String ATTRIBUTES_ICON = "Attributes.gif";
	public static final String BLANK_ICON = "Blank.gif";
	public static final String BROWSE_ICON = "Browse.gif";
	public static final String CODE_ICON = "Code.gif";
	public static final String COLUMN_ICON = "Column.gif";
	public static final String COMMIT_CHANGES_ICON = "CommitChanges.gif";
	public static final String CONNECT_ICON = "Connect.gif";
	public static final String CUBE_ICON = "OLAPCube.gif";
	public static final String DATA_MODEL_ICON = "DataModelComparison.gif";
	public static final String DATE_ICON = "Date.gif";
	public static final String DELETE_ICON = "Delete.gif";
	public static final String DIMENSION_ICON = "OLAPDimension.gif";
	public static final String ERROR_ICON = "Error.gif";
	public static final String FILTER_EDIT_ICON = "FilterEdit.gif";
	public static final String FIND_ICON = "Find.gif";
	public static final String FIND_NEXT_ICON = "FindNext.gif";
	public static final String FOLDER_ICON = "Folder.gif";
	public static final String IMPORT_ICON = "Import.gif";
	public static final String LIBRARY_ICON = "Library.gif";
	public static final String MEASURE_ICON = "Measure.gif";
	public static final String MEMBER_ICON = "OLAPMember.gif";
	public static final String MEMBER_PROPERTIES_ICON = "Properties_OLAPMember.gif";
	public static final String NEUTRAL_STATUS_ICON = "NeutralStatus.gif";
	public static final String NEW_OBJECT_OVERLAY_ICON = "New_overlay.gif";
	public static final String PACKAGE_ICON = "Package.gif";
	public static final String REFRESH_ICON = "Refresh.gif";
	public static final String SOURCE_DESIGNER_ICON = "EnterpriseSources.gif";
	public static final String STAR_SCHEMA_LOADER_ICON = "StarSchemaLoader.gif";
	public static final String TABLE_METADATA_ICON = "Table_metadata.gif";
	public static final String TABLE_LOADER_ICON = "Table_loader.gif";
	public static final String TABLE_PHYSICAL_ICON = "Table_physical.gif";
	public static final String TABLES_METADATA_VIEW_ICON = "Tables_metadata_view.gif";
	/**
	 * Uses the same image file as SOURCE_DESIGNER_ICON.
	 */
	public static final String TARGET_DESIGNER_ICON = "EnterpriseSources.gif";
	public static final String TIME_ICON = "Time.gif";
	public static final String TYPE_CHARACTER_ICON = "TypeCharacter.gif";
	public static final String TYPE_NUMERIC_ICON = "TypeNumeric.gif";
	public static final String WARNING_16_ICON = "MessageWarning_16.gif";
	/**
	 * Used only by getIcon, as the placeholder when a name cannot be found.
	 */
	private static final String GENERIC_ICON = "GenericSASObject.gif";

// Prevent instantiation.
	private SAPIconFactory() {
		super();
	}

	/**
	 * Creates the single instance on first call and returns that same instance afterwards.
	 */
	public static SAPIconFactory getInstance() {
		if (s_instance == null)
			s_instance = new SAPIconFactory();

		return s_instance;
	}

	/**
	 * Searches the shared resources first, then resources relative to this class, then falls back
	 * to the generic icon so an unknown name still shows a placeholder. An
	 * IllegalArgumentException at any step only moves the search on. The result is null only when
	 * even the generic icon is missing.
	 */
	public Icon getIcon(String imageName, int size) {
		Icon icon = null;
		try {
			// Attempt to locate the image file in the shared resources
			icon = Resources.getImageIcon(imageName, size);
			if (icon != null)
				return icon;
		} catch (IllegalArgumentException e) {
			// This is an unexpected error, but not worth crashing over.
		}
		try {
			// Attempt to locate the image file based on the class loader
			icon = Resources.getImageIcon(SAPIconFactory.class, imageName, size);
			if (icon != null)
				return icon;
		} catch (IllegalArgumentException e) {
			// This is an unexpected error, but not worth crashing over.
		}
		try {
			// Indicate that we do not know what type of object it is
			icon = Resources.getImageIcon(SAPIconFactory.GENERIC_ICON, size);
		} catch (IllegalArgumentException e) {
			// This is an unexpected error, but not worth crashing over.
		}
		return icon;

	}

	/**
	 * Returns null when there is no base icon. The overlay is loaded at overlaySize, whatever size
	 * the base icon is. It goes in slot 0 and the base icon in slot 1. The negative gap of -15
	 * draws them over each other rather than side by side, and reverse order changes which of the
	 * two is drawn first.
	 */
	public Icon getNewObjectIcon(Icon inIcon, int overlaySize) {
		if (inIcon == null)
			return null;
		Icon[] icons = new Icon[2];
		icons[0] = getIcon(SAPIconFactory.NEW_OBJECT_OVERLAY_ICON, overlaySize);
		icons[1] = inIcon;
		CompoundIcon iconCompound = new CompoundIcon(icons);
		iconCompound.setIconGap(-15);
		iconCompound.setReverseOrder(true);
		return iconCompound;
	}

	/**
	 * Attempt to find the URL for the image specified and if not found, return null. The order of search for the resource is as follows: <li>SASIcons
	 * class <li>SAPIconFactory class
	 * 
	 * @param imageName
	 *            file name of the image to search for
	 * @return the URL of the image resource specified or null
	 */
	public URL getImageURL(String imageName, int size) {
		// A null name returns null without looking anything up.
		if (imageName == null)
			return null;

		// For example, "Folder.gif" at size 16 gives "res/GIF_16/Folder.gif", resolved against the
		// package of each class in turn.
		String resourceString = "res/GIF_" + size + "/" + imageName;
		URL url = null;
		url = SASIcons.class.getResource(resourceString);
		if (url == null)
			url = SAPIconFactory.class.getResource(resourceString);
		return url;
	}

}
