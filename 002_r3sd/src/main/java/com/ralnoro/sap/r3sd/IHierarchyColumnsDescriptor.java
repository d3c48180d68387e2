/*
 * Describes the output columns of a hierarchy table as a flat bean of accessor pairs. Each of
 * eight columns (controlling area, description, level, N, parent, set ID, source system ID and
 * type) carries the same five properties: a column name, a label, a SAS format string, an int SAS
 * length and an int SAS type. Callers get an implementation from the hierarchy data access layer's
 * getColumnDescription, so one object tells them how every hierarchy column is named and typed. No
 * accessor depends on another, so the setters may be called in any order.
 */
package com.ralnoro.sap.r3sd;

/**
 * Every property is a plain getter and setter pair. The contract checks no value, so any check on
 * lengths, types or empty names belongs to the implementation.
 */
public interface IHierarchyColumnsDescriptor {

	/**
	 * The controlling area group sets the pattern that every later group repeats: name, SAS
	 * format, SAS length, SAS type and label.
	 */
	public abstract String getControllingAreaColumnName();

	public abstract void setControllingAreaColumnName(String name);

	public abstract String getControllingAreaColumnSASFormat();

	public abstract void setControllingAreaColumnSASFormat(String format);

	/**
	 * SAS length and SAS type are ints while name, format and label are Strings, and all eight
	 * columns use the same split.
	 */
	public abstract int getControllingAreaColumnSASLength();

	public abstract void setControllingAreaColumnSASLength(int length);

	public abstract int getControllingAreaColumnSASType();

	public abstract void setControllingAreaColumnSASType(int type);

	public abstract String getControllingAreaColumnLabel();

	public abstract void setControllingAreaColumnLabel(String label);

	public abstract String getDescriptionColumnName();

	public abstract void setDescriptionColumnName(String name);

	public abstract String getDescriptionColumnSASFormat();

	public abstract void setDescriptionColumnSASFormat(String format);

	public abstract int getDescriptionColumnSASLength();

	public abstract void setDescriptionColumnSASLength(int length);

	public abstract int getDescriptionColumnSASType();

	public abstract void setDescriptionColumnSASType(int type);

	public abstract String getDescriptionColumnLabel();

	public abstract void setDescriptionColumnLabel(String label);

	/**
	 * The level group declares its label accessors before the SAS ones. It still has the same five
	 * properties as the other groups.
	 */
	public abstract String getLevelColumnName();

	public abstract void setLevelColumnName(String name);

	public abstract String getLevelColumnLabel();

	public abstract void setLevelColumnLabel(String label);

	public abstract String getLevelColumnSASFormat();

	public abstract void setLevelColumnSASFormat(String format);

	public abstract int getLevelColumnSASLength();

	public abstract void setLevelColumnSASLength(int length);

	public abstract int getLevelColumnSASType();

	public abstract void setLevelColumnSASType(int type);

	/**
	 * The N column keeps its one-letter name as written and has the same five properties as every
	 * other column.
	 */
	public abstract String getNColumnLabel();

	public abstract void setNColumnLabel(String label);

	public abstract String getNColumnName();

	public abstract void setNColumnName(String name);

	public abstract String getNColumnSASFormat();

	public abstract void setNColumnSASFormat(String format);

	public abstract int getNColumnSASLength();

	public abstract void setNColumnSASLength(int length);

	public abstract int getNColumnSASType();

	public abstract void setNColumnSASType(int type);

	public abstract String getParentColumnLabel();

	public abstract void setParentColumnLabel(String label);

	public abstract String getParentColumnName();

	public abstract void setParentColumnName(String name);

	public abstract String getParentColumnSASFormat();

	public abstract void setParentColumnSASFormat(String format);

	public abstract int getParentColumnSASLength();

	public abstract void setParentColumnSASLength(int length);

	public abstract int getParentColumnSASType();

	public abstract void setParentColumnSASType(int type);

	public abstract String getSetIDColumnLabel();

	public abstract void setSetIDColumnLabel(String label);

	public abstract String getSetIDColumnName();

	public abstract void setSetIDColumnName(String name);

	public abstract String getSetIDColumnSASFormat();

	public abstract void setSetIDColumnSASFormat(String format);

	public abstract int getSetIDColumnSASLength();

	public abstract void setSetIDColumnSASLength(int length);

	public abstract int getSetIDColumnSASType();

	public abstract void setSetIDColumnSASType(int type);

	public abstract String getSourceSystemIDColumnLabel();

	public abstract void setSourceSystemIDColumnLabel(String label);

	public abstract String getSourceSystemIDColumnName();

	public abstract void setSourceSystemIDColumnName(String name);

	public abstract String getSourceSystemIDColumnSASFormat();

	public abstract void setSourceSystemIDColumnSASFormat(String format);

	public abstract int getSourceSystemIDColumnSASLength();

	public abstract void setSourceSystemIDColumnSASLength(int length);

	public abstract int getSourceSystemIDColumnSASType();

	public abstract void setSourceSystemIDColumnSASType(int type);

	public abstract String getTypeColumnLabel();

	public abstract void setTypeColumnLabel(String label);

	public abstract String getTypeColumnName();

	public abstract void setTypeColumnName(String name);

	public abstract String getTypeColumnSASFormat();

	public abstract void setTypeColumnSASFormat(String format);

	public abstract int getTypeColumnSASLength();

	public abstract void setTypeColumnSASLength(int length);

	public abstract int getTypeColumnSASType();

	public abstract void setTypeColumnSASType(int type);

}
