package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.job.ITextExpression;

/**
 * Describes the logical interface for the BwLoaderWhereTransform class
 * stored within the OMR.  BwLoaderWhereTransform extends IBWLoaderTransform.
 * 
 * 
 */
public interface IBWLoaderWhereTransform extends IBWLoaderTransform 
{
	/**
	 * Set the where expression.
	 * 
	 * @param whereExpression where expression.
	 */
	void setWhereExpression(ITextExpression whereExpression);

	/**
	 * Get the where expression.
	 * 
	 * @return where expression.
	 */
	ITextExpression getWhereExpression();
}
