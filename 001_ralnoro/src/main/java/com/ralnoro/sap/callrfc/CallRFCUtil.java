package com.ralnoro.sap.callrfc;

import com.ralnoro.sap.shared.R3SDUtil;

/**
 * Utility class used by the Call RFC Transform
 */
public class CallRFCUtil implements Constants {
    /**
     * Convert the specified internal type to its String representation
     *
     * @param type the internal type
     * @return the String equivalent
     */
    public static String convertParamTypeToString(int type) {
        // Only the four directional types are mapped; TABLE_PARAM_TYPE (4) falls to the default
        // case and throws.
        String name;
        switch (type) {
        case INPUT_PARAM_TYPE:
            // The returned names are the same strings used as wizard data keys for the matching
            // lists.
            name = WA_IN_PARAM;
            break;

        case OUTPUT_PARAM_TYPE:
            name = WA_OUT_PARAM;
            break;

        case INPUT_TABLE_TYPE:
            name = WA_IN_TAB;
            break;

        case OUTPUT_TABLE_TYPE:
            name = WA_OUT_TAB;
            break;

        default:
            throw new IllegalArgumentException("Invalid type specified: " + type);
        }
        return name;
    }

    /**
     * Convert the specified internal type to its associated role type
     *
     * @param type the internal type
     * @return the associated role (INPUT or OUTPUT)
     */
    public static String convertParamTypeToRole(int type) {
        // Parameters and tables of the same direction share a role; TABLE_PARAM_TYPE has no single
        // direction and throws.
        String role;
        switch (type) {
        case INPUT_PARAM_TYPE:
        case INPUT_TABLE_TYPE:
            role = PROPERTY_NAME_TYPE_INPUT;
            break;

        case OUTPUT_PARAM_TYPE:
        case OUTPUT_TABLE_TYPE:
            role = PROPERTY_NAME_TYPE_OUTPUT;
            break;

        default:
            throw new IllegalArgumentException("Invalid type specified: " + type);
        }
        return role;
    }

    /**
     * Convert a String value to one of the internal ABAP type constants
     *
     * @param sType the ABAP type as a String value
     * @return the integer equivalent
     */
    public static int convertStringToAbapType(String sType) {
        return R3SDUtil.convertStringToAbapType(sType);
    }
}
