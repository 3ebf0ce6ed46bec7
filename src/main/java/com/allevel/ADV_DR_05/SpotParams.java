/*
 * Keeps a single package-visible static constant string, named as an ad identifier.
 */
package com.allevel.ADV_DR_05;

public class SpotParams {

	static final String AD_MOB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
