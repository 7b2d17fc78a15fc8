/*
 * Declares an empty class with no fields or methods.
 */
package com.solvitec.ofis.bookSeat.quickBookLocation;

public class LocationRequest {
}
