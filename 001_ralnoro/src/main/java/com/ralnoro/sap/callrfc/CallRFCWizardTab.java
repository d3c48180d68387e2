package com.ralnoro.sap.callrfc;

import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This tab responsible for displayingthe parameter data name for the specified type and is also
 * responsible for capturing the SAS-related attributes associated with them (table, library)
 */
public class CallRFCWizardTab extends CallRFCAbstractTab {
    private WAWizardDialog parent;

    /**
     * Contructor
     *
     * @param type the type associated with the parameter data being managed by this tab
     */
    public CallRFCWizardTab(int type) {
        super(type);
        // The key is built from the numeric type, e.g. type 2 gives
        // "WizardTab.description.type.2.txt".
        setDescription(bundle.getString("WizardTab.description.type." + type + ".txt"));
        // Starts as changed; only a successful validateData clears the flag.
        setDataChanged(true);
    }

    /**
     * Validate the data for this tab.  In addition to performing baseline checks, if the data
     * was validated successfully, then set the data changed to false
     *
     * @return true if the data was validated successfully and false if an error was detected
     */
    public boolean validateData() {
        boolean rc = super.validateData();
        if (rc) {
            setDataChanged(false);
        }

        return rc;
    }

    /**
     * Determine which state to go to next.  If we are managing the table params then update the in
     * and out tables list
     */
    public void onNext() {
        // Done before the switch, which for this type reads the input and output table lists that
        // this refreshes.
        if (type == Constants.TABLE_PARAM_TYPE) {
            updateInOutTabLists();
        }

        String tmp = "NEXT";
        List list;
        // Cases fall through on purpose. Input parameters with no outputs go on to the tables
        // check, so that with no tables either, NoTables replaces NoOutput and the wizard goes to
        // finish.
        switch (type) {
        case Constants.INPUT_PARAM_TYPE:
            list = (List)getWAParent().getWizardData(Constants.WA_OUT_PARAM);
            if (list == null || list.size() == 0) {
                tmp = Constants.CONDITION_NO_OUTPUT;
            } else {
                break; /* yes, have output so, use break and we to skip the next statement */
            }

        case Constants.OUTPUT_PARAM_TYPE:
            list = (List)getWAParent().getWizardData(Constants.WA_TABLES_PARAM);
            if (list == null || list.size() == 0) {
                tmp = Constants.CONDITION_NO_TABLES;
            }
            break;

        // With no input tables this falls into the output table check. With no output tables
        // either, the result is NoOutput, which goes straight to finish; otherwise it is NoInput.
        case Constants.TABLE_PARAM_TYPE:
            list = (List)getWAParent().getWizardData(Constants.WA_IN_TAB);
            if (list == null || list.size() == 0) {
                tmp = Constants.CONDITION_NO_INPUT;
            }
            else {
            	break;	/* yes, have input */
            }

        case Constants.INPUT_TABLE_TYPE:
            list = (List)getWAParent().getWizardData(Constants.WA_OUT_TAB);
            if (list == null || list.size() == 0) {
                tmp = Constants.CONDITION_NO_OUTPUT;
            }
            break;

        // The output tables tab always reports NEXT.
        default:
            break;
        }

        setConditionState(tmp);
    }

    /**
     * Update the list of input and output tables based on the updated settings
     *
     * We always go through the descriptors list in order to see whether they belong
     * to input or output lists. "in" refers to the possible RFC input parameter (same name),
     * in the same way "out" refers to the output parameter.
     */
    private void updateInOutTabLists() {
        if (type != Constants.TABLE_PARAM_TYPE) {
            return;
        }

        String tmp = getKeyStringForType(Constants.INPUT_TABLE_TYPE);
        List inList = (List)getWAParent().getWizardData(tmp);
        if (inList == null) {
            // No list is stored yet for this direction, so an empty one is started.
            inList = new ArrayList(table.getRowCount());
        }

        tmp = getKeyStringForType(Constants.OUTPUT_TABLE_TYPE);
        List outList = (List)getWAParent().getWizardData(tmp);
        if (outList == null) {
            outList = new ArrayList(table.getRowCount());
        }

        RFCParamDescriptor desc;
        RFCParamDescriptor in;
        RFCParamDescriptor out;
        // Each table parameter row is matched by parameter name against the existing input and
        // output records. j and k keep the index of the match for the removals below.
        int i = table.getRowCount() - 1;
        int j=0;
        int k=0;

        /* loop in descending order through the model table */
        while (i >= 0) {
        	desc = (RFCParamDescriptor)tableModel.getRowValues(i);
        	in = null;
        	out = null;
        	/* look whether we have the appropriate record in the inlist */
        	for (j = inList.size() - 1; j >= 0; j--) {
        		in = (RFCParamDescriptor)inList.get(j);
        		if (in.getParamName().equals(desc.getParamName())) {
        			break;
        		}
        		else {
        			in = null;
        		}
        	}
        	/* look whethr we have the appropriate record in the outlist */
        	for (k = outList.size() - 1; k >= 0; k--) {
        		out= (RFCParamDescriptor)outList.get(k);
        		if (out.getParamName().equals(desc.getParamName())) {
        			break;
        		}
        		else {
        			out = null;
        		}
        	}

        	if (desc.getTableTypeInput()) {
        		/* if we do not find an record for the input data table
        		 * create one with the secector info from the descriptor
        		 */
        		if (in == null) {
        			/* if we found an output table but the direction has changed
        			 * remove it from the list and create an input table in the input list
        			 */
        			if (out != null && !desc.getTableTypeOutput()) {
        				inList.add(out);
            			outList.remove(k);
            			// Cleared so the output branch below does not remove the record a second
            			// time.
            			out = null;
        			}
        			/* otherwise create a fresh record from the descriptor */
        			else {
        				in = new RFCParamDescriptor(desc.getParamName(), desc.getRefStructure(),
        						desc.getIsRequired(), null, desc.getDescription(), null);
        				in.setFields(desc.getFields());
        				inList.add(in);
            			in = null;
        			}
        		}
        		/* the inlist already holds a record for the current parameter, keep it */
        		else {
        			in = null;
        		}
        	}
        	/* the parameter is no more an input table, remove it from the inlist */
       		else if (in != null){
        		// The record is kept in "in" so the output branch can move it to the output list.
        		inList.remove(j);
        	}

    		/* the parameter is an output table but has no record in the outlist */
    		if (desc.getTableTypeOutput()) {
    			if (out == null) {
            		/* an input record whose direction has changed to output
            		 * is moved to the outlist */
            		if (in != null && !desc.getTableTypeInput()) {
            			outList.add(in);
            		}
            		/* we did not find any record thus create a new one in the outlist */
            		else {
            			out = new RFCParamDescriptor(desc.getParamName(), desc.getRefStructure(),
        						desc.getIsRequired(), null,
        						desc.getDescription(), null);
            			out.setFields(desc.getFields());

            			outList.add(out);
            			out = null;
            		}
            	}
        	}
        	/* the parameter is no more an output table, remove it from the outlist */
        	else if (out != null) {
        		outList.remove(k);
        	}
        	i--;
        }


        /* sort the data by name */
        Collections.sort(outList, new RFCParamDescriptor.NameComparator());
        Collections.sort(inList, new RFCParamDescriptor.NameComparator());

        /* store the updated lists in the wizard data */
        tmp = getKeyStringForType(Constants.OUTPUT_TABLE_TYPE);
        // Stored back even when the lists were created here, so later tabs and onNext find them.
        getWAParent().addWizardData(tmp, outList);

        tmp = getKeyStringForType(Constants.INPUT_TABLE_TYPE);
        getWAParent().addWizardData(tmp, inList);

    }

    /**
     * Create a string for display on the finish screen, displaying all of the
     * parameters for this type grouped into library, if expliclty known, and table
     * groupings.  The label is only put out if there is at least one entry.
     *
     * @return the string to display.
     */
    public String createFinishString() {
        // Table parameters have no finish entry, and input parameters have one only when handled
        // as tables.
        if (type == Constants.TABLE_PARAM_TYPE) {
            return null;
        }
        if (type == Constants.INPUT_PARAM_TYPE && !handleInParamsAsTables()) {
            return null;
        }

        List list = (List)getWAParent().getWizardData(getKeyStringForType(type));
        if ((list == null) || (list.isEmpty() == true)) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        buf.append(bundle.getString("WizardTab.finish.header.type." + type + ".header.title"));
        RFCParamDescriptor desc;
        int cnt = list.size();

        for (int i = 0; i < cnt; i++) {
            desc = (RFCParamDescriptor)list.get(i);
            if (desc.getSASLibrary() != null) {
                buf.append(bundle.formatString("WizardTab.finish.parmname.library.and.table.listitem.txt",
                        desc.getParamName(), desc.getSASLibrary().getName(), desc.getTableName()));
            } else {
                buf.append(bundle.formatString("WizardTab.finish.parmname.table.listitem.txt",
                              desc.getParamName(), desc.getTableName()));
            }
        }

        return buf.toString();
    }

    /**
     * Get the wizard owning this tab.
     *
     * @return the wizard
     */
    protected WAWizardDialog getWAParent() {
        if (parent == null) {
            // Looked up once; the tab's top-level ancestor must be the wizard dialog.
            parent = (WAWizardDialog)getTopLevelAncestor();
        }

        return parent;
    }

    /**
     * Retrieve the model data that may be changed by this tab.  In this case, the WA data table
     * representing the stored parameter descriptors is obtained.
     *
     * @return the WA data list.
     */
    protected List getModelData() throws MdException, RemoteException {
        String key = this.getKeyStringForType(type);
        return (List)getWAParent().getWizardData(key);
    }

    /**
     * Determine whether input parameters should be handled as tables or scalars
     *
     * @return true if they should be treated as tables or false if treated as scalars
     */
    protected boolean handleInParamsAsTables() {
        return (Boolean)getWAParent().getWizardData(Constants.WA_IS_IN_PARAM_AS_TAB);
    }

    /**
     * Determine whether requesting that input parameters be interpreted as a table has changed.
     *
     * @return true if changed or false if no change
     */
    protected boolean settingsChanged() {
        if (type == Constants.INPUT_PARAM_TYPE) {
            Boolean rc = (Boolean)getWAParent().getWizardData(Constants.WA_IS_IN_PARAM_AS_TAB_CHANGED);

            // A missing flag counts as changed.
            return (rc != null) ? rc.booleanValue() : true;
        }

        return false;
    }

    /**
     * Determine whether the SAS library is required for the specified {@link RFCParamDescriptor}
     *
     * @param desc the descriptor to check for the library requiredness
     *
     * @return true if required and false it if its not required
     */
    protected boolean isSASLibraryRequired(RFCParamDescriptor desc) {
        /* the library is required in all cases except if the input parameter type treated as scalar */
        return (type != Constants.INPUT_PARAM_TYPE || handleInParamsAsTables());
    }

    /**
     * Detect if one or more parameter already have an associated DCT.
     *
     * @param tabsToCheck the list of tables to check.
     *
     * @return true unless the user cancelled the operation because one or more
     *         tables do have an associated DCT.
     */
    protected boolean validateTableExistence(List tabsToCheck) {
        boolean rc = true;
        try {
            /* Check all of the existing tables and get the status. */
            int rcs[];
            // The third argument is true only for the output parameter and output table tabs.
            if (type == Constants.OUTPUT_PARAM_TYPE || type == Constants.OUTPUT_TABLE_TYPE) {
                rcs = CallRFCMetadataReader.getInstance().checkTableExistence(tabsToCheck, true, true);
            } else {
                rcs = CallRFCMetadataReader.getInstance().checkTableExistence(tabsToCheck, true, false);
            }

            StringBuffer buf = null;
            int first = -1;
            int maxerr = 0;
            // rcs is parallel to tabsToCheck. Only names with the highest nonzero code are kept,
            // e.g. codes [1,2,2] list the second and third tables, and first is 1.
            for (int i = 0; i < rcs.length; i++) {
                if (rcs[i] != 0) {
                    RFCParamDescriptor desc = (RFCParamDescriptor)tabsToCheck.get(i);

                    /* Collect the names of the tables with the highest error code */
                    if (rcs[i] > maxerr) {
                        if (buf == null) {
                            buf = new StringBuffer();
                        } else {
                            buf.delete(0, buf.length());
                        }
                        maxerr = rcs[i];
                        first = i;
                    } else if (rcs[i] == maxerr) {
                        // The separator goes before each further name that shares the current
                        // highest code.
                        buf.append(",\n");
                    } else {
                        /* only the tables with the highest error code are listed */
                        continue;
                    }
                    if (desc.getSASLibrary() != null) {
                        buf.append(desc.getSASLibrary().getName()).append('.');
                    }

                    buf.append(desc.getTableName());
                }
            }

            if (maxerr > 0) {
                // The message key carries the highest code, e.g. "..._err_2.fmt.txt".
                String msg = bundle.formatString("WizardTab.metadata.already.defined.err_" + maxerr + ".fmt.txt",
                                                           buf.toString());

                // A code of 2 or more always keeps the user on the tab. A code of 1 does so only
                // when the user cancels the dialog.
                if (maxerr >= 2) {
                    /* The user is asked to correct those tables. */
                    MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
                    /* select the first offending column */
                    table.selectCell(first, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
                    rc = false;
                }  else if (MessageUtil.displayMessage(msg, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION)
                    == JOptionPane.CANCEL_OPTION) { /* the user may cancel */
                    /* The user is asked to correct those tables. */
                    table.selectCell(first, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
                    rc = false;
                }
            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");

            /* an error occured while checking the existence of the metadata */
            return false;
        }
        catch (RemoteException re) {
            // Remote and service failures are reported and, like a metadata exception, return
            // false.
            Workspace.handleRemoteException(re);
            rc = false;
        }
        catch (ServiceException e) {
            ModelLogger.getDefaultLogger().error("ServiceException", e);
            rc = false;
        }
        return rc;
    }

    /**
     * Retrieve the descriptor list associated with a specified type
     *
     * @param type the type of the parameter
     * @return the descriptor list associated with the specified type.
     */
    protected List getParamDescsForType(int type) {
        // The parameter shadows the type field, so any type can be looked up.
        return (List)getWAParent().getWizardData(getKeyStringForType(type));
    }
}
