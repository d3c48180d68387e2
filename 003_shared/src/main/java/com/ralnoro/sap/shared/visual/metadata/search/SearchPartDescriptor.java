package com.ralnoro.sap.shared.visual.metadata.search;

import javax.swing.ImageIcon;

/**
 * Class for husbanding various text search elements.
 *
 */
public final class SearchPartDescriptor {

	/**
	 * The text and icon fields are package-visible, so classes in this package can change them
	 * without going through the getters.
	 */
	String text;
	ImageIcon icon;
	private short type;
	private short subtype;

	public SearchPartDescriptor(String txt, ImageIcon img, short typeId, short childId) {
		text = txt;
		icon = img;
		type = typeId;
		subtype = childId;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	/**
	 * Returns the main type id that this descriptor refers to.
	 * @return short
	 */
	public short getMainType() {
		return type;
	}

	/**
	 * Returns the sub type id that this descriptor refers to.
	 * @return short
	 */
	public short getSubType() {
		return subtype;
	}

	/**
	 * Flags whether this descriptor is a parent for other descriptors.
	 * @return true if parent
	 */
	public boolean isParent() {
		// A negative subtype marks a parent descriptor. A subtype of zero or above marks a child.
		return subtype < 0;
	}
}
