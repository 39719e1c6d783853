/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.solvivo.surveillance.MEInterface;

public interface MEEventLisener {

}
