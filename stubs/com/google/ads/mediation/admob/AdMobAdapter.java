/*
 * Stand-in for the AdMob mediation adapter: only its class is named, for the extras of a
 * collapsible banner request.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
