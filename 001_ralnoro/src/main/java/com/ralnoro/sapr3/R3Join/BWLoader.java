/*
 * Exposes the shared BW loader under this package name without changing its behavior.
 */
package com.ralnoro.sapr3.R3Join;

public class BWLoader 
	extends com.ralnoro.sap.transforms.bwloader.BWLoader
{
}
