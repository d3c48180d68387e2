/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.util;

public class UsageVersion {
}
