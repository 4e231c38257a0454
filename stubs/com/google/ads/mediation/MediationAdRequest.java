/*
 * Stand-in for the AdMob mediation request the mediation SDK hands to a custom event.
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}
