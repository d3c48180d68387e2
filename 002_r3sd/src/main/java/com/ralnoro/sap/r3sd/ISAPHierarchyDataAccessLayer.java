/*
 * Declares the lookups made against the SAP source: the sets for a schema, class number, class
 * subtype and hierarchy name, the charts of accounts, the controlling areas, and the column
 * descriptor for hierarchy tables. The lists come back as raw ArrayLists, so callers must cast
 * their elements.
 */
package com.ralnoro.sap.r3sd;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;

public interface ISAPHierarchyDataAccessLayer {
	
	public abstract ArrayList getListOfSets(String schema,
											String classNumber,
											String classSubType,
											String hierarchyName)
		throws 	WsAppServerFailException, 
				WsAppServerCodeException,
				SQLException,
				MdException,
				RemoteException;

	/**
	 * Unlike getListOfSets, these two lookups take no arguments and do not declare
	 * WsAppServerCodeException.
	 */
	public abstract ArrayList getChartofAccounts() 	
		throws 	WsAppServerFailException,
				SQLException,
				MdException,
				RemoteException;
	public abstract ArrayList getControllingAreas()
		throws 	WsAppServerFailException,
				SQLException,
				MdException,
				RemoteException;

	public abstract IHierarchyColumnsDescriptor getColumnDescription()
		throws WsAppServerFailException,
				WsAppServerCodeException,
				SQLException,
				RemoteException;

}
